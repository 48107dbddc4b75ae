/*
 * Loads classpath resources through the current thread's context class loader, either as a URL or
 * parsed into Properties.
 */
package com.star.sms.logconfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ResourceLoader {

	private static Log logger = LogFactory.getLog(ResourceLoader.class);

	private ResourceLoader() {
	}

	public static Properties getAsProperties(String fileName) {

		Properties props = new Properties();

		// 来自class path的文件
		URL url = getAsUrl(fileName);

		if (logger.isDebugEnabled()) {
			logger.info("Properties resource url is " + url);
		}

		// A missing resource or a read failure yields an empty Properties, never null; the
		// IOException is only logged.
		if (url != null) {
			try {
				InputStream in = url.openStream();
				// The inner finally closes the stream even when parsing fails.
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				logger.error("Can't load resource file!");
			}
		}

		return props;
	}

	public static URL getAsUrl(String fileName) {

		ClassLoader classLoader = Thread.currentThread()
				.getContextClassLoader();
		return classLoader.getResource(fileName);
	}

}
