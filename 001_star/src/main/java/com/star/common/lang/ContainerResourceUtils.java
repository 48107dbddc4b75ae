/*
 * Opens a resource through Class.getResourceAsStream on the OSGi Bundle class, which returns null
 * when the resource is absent.
 */
package com.star.common.lang;

import java.io.InputStream;

import org.osgi.framework.Bundle;

/**
 * 工具类：容器资源辅助类
 */
public class ContainerResourceUtils {
	/**
	 * 获取容器内文件流
	 * @param fileName
	 * @return
	 */
	InputStream getResource(String fileName){
		return Bundle.class.getResourceAsStream(fileName);
	}
}
