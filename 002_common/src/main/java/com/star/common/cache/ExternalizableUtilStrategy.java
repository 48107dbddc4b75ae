/*
 * Defines a pluggable codec that writes values and collections to a DataOutput and reads them back
 * from a DataInput, with one write and one read method for each data shape. The streams are
 * sequential, so a reader must call the read methods in the same order and with the same shapes
 * the writer used, or every later value is misparsed. The wire format is left entirely to each
 * implementation.
 */
package com.star.common.cache;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ExternalizableUtilStrategy {

    public void writeStringMap(DataOutput out, Map<String, String> stringMap) throws IOException;

    /**
     * The implementation decides whether the returned map can be changed; the no-op variant, for
     * instance, returns an immutable empty map.
     */
    public Map<String, String> readStringMap(DataInput in) throws IOException;

    public void writeLongIntMap(DataOutput out, Map<Long, Integer> map) throws IOException;

    public Map<Long, Integer> readLongIntMap(DataInput in) throws IOException;

    public void writeStringList(DataOutput out, List<String> stringList) throws IOException;

    public List<String> readStringList(DataInput in) throws IOException;

    public void writeLongArray(DataOutput out, long[] array) throws IOException;

    public long[] readLongArray(DataInput in) throws IOException;

    public void writeLong(DataOutput out, long value) throws IOException;

    public long readLong(DataInput in) throws IOException;

    public void writeBoolean(DataOutput out, boolean value) throws IOException;

    public boolean readBoolean(DataInput in) throws IOException;

    public void writeByteArray(DataOutput out, byte[] value) throws IOException;

    public byte[] readByteArray(DataInput in) throws IOException;

    public void writeSerializable(DataOutput out, Serializable value) throws IOException;

    public Serializable readSerializable(DataInput in) throws IOException;

    public void writeSafeUTF(DataOutput out, String value) throws IOException;

    public String readSafeUTF(DataInput in) throws IOException;

    /**
     * The collection and map readers fill the container passed in rather than returning a new one,
     * and they report an int result. The ClassLoader argument is handed to the implementation for
     * the objects it rebuilds.
     */
    public void writeExternalizableCollection(DataOutput out, Collection<? extends Externalizable> collection) throws IOException;

    public int readExternalizableCollection(DataInput in, Collection<? extends Externalizable> collection, ClassLoader loader)
            throws IOException;

    public void writeSerializableCollection(DataOutput out, Collection<? extends Serializable> collection) throws IOException;

    public int readSerializableCollection(DataInput in, Collection<? extends Serializable> collection, ClassLoader loader)
            throws IOException;

    public void writeExternalizableMap(DataOutput out, Map<String, ? extends Externalizable> map) throws IOException;

    public int readExternalizableMap(DataInput in, Map<String, ? extends Externalizable> map, ClassLoader loader) throws IOException;

    public void writeSerializableMap(DataOutput out, Map<? extends Serializable, ? extends Serializable> map) throws IOException;

    public int readSerializableMap(DataInput in, Map<? extends Serializable, ? extends Serializable> map, ClassLoader loader)
            throws IOException;

    public void writeStringsMap(DataOutput out, Map<String, Set<String>> map) throws IOException;

    public int readStringsMap(DataInput in, Map<String, Set<String>> map) throws IOException;

    public void writeStrings(DataOutput out, Collection<String> collection) throws IOException;

    public int readStrings(DataInput in, Collection<String> collection) throws IOException;

    /**
     * Every method here declares IOException, so implementations may drop it, but callers typed on
     * this interface must still catch or propagate it.
     */
    public void writeInt(DataOutput out, int component) throws IOException;

    public int readInt(DataInput in) throws IOException;
}
