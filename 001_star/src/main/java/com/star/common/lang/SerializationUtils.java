/*
 * Deep-copies an object graph by writing it with Java serialization into an in-memory byte array
 * and reading it back, so every object reachable from the source must be serializable. The
 * one-argument form passes no class loader. Any failure in either direction is rethrown as an
 * unchecked MsrRuntimeException that keeps the cause.
 */
package com.star.common.lang;

import com.star.common.exception.MsrRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * 通过序列化做深拷贝，对象及其引用的对象都必须可序列化。
 */
public final class SerializationUtils {

	private SerializationUtils() {
	}

	public static Object deepClone(Object source) {
		return deepClone(source, null);
	}

	/**
	 * classLoader 不为空时，反序列化用它来加载类。
	 */
	public static Object deepClone(Object source, final ClassLoader classLoader) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objectOut = new ObjectOutputStream(out);
			objectOut.writeObject(source);
			// Closing the object stream flushes its buffered block data into the byte array;
			// reading the array before that could see a truncated stream.
			objectOut.close();
			InputStream in = new ByteArrayInputStream(out.toByteArray());
			// When a loader is given, this subclass resolves each class name through it without
			// initializing the class, and falls back to the default resolution when that loader
			// does not know the class.
			ObjectInputStream objectIn = classLoader == null ? new ObjectInputStream(in) : new ObjectInputStream(in) {
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					try {
						return Class.forName(desc.getName(), false, classLoader);
					} catch (ClassNotFoundException e) {
						return super.resolveClass(desc);
					}
				}
			};
			Object result = objectIn.readObject();
			objectIn.close();
			return result;
		} catch (Exception e) {
			// Checked failures such as NotSerializableException or ClassNotFoundException end up
			// here, with their message copied.
			throw new MsrRuntimeException(e.getMessage(), e);
		}
	}
}
