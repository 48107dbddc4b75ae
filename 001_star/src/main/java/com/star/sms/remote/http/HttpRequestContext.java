/*
 * Adapts a servlet request to RequestContext by reading the session id from the "SessionKey"
 * request header.
 */
package com.star.sms.remote.http;

import com.star.sms.remote.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * 基于HTTP请求头的请求上下文
 * 
 */
public class HttpRequestContext implements RequestContext{
	
	private static final String SESSION_KEY = "SessionKey";
	
	private final HttpServletRequest request;
	
	public HttpRequestContext(HttpServletRequest request){
		this.request = request;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSessionId(){
		// Returns null when the client sent no such header.
		return this.request.getHeader(SESSION_KEY);
	}

	/**
	 * 获得http请求对象
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return this.request;
	}

}
