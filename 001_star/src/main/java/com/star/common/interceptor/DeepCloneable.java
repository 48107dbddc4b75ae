package com.star.common.interceptor;

/**
 * 在使用 cloneAll 方法时，如果 取到缓存的对象不是
 * java 语言自带的类的对象 需要实现这个接口
 *
 */
public interface DeepCloneable extends Cloneable {

	/**
	 * Must return an independent copy, because cloneAll returns it in place of the cached object.
	 */
	public Object clone();

}
