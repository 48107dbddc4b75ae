/*
 * Interceptor that attaches an ApplicationSession to the call before the rest of the chain runs
 * and saves or discards it afterwards. Before the call, the request's session id is looked up in
 * the cache; a new session is created when the id is empty or not found. The session is placed in
 * ApplicationSessionHolder. Afterwards, the session is removed from the cache if the holder is
 * marked clear; otherwise it is stamped, its id is set on the response and it is stored. The
 * holder is then emptied. The cache must be set before the first call.
 */
package com.star.sms.remote;

import com.star.sms.business.core.ApplicationSessionHolder;
import com.star.sms.model.core.ApplicationSession;
import com.star.sms.remote.session.ISessionCache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.support.RemoteInvocationResult;

public class SessionManagerInterceptor implements RemoteInvokeInterceptor {

	private final Log logger = LogFactory.getLog(SessionManagerInterceptor.class);

	private ISessionCache cache;

	public RemoteInvocationResult invokeAndCreateResult(
			RemoteMethodInvocation methodInvocation) {
		// The finally block runs even when a later interceptor throws, so the session is still
		// saved or cleared and the holder emptied.
		try {
			preReadRemoteInvocation(methodInvocation.getRequest());
			return methodInvocation.process();
		} finally {
			preWriteRemoteInvocationResult(methodInvocation.getResponse());
		}
	}

	private void preReadRemoteInvocation(RequestContext request) {
		String sessionId = request.getSessionId();
		ApplicationSession appSession = null;
		if (sessionId != null && sessionId.length() > 0) {
			appSession = cache.getSession(sessionId);
			if (appSession == null) {
				if (logger.isWarnEnabled()) {
					logger.warn("not find session: " + sessionId);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("getSession: " + sessionId);
				}
			}
		}

		// Ids not found in the cache end up here too, so the client receives a new session id on
		// the response.
		if (appSession == null) {
			appSession = ApplicationSession.create();
			if (logger.isDebugEnabled()) {
				logger.debug("create a new Session: " + appSession.getId());
			}
		}
		ApplicationSessionHolder.put(appSession);
	}

	private void preWriteRemoteInvocationResult(ResponseContext response) {
		ApplicationSession appSession = ApplicationSessionHolder
				.getApplicationSession();
		if (appSession != null) {
			// A clear flag set during the call drops the session from the cache, and the response
			// gets no session id.
			if (ApplicationSessionHolder.isClear()) {
				if (logger.isInfoEnabled()) {
					logger.info("remove cache Session : " + appSession.getId());
				}
				cache.clearSession(appSession.getId());
			} else {
				appSession.updateLastAccessedTime();
				response.setSessionId(appSession.getId());
				cache.putSession(appSession);
			}
			ApplicationSessionHolder.remove();
		}
	}

	public ISessionCache getCache() {
		return cache;
	}

	public void setCache(ISessionCache cache) {
		this.cache = cache;
	}
}
