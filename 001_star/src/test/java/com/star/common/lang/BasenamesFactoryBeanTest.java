/*
 * Checks how BasenamesFactoryBean and BasenamesFactoryBean2 find message and image bundle
 * basenames under one classpath directory, using a jar and a class folder placed on the thread
 * context class loader. It also checks that ContainerPropertiesUtils loads properties from the
 * classpath or from a file: location and throws for missing ones.
 */
package com.star.common.lang;

import static org.junit.Assert.*;

import com.star.common.exception.PropertiesLoadException;
import com.star.common.lang.properties.util.ContainerPropertiesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasenamesFactoryBeanTest {

	private static final String DIR = "com/star/sms/richclient/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bundlesInJarRootsGiveBasenames() throws Exception {
		File jar = tmp.newFile("bundles.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// The empty name makes a directory entry; the other names give two locale variants of one
		// bundle, a prefixed bundle, an image bundle, and a file that matches neither kind.
		for (String name : new String[] { "", "fooMessages_zh_CN", "fooMessages_en", "cust-barMessages", "appImages", "other" }) {
			out.putNextEntry(new JarEntry(DIR + name + (name.isEmpty() ? "" : ".properties")));
			out.closeEntry();
		}
		out.close();
		File dir = tmp.newFolder("classes");
		new File(dir, DIR).mkdirs();
		new File(dir, DIR + "dirMessages.properties").createNewFile();
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// The context loader is swapped in and restored in the finally block so that other tests
		// see the original loader.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { jar.toURI().toURL(), dir.toURI().toURL() }, old));
		try {
			// The locale variants collapse to one basename without suffix or extension, the folder
			// bundle is found next to the jar ones, "other" is left out, and a fixed framework
			// messages basename is added.
			Set<String> messages = set("org/springframework/richclient/application/messages", DIR + "fooMessages",
					DIR + "cust-barMessages", DIR + "dirMessages");
			// Image basenames keep ".properties" and carry a "classpath:" prefix, and a fixed
			// framework images file is added.
			Set<String> images = set("classpath:org/springframework/richclient/image/images.properties",
					"classpath:" + DIR + "appImages.properties");
			BasenamesFactoryBean bean = new BasenamesFactoryBean();
			assertEquals(messages, set((String[]) bean.getObject()));
			// The same bean switches to image lookup once message mode is turned off.
			bean.setMessage(false);
			assertEquals(images, set((String[]) bean.getObject()));
			BasenamesFactoryBean2 bean2 = new BasenamesFactoryBean2();
			String[] ordered = (String[]) bean2.getObject();
			// The second bean returns the same set but puts the "cust-" prefixed basename first.
			assertEquals(DIR + "cust-barMessages", ordered[0]);
			assertEquals(messages, set(ordered));
			bean2.setMessage(false);
			assertEquals(images, set((String[]) bean2.getObject()));
		} finally {
			thread.setContextClassLoader(old);
		}
	}

	@Test
	public void containerPropertiesFromClasspathOrFile() throws Exception {
		assertEquals("hello", ContainerPropertiesUtils.loadProperties("aggr/msg.properties").getProperty("aggr.hi"));
		File file = tmp.newFile("a.properties");
		FileWriter writer = new FileWriter(file);
		writer.write("k=v");
		writer.close();
		assertEquals("v", ContainerPropertiesUtils.loadProperties("file:" + file.getPath()).getProperty("k"));
		// A missing classpath resource and a missing file both raise PropertiesLoadException.
		for (String missing : new String[] { "aggr/none.properties", "file:" + file.getPath() + "x" }) {
			try {
				ContainerPropertiesUtils.loadProperties(missing);
				fail(missing);
			} catch (PropertiesLoadException e) {
			}
		}
	}

	private static Set<String> set(String... values) {
		return new HashSet<String>(Arrays.asList(values));
	}
}
