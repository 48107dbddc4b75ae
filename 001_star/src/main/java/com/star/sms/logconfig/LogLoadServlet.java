/*
 * Start-up-only servlet that configures logging in init from two init parameters. It first merges
 * the named classpath properties file into system properties, which also creates the log
 * directories. It then finds the log4j XML on the context class loader and applies it. Properties
 * go first because log4j's DOMConfigurator resolves ${...} placeholders from system properties.
 */
package com.star.sms.logconfig;

import java.io.IOException;
import java.net.URL;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.xml.DOMConfigurator;

public class LogLoadServlet extends GenericServlet {

	private static final long serialVersionUID = -2503894613468003673L;

	private Log logger = LogFactory.getLog(this.getClass());

	public void init(ServletConfig servletconfig) throws ServletException {

		String logConfiguration = servletconfig
				.getInitParameter("logConfiguration");
		String propertiesConfiguration = servletconfig
				.getInitParameter("propertiesConfiguration");

		// 载入属性文件到系统属性并创建日志目录
		SystemPropertiesUtil
				.addToSystemPropertiesFromPropsFile(propertiesConfiguration);

		URL logConfigUrl = Thread.currentThread().getContextClassLoader()
				.getResource(logConfiguration);
		// A missing XML makes init fail with a ServletException rather than leaving log4j
		// unconfigured.
		if (logConfigUrl == null) {
			throw new ServletException("Log configuration [" + logConfiguration + "] not found in classpath");
		}
		// The message is written at info level but only when debug is enabled.
		if (logger.isDebugEnabled()) {
			logger.info("Config url of xml is " + logConfigUrl.getPath());
		}
		// 使用DOMConfigurator.configure(log4j-config.xml全路径);来实现配置初始化
		DOMConfigurator.configure(logConfigUrl);
	}

	/**
	 * Empty body, so any request routed here gets no content.
	 */
	public void service(ServletRequest servletrequest,
			ServletResponse servletresponse) throws ServletException,
			IOException {
	}

}
