/*
 * Lists classpath resources that match an Ant-style pattern across all classpath roots. Each one
 * comes back as a path cut from the prefix to just before the suffix, and the set removes
 * duplicates.
 */
package com.star.common.lang.util;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.AntPathMatcher;

public final class FileFindUtils2 {
	
	
	
	private FileFindUtils2() {
		
	}
	
	public static Set<String> findFiles(String prefix,String suffix,String pattern){
		Set<String> filePathList = new HashSet<String>();
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        resolver.setPathMatcher(new AntPathMatcher());
        Resource[] resources = null;
		try {
			// Using classpath*: searches every root, so the same relative path found in several
			// jars becomes a single set entry.
			resources = resolver.getResources("classpath*:"+prefix+pattern+suffix);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
        for(Resource r:resources){
        	String url = r.toString();
        	url = url.replace('\\', '/');
        	// For example, with prefix com/star/ and suffix .class, a description ending in
        	// com/star/x/Foo.class gives com/star/x/Foo, then com.star.x.Foo.
        	url = url.substring(url.indexOf(prefix),url.lastIndexOf(suffix));
        	// class files are returned as fully qualified class names
        	if(suffix.endsWith(".class")){
        		url = url.replace('/', '.');
        	}
        	filePathList.add(url);
        }
		return filePathList;
	}

}
