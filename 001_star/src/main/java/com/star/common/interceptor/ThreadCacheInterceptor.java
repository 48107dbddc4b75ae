/*
 * Memoizes method calls within one thread. A static ThreadLocal map exists only between start()
 * and end(), and ThreadCacheStartInterceptor opens and closes that scope. invoke caches only the
 * methods whose CacheHelper method key is in cacheMethodKeys. Outside a scope, or for unlisted
 * methods, the call just proceeds. The map is static, so every instance on a thread shares it.
 */
package com.star.common.interceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 缓存当前线程中的方法调用
 */
public class ThreadCacheInterceptor implements MethodInterceptor {
	
	private static ThreadLocal<HashMap> cacheLocal = new ThreadLocal<HashMap>();
	private static final Log logger = LogFactory.getLog(ThreadCacheInterceptor.class);
	public static void start() {
		// A nested start keeps the existing map, so results cached earlier in the same scope
		// survive.
		if (!isStart()) {
			cacheLocal.set(new HashMap());
		}
	}

	public static void end() {
		// Setting null drops the whole map, so the next scope starts empty.
		cacheLocal.set(null);
	}

	public static boolean isStart() {
		if (cacheLocal.get() != null) {
			return true;
		}
		return false;
	}

	protected Map getCache() {
		return cacheLocal.get();
	}

	private boolean needCache(MethodInvocation invocation) {
		String methodKey = CacheHelper.getMethodKey(invocation);
		// With cacheMethodKeys unset, nothing is ever cached.
		if (cacheMethodKeys != null && cacheMethodKeys.contains(methodKey)) {
			return true;
		}
		return false;
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {
		if (isStart() && needCache(invocation)) {
			String key = CacheHelper.getCacheKey(invocation);
			// containsKey is used rather than a null check, so a null result is cached and
			// returned like any other value.
			if (getCache().containsKey(key)) {
				return getCache().get(key);
			} else {
				Object result = invocation.proceed();
		        if(logger.isDebugEnabled()){
		        	logger.info("CACHE Thread["+Thread.currentThread().getId()+"] : key="+key);
		        }
				getCache().put(key, result);
				return result;
			}
		}else{
			return invocation.proceed();
		}
		
	}

	private Set<String> cacheMethodKeys;

	public Set<String> getCacheMethodKeys() {
		return cacheMethodKeys;
	}

	public void setCacheMethodKeys(Set<String> cacheMethodKeys) {
		this.cacheMethodKeys = cacheMethodKeys;
	}

	

}
