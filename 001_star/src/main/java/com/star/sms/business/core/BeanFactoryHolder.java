/*
 * Static registry of Spring application contexts in an OSGi setup, built on one shared
 * FrameworkApplicationContext whose list of per-bundle contexts the static methods search.
 * Contexts are added when Spring hands this bean its own context, when setContext is called, and
 * in afterPropertiesSet for each ApplicationContext service visible through the bundle context.
 * The static helpers then look contexts up by class loader, apply property values from a named
 * bean definition in every bundle context that has it, or autowire an object through the contexts
 * whose bundle symbolic name matches that of the object's class loader. The lookups cast each
 * listed context to OsgiBundleXmlApplicationContext.
 */
package com.star.sms.business.core;

import com.star.sms.compatible.FrameworkApplicationContext;

import java.util.List;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.eclipse.gemini.blueprint.context.support.OsgiBundleXmlApplicationContext;
import org.eclipse.gemini.blueprint.service.exporter.support.OsgiServiceFactoryBean;
import org.eclipse.gemini.blueprint.service.importer.support.OsgiServiceProxyFactoryBean;
import org.eclipse.osgi.framework.adaptor.BundleClassLoader;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public final class BeanFactoryHolder implements BundleContextAware, InitializingBean, ApplicationContextAware {

	/**
	 * Static, so every instance and every static caller of this class shares the same aggregate.
	 */
	private static FrameworkApplicationContext frameworkApplicationContext = new FrameworkApplicationContext();
	private BundleContext bundleContext;

	public static ApplicationContext get() {
		return getContext();
	}
	
	/**
	 * Unlike a plain lookup, property values are applied from every bundle context that contains
	 * the bean name, not only from the first.
	 */
	public static void applyBeanPropertyValues(Object object, String beanName) {
		FrameworkApplicationContext appContext = (FrameworkApplicationContext)get();
		for (ApplicationContext ac : appContext.getBundleApplicationContexts()) {
			if(ac.containsBean(beanName)){
				OsgiBundleXmlApplicationContext context = (OsgiBundleXmlApplicationContext)ac;
				BeanDefinition bd = context.getBeanFactory().getBeanDefinition(beanName);
				// Null when neither the definition nor any parent in its chain names a class; the
				// values are then applied without the class check.
				String className = getBeanClass(context, bd);
				// OSGi service importer/exporter factory beans are skipped
				if(className!=null){
					try {
						Class beanClazz = context.getClassLoader().loadClass(className);
						// Skips the context when the resolved class is the OSGi service importer
						// or exporter factory bean class, or a supertype of either.
						if(beanClazz.isAssignableFrom(OsgiServiceProxyFactoryBean.class)||beanClazz.isAssignableFrom(OsgiServiceFactoryBean.class)){
							continue;
						}
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
				}
				context.getAutowireCapableBeanFactory().applyBeanPropertyValues(object, beanName);
			}
		}
	}
	
	
	
	public static void autowireBeanProperties(Object existingBean, int autowireMode, boolean dependencyCheck) throws BeansException{
		// The object's class must come from an Equinox BundleClassLoader, or this cast throws
		// ClassCastException.
		BundleClassLoader bundleClassLoader = (BundleClassLoader)existingBean.getClass().getClassLoader();
		bundleClassLoader.getBundle();
		FrameworkApplicationContext appContext = (FrameworkApplicationContext)get();
		for (ApplicationContext ac : appContext.getBundleApplicationContexts()) {
			OsgiBundleXmlApplicationContext context = (OsgiBundleXmlApplicationContext)ac;
			// Bundles are matched by symbolic name, and each matching context autowires the object
			// in turn.
			if(context.getBundle().getSymbolicName().equals(bundleClassLoader.getBundle().getSymbolicName())){
				context.getAutowireCapableBeanFactory().autowireBeanProperties(existingBean, autowireMode, dependencyCheck);
			}
		}
	}
	
	protected static String getBeanClass(OsgiBundleXmlApplicationContext context, BeanDefinition springBD) {
		String beanClassName = null;
		beanClassName = springBD.getBeanClassName();

		//the case of a merged definition - the hierarchy needs to be walked until the definition can provide a class
		BeanDefinition currentBD = springBD;
		// Child definitions may omit the class, so parents are followed by name: a child with no
		// class whose parent base declares X yields X.
		while (beanClassName == null && currentBD.getParentName() != null) {
			BeanDefinition bd = context.getBeanFactory().getBeanDefinition(currentBD.getParentName());
			beanClassName = bd.getBeanClassName();
			currentBD = bd;
		}

		return beanClassName;
	}
	
	/**
	 * 某个bundle所属的ApplicationContext
	 */
	public static ApplicationContext getContext(ClassLoader loader) {
		List<ApplicationContext> bundleApplicationContexts = frameworkApplicationContext.getBundleApplicationContexts();
		for (ApplicationContext appContext : bundleApplicationContexts) {
			// Class loaders are compared with equals and the first match wins; null comes back
			// when no bundle context has this loader.
			if(appContext.getClassLoader().equals(loader)){
				return appContext;
			}
		}
		return null;
	}
    
	/**
	 * Returns the shared aggregate rather than any single bundle's context.
	 */
	public static ApplicationContext getContext() {
		return frameworkApplicationContext;
	}

	public static void setContext(ApplicationContext context) {
		// Adds to the shared aggregate instead of replacing what is already held.
		frameworkApplicationContext.addBundleApplicationContext(context);
	}

	@Override
	public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		// Spring calls this with the context that created this bean, so that context joins the
		// registry.
		setContext(context);
	}

	@Override
	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// setBundleContext must have run before this, or the call below throws
		// NullPointerException.
		ServiceReference[] srs = null;
		try {
			srs = bundleContext.getAllServiceReferences(
					ApplicationContext.class.getName(), null);
		} catch (InvalidSyntaxException e) {
			throw new RuntimeException(e);
		}
		// The framework returns null rather than an empty array when no ApplicationContext service
		// is registered.
		if(srs!=null){
			for (ServiceReference sr : srs) {
				frameworkApplicationContext.addBundleApplicationContext((ApplicationContext) bundleContext.getService(sr));
			}
		}
	}
}
