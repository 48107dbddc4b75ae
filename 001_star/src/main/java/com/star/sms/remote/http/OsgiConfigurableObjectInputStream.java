/*
 * An object input stream for OSGi. When normal resolution fails, it tries the class loaders of
 * installed bundles whose symbolic names end in "domain", "interface" or "common". For an object
 * array, it resolves the element class the same way and rebuilds the array class from it.
 */
package com.star.sms.remote.http;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

import org.eclipse.osgi.framework.internal.core.BundleHost;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.springframework.core.ConfigurableObjectInputStream;

/**
 * OSGI环境下的配置对象输入流
 * 
 */
public class OsgiConfigurableObjectInputStream extends ConfigurableObjectInputStream {

	private BundleContext context;

	public OsgiConfigurableObjectInputStream(InputStream in, ClassLoader classLoader, BundleContext context) throws IOException {
		// Proxy classes are accepted by default.
		this(in, classLoader, context, true);
	}
	
	public OsgiConfigurableObjectInputStream(InputStream in, ClassLoader classLoader, BundleContext context, boolean acceptProxyClasses) throws IOException {
		super(in,classLoader,acceptProxyClasses);
		this.context = context;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class resolveFallbackIfPossible(String className, ClassNotFoundException ex) throws IOException, ClassNotFoundException {
		//处理对象数组
		if(className.startsWith("[L") && className.endsWith(";")){
			// For "[Lcom.star.A;" the element name is "com.star.A". The one-element array exists
			// only to obtain the array class.
			String objClassName = className.replace("[L", "").replace(";", "");
			Class objClazz = resolveFallbackIfPossible(objClassName,ex);
			Object newArray = Array.newInstance(objClazz, 1);
			return newArray.getClass();
		}
		Bundle[] bundles = context.getBundles();
		for(Bundle bundle : bundles){
			if(!canConfigurable(bundle)){
				continue;
			}
			// Only BundleHost bundles give a class loader here. A load failure is ignored so the
			// next bundle can be tried, and if no bundle loads the class, ClassNotFoundException
			// is thrown.
			if(bundle instanceof BundleHost){
				ClassLoader cl = ((BundleHost)bundle).getClassLoader();
				try{
					return  cl.loadClass(className);
				}catch(Exception e){
					//ignore
				}
			}
		}
		throw new ClassNotFoundException(className);
	}

	private  boolean canConfigurable(Bundle bundle) {
		String symbolicName = bundle.getSymbolicName();
		// For example, "com.star.order.domain" qualifies.
		if(!symbolicName.endsWith("domain") && !symbolicName.endsWith("interface") && !symbolicName.endsWith("common")){
			return false;
		}
		return true;
	}
	
}
