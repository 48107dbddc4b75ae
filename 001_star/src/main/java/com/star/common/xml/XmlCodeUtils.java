/*
 * Turns an object graph into a UTF-8 XML string with the custom XMLEncoder and reads one back with
 * XMLDecoder. Before writing, delegates are registered for Enum, Money, Timestamp and DateRange,
 * so those types are written through their delegates. Decoding uses the given class loader to
 * resolve class names, or this class's loader when none is given.
 */
package com.star.common.xml;

import com.star.common.exception.MsrRuntimeException;
import com.star.common.lang.DateRange;
import com.star.common.lang.Money;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

public final class XmlCodeUtils {
	private XmlCodeUtils() {
	}

	public static String encoder(Object obj) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		initDelegate(encoder);
		encoder.writeObject(obj);
		// The JavaBeans encoder buffers statements and writes the document when it is flushed on
		// close, so the buffer is read only after this.
		encoder.close();
		try {
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new MsrRuntimeException(e.getMessage());
		}
	}

	private static void initDelegate(XMLEncoder encoder) {
		encoder.setPersistenceDelegate(Enum.class, new EnumDelegate());
		encoder.setPersistenceDelegate(Money.class, new MoneyDelegate());
		encoder.setPersistenceDelegate(Timestamp.class,new TimestampDelegate()); 
		encoder.setPersistenceDelegate(DateRange.class, new DateRangeDelegate());
	}

	public static Object decoder(String content, ClassLoader classLoader) {
		try {
			classLoader = classLoader == null ? XmlCodeUtils.class
					.getClassLoader() : classLoader;
			XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(
					content.trim().getBytes("UTF-8")), null, null, classLoader);
			// Only the first top-level object in the document is returned.
			Object result = decoder.readObject();
			decoder.close();
			return result;
		} catch (UnsupportedEncodingException e) {
			throw new MsrRuntimeException(e.getMessage(), e);
		}
	}
}
