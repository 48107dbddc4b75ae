/*
 * Decides once at startup whether the factory bean exposes a local bean or a remote HTTP proxy,
 * using the deploy.mode init parameter of a ServletContext found in the OSGi registry. For debug
 * or local it exposes the bean with this factory bean's own name from BeanFactoryHolder's context;
 * for remote, a blank mode or no ServletContext it builds the HTTP proxy. Any other mode fails
 * startup, and setBundleContext must run before afterPropertiesSet.
 */
package com.star.sms.remote.http;

import com.star.sms.business.core.BeanFactoryHolder;

import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.util.StringUtils;

public class ConfigurableHttpInvokerProxyFactoryBean extends
	HttpInvokerProxyFactoryBean implements BeanNameAware, BundleContextAware {

    private String beanName;

    private List<String> modes = Arrays.asList("debug", "local", "remote");
    private BundleContext bundleContext;

    public void afterPropertiesSet() {
	String mode = getDeployMode();
	if (StringUtils.hasText(mode) && !modes.contains(mode)) {
	    throw new RuntimeException("Error deploy mode:" + mode);

	}

	if ("debug".equals(mode) || "local".equals(mode)) {
	    super.serviceProxy = BeanFactoryHolder.getContext().getBean(
		    beanName);
	} else {
	    super.afterPropertiesSet();
	}
    }

    private String getDeployMode() {
	ServiceReference sr = bundleContext
		.getServiceReference(ServletContext.class);
	if (sr != null) {
	    ServletContext sc = (ServletContext) bundleContext.getService(sr);
	    return sc.getInitParameter("deploy.mode");
	}

	return null;
    }

    public void setBeanName(String beanName) {
	this.beanName = beanName;
    }

    public void setBundleContext(BundleContext bundleContext) {
	this.bundleContext = bundleContext;
    }

}
