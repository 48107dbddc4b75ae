/*
 * Spring factory bean that exposes a proxy of the service interface whose calls are sent over HTTP
 * invoker, behind configurable advice chains. afterPropertiesSet builds the proxy once; each call
 * passes the after-extend, regular and pre-extend advices in that order, then reaches this
 * interceptor, whose createRemoteInvocation tags the invocation with extrainfo, the target bean
 * name and the client time. The service URL is always read from a UrlBasedHolder, so a URL changed
 * there applies to later calls.
 */
package com.star.sms.remote.http;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.Interceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.httpinvoker.HttpInvokerClientInterceptor;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

public class HttpInvokerProxyFactoryBean extends HttpInvokerClientInterceptor
		implements FactoryBean, InitializingBean {

	/**
	 * The name of the invocation attribute holding the service bean name.
	 */
	public static final String BEAN_NAME_ATTRIBUTE_NAME = "beanName";

	/** 通过urlBasedHolder实现serviceUrl的修改 */
	private UrlBasedHolder urlBasedHolder;

	protected Object serviceProxy;

	private List<Advice> interceptors;

	private String serviceBeanName;

	private Map<String, Serializable> extrainfo = new HashMap<String, Serializable>();

	private static final String CLIENT_DATE = "clientDate";

	/** 用于注入前置aop链 */
	private List<Advice> preExtendInterceptors;

	/** 用于注入后置aop链 */
	private List<Advice> afterExtendInterceptors;

	/**
	 * Fails fast without an interface, since both the proxy and the default bean name depend on
	 * it.
	 */
	public void afterPropertiesSet() {
		if (getServiceInterface() == null) {
			throw new IllegalArgumentException("serviceInterface is required");
		}

		// set serviceProxy
		this.serviceProxy = getProxy(getServiceInterface(), this);
	}

	protected RemoteInvocationResult executeRequest(
			RemoteInvocation invocation) throws Exception {
		return super.executeRequest(invocation);
	}

	protected RemoteInvocation createRemoteInvocation(
			MethodInvocation methodInvocation) {
		RemoteInvocation invocation = super.createRemoteInvocation(methodInvocation);

		// Spring's RemoteInvocation.addAttribute rejects a key that is already bound, so extrainfo
		// must not contain beanName or clientDate, or every call throws.
		for (String key : extrainfo.keySet()) {
			invocation.addAttribute(key, extrainfo.get(key));
		}

		invocation.addAttribute(BEAN_NAME_ATTRIBUTE_NAME, getServiceBeanName());
		// Taken when the invocation is built, from the client's clock.
		invocation.addAttribute(CLIENT_DATE, new Date());

		return invocation;
	}

	public String getServiceBeanName() {
		// The default is derived on first call and cached: interface a.b.IUserService gives short
		// name IUserService, loses its leading I, and becomes userService. Only the first
		// character is tested.
		if (serviceBeanName == null && getServiceInterface() != null) {
			String beanName = ClassUtils.getShortName(getServiceInterface());
			if (beanName.charAt(0) == 'I') {
				beanName = beanName.substring(1);
			}
			serviceBeanName = StringUtils.uncapitalize(beanName);
		}
		return serviceBeanName;
	}

	/**
	 * Sets the service bean name on remote application.
	 * <p>
	 * The serialized name is used to specified the service bean on remote
	 * server.If not specified, the default name uncapitalized short interface
	 * name (without a leading 'I') will be used.
	 * 
	 * @param serviceBeanName
	 */
	public void setServiceBeanName(String serviceBeanName) {
		this.serviceBeanName = serviceBeanName;
	}

	/**
	 * ProxyFactory runs advices in the order added, so the first after-extend advice sees the call
	 * first; the remote interceptor goes last because it performs the call instead of proceeding
	 * further.
	 */
	public Object getProxy(Class proxyInterface, Interceptor interceptor) {
		ProxyFactory proxyFactory = new ProxyFactory();
		proxyFactory.addInterface(proxyInterface);
		if (afterExtendInterceptors != null) {
			for (Advice advice : afterExtendInterceptors) {
				proxyFactory.addAdvice(advice);
			}
		}
		if (interceptors != null) {
			for (Advice advice : interceptors) {
				proxyFactory.addAdvice(advice);
			}
		}
		if (preExtendInterceptors != null) {
			for (Advice advice : preExtendInterceptors) {
				proxyFactory.addAdvice(advice);
			}
		}
		proxyFactory.addAdvice(interceptor);
		// With a bean class loader set, the proxy class is defined in that loader so the interface
		// resolves there.
		ClassLoader classLoader = getBeanClassLoader();
		if (classLoader != null) {
			return proxyFactory.getProxy(getBeanClassLoader());
		} else {
			return proxyFactory.getProxy();
		}
	}

	/**
	 * Null until afterPropertiesSet has run.
	 */
	public Object getObject() {
		return serviceProxy;
	}

	public Class getObjectType() {
		return getServiceInterface();
	}

	public boolean isSingleton() {
		return true;
	}

	public void setBusinessInterface(Class serviceInterface) {
		setServiceInterface(serviceInterface);
	}

	public List<Advice> getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(List<Advice> interceptors) {
		this.interceptors = interceptors;
	}

	public void setUrlBasedHolder(UrlBasedHolder urlBasedHolder) {
		this.urlBasedHolder = urlBasedHolder;
	}

	public String getServiceUrl() {
		// Needs setServiceUrl or setUrlBasedHolder first; a holder set after setServiceUrl
		// replaces the one it created, dropping that URL.
		return urlBasedHolder.getServiceUrl();
	}

	public void setServiceUrl(String serviceUrl) {
		// Creates the holder on demand, so a plain serviceUrl property works without configuring
		// one.
		if (urlBasedHolder == null) {
			urlBasedHolder = new UrlBasedHolder();
		}
		urlBasedHolder.setServiceUrl(serviceUrl);
	}

	public void setExtrainfo(Map<String, Serializable> extrainfo) {
		this.extrainfo = extrainfo;
	}

	/**
	 * @param afterExtendInterceptors
	 *            the afterExtendInterceptors to set
	 */
	public void setAfterExtendInterceptors(
			List<Advice> afterExtendInterceptors) {
		this.afterExtendInterceptors = afterExtendInterceptors;
	}

	/**
	 * @return the afterExtendInterceptors
	 */
	public List<Advice> getAfterExtendInterceptors() {
		return afterExtendInterceptors;
	}

	/**
	 * @param preExtendInterceptors
	 *            the preExtendInterceptors to set
	 */
	public void setPreExtendInterceptors(List<Advice> preExtendInterceptors) {
		this.preExtendInterceptors = preExtendInterceptors;
	}

	/**
	 * @return the preExtendInterceptors
	 */
	public List<Advice> getPreExtendInterceptors() {
		return preExtendInterceptors;
	}

}
