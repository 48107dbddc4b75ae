/*
 * Caches the results of intercepted method calls in an Ehcache Cache, keyed by the target class
 * name, the method name and an MD5 digest of the serialized arguments. invoke looks the key up,
 * and on a miss runs the real call and stores its result. checkForCache and cacheResult split that
 * same lookup and store into two steps, for callers that run the call themselves between them.
 * setCache must be called before any of these, since each one reads the cache field.
 */
package com.star.common.interceptor;

import com.star.common.lang.SerializationUtils;
import com.star.common.lang.util.CryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MethodCacheInterceptor implements MethodInterceptor{
	private Cache cache;


	public void setCache(Cache cache) {
		this.cache = cache;
	}


	public Object invoke(MethodInvocation invocation) throws Throwable {
		String cacheKey = getCacheKey(invocation);
		Element element = cache.get(cacheKey);
		if(element == null){
			//Put into cache
			Object result = invocation.proceed();
			// A result that is not Serializable fails here with ClassCastException, after the real
			// call has already run.
			element = new Element(cacheKey, (Serializable)result);
			cache.put(element);
		}else{
			logger.debug("Get cache,key="+cacheKey);
		}
		// Callers always get the output of SerializationUtils.deepClone, never the stored object itself.
		return SerializationUtils.deepClone(element.getValue());
	}
	/**
	 * Uses the runtime class of the target when there is one, and otherwise the declaring class of
	 * the method.
	 */
	public String getCacheKey(MethodInvocation invocation) throws Throwable {
		String targetName;
		if (invocation.getThis() != null) {
			targetName = invocation.getThis().getClass().getName();
		}
		else {
			targetName = invocation.getMethod().getDeclaringClass().getName();
		}
		String methodName = invocation.getMethod().getName();
		Object[] arguments = invocation.getArguments();
		String cacheKey = getCacheKey(targetName,methodName,arguments);
		return cacheKey;
	}
	/**
	 * With no arguments the key is just "com.x.Foo.find"; with arguments the digest string is
	 * appended straight after the method name, with no separator.
	 */
	private String getCacheKey(String targetName, String methodName, Object[] arguments) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append(targetName).append(".").append(methodName);
		if ((arguments != null) && (arguments.length != 0)) {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
			// The whole array is serialized at once, so every argument must be serializable or
			// writeObject throws.
			objectStream.writeObject(arguments);
			sb.append(CryptUtils.md5DigestToString(byteStream.toByteArray()));
		}
		return sb.toString();
	}
	/**
	 * Returns null on a miss; the caller then runs the call itself and passes the key from
	 * getCacheKey to cacheResult.
	 */
	public Object checkForCache(MethodInvocation invocation) throws Throwable{
		String key = getCacheKey(invocation);
		Element element = cache.get(key);
		if(element == null){
			return null;
		}else{
			if(logger.isDebugEnabled()){
				logger.debug("Get cache,key="+key);
			}
		}
		return SerializationUtils.deepClone(element.getValue());
	}
	public void cacheResult(String key, Object result) throws Throwable{
	    // Stores a deep clone, so later changes the caller makes to result do not reach the cache.
	    Element element = new Element(key,(Serializable)SerializationUtils.deepClone(result));
	    cache.put(element);
	}
	
	private final Log logger = LogFactory.getLog(MethodCacheInterceptor.class);

}
