/*
 * Runs a list of interceptors in order around one remote call. invoke wraps the request, response
 * and invocation in a RemoteMethodInvocation whose process() moves on to the next interceptor. The
 * cursor i lives on the instance and is never reset, so each chain object serves a single invoke
 * call.
 */
package com.star.sms.remote;

import java.util.List;

import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

public class RemoteInvokeChain {

	/**
	 * Starts at -1 so the first next() pre-increments it to index 0.
	 */
	private int i = -1;

	private final List<RemoteInvokeInterceptor> interceptors;

	private RemoteMethodInvocation methodInvocation;

	public RemoteInvokeChain(List<RemoteInvokeInterceptor> interceptors) {
		this.interceptors = interceptors;
	}

	public RemoteInvocationResult invoke(final RequestContext request,
			final ResponseContext response, final RemoteInvocation invocation) {
		methodInvocation = new RemoteMethodInvocation() {
			public RemoteInvocationResult process() {
				return next();
			}

			public RemoteInvocation getInvocation() {
				return invocation;
			}

			public RequestContext getRequest() {
				return request;
			}

			public ResponseContext getResponse() {
				return response;
			}
		};
		return next();
	}

	// 调用链中的下一个拦截器
	private RemoteInvocationResult next() {
		// If an interceptor calls process() after the last one, get throws
		// IndexOutOfBoundsException, so the last interceptor must produce the result itself.
		return interceptors.get(++i).invokeAndCreateResult(methodInvocation);
	}

}
