/*
 * One link in the remote call chain: it can act before and after calling process(), or return a
 * result without calling it.
 */
package com.star.sms.remote;

import org.springframework.remoting.support.RemoteInvocationResult;

public interface RemoteInvokeInterceptor {

	RemoteInvocationResult invokeAndCreateResult(RemoteMethodInvocation methodInvocation);

}
