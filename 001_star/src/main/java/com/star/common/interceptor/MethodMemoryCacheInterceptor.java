/*
 * Holds the same lookup-and-clear scheme as MethodCacheInterceptor2, but in a map owned by this
 * interceptor. Entries stay until checkClearCache removes them, because no other code here evicts
 * them. Caching is off until setValid(true) is called; until then every call goes straight to
 * doInvoke.
 */
package com.star.common.interceptor;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.ehcache.Element;

import org.aopalliance.intercept.MethodInvocation;

public class MethodMemoryCacheInterceptor extends AbstractMethodCacheInterceptor {

	/**
	 * ConcurrentHashMap lets checkClearCache remove keys while it is iterating keySet, without a
	 * ConcurrentModificationException.
	 */
	private Map<Object,Element> cache = new ConcurrentHashMap<Object,Element>();
	
	private Boolean valid = Boolean.FALSE;
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// The flag is read on every call, so switching it takes effect at once, but entries
		// already stored stay.
		if(valid){
			return invokeWithCache(invocation);
		}else{
			return doInvoke(invocation);
		}
	}

	@Override
	protected Object getResultAndCache(MethodInvocation invocation,
			String cacheKey) throws Throwable {
		Element element = null;
		try {
			element = cache.get(cacheKey);
		} catch (RuntimeException e) {
			logger.info("Reading from cache failed",e);
		}
		Object result = null;
		if(element == null){
			//Put into cache
			result = doInvoke(invocation);
			// The Element serves only as a holder for the value; nothing here reads its Ehcache
			// metadata.
			element = new Element(cacheKey, (Serializable)result);
			try {
				cache.put(cacheKey, element);
			} catch (RuntimeException e) {
				logger.warn("Putting into cache failed",e);
			}
			if(logger.isDebugEnabled()){
				logger.debug("Put Cache: "+ cacheKey);
			}
		}else{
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
			for(Object cacheKey:cache.keySet()){
				for(String cleared:clearedSet){
					// Every key is cast to String, which holds because getResultAndCache only ever
					// stores String keys.
					if(((String)cacheKey).startsWith(cleared)){
						if(logger.isDebugEnabled()){
							logger.debug("Clear Cache: "+cacheKey);
						}
						cache.remove(cacheKey);
					}
				}
			}
		}		
	}

	
	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
