package com.star.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Settings kept in an XML file; a property name such as "a.b" is the path of element a/b under the
 * root element.
 */
public class XMLConfigProperties {

    private Document document;

    /**
     * Reads the given classpath resource.
     */
    public XMLConfigProperties(String resource) throws IOException {
        InputStream in = XMLConfigProperties.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("resource not found: " + resource);
        }
        try {
            document = new SAXReader().read(in);
        } catch (DocumentException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the given file.
     */
    public XMLConfigProperties(File file) throws IOException {
        try {
            document = new SAXReader().read(file);
        } catch (DocumentException e) {
            throw new IOException(e);
        }
    }

    private Element findElement(String name) {
        Element element = document.getRootElement();
        for (String part : name.split("\\.")) {
            element = element.element(part);
            if (element == null) {
                return null;
            }
        }
        return element;
    }

    /**
     * The trimmed text of the element, or null when it is absent.
     */
    public String getProperty(String name) {
        Element element = findElement(name);
        return element == null ? null : element.getTextTrim();
    }

    /**
     * The trimmed texts of the child elements of the element, in order; empty when it is absent.
     */
    public List<String> getProperties(String name) {
        List<String> values = new ArrayList<String>();
        Element element = findElement(name);
        if (element != null) {
            for (Object child : element.elements()) {
                values.add(((Element) child).getTextTrim());
            }
        }
        return values;
    }
}
