/*
 * Opens a thread cache scope around the outermost intercepted call and closes it in finally, even
 * if that call throws; nested calls proceed inside the already open scope.
 */
package com.star.common.interceptor;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 为指定的方法开启线程缓存
 */
public class ThreadCacheStartInterceptor implements MethodInterceptor {

	public Object invoke(MethodInvocation methodInvocation) throws Throwable {
		if (!ThreadCacheInterceptor.isStart()) {
			try {
				ThreadCacheInterceptor.start();
				return methodInvocation.proceed();
			} finally {
				ThreadCacheInterceptor.end();
			}
		}else{
			return methodInvocation.proceed();
		}
		
	}

}
