/*
 * Converts JAXB-bound objects to XML strings and back. Marshalling builds a new JAXBContext for
 * the object's runtime class on every call, defaults the encoding to gbk, and decodes the produced
 * bytes with that same charset. Unmarshalling first rewrites a gbk encoding declaration to gb2312,
 * then reads the text through a StAX reader. Stream-reader failures are rethrown as JAXBException,
 * so callers handle one checked type besides IOException.
 */
package com.star.common.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

public class JaxbUtils {
	private static final String DEFAULT_ENCODING = "gbk";
	
	/**
	 * @param obj
	 * @param encoding
	 *            使用后的xml是否包含别的指定的编码
	 */
	public static String objectToXmlString(Object obj, String encoding)
			throws JAXBException, IOException {
		// Always formats the output and keeps the XML declaration; a null encoding falls back to
		// gbk further down.
		return objectToXmlString(obj, true, false, encoding);
	}

	public static String objectToXmlString(Object obj) throws JAXBException,
			IOException {
		return objectToXmlString(obj, null);
	}

	public static String objectToXmlString(Object obj, boolean isFormat,
			boolean cancelXMLHead, String encoding) throws JAXBException,
			IOException {
		String xmlStr = null;
		if (encoding == null) {
			encoding = DEFAULT_ENCODING;
		}

		JAXBContext context = JAXBContext.newInstance(obj.getClass());
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, isFormat);
		// JAXB_FRAGMENT set to true leaves out the leading XML declaration.
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, cancelXMLHead);
		marshaller.setProperty(Marshaller.JAXB_ENCODING, encoding);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStream outputStream = out;
		marshaller.marshal(obj, outputStream);
		// The bytes are decoded with the charset the marshaller was told to write, so non-ASCII
		// text such as Chinese characters survives the round trip.
		xmlStr = new String(out.toByteArray(), encoding);
		out.flush();
		out.close();

		return xmlStr;
	}

	public static Object xmlStringToObject(Class clazz, String xmlString)
			throws JAXBException, IOException {
		Object object = null;
		// Only the exact lowercase text encoding="gbk" in double quotes is rewritten; a null
		// xmlString throws NullPointerException here.
		xmlString = xmlString.replace("encoding=\"" + DEFAULT_ENCODING + "\"", "encoding=\"gb2312\"");
		JAXBContext context = JAXBContext.newInstance(clazz);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		// read through a reader that resolves neither DTDs nor external entities
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			object = unmarshaller.unmarshal(inputFactory.createXMLStreamReader(new StringReader(xmlString)));
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
		return object;
	}
}
