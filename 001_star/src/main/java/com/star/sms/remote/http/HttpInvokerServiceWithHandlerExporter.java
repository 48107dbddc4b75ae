/*
 * Exports Spring HTTP-invoker services. It reads a remote invocation from the request body, runs
 * it through an interceptor chain and writes the result back. The exporter is itself one
 * interceptor in that list, and its invokeAndCreateResult(RemoteMethodInvocation) looks up the
 * target bean by name and calls it. Every class in the request body must pass checkAcceptedClass.
 * Before the reply is written, a failure is wrapped in InvocationTargetException, and key/value
 * pairs from InvocationResultInitializer interceptors are attached to the result.
 * afterPropertiesSet must run before handleRequest so that the exporter is in the interceptor
 * list.
 */
package com.star.sms.remote.http;

import com.star.common.exception.IThowableMessage;
import com.star.common.exception.MsrRuntimeException;
import com.star.sms.remote.RemoteInvokeChain;
import com.star.sms.remote.RemoteInvokeInterceptor;
import com.star.sms.remote.RemoteMethodInvocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.rmi.CodebaseAwareObjectInputStream;
import org.springframework.remoting.support.RemoteInvocationResult;
import org.springframework.util.ClassUtils;
import org.springframework.web.util.NestedServletException;

/**
 * HTTP远程服务导出器，提供基于HTTP调用的Remoting能力
 * 
 */
public class HttpInvokerServiceWithHandlerExporter extends HttpInvokerServiceExporter implements RemoteInvokeInterceptor, ApplicationContextAware {
	
	/**
	 * Added in front of the bean name sent with the invocation, so a name "order" is looked up as
	 * "server_order".
	 */
	private static final String BEANNAME_PREFIX = "server_";
	
	/**
	 * Marks an override bean: "server_order_c" is tried before "server_order".
	 */
	private static final String CUSTOMIZATION_BEANNAME_POSTFIX = "_c";
	
	/**请求中允许反序列化的类名前缀，其他类一律拒绝*/
	private String[] acceptedClassPrefixes = { "java.", "org.springframework.remoting.support.", "com.star." };
	
	/**日志记录*/
	private final Log logger = LogFactory.getLog(getClass());
	
	/**应用上下文*/
	private ApplicationContext applicationContext;
	
	/**
	 * Null until afterPropertiesSet creates it or setInterceptors supplies it; after that, every
	 * request shares this list.
	 */
	protected List<RemoteInvokeInterceptor> interceptors;
    
    private List<RemoteInvokeInterceptor> preExtendInterceptors;
    
    private List<RemoteInvokeInterceptor> afterExtendInterceptors; 
	
