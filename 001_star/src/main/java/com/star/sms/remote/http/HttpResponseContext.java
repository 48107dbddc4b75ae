/*
 * Adapts a servlet response to RequestContext's counterpart by writing the session id to the
 * "SessionKey" header, the same name HttpRequestContext reads.
 */
package com.star.sms.remote.http;

import com.star.sms.remote.ResponseContext;

import javax.servlet.http.HttpServletResponse;

/**
 * 基于HTTP响应头的响应上下文
 * 
 */
public class HttpResponseContext implements ResponseContext{
	
	private static final String SESSION_KEY = "SessionKey";
	
	private final HttpServletResponse response;

	public HttpResponseContext(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSessionId(String sessionId){
		// setHeader replaces any value already set for this header.
		this.response.setHeader(SESSION_KEY, sessionId);
	}
	
}
