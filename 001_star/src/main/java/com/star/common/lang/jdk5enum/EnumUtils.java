/*
 * Static helpers for JDK 5 enums: they look up constants by ordinal, list every constant
 * (optionally after a leading null), and resolve a display message for a constant through a Spring
 * MessageSource. The lookups read the class's own constant array, so getEnumfromOrdinal and
 * getNamefromOrdinal share their scan but differ on a missing ordinal: one throws, the other
 * returns null. Both getMessage overloads build an ordered list of message codes. The
 * MessageSource tries them in order and falls back to the constant's toString().
 */
package com.star.common.lang.jdk5enum;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.util.ClassUtils;

/**
 * 对枚举类常用操作（适用于5+）
 */
public class EnumUtils {

	/**
	 * Throwing here means even a subclass, which the protected constructor would allow, cannot be
	 * instantiated.
	 */
	protected EnumUtils() {
		throw new UnsupportedOperationException("This class must not be instanciated.");
	}

	/**
	 * 获得枚举类中对应顺序的值
	 * @param enumClass
	 * @param i
	 * @return
	 */
	public static <E extends Enum<E>> E getEnumfromOrdinal(Class<E> enumClass,int i) {
		// Ordinals equal array positions, so this scan finds values[i]. An ordinal outside
		// 0..length-1 reaches the exception below.
		E[] values = getEnumValues(enumClass);
		for (int j = 0; j < values.length; j++) {
			int o = values[j].ordinal();
			if(o == i) return values[j];
		}
		throw new IllegalArgumentException(enumClass.getName()+" haven't ordinal "+i+".");
	}
	
	/**
	 * 获得枚举类中对应顺序的值的字符串
	 * @param enumClass
	 * @param i
	 * @return
	 */
	public static <E extends Enum<E>> String getNamefromOrdinal(Class<E> enumClass,int i) {
		E[] values = getEnumValues(enumClass);
		for (int j = 0; j < values.length; j++) {
			int o = values[j].ordinal();
			if(o == i) return values[j].name();
		}
		// Unlike getEnumfromOrdinal, an unknown ordinal yields null here, so callers must check
		// the result.
		return null;
	}
	
	/**
	 * 获得枚举类对象的所有值
	 * @return
	 */
	public static <E extends Enum<E>> E[] getEnumValues(Class<E> clas) {
		return clas.getEnumConstants();
	}
	
	/**
	 * 获得枚举类的所有的值的EnumSet
	 * @param clas
	 * @return
	 */
	public static <E extends Enum<E>> EnumSet<E> getEnumSet(Class<E> clas)
	{
		return EnumSet.allOf(clas);
	}
	
	/**
	 * 根据枚举对象从MessageSource获得对应的提示信息
	 * @param enum1
	 * @param messageSource
	 * @return
	 */
	public static <T extends Enum<T>> String getMessage(T enum1,MessageSource messageSource)
	{
		if(enum1 == null) throw new IllegalArgumentException("arg can't null.");
		// For a nested enum Outer.Inner with constant A, the codes are "inner.A" then "A". The
		// more specific code is tried first.
		final String [] codes = new String[2];
		String className = ClassUtils.getShortNameAsProperty(enum1.getDeclaringClass());
		codes[0] =  className + "." + enum1.name();
		codes[1] =  enum1.name();
		
		MessageSourceResolvable resolvable = new MessageSourceResolvable(){
			public String[] getCodes() {
				return codes;
			}

			public Object[] getArguments() {
				return null;
			}

			public String getDefaultMessage() {
				return enum1.toString();
			}};


		// When no code resolves, the MessageSource returns the default message, so the result
		// falls back to toString() rather than failing.
		return messageSource.getMessage(resolvable,null);
	}
	
	/**
	 * 根据枚举对象从MessageSource获得对应的提示信息
	 * @param enum1
	 * @param messageSource
	 * @return
	 */
	public static String getMessage(Object enum1,MessageSource messageSource)
	{
		if(enum1 == null) throw new IllegalArgumentException("arg can't null.");
		// The runtime check replaces the generic bound of the other overload, so non-enum objects
		// fail fast with a clear message.
		if(!Enum.class.isAssignableFrom(enum1.getClass())) throw new IllegalArgumentException("arg isn't a Enum.");
		final Enum enumm = (Enum)enum1;
		final String [] codes = new String[3];
		String className = ClassUtils.getShortNameAsProperty(enumm.getDeclaringClass());
		String shortClassName = ClassUtils.getShortName(enumm.getDeclaringClass());
		// This only lower-cases the first letter of the short name, including any outer class. For
		// Outer.Inner.A it gives "outer.Inner.A", while the next code is "inner.A".
		codes[0] =  shortClassName.substring(0, 1).toLowerCase() + shortClassName.substring(1) + "." + enumm.name();
		codes[1] =  className + "." + enumm.name();
		codes[2] =  enumm.name();
		
		MessageSourceResolvable resolvable = new MessageSourceResolvable(){
			public String[] getCodes() {
				return codes;
			}

			public Object[] getArguments() {
				return null;
			}

			public String getDefaultMessage() {
				return enum1.toString();
			}};


		return messageSource.getMessage(resolvable,null);
	}
	
	/**
	 * 取得枚举类的所有的值的EnumList包括null
	 * @param clas
	 * @return
	 */
	public static <E extends Enum<E>> List<E> getEnumListWithNull(Class<E> clas) {
		List<E> list = new ArrayList<E>();
		// The null comes first, followed by the constants in ordinal order from the EnumSet. For
		// an enum {RED, GREEN} the result is [null, RED, GREEN].
		list.add(null);
		list.addAll(getEnumSet(clas));
		return list;
	}
	/**
	 * 获得枚举类对象的所有的值包括null项
	 * @return
	 */
	public static <E extends Enum<E>> Object[] getEnumValuesWithNull(Class<E> clas) {
		return getEnumListWithNull(clas).toArray();
	}
}
