/*
 * Finds classpath resources across all jars and directories that match prefix + Ant pattern +
 * suffix. It returns each one's path starting at the prefix, with the suffix stripped. For
 * ".class" suffixes it returns dotted class names, and the set removes duplicates found in several
 * locations.
 */
package com.star.common.lang.util;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.AntPathMatcher;

public final class FileFindUtils {

	private FileFindUtils() {}

	/**
	 * 根据给定的路径信息，查找符合条件的文件。
	 * 给定的模式可以查找到.jar包下的文件，但是返回的路径是以.jar包的路径为根的相对路径。
	 * @param prefix 给定的路径，必须在classpath下。
	 * @param suffix 文件后缀
	 * @param pattern Ant风格的路径模式，如*.class,org/**\/test.xml
	 * @return 找到的文件路径集合。
	 */
	public static Set<String> findFiles(String prefix, String suffix, String pattern) {
		Set<String> filePathList = new HashSet<String>();
		
		PathMatchingResourcePatternResolver pmrpr = new PathMatchingResourcePatternResolver();
		pmrpr.setPathMatcher(new AntPathMatcher());
		
		Resource[] resources;
		try {
			resources = pmrpr.getResources("classpath*:" + prefix + pattern + suffix);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		
		for (Resource r: resources) {
			String url = r.toString();
			// Backslashes are normalised first so Windows paths still contain the slash-separated
			// prefix.
			url = url.replace('\\', '/');
			// A resource described as "file [/app/classes/com/a/B.class]", with prefix "com/" and
			// suffix ".class", becomes "com/a/B", and below "com.a.B".
			url = url.substring(url.indexOf(prefix), url.lastIndexOf(suffix));
			if (suffix.endsWith(".class")) {
				url = url.replace('/', '.');
			}
			filePathList.add(url);
		}
		return filePathList;
	}
}
