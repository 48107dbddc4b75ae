/*
 * Tests LogLoadServlet start-up and the resource helpers it uses. init reads a properties file
 * named by an init parameter from the context class loader and copies its entries into system
 * properties. It then creates the listed sub-directories under app.log.dir and configures log4j
 * from the XML named by another parameter. The second test checks that the helpers treat a missing
 * resource as absent or empty rather than failing.
 */
package com.star.sms.logconfig;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogLoadServletTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void initSetsSystemPropertiesMakesLogDirsAndConfiguresLog4j() throws Exception {
		File logs = tmp.newFolder("logs");
		Properties props = new Properties();
		props.setProperty("app.log.dir", logs.getPath());
		props.setProperty("app.log.dir.sub", "a,b/c");
		props.setProperty("logload.key", "v");
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "app.properties"));
		props.store(out, null);
		out.close();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("propertiesConfiguration", "app.properties");
		params.put("logConfiguration", "logload/log4j.xml");
		// The proxy answers each ServletConfig call by looking up its first argument in the map,
		// which serves getInitParameter.
		ServletConfig config = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServletConfig.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return params.get(args[0]);
					}
				});
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		thread.setContextClassLoader(new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, old));
		try {
			new LogLoadServlet().init(config);
		} finally {
			// The original context class loader is restored even if init fails.
			thread.setContextClassLoader(old);
		}
		assertEquals("v", System.getProperty("logload.key"));
		// The comma-separated app.log.dir.sub value "a,b/c" yields a and the nested b/c under the
		// log directory.
		assertTrue(new File(logs, "a").isDirectory());
		assertTrue(new File(logs, "b/c").isDirectory());
		Logger.getLogger("logload.test").info("hello");
		// The test expects the log4j XML to send the logload.test logger to a/logload.log under
		// the log directory, which holds only the message.
		assertEquals("hello", new String(Files.readAllBytes(new File(logs, "a/logload.log").toPath())).trim());
	}

	@Test
	public void missingResourceGivesEmptyProperties() {
		// A missing resource gives a null URL and empty Properties, and adding it to system
		// properties does not throw.
		assertNull(ResourceLoader.getAsUrl("logload/none.properties"));
		assertTrue(ResourceLoader.getAsProperties("logload/none.properties").isEmpty());
		SystemPropertiesUtil.addToSystemPropertiesFromPropsFile("logload/none.properties");
		// The same helper reads a resource that exists, here the message bundle used by the
		// aggregation tests.
		assertEquals("hello", ResourceLoader.getAsProperties("aggr/msg.properties").getProperty("aggr.hi"));
	}
}
