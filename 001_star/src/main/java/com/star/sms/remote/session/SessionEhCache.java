/*
 * Keeps ApplicationSession objects in an injected Ehcache Cache, keyed by each session's id. A
 * session stored by putSession comes back from getSession with the same id until clearSession
 * removes it or the cache itself drops it. setCache must be called before any other method,
 * because every operation goes through the cache field.
 */
package com.star.sms.remote.session;

import com.star.sms.model.core.ApplicationSession;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class SessionEhCache implements ISessionCache{
	private final Log logger =LogFactory.getLog(SessionEhCache.class); 
	private Cache cache;
	public ApplicationSession getSession(String sessionId){
		Element element=null;
		try {
			// Errors from the cache's state or from the cache itself are rethrown wrapped in
			// RuntimeException.
			element = cache.get(sessionId);
		} catch (IllegalStateException e) {
			throw new RuntimeException(e);
		} catch (CacheException e) {
			throw new RuntimeException(e);
		}
		
		if(element==null){
			if(logger.isDebugEnabled()){
				logger.debug(new StringBuilder("not find session(sessionId=").append(sessionId).append("),create a new.").toString());
			}
			return null;
		}
		if(logger.isDebugEnabled()){
			logger.debug(new StringBuilder("found session(sessionId=").append(sessionId).append(")").toString());
		}
		return (ApplicationSession)element.getValue();
	}
	public void putSession(ApplicationSession session){
		// Both the session and its id must be non-null, because the id becomes the cache key.
		Assert.notNull(session);
		Assert.notNull(session.getId());
		if(logger.isDebugEnabled()){
			logger.debug(new StringBuilder("put a session(sessionId=").append(session.getId()).append(").").toString());
		}
		Element element=new Element(session.getId(), session);
		cache.put(element);
		
	}
	public void clearSession(String sessionId){
		// Removing an id that is not in the cache has no effect.
		cache.remove(sessionId);
	}
	
	public Cache getCache() {
		return cache;
	}
	public void setCache(Cache cache) {
		this.cache = cache;
	}

}
