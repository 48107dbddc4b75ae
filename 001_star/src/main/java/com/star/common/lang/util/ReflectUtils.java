/*
 * Reads object state by reflection: a single public field or a no-argument public method by name,
 * or a whole object graph flattened into a map. The flattener gathers declared fields up the class
 * chain and calls each field's get-getter. It recurses into nested values, so their entries get
 * dotted keys built from the parent key.
 */
package com.star.common.lang.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReflectUtils {
	
	
	private ReflectUtils(){
		
	}
	
	/**
	 * Only public fields are seen, inherited ones included. A missing or unreadable field is
	 * printed and yields null, the same result as a field whose value is null.
	 */
	public static Object getFieldValue(Object obj, String fieldName){
		Object fieldValue = null;
		Field field = null;
		try {
			field = obj.getClass().getField(fieldName);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if(field!=null){
			try {
				fieldValue = field.get(obj);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		}
		return fieldValue;
	}
	
	/**
	 * Invokes a public no-argument method. Lookup or invocation failures are printed and give
	 * null, the same result as a method that returns null.
	 */
	public static Object getMethodValue(Object obj, String methodName){
		Object methodValue = null;
		Method method = null;
		try {
			method = obj.getClass().getMethod(methodName);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if(method!=null){
			try {
				methodValue = method.invoke(obj);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			}
		}
		return methodValue;
	}
	
	/**
	 * Pass null as parent to get top-level keys. A field with no public getter, or whose getter
	 * throws, is skipped silently, and a null value is stored as an empty string. For example,
	 * field address holding an object with field city gives the key address.city.
	 */
	public static Map<String,Object> getObjectAllFieldvalue(String parent,Object object){
		Map<String,Object> map = new HashMap<String,Object>();
		Class<?> objectClass = object.getClass();
		
		List<Field> fields = getClassField(objectClass);
		
		for(Field field:fields){
			String fieldName = field.getName();
			// Only the first letter is capitalised, so field userName maps to getUserName.
			String methodName = "get"+fieldName.substring(0,1).toUpperCase()+fieldName.substring(1);
			String key = createMapKey(parent,fieldName);
			try {
				Method method = objectClass.getMethod(methodName);
				Object value = method.invoke(object);
				if(value==null){
					map.put(key, "");
				}else{
					if(isEnum(value)){
						map.put(key, getEnumValue(value));
					}else if(isPutDirect(value)){
						map.put(key, value);
					}else{
						// nested objects are flattened into dotted keys
						Map<String,Object> m = getObjectAllFieldvalue(key, value);
						Set<String> keySet = m.keySet();
						for(Iterator iterator = keySet.iterator();iterator.hasNext();){
							String valueKey = (String)iterator.next();
							Object obj= m.get(valueKey);
							map.put(valueKey, obj);
						}
					}
				}
				
			} catch (Exception e) {
			}
		}
		
		return map;
	}

	private static String createMapKey(String parent,String fieldName) {
		if(parent==null){
			return fieldName;
		}
		return parent+"."+fieldName;
	}

	// uses the enum's getDbNumber() if it has one, otherwise its ordinal
	private static Integer getEnumValue(Object value) {
		Integer val = null;
		try {
			Method getDbNumber = value.getClass().getDeclaredMethod("getDbNumber");
			val = (Integer)getDbNumber.invoke(value);
		} catch (Exception e) {
			val = ((Enum<?>)value).ordinal();
		}
		return val;
	}

	private static boolean isEnum(Object value) {
		Class clazz = value.getClass();
		return clazz.isEnum();
	}

	/**
	 * Strings, numbers, dates, booleans and characters are stored as they are; every other value
	 * is recursed into.
	 */
	private static boolean isPutDirect(Object value) {
		
		Class clazz = value.getClass();
		if(clazz.isPrimitive()){
			return true;
		}
		if(value instanceof String || value instanceof Number || value instanceof Date || value instanceof Boolean || value instanceof Character){
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Collects the class's declared fields of any visibility, then its superclasses' fields up to
	 * the direct subclass of Object, so subclass fields come first.
	 */
	private static List<Field> getClassField(Class clazz){
		List<Field> fields = new ArrayList<Field>();
		if(clazz==null){
			return fields;
		}
		if(!clazz.getSuperclass().equals(Object.class)){
			
			fields.addAll(getFieldList(clazz.getDeclaredFields()));
			fields.addAll(getClassField(clazz.getSuperclass()));
			
		}else{
			fields.addAll(getFieldList(clazz.getDeclaredFields()));
		}
		
		return fields;
		
	}

	private static List<Field> getFieldList(Field[] fs) {
		
		List<Field> fields = new ArrayList<Field>();
		for(int i=0;i<fs.length;i++){
			fields.add(fs[i]);
		}
		return fields;
	}

}
