/*
 * Turns an argument object into a cache key string by reflecting over its fields and recursing
 * into nested values. Each field adds its name with its value rendered by type. An exception from
 * a reflective read is printed, and that field is skipped.
 */
package com.star.common.interceptor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

public class CacheKeyHelper{

	
	private static final Log log = LogFactory.getLog(CacheKeyHelper.class);

	
	/**
	 * argument must be non-null. Only the argument's own declared fields are read, not inherited
	 * ones. java.lang values and other numbers are used directly, so 5 gives "5;".
	 */
	public static String createCacheKey(Object argument){
		StringBuffer cacheKeyStr = new StringBuffer();
		if(argument.getClass().getPackage().getName().startsWith("java.lang") || argument instanceof Number){
			cacheKeyStr.append(argument).append(";");
			return cacheKeyStr.toString();
		}		
		Field[] fields = argument.getClass().getDeclaredFields();
		for(Field field: fields){
			try {
				field.setAccessible(true);
				// Static fields, serialVersionUID and null-valued fields all fall to the else
				// branch and add "name=;".
				if(!field.getName().equals("serialVersionUID") && !Modifier.isStatic(field.getModifiers()) && field.get(argument) != null){
					// Non-null values matching none of the branches below, such as a Map, add
					// nothing.
					if(field.get(argument).getClass().isEnum()){
						// Enums are keyed by ordinal, so a field state holding the constant at
						// position 1 gives "state=1;".
						cacheKeyStr.append(field.getName()).append("=").append(((Enum)field.get(argument)).ordinal()).append(";");
					}else if(field.get(argument).getClass().getName().startsWith("com.star.") || field.get(argument).getClass().getName().startsWith("java.lang.") || field.get(argument) instanceof Number){
						// An Integer field count=3 recurses to "3;" and gives "count{3;}".
						cacheKeyStr.append(field.getName()).append("{").append(createCacheKey(field.get(argument))).append("}");
					}else if(field.get(argument) instanceof Collection){
						Collection<Object> collections = (Collection)field.get(argument);
						if(!CollectionUtils.isEmpty(collections)){
							int count = 0;
							for(Object object : collections){
								if(object != null){
									// Non-null elements are numbered from 0, so ids=[7,8] gives
									// "ids0{7;}ids1{8;}"; null elements are skipped without using
									// a number.
									cacheKeyStr.append(field.getName()).append(count++).append("{").append(createCacheKey(object)).append("}");
								}
							}
						}
					}else if(field.get(argument).getClass().isArray()){
						for(Object object: (Object[])field.get(argument)){
							if(object != null){
								// Array elements add their keys with no field name, so {1,2} gives
								// "1;2;".
								cacheKeyStr.append(createCacheKey(object));
							}
						}
					}
				}else{
					cacheKeyStr.append(field.getName()).append("=").append("").append(";");
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return cacheKeyStr.toString();
	}
	
}
