/*
 * Contract for storing, fetching and removing ApplicationSession objects by session id, and for
 * exposing the underlying Ehcache Cache.
 */
package com.star.sms.remote.session;

import com.star.sms.model.core.ApplicationSession;

import net.sf.ehcache.Cache;

public interface ISessionCache {
	/**
	 * 根据sessionId查询session,如果没找到返回 null.
	 */
	public ApplicationSession getSession(String sessionId) ;
	public void putSession(ApplicationSession session);
	public void clearSession(String sessionId);
	public Cache getCache();
}
