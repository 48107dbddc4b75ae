/*
 * Loads Properties either from a filesystem path written with a "file:" prefix or from a
 * class-loader resource. The class loader is chosen once, at class initialisation, and shared by
 * both methods. It is the OSGi Bundle class's loader when that class can be loaded, otherwise this
 * class's own loader.
 */
package com.star.common.lang.properties.util;

import com.star.common.exception.PropertiesLoadException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ContainerPropertiesUtils {

	private static ClassLoader classLoader;
	static{
		try {
			Class clazz = Class.forName("org.osgi.framework.Bundle");
			classLoader = clazz.getClassLoader();
		} catch (Throwable e) {
			classLoader = ContainerPropertiesUtils.class.getClassLoader();
		}
	}
	
	/**
	 * 取得Properties类型配置文件.
	 */
	public static Properties loadProperties(String file) {
		FileInputStream in;
		Properties properties = new Properties();
		try {
			if (file.startsWith("file:")) {	
				in = new FileInputStream(file.substring(5));
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} else {
				InputStream is = classLoader.getResourceAsStream(file);
				// A missing resource is reported with the file name instead of a load failure on a
				// null stream.
				if (is == null) {
					throw new PropertiesLoadException(
							"Could not find properties [" + file + "].");
				}
				try {
					properties.load(is);
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			throw new PropertiesLoadException(e);
		}
		return properties;
	}
	
	public static InputStream getInputStream(String file){
		// Returns null when the resource is missing, unlike loadProperties.
		return classLoader.getResourceAsStream(file);
	}
}
