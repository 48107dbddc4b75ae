/*
 * Builds the cache interceptor's keys: a method key "SimpleClass.method" that selects cacheable
 * methods, and a cache key that adds the target class and the arguments to identify one stored
 * result.
 */
package com.star.common.interceptor;

import java.util.List;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.util.StringUtils;

public class CacheHelper {

	public static String getMethodKey(MethodInvocation invocation) {
		String className = invocation.getMethod().getDeclaringClass().getSimpleName();
		String methodName = invocation.getMethod().getName();
		String methodKey = className + '.' + methodName;
		return methodKey;
	}

	/**
	 * 检索条件的缓存key串
	 */
	public static String getCacheKey(MethodInvocation invocation) {
		StringBuffer sb = new StringBuffer();
		String className = null;
		// Prefers the runtime target class, so two implementations of one interface method get
		// separate keys.
		if (invocation.getThis() != null) {
			className = invocation.getThis().getClass().getName();
		}
		else {
			className = invocation.getMethod().getDeclaringClass().getName();
		}
		sb.append(getMethodKey(invocation));
		sb.append('@');
		sb.append(className);
		sb.append('@');
		Object[] arguments = invocation.getArguments();
		if (arguments != null && arguments.length != 0) {
			for (int i = 0; i < arguments.length; i++) {
				sb.append(",");
				if (arguments[i] instanceof ICacheKey) {
					sb.append(((ICacheKey) arguments[i]).cacheKey());
				}
				else {
					if (arguments[i] != null) {
						if (arguments[i] instanceof List) {
							sb.append("[");
							// Lists render as "[1,2]" from their elements' string forms.
							sb.append(StringUtils.collectionToDelimitedString(
									(List) arguments[i], ","));
							sb.append("]");
						}
						else {
							sb.append(arguments[i].toString());
						}
					}
				}
			}
		}
		return sb.toString();
	}
}
