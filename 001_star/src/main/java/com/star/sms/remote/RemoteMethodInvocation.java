/*
 * View of a remote call given to interceptors: the invocation, the request and response contexts,
 * and process() to continue the chain.
 */
package com.star.sms.remote;

import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

public interface RemoteMethodInvocation {

	RemoteInvocationResult process();

	RemoteInvocation getInvocation();

	ResponseContext getResponse();

	RequestContext getRequest();
	
}
