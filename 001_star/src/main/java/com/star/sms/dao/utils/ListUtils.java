/*
 * Collection helpers built on the commons-collections ListUtils that compare, extract and order
 * list elements by a named bean property read through Spring's BeanWrapper. subtractByProperty and
 * intersectionByProperty filter one list by membership in another via include, which relies on the
 * private compare helpers for null-aware equality of property values. All sort overloads funnel
 * into one in-place exchange sort that wraps strings in StringComparable. split chops a list into
 * fixed-size chunks.
 */
package com.star.sms.dao.utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public final class ListUtils extends org.apache.commons.collections.ListUtils {
	private ListUtils() {
	}

	public static <T> List<T> subtractByProperty(List<T> source,
			List<T> target, final String propertyName) {

		// When either list is null the source list itself is returned, whereas
		// intersectionByProperty returns null in that case.
		if (source == null || target == null) {
			return source;
		}
		List<T> res = new ArrayList<T>();
		// Keeps source order. Example with property id: source ids 1, 2, 3 and target ids 2 give
		// 1, 3 here and 2 from intersectionByProperty.
		for (int i = 0; i < source.size(); i++) {
			if (!include(target, source.get(i), propertyName)) {
				res.add(source.get(i));
			}
		}

		return res;
	}

	public static <T> List<T> intersectionByProperty(List<T> source,
			List<T> target, final String propertyName) {

		if (source == null || target == null) {
			return null;
		}
		List<T> res = new ArrayList<T>();
		for (int i = 0; i < source.size(); i++) {
			if (include(target, source.get(i), propertyName)) {
				res.add(source.get(i));
			}
		}

		return res;
	}

	/**
	 * 判断列表中是否存在属性值相同的元素
	 */
	public static <T> boolean include(List<T> list, T entity,
			String propertyName) {

		if (list == null) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			T t = list.get(i);
			if (compare(t, entity, propertyName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断对象中属性值是否相同
	 */
	private static <T> boolean compare(T first, T second, String propertyName) {
		// Two null elements count as equal and one null as unequal, before any property is read.
		if (first == null && second == null) {
			return true;
		}
		if (first == null || second == null) {
			return false;
		}

		BeanWrapper firstWrapper = new BeanWrapperImpl(first);
		BeanWrapper secondWrapper = new BeanWrapperImpl(second);
		Object firstValue = firstWrapper.getPropertyValue(propertyName);
		Object secondValue = secondWrapper.getPropertyValue(propertyName);

		return compare(firstValue, secondValue);
	}

	private static boolean compare(Object firstValue, Object secondValue) {
		if (firstValue == null && secondValue == null) {
			return true;
		}
		if (firstValue == null || secondValue == null) {
			return false;
		}

		// Property values are matched with equals, so for example Integer 1 and Long 1 differ.
		return firstValue.equals(secondValue);
	}

	public static <T> List<T> asList(T[] objs) {

		// Builds a new mutable ArrayList, unlike Arrays.asList, which is fixed-size and backed by
		// the array.
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < objs.length; i++) {
			list.add(objs[i]);
		}
		return list;
	}

	public static <T> List<T> createPropertyList(List<? extends Object> eList,
			String propertyName) {
		List<T> propertyList = new ArrayList<T>();
		// One wrapper is reused for every element. The cast to T is unchecked, so a wrong T fails
		// only when the caller uses the value.
		BeanWrapperImpl wrapper = new BeanWrapperImpl();

		for (Object e : eList) {
			wrapper.setWrappedInstance(e);
			propertyList.add((T) wrapper.getPropertyValue(propertyName));
		}
		return propertyList;
	}

	/**
	 * 将list分割成长度为splitCount的list子列表
	 */
	public static <T> List<List<T>> split(List<T> eList, int splitCount) {
		List<List<T>> result = new ArrayList<List<T>>();
		Assert.notNull(eList);
		if (eList.isEmpty()) {
			return result;
		}
		// Example: 7 elements with splitCount 3 give count 2 and chunks of 3, 3 and 1. With 6
		// elements the extra pass i=2 builds an empty chunk that the check below discards. A
		// splitCount of zero throws ArithmeticException here, and a negative one yields an empty
		// result.
		int count = eList.size() / splitCount;
		for (int i = 0; i <= count; i++) {
			List<T> subList = new ArrayList<T>();
			for (int j = 0; j < splitCount && i * splitCount + j < eList.size(); j++) {
				subList.add(eList.get(i * splitCount + j));
			}
			if (!subList.isEmpty()) {
				result.add(subList);
			}
		}
		return result;
	}

	/**
	 * 对列表按照指定的属性名进行排序
	 * 
	 * @param eList
	 *            原列表
	 * @param property
	 *            属性名称，对原列表而言
	 * @param asc
	 *            是否升序排序
	 * @param isNullMax
	 *            whether sort null to maximum,its default false
	 * @param ignoreUp
	 *            whether ignore case when property is string
	 */
	public static <T> List<T> sort(List<T> eList, String property,
			boolean asc, boolean isNullMax, boolean ignoreUp) {

		// Exchange sort in place, O(n squared): each pass leaves position i holding the extreme of
		// positions i to the end, and the same list is returned. Property values are read again
		// for every pair.
		for (int i = 0; i < eList.size(); i++) {
			for (int j = i + 1; j < eList.size(); j++) {
				Object valueI = null;
				Object valueJ = null;
				// Without property text the elements themselves are compared.
				if (!StringUtils.hasText(property)) {
					valueI = eList.get(i);
					valueJ = eList.get(j);
				} else {
					BeanWrapper wrapperI = new BeanWrapperImpl(eList.get(i));
					BeanWrapper wrapperJ = new BeanWrapperImpl(eList.get(j));
					valueI = wrapperI.getPropertyValue(property);
					valueJ = wrapperJ.getPropertyValue(property);
				}

				// 字符串按中英文规则比较所做的特殊处理
				if (valueI instanceof String) {
					String stringI = ignoreUp ? ((String) valueI).toLowerCase()
							: (String) valueI;
					valueI = new StringComparable(stringI);
				}
				if (valueJ instanceof String) {
					String stringJ = ignoreUp ? ((String) valueJ).toLowerCase()
							: (String) valueJ;
					valueJ = new StringComparable(stringJ);
				}

				// 当属性值都是Comparable的相关子类的时候
				// 升序的时候如果valueI反而在valueJ的后面
				// 要进行交换(降序与之相反)
				boolean greaterInAsc = (valueI instanceof Comparable)
						&& (valueJ instanceof Comparable)
						&& asc
						&& ((Comparable) valueI).compareTo(valueJ) > 0;

				// Two Comparables of different types can make compareTo throw ClassCastException.
				// A non-null value that is not Comparable never triggers a swap.
				boolean lessInDesc = (valueI instanceof Comparable)
						&& (valueJ instanceof Comparable)
						&& !asc
						&& ((Comparable) valueI).compareTo(valueJ) < 0;

				// null总是放在最大或者最小处,boolean isNullMax
				boolean nullIAscMax = valueI == null && isNullMax && asc;
				boolean nullJAscMin = valueJ == null && !isNullMax && asc;
				boolean nullJDescMax = valueJ == null && isNullMax && !asc;
				boolean nullIDescMin = valueI == null && !isNullMax && !asc;

				// Null acts as the maximum when isNullMax is true and as the minimum otherwise. In
				// ascending order nulls therefore move to the end or the front, and in descending
				// order the reverse. The shorter overloads pass isNullMax false, so null counts as
				// smallest.
				if (greaterInAsc || lessInDesc || nullIAscMax || nullJAscMin
						|| nullJDescMax || nullIDescMin) {
					swap(eList, i, j);
				}
			}
		}
		return eList;
	}

	public static <T> List<T> sort(List<T> eList, String property, boolean asc) {
		return sort(eList, property, asc, false, false);
	}

	public static <T> List<T> sort(List<T> eList, String property) {
		return sort(eList, property, true, false, false);
	}

	public static <T> List<T> sort(List<T> eList, String property, boolean asc,
			boolean ignoreUp) {
		return sort(eList, property, asc, false, ignoreUp);
	}

	/**
	 * 交换存储位置
	 */
	public static <T> void swap(List<T> eList, int i, int j) {
		// The list must support set; an unmodifiable list throws here.
		T temp = eList.get(i);
		eList.set(i, eList.get(j));
		eList.set(j, temp);
	}
}
