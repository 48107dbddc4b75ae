/*
 * The exporter for OSGi. Target beans come from BeanFactoryHolder instead of the application
 * context, and request bodies are read with OsgiConfigurableObjectInputStream so classes can be
 * found in bundles. Every class is still filtered by checkAcceptedClass.
 */
package com.star.sms.remote.http;

import com.star.sms.business.core.BeanFactoryHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

/**
 * 注册到OSGI环境中的HTTP远程服务导出器
 * 
 */
public class OsgiHttpInvokerServiceWithHandlerExporter extends HttpInvokerServiceWithHandlerExporter implements BundleContextAware{
	
	/**
	 * Injected through BundleContextAware. It must be set before a request needs the bundle
	 * fallback, because that fallback lists the bundles in this context.
	 */
	private BundleContext bundleContext;

	@Override
	protected RemoteInvocationResult invokeAndCreateResult(RemoteInvocation invocation, Object targetObject) {
		try {
			Object value = invoke(invocation, targetObject);
			return new DynamicRemoteInvocationResult(value);
		} catch (Throwable ex) {
			return new DynamicRemoteInvocationResult(ex);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    protected Object getBean(String beanName){
        // The containsBean check turns an unknown name into null, so getTargetObject can fall back
        // from the "_c" name to the plain one.
        if(BeanFactoryHolder.get().containsBean(beanName)){
            return BeanFactoryHolder.get().getBean(beanName);
        }
        return null;
    }
	
	/**
	* 请求体只解析允许的类，见 {@link #checkAcceptedClass(String)}
	*/
	@Override
	protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
		return new OsgiConfigurableObjectInputStream(is, getBeanClassLoader(),bundleContext) {
			@Override
			protected Class resolveClass(ObjectStreamClass classDesc) throws IOException, ClassNotFoundException {
				// The accepted-class check runs before both normal resolution and the bundle
				// fallback.
				checkAcceptedClass(classDesc.getName());
				return super.resolveClass(classDesc);
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override	
	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

}
