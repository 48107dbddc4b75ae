/*
 * Keeps a per-thread cache in a MultiKeyMap keyed by a (type, key) pair, so values one thread puts
 * are invisible to other threads.
 */
package com.star.common.lang.util;

import org.apache.commons.collections.map.MultiKeyMap;

public class ThreadLocalCache {

	private static final ThreadLocal<MultiKeyMap> THREAD_LOCAL = new ThreadLocal<MultiKeyMap>();

	public static void initUseCache(){
		MultiKeyMap cacheMap= THREAD_LOCAL.get();
		if(cacheMap==null){
			cacheMap = new MultiKeyMap();
			THREAD_LOCAL.set(cacheMap);
		}
	}
	
	/**
	 * The map is created on first use, so calling initUseCache beforehand is optional.
	 */
	public static void putCache(Object type,Object key,Object value){
		MultiKeyMap map = getCacheMap();
		if(map==null){
			map = new MultiKeyMap();
			THREAD_LOCAL.set(map);
		}
		map.put(type, key, value);
	}

	public static Object getCache(Object type,Object key) {
		MultiKeyMap map = getCacheMap();
		if(map!=null){
			return map.get(type, key);
		}
		return null;
	}


	/**
	 * Drops this thread's map; later gets return null until the next put.
	 */
	public static void clearCache() {
		THREAD_LOCAL.set(null);
	}

	private static MultiKeyMap getCacheMap() {
		MultiKeyMap cacheMap = THREAD_LOCAL.get();
		return cacheMap;
	}	
	

}
