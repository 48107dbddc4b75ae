package com.star.common.lang.util;

import com.star.common.exception.MsrRuntimeException;

import java.util.Collection;

/**
 * 对象Assert。
 * <p>此类继承Spring的Assert。</p>
 * 
 */
public class Assert extends org.springframework.util.Assert {
	
	/**
	 * 如果给定表达式为false，抛出{@link MsrRuntimeException}异常
	 * @param expression
	 * @param messageCode
	 * @param messageLevel
	 * @param showStackTrace
	 * @param writeLog
	 */
	public static final void isTrue(boolean expression, String messageCode, int messageLevel, boolean showStackTrace, boolean writeLog) {
		// Unlike Spring's isTrue, which throws IllegalArgumentException, this overload throws
		// MsrRuntimeException carrying the code, level and flags.
		if (!expression) throw new MsrRuntimeException(messageCode, messageLevel, showStackTrace, writeLog);
	}

	/**
	 * 判断给定的列表是否仅仅只有一项。
	 * <p>如果给定的列表为<code>null</code>或者其列表长度不为1，则抛出一个<code>IllegalArgumentException</code>异常。</p>
	 * @param list 给定的列表。
	 * @param message 出错信息。
	 */
	public static final void onlyOne(Collection<?> list, String message) {
		// A null list fails the assertion, not with a NullPointerException.
		Assert.isTrue(list != null && list.size() == 1, message);
	}

	/**
	 * 判断给定的列表是否仅仅只有一项。
	 * <p>如果给定的列表为<code>null</code>或者其列表长度不为1，则抛出一个<code>MsrRuntimeException</code>异常。</p>
	 * @param list 给定的列表。
	 * @param messageCode 出错代码。
	 * @param messageLevel 出错级别。
	 * @param showStackTrace 是否显示堆栈。
	 * @param writeLog 是否写入日志。
	 */
	public static final void onlyOne(Collection<?> list, String messageCode, int messageLevel, boolean showStackTrace, boolean writeLog) {
		Assert.isTrue(list != null && list.size() == 1, messageCode, messageLevel, showStackTrace, writeLog);
	}

	/**
	 * 判断给定的列表是否为空，或者只有一个项。
	 * <p>如果给定的列表不为空并且列表长度大于1，抛出<code>IllegalArgumentException</code>。</p>
	 * @param list 给定的列表。
	 * @param message 不满足条件时的出错信息。
	 */
	public static void noMoreOne(Collection<?> list, String message) {
		// The list must not be null here. The condition is the same as size() <= 1.
		Assert.isTrue(list.isEmpty() || list.size() == 1, message);
	}

	
	/**
	 * 判断给定的对象是否不为null。
	 * <p>如果给定的对象为null，抛出<code>MsrRuntimeException</code></p>
	 * @param obj 给定的对象。
	 * @param arg_name 参数名称。
	 */
	public static void notNull(Object obj,String arg_name) {
		// This hides Spring's notNull(Object, String) for calls made through this class. The
		// second argument is a parameter name, giving e.g. "id is not permitted null", and
		// MsrRuntimeException is thrown.
		if (obj == null) throw new MsrRuntimeException(arg_name
				+ " is not permitted null");
	}
	
	/**
	 * 判断给定的字符串是否不为空。
	 * <p>如果给定的字符串为空，抛出<code>MsrRuntimeException</code>。</p>
	 * @param str 待判断的字符串。
	 * @param arg_name 参数名称。
	 */
	public static void hasText(String str,String arg_name) {
		// A string that is only whitespace counts as having no text.
		if (str == null || str.trim().equals(""))
			throw new MsrRuntimeException(arg_name
					+ " must have a text");
	}
	
	/**
	 * 多个对象，如果都为null就抛出异常
	 * @param objs
	 * @param arg_name
	 */
	public static void notAllNull(Object [] objs,String[] arg_name)
	{
		// A null array is reported under the name "objs". An empty array has no non-null entry, so
		// it throws.
		Assert.notNull(objs, "objs");
		
		for (Object o : objs)
		{
			if(o != null) return;
		}
			
		StringBuilder b = new StringBuilder();
		b.append("[");
		// Names {"a","b"} give "[a b ]". Null names give "[]".
		if(arg_name != null)
		{
			for (String s : arg_name)
			{
				b.append(s +" ");
			}
		}
		b.append("]");
		throw new MsrRuntimeException("there must be one not null in "+b.toString());
	}

}
