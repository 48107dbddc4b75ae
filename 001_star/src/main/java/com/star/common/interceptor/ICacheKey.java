/*
 * CacheHelper.getCacheKey appends cacheKey() instead of the argument's toString.
 */
package com.star.common.interceptor;

/**
 * 通过这个接口，进行数据缓存可以不通过参数对象的属性名字反射拼接key值，
 * 而是改个手工拼接的key值
 *
 */
public interface ICacheKey {
	
  public String  cacheKey();

}
