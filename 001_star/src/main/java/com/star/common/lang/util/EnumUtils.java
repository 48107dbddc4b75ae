/*
 * Reflection-based enum helpers. getEnumI18NValue resolves a constant's localized text through the
 * "messageSource" bean. The getValues/getValue overloads find constants by class or class name,
 * either by index or by toString() text. Failures print a stack trace and return null instead of
 * throwing, so every caller must handle null.
 */
package com.star.common.lang.util;

import com.star.sms.business.core.BeanFactoryHolder;

import java.lang.reflect.Method;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

public class EnumUtils {
	/**
	 * 针对枚举的实现类，获取该枚举的国际化的Value值。
	 * 返回的String值从资源文件中读取。key值按照枚举类名+Enum对象名的规则组成，
	 * 类名首字母小写。
	 * 例如：ShimOptLogTypeEnum.SUCCESS
	 * 命名为：shimOptLogTypeEnum.SUCCESS
	 * @param value 枚举的实现类对象。
	 * @return 当获取成功返回枚举的国际化值，如果出现异常，返回null。
	 */
	public static String getEnumI18NValue(Object value) {
		try {
			if (value == null || !(value instanceof Enum)) {
				return null;
			}
			// 获取messageSource的国际化工具bean，而非直接利用messagesource
			MessageSourceAccessor messageAccessor = new MessageSourceAccessor(
					(ReloadableResourceBundleMessageSource) (BeanFactoryHolder
							.get()).getBean("messageSource"));
			Enum enumm = (Enum) value;
			String className = org.springframework.util.ClassUtils
					.getShortNameAsProperty(enumm.getDeclaringClass());
			String enumName = enumm.name();
			// For ShimOptLogTypeEnum.SUCCESS the code is "shimOptLogTypeEnum.SUCCESS". The plain
			// constant name is the default text when the code is missing.
			String code = className + "." + enumName;

			String valueResult = messageAccessor.getMessage(code, enumName);
			return valueResult;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 根据枚举类型的类名取得枚举类型对象的所有值
	 * @param name
	 * @return
	 * @see java.lang.Enum
	 */
	@SuppressWarnings("unchecked")
	@Deprecated	
	public static Enum[] getValues(String name)
	{
		try
		{
			Class em = Class.forName(name);
			return getValues(em);
		}
		catch (Exception e)
		{
			// retry below with this class's package as prefix
		}
		// A bare name such as "Color" is retried as "com.star.common.lang.util.Color". A dotted
		// name that failed the first time is retried unchanged.
		if(!name.contains("."))
			name = EnumUtils.class.getPackage().getName()+"."+name;
		try
		{
			Class em = Class.forName(name);
			return getValues(em);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 取得枚举类的全部对象
	 * @param clazz
	 * @return
	 */
	public static Enum[] getValues(Class clazz)
	{
		try
		{
			Method method = clazz.getMethod("values");
			// Invoking the static values() method returns a fresh array in declaration order. A
			// non-enum class throws NoSuchMethodException and yields null.
			Enum[] object = (Enum[]) method.invoke(clazz);
			return object;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 取得枚举类的第i个对象
	 * @param clazz
	 * @param i
	 * @return
	 */
	public static Enum getValue(Class clazz,int i)
	{
		Enum [] ems =  getValues(clazz);
		if(ems != null && i >=0 && i < ems.length)
			return ems[i];
		return null;
	}
	
	/**
	 * 取得枚举类的某一个对象
	 * @param clazz
	 * @param name
	 * @return
	 */
	public static Enum getValue(Class clazz,String name)
	{
		Enum [] ems =  getValues(clazz);
		if(ems == null) return null;
		for (Enum e : ems)
		{
			// Matching uses toString(), not name(), so an enum that overrides toString() is
			// matched by that text.
			if(e.toString().equals(name)) 
				return e;
		}
		return null;
	}
	
	/**
	 * 根据枚举类型的类名取得枚举类型对象的第i个值
	 * @param name		//枚举类的名字	
	 * @param i	//枚举类某个对象在枚举类中值的顺序
	 * @return
	 * @see #getValues
	 */
	public static Enum getValue(String name,int i)
	{
		Enum [] ems =  getValues(name);
		if(ems != null && i >=0 && i < ems.length)
			return ems[i];
		return null;
	}
	/**
	 * 取得枚举类的某一个对象
	 * @param name  //枚举类的名字	
	 * @param enumName //枚举类的某一个实例的名字
	 * @return
	 */
	public static Enum getValue(String name,String enumName)
	{
		Enum [] ems =  getValues(name);
		if(ems == null) return null;
		for (Enum e : ems)
		{
			if(e.toString().equals(enumName)) 
				return e;
		}
		return null;
	}
}
