/*
 * Implements the serialization strategy so that every write method ignores its arguments and
 * leaves the output stream untouched. Every read method consumes nothing from the input and
 * returns a fixed value: an empty map or list, a zero-length array, zero, false, null or an empty
 * string. Because nothing is written and nothing is read, a write followed by a read returns these
 * defaults rather than the original data, and neither stream's position moves.
 */
package com.star.common.cache;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DummyExternalizableUtil implements ExternalizableUtilStrategy {


    public void writeStringMap(DataOutput out, Map<String, String> stringMap) throws IOException {
        // do nothing
    }

    /**
     * The result is the shared immutable empty map, so a caller that tries to put into it gets
     * UnsupportedOperationException.
     */
    public Map<String, String> readStringMap(DataInput in) throws IOException {
        return Collections.emptyMap();
    }

    public void writeLongIntMap(DataOutput out, Map<Long, Integer> map) throws IOException {
    }

    public Map<Long, Integer> readLongIntMap(DataInput in) throws IOException {
        return Collections.emptyMap();
    }

    public void writeStringList(DataOutput out, List<String> stringList) throws IOException {
    }

    /**
     * Like the map readers, this list is immutable; a caller that needs to add entries must copy
     * it first.
     */
    public List<String> readStringList(DataInput in) throws IOException {
        return Collections.emptyList();
    }

    public void writeLongArray(DataOutput out, long[] array) throws IOException {
    }

    /**
     * A new zero-length array is returned on each call, so callers can rely on length being 0
     * instead of testing for null.
     */
    public long[] readLongArray(DataInput in) throws IOException {
        return new long[0];
    }

    /**
     * Unlike the interface methods, this method and the other primitive ones declare no
     * IOException; callers typed on the interface must still handle it.
     */
    public void writeLong(DataOutput out, long value) {
    }

    public long readLong(DataInput in) {
        return 0;
    }

    public void writeBoolean(DataOutput out, boolean value) {
    }

    public boolean readBoolean(DataInput in) {
        return false;
    }

    public void writeByteArray(DataOutput out, byte[] value) throws IOException {

    }

    public byte[] readByteArray(DataInput in) throws IOException {
        return new byte[0];
    }

    public void writeSerializable(DataOutput out, Serializable value) throws IOException {

    }

    /**
     * Returns null, so a caller that dereferences the result without a check throws
     * NullPointerException.
     */
    public Serializable readSerializable(DataInput in) throws IOException {
        return null;
    }

    public void writeSafeUTF(DataOutput out, String value) {
    }

    public String readSafeUTF(DataInput in) {
        return "";
    }

    public void writeExternalizableCollection(DataOutput out, Collection<? extends Externalizable> collection) throws IOException {
    }

    /**
     * Leaves the supplied collection unchanged and returns 0; the same holds for every collection
     * and map reader below.
     */
    public int readExternalizableCollection(DataInput in, Collection<? extends Externalizable> collection, ClassLoader loader) throws IOException {
        return 0;
    }

    public void writeSerializableCollection(DataOutput out, Collection<? extends Serializable> collection) throws IOException {
    }

    public int readSerializableCollection(DataInput in, Collection<? extends Serializable> collection, ClassLoader loader) throws IOException {
        return 0;
    }

    public void writeExternalizableMap(DataOutput out, Map<String, ? extends Externalizable> map) throws IOException {
    }

    public int readExternalizableMap(DataInput in, Map<String, ? extends Externalizable> map, ClassLoader loader) throws IOException {
        return 0;
    }

    public void writeSerializableMap(DataOutput out, Map<? extends Serializable, ? extends Serializable> map) throws IOException {
    }

    public int readSerializableMap(DataInput in, Map<? extends Serializable, ? extends Serializable> map, ClassLoader loader) throws IOException {
        return 0;
    }

    public void writeStringsMap(DataOutput out, Map<String, Set<String>> map) throws IOException {
    }

    public int readStringsMap(DataInput in, Map<String, Set<String>> map) throws IOException {
        return 0;
    }

    public void writeStrings(DataOutput out, Collection<String> collection) throws IOException {
    }

    public int readStrings(DataInput in, Collection<String> collection) throws IOException {
        return 0;
    }

    public void writeInt(DataOutput out, int value) {
    }

    public int readInt(DataInput in) {
        return 0;
    }
}