	/**
	 * {@inheritDoc}
	 */
	public void afterPropertiesSet() {
		// A list given through setInterceptors is added to in place, so the caller's list also
		// gains the extend interceptors and this exporter.
		if (this.interceptors == null) {
			this.interceptors = new ArrayList<RemoteInvokeInterceptor>();
		}
        if(this.preExtendInterceptors != null){
            this.interceptors.addAll(this.preExtendInterceptors);
        }
        // The exporter goes after the configured and pre-extend interceptors and before the
        // after-extend ones.
        this.interceptors.add(this);
        if(this.afterExtendInterceptors != null){
            this.interceptors.addAll(this.afterExtendInterceptors);
        }
	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			// This reads through createObjectInputStream, so a rejected class raises
			// InvalidClassException, which leaves this method as an IOException.
			RemoteInvocation invocation = readRemoteInvocation(request);
			// A new chain is built for each request over the shared interceptor list.
			RemoteInvokeChain chain = new RemoteInvokeChain(this.interceptors);
			RemoteInvocationResult result = chain.invoke(new HttpRequestContext(request), new HttpResponseContext(response), invocation);
			
			// 当远程调用发生异常时，采用动态方式封装异常信息
			if (result.hasException() &&  !(result.getException() instanceof InvocationTargetException)) {
				// Failures from the target method already come back as InvocationTargetException
				// from reflective invocation, so wrapping the other exceptions gives the client
				// one shape for every failure.
				InvocationTargetException invocationTargetException = new InvocationTargetException(result.getException());
				result = new DynamicRemoteInvocationResult(invocationTargetException);
			}
			
			// Only a DynamicRemoteInvocationResult can carry extension values, so a result of any
			// other type is written unchanged. An initializer whose value is null adds no entry.
			if(result instanceof DynamicRemoteInvocationResult){
				for (RemoteInvokeInterceptor interceptor : this.interceptors) {
					if(interceptor instanceof InvocationResultInitializer){
						String key = ((InvocationResultInitializer) interceptor).getKey();
						Object value = ((InvocationResultInitializer) interceptor).getValue();
						if(value != null){ 
							((DynamicRemoteInvocationResult)result).putExtendValue(key, value);
						}
					}
				}
			}
			
			writeRemoteInvocationResult(request, response, result);
		}
		catch (ClassNotFoundException ex) {
			throw new NestedServletException("Class not found during deserialization", ex);
		}
	}

	/**
	 * 请求体只解析允许的类，见 {@link #checkAcceptedClass(String)}
	 */
	@Override
	protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
		return new CodebaseAwareObjectInputStream(is, getBeanClassLoader(), isAcceptProxyClasses()) {
			@Override
			protected Class resolveClass(ObjectStreamClass classDesc) throws IOException, ClassNotFoundException {
				checkAcceptedClass(classDesc.getName());
				return super.resolveClass(classDesc);
			}
		};
	}

	/**
	 * 基本类型、基本类型数组以及类名（数组取其元素类名）以acceptedClassPrefixes之一开头的类可以反序列化，
	 * 其他类抛出InvalidClassException，请求以500结束
	 */
	protected void checkAcceptedClass(String className) throws InvalidClassException {
		// For "[Ljava.lang.String;" the text after the last '[' is "Ljava.lang.String;", which is
		// stripped to "java.lang.String". "[[I" gives "I" with no leading L and is accepted.
		// "com.foo.Bar" has no '[' and is kept whole.
		String name = className.substring(className.lastIndexOf('[') + 1);
		if (className.startsWith("[")) {
			if (!name.startsWith("L")) {
				return;
			}
			name = name.substring(1, name.length() - 1);
		}
		// This accepts primitive names such as "int".
		if (ClassUtils.resolvePrimitiveClassName(name) != null) {
			return;
		}
		// The match is a plain startsWith, so "java." accepts "java.util.HashMap". An empty prefix
		// array rejects every non-primitive class.
		for (String prefix : this.acceptedClassPrefixes) {
			if (name.startsWith(prefix)) {
				return;
			}
		}
		throw new InvalidClassException(className, "not accepted in a remote invocation");
	}

	@Override
	public RemoteInvocationResult invokeAndCreateResult(RemoteMethodInvocation methodInvocation) {
		// A missing bean throws here, before any invocation, instead of becoming the result's
		// exception.
		Object target = getTargetObject(methodInvocation.getInvocation());
		
		RemoteInvocationResult result = invokeAndCreateResult(methodInvocation.getInvocation(), target);
		
		if (result.hasException()) {
			
			Throwable throwable = result.getException();
			// Unwrapping lets the log and the IThowableMessage check see the target's own
			// exception.
			if(throwable instanceof InvocationTargetException){
				throwable = ((InvocationTargetException)throwable).getTargetException();
			}
			
			// An IThowableMessage exception is logged only when isWriteLog() is true, and any
			// other exception is always logged at warn. The result is returned either way.
			if(!(throwable instanceof IThowableMessage) || ((IThowableMessage)throwable).isWriteLog()){
				logger.warn("service invoke have a error.",throwable);
			}
		}
		
		return result;
	}

	@Override
	protected RemoteInvocationResult invokeAndCreateResult(RemoteInvocation invocation, Object targetObject) {
		try {
			Object value = invoke(invocation, targetObject);
			// A DynamicRemoteInvocationResult is returned so that handleRequest can attach
			// extension values. Any Throwable becomes the result's exception.
			return new DynamicRemoteInvocationResult(value);
		} catch (Throwable ex) {
			return new DynamicRemoteInvocationResult(ex);
		}
	}
	
	private Object getTargetObject(RemoteInvocation invocation){
		// If the attribute is absent, beanName is null and the lookups use "server_null_c" and
		// "server_null".
		String beanName = (String)invocation.getAttribute(HttpInvokerProxyFactoryBean.BEAN_NAME_ATTRIBUTE_NAME);
		Object target = null;
		String customizationBeanName = new StringBuilder(BEANNAME_PREFIX).append(beanName).append(CUSTOMIZATION_BEANNAME_POSTFIX).toString();
		target = getBean(customizationBeanName);
		if(target == null){
			target = getBean(new StringBuilder(BEANNAME_PREFIX).append(beanName).toString());
		}
		
		if(target == null){
			throw new MsrRuntimeException(new StringBuilder("Not have a valid bean with name '").append(beanName).append("'").toString());
		}
		
		return target;
	}

    protected Object getBean(String beanName){
    	// Checking containsBean first turns an unknown name into null instead of an exception, and
    	// getTargetObject depends on that to fall back to the plain name. setApplicationContext
    	// must have run before this.
    	if(this.applicationContext.containsBean(beanName)){
			return this.applicationContext.getBean(beanName);
		}
    	return null;
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * 通过AcceptedClassPrefixes参数配置请求中允许的类名前缀，默认为java.、org.springframework.remoting.support.和com.star.
	 */
	public void setAcceptedClassPrefixes(String[] acceptedClassPrefixes) {
		// This replaces the defaults entirely, so keep "java." and the remoting package in the new
		// array if they are still needed.
		this.acceptedClassPrefixes = acceptedClassPrefixes;
	}
	
	/**
	 * 通过Interceptors参数配置拦截器
	 */
	public List<RemoteInvokeInterceptor> getInterceptors() {
		return this.interceptors;
	}
	
	/**
	 * This must be set before afterPropertiesSet, which adds entries to the list.
	 */
	public void setInterceptors(List<RemoteInvokeInterceptor> interceptors) {
		this.interceptors = interceptors;
	}

    /**
     * 通过AfterExtendInterceptors参数配置拦截器
     * @param afterExtendInterceptors
     */
    public void setAfterExtendInterceptors(
        List<RemoteInvokeInterceptor> afterExtendInterceptors) {
        this.afterExtendInterceptors = afterExtendInterceptors;
    }
    
    /**
     * 返回配置的后扩展拦截器
     * @return List<RemoteInvokeInterceptor>
     */
    public List<RemoteInvokeInterceptor> getAfterExtendInterceptors(){
        return this.afterExtendInterceptors;
    }

    /**
     * 通过PreExtendInterceptors参数配置拦截器
     * @param preExtendInterceptors
     */
    public void setPreExtendInterceptors(
        List<RemoteInvokeInterceptor> preExtendInterceptors) {
        this.preExtendInterceptors = preExtendInterceptors;
    }
    
    /**
     * 返回配置的前扩展拦截器
     * @return List<RemoteInvokeInterceptor>
     */
    public List<RemoteInvokeInterceptor> getPreExtendInterceptors(){
        return this.preExtendInterceptors;
    }

}
