/*
 * Keeps method results in an Ehcache for AbstractMethodCacheInterceptor. invoke hands each call to
 * the inherited invokeWithCache, and this class supplies the lookup-or-compute step and the
 * prefix-based clearing step.
 */
package com.star.common.interceptor;

import java.io.Serializable;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.aopalliance.intercept.MethodInvocation;

public class MethodCacheInterceptor2 extends AbstractMethodCacheInterceptor{
	
	public Object invoke(MethodInvocation invocation) throws Throwable {
		return invokeWithCache(invocation);
	}

	@Override
	protected Object getResultAndCache(MethodInvocation invocation,
			String cacheKey) throws Throwable {
		Element element = null;
		// A failed read or write is only logged, so a broken cache falls back to running the call
		// directly.
		try {
			element = cache.get(cacheKey);
		} catch (RuntimeException e) {
			logger.info("Reading from cache failed",e);
		}
		Object result = null;
		if(element == null){
			//Put into cache
			result = invocation.proceed();
			element = new Element(cacheKey, (Serializable)result);
			try {
				cache.put(element);
			} catch (RuntimeException e) {
				logger.warn("Putting into cache failed",e);
			}
			if(logger.isDebugEnabled()){
				logger.debug("Put Cache: "+ cacheKey);
			}
		}else{
			// On a hit the stored object itself is returned, not a copy, so all callers share it.
			result = element.getValue();
			if(logger.isDebugEnabled()){
				logger.debug("Get Cache: "+ cacheKey);
			}
		}
		return result;
	}

	@Override
	protected void checkClearCache(String methodKey) {
		if(clearMethodKeys.containsKey(methodKey)){
			Set<String> clearedSet = clearMethodKeys.get(methodKey);
			for(Object cacheKey:cache.getKeys()){
				for(String cleared:clearedSet){
					// Removes every key that starts with a listed prefix; the prefix
					// "com.x.Foo.find" also removes "com.x.Foo.findAll".
					if(((String)cacheKey).startsWith(cleared)){
						if(logger.isDebugEnabled()){
							logger.debug("Clear Cache: "+cacheKey);
						}
						cache.remove((Serializable)cacheKey);
					}
				}
			}
		}
	}
	
	public void setCache(Ehcache cache) {
		this.cache = cache;
	}
	private Ehcache cache;
}
