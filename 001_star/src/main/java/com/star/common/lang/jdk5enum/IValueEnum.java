package com.star.common.lang.jdk5enum;

/**
 * 枚举值对象接口定义。
 * <p>通过继承此接口，可以为枚举定义附加的值。</p>
 * <p>实现此接口时，需要注意泛型参数的设置，使之与实际的值类型匹配。</p>
 * 
 *
 * @param <T> 枚举值类型。
 */
public interface IValueEnum <T> {
	
	/**
	 * 返回枚举值。
	 * <p>此方法的实现，可以直接返回一个预定义的域。</p>
	 * 
	 * @return 枚举的值。
	 */
	T getValue();

}
