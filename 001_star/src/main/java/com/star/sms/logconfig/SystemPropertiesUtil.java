/*
 * Copies a classpath properties file into JVM system properties and, when the file lists log
 * subdirectories, creates them on disk. The file is read through ResourceLoader, so a missing file
 * adds nothing and creates no directories.
 */
package com.star.sms.logconfig;

import java.io.File;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SystemPropertiesUtil {

	private static Log logger = LogFactory.getLog(SystemPropertiesUtil.class);

	private SystemPropertiesUtil() {
	}

	public static void addToSystemPropertiesFromPropsFile(
			String propsFileNameInClasspath) {

		Properties props = ResourceLoader
				.getAsProperties(propsFileNameInClasspath);
		Properties p = System.getProperties();
		// Keys already present in the system properties are overwritten by the file's values.
		p.putAll(props);

		// Comma-separated list under app.log.dir. For example, app.log.dir "/logs" with "a,b"
		// gives /logs/a and /logs/b. Without app.log.dir.sub no directory is made.
		String subDirs = props.getProperty("app.log.dir.sub");
		if (subDirs != null) {
			// Entries are not trimmed, so "a, b" yields a directory named " b".
			String[] dirs = subDirs.split(",");
			makeLogDir(props.getProperty("app.log.dir"), dirs);
		}

	}

	/** 生成log目录 */
	private static void makeLogDir(String properties, String[] subDir) {
		for (int i = 0; i < subDir.length; i++) {
			File logDir = new File(properties + File.separatorChar + subDir[i]);
			if (!logDir.exists()) {
				if (logger.isDebugEnabled()) {
					logger.info("Creating directory " + properties
							+ File.separatorChar + subDir[i]);
				}
				// mkdirs also creates missing parents, so the base log directory need not exist
				// yet.
				logDir.mkdirs();
			} else {
				if (logger.isDebugEnabled()) {
					logger.info("The directory exsits.");
				}
			}
		}
	}

}
