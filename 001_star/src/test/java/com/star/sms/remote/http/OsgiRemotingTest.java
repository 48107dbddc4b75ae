/*
 * Tests the OSGi variants of the remoting support inside an embedded framework started once per
 * class. Spring contexts are published as ApplicationContext services, which BeanFactoryHolder
 * gathers once afterPropertiesSet has run. The tests cover an exporter whose targets come from
 * that holder and a client proxy that follows the deploy.mode init parameter. They also cover an
 * interceptor register that edits a live exporter's chain, an object stream that loads classes
 * from bundles, and bean definitions applied from blueprint contexts. Bundles are built in memory
 * from class files on the test classpath.
 */
package com.star.sms.remote.http;

import static org.junit.Assert.*;

import com.star.sms.business.core.BeanFactoryHolder;
import com.star.sms.remote.RemoteInvokeInterceptor;
import com.star.sms.remote.SessionManagerInterceptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.servlet.ServletContext;

import org.eclipse.gemini.blueprint.context.support.OsgiBundleXmlApplicationContext;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.HttpRequestHandlerServlet;
import org.springframework.web.context.support.StaticWebApplicationContext;

/** Loaded from bundles made in the test; top-level so that it needs no other class. */
class BundleDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * toString casts name to String, so a DTO whose name was never set prints as null.
	 */
	private Object name;
	public void setName(Object name) { this.name = name; }
	public String toString() { return (String) name; }
}

public class OsgiRemotingTest {

	static Framework framework;
	static BundleContext context;

	@BeforeClass
	public static void startFramework() throws Exception {
		// Framework storage goes beside the compiled test classes, and it is wiped the first time
		// the framework initialises so that bundles from earlier runs are not reused.
		File buildDir = new File(OsgiRemotingTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", new File(buildDir, "osgi-remote").getPath());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("org.osgi.framework.executionenvironment", "J2SE-1.5,JavaSE-1.6");
		// Exports the blueprint importer package from the classpath so that bundles loaded in the
		// test can resolve it.
		config.put("org.osgi.framework.system.packages.extra", "org.eclipse.gemini.blueprint.service.importer.support");
		// Uses the first FrameworkFactory that ServiceLoader finds on the classpath.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		context = framework.getBundleContext();
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	/**
	 * Publishes a context as an ApplicationContext service with no properties; this is how
	 * BeanFactoryHolder finds it.
	 */
	static ServiceRegistration register(ApplicationContext app) {
		return context.registerService(ApplicationContext.class.getName(), app, null);
	}

	static ConfigurableHttpInvokerProxyFactoryBean client(String url) {
		ConfigurableHttpInvokerProxyFactoryBean pfb = new ConfigurableHttpInvokerProxyFactoryBean();
		pfb.setServiceInterface(IEchoService.class);
		pfb.setServiceUrl(url);
		// The proxy is tied to the bundle context, from which it reads the deploy mode published
		// by a ServletContext service.
		pfb.setBeanName("server_echoService");
		pfb.setBundleContext(context);
		pfb.setHttpInvokerRequestExecutor(new HttpInvokerRequestExecutorWithSession());
		pfb.afterPropertiesSet();
		return pfb;
	}

	@Test
	public void osgiExporterServesTargetFromBeanFactoryHolder() throws Exception {
		StaticApplicationContext services = new StaticApplicationContext();
		services.registerSingleton("server_echoService", HttpInvokerRemotingTest.Echo.class, new MutablePropertyValues().add("name", "osgi"));
		services.refresh();
		ServiceRegistration registration = register(services);
		StaticWebApplicationContext web = new StaticWebApplicationContext();
		web.registerSingleton("osgi", OsgiHttpInvokerServiceWithHandlerExporter.class, new MutablePropertyValues().add("bundleContext", context));
		web.refresh();
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler handler = new ServletContextHandler();
		handler.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, web);
		handler.addServlet(new ServletHolder("osgi", new HttpRequestHandlerServlet()), "/osgi");
		server.setHandler(handler);
		server.start();
		try {
			// afterPropertiesSet makes the holder gather the published contexts, so the static
			// get() sees the services bean.
			BeanFactoryHolder holder = new BeanFactoryHolder();
			holder.setBundleContext(context);
			holder.afterPropertiesSet();
			assertSame(services.getBean("server_echoService"), BeanFactoryHolder.get().getBean("server_echoService"));
			ClientSessionHolder.get().setSessionId(null);
			HttpInvokerProxyFactoryBean client = client("http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort() + "/osgi");
			// The exporter has no session interceptor, so Echo sees no session and returns
			// "osgi:a" with no count.
			assertEquals("osgi:a", ((IEchoService) client.getObject()).echo("a"));
			RemoteInvocation invocation = new RemoteInvocation("echo", new Class[] { String.class }, new Object[] { "b" });
			// The short name "echoService" still resolves to the server_echoService bean.
			invocation.addAttribute("beanName", "echoService");
			assertEquals("osgi:b", client.executeRequest(invocation).getValue());
			HttpInvokerRemotingTest.refusesUnlistedClass(client, invocation);
		} finally {
			server.stop();
			registration.unregister();
			services.close();
		}
		// After the service is unregistered, the holder no longer sees its beans.
		assertFalse(BeanFactoryHolder.get().containsBean("server_echoService"));
	}

	@Test
	public void configurableProxyFollowsDeployMode() throws Exception {
		StaticApplicationContext services = new StaticApplicationContext();
		services.registerSingleton("server_echoService", HttpInvokerRemotingTest.Echo.class);
		services.refresh();
		// Local lookups are expected to resolve through the holder, so the services context is
		// registered with it directly.
		BeanFactoryHolder.setContext(services);
		final String[] mode = new String[1];
		ServiceRegistration registration = context.registerService(ServletContext.class.getName(),
				Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
						(proxy, method, args) -> "getInitParameter".equals(method.getName()) && "deploy.mode".equals(args[0]) ? mode[0] : null), null);
		try {
			for (String m : new String[] { "local", "debug" }) {
				mode[0] = m;
				// In local and debug modes the proxy factory returns the local bean itself, and
				// the port-1 URL is never contacted.
				assertSame(services.getBean("server_echoService"), client("http://127.0.0.1:1/x").getObject());
			}
			mode[0] = "remote";
			// Remote mode returns an AOP proxy; building it opens no connection.
			assertTrue(AopUtils.isAopProxy(client("http://127.0.0.1:1/x").getObject()));
			mode[0] = "cluster";
			try {
				client("http://127.0.0.1:1/x");
				fail();
			} catch (RuntimeException e) {
				// Any other mode fails at construction with a message naming it.
				assertEquals("Error deploy mode:cluster", e.getMessage());
			}
		} finally {
			registration.unregister();
			services.close();
		}
	}

	@Test
	public void interceptorRegisterPlacesAndRemovesInterceptor() throws Exception {
		StaticApplicationContext app = new StaticApplicationContext();
		ManagedList<Object> chain = new ManagedList<Object>();
		chain.add(new SessionManagerInterceptor());
		chain.add(new HttpInvokerRemotingTest.Extra());
		app.registerSingleton("exporter", OsgiHttpInvokerServiceWithHandlerExporter.class, new MutablePropertyValues().add("interceptors", chain));
		app.registerSingleton("other", OsgiHttpInvokerServiceWithHandlerExporter.class);
		app.refresh();
		ServiceRegistration registration = register(app);
		try {
			OsgiHttpInvokerServiceWithHandlerExporter exporter = app.getBean("exporter", OsgiHttpInvokerServiceWithHandlerExporter.class);
			// getInterceptors returns the live list: the later assertions on this same reference
			// see the register's changes.
			List<RemoteInvokeInterceptor> list = exporter.getInterceptors();
			RemoteInvokeInterceptor session = list.get(0), extra = list.get(1), added = new HttpInvokerRemotingTest.Extra();

			HttpInvokerServiceExporterInterceptorRegister register = newRegister(added, "SessionManagerInterceptor");
			// The new interceptor goes right after its named dependency and before Extra. The
			// exporter itself sits at the end of its own chain.
			assertEquals(Arrays.asList(session, added, extra, exporter), list);
			// An exporter with no configured interceptors holds only itself, and it is left alone
			// by a register aimed at "exporter".
			assertEquals(1, app.getBean("other", OsgiHttpInvokerServiceWithHandlerExporter.class).getInterceptors().size());
			// destroy takes the registered interceptor back out.
			register.destroy();
			assertEquals(Arrays.asList(session, extra, exporter), list);

			newRegister(added);
			// With no dependencies the interceptor goes after the others but still before the
			// exporter.
			assertEquals(Arrays.asList(session, extra, added, exporter), list);
			list.remove(added);
			try {
				newRegister(added, "Missing");
				fail();
			} catch (RuntimeException e) {
				// A dependency that is not in the chain raises RuntimeException and leaves the
				// list as it was.
				assertEquals(Arrays.asList(session, extra, exporter), list);
			}
		} finally {
			registration.unregister();
			app.close();
		}
	}

	/**
	 * The target exporter is found by bean name among the contexts published in the framework.
	 */
	static HttpInvokerServiceExporterInterceptorRegister newRegister(RemoteInvokeInterceptor interceptor, String... depends) throws Exception {
		HttpInvokerServiceExporterInterceptorRegister register = new HttpInvokerServiceExporterInterceptorRegister();
		register.setBundleContext(context);
		register.setExpoterName("exporter");
		register.setInterceptor(interceptor);
		register.setDependInterceptors(Arrays.asList(depends));
		register.afterPropertiesSet();
		return register;
	}

	static Bundle install(String symbolicName, String... entries) throws Exception {
		// DynamicImport-Package "*" lets the bundle resolve any exported package when a class
		// needs it, so the copied class needs no explicit imports.
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", symbolicName);
		manifest.getMainAttributes().putValue("DynamicImport-Package", "*");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(bytes, manifest);
		for (String entry : entries) {
			jar.putNextEntry(new ZipEntry(entry));
			// Each entry is copied byte by byte from the test classpath, so the bundle holds the
			// same class file under the same path.
			InputStream in = OsgiRemotingTest.class.getClassLoader().getResourceAsStream(entry);
			for (int b; (b = in.read()) != -1;) {
				jar.write(b);
			}
		}
		jar.close();
		// The symbolic name doubles as the bundle location.
		Bundle bundle = context.installBundle(symbolicName, new ByteArrayInputStream(bytes.toByteArray()));
		bundle.start();
		return bundle;
	}

	Object readThroughBundles(Object value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(value);
		// The fallback loader is empty and has no parent, so application classes cannot come from
		// it and must be found in a bundle.
		return new OsgiConfigurableObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()), new URLClassLoader(new URL[0], null), context).readObject();
	}

	@Test
	public void objectInputStreamResolvesClassesOfDomainBundles() throws Exception {
		String dto = BundleDto.class.getName().replace('.', '/') + ".class";
		// With only "test.impl" installed, reading fails with ClassNotFoundException naming the
		// class, so that bundle is not searched.
		Bundle impl = install("test.impl", dto);
		try {
			readThroughBundles(new BundleDto());
			fail();
		} catch (ClassNotFoundException e) {
			assertEquals(BundleDto.class.getName(), e.getMessage());
		}
		// Once "test.domain" is installed, the class is loaded from that bundle, as assertSame
		// against domain.loadClass shows.
		Bundle domain = install("test.domain", dto);
		try {
			Object read = readThroughBundles(new BundleDto());
			assertEquals(BundleDto.class.getName(), read.getClass().getName());
			assertSame(domain.loadClass(BundleDto.class.getName()), read.getClass());
			// Array classes are resolved through the same lookup, so the component type is the
			// bundle's class.
			Object[] array = (Object[]) readThroughBundles(new BundleDto[] { new BundleDto(), new BundleDto() });
			assertEquals(2, array.length);
			assertSame(read.getClass(), array.getClass().getComponentType());
		} finally {
			domain.uninstall();
			impl.uninstall();
		}
	}

	@Test
	public void beanFactoryHolderAppliesBlueprintContextDefinitions() throws Exception {
		// The importer path is fixed from the prefix first; xml then gains ".xml" inside the call,
		// giving "…/gemini.xml" and "…/gemini-importer.xml".
		String xml = "com/star/sms/remote/http/gemini", importer = xml + "-importer.xml";
		Bundle app = install("test.app", BundleDto.class.getName().replace('.', '/') + ".class", xml += ".xml", importer);
		OsgiBundleXmlApplicationContext blueprint = blueprint(app, xml), imports = blueprint(app, importer);
		try {
			BeanFactoryHolder holder = new BeanFactoryHolder();
			holder.setBundleContext(context);
			holder.afterPropertiesSet();
			Date date = new Date();
			// The test expects the property values of the "date" definition in the blueprint XML
			// to set the time to 1000.
			BeanFactoryHolder.applyBeanPropertyValues(date, "date");
			assertEquals(1000, date.getTime());
			Constructor<?> constructor = app.loadClass(BundleDto.class.getName()).getDeclaredConstructor();
			// BundleDto is package-private and is loaded here by the bundle's class loader, which
			// puts it in a different runtime package, so its constructor needs setAccessible.
			constructor.setAccessible(true);
			Object dto = constructor.newInstance();
			// Autowiring by name is expected to fill name with "auto" from a bean in the blueprint
			// contexts.
			BeanFactoryHolder.autowireBeanProperties(dto, AutowireCapableBeanFactory.AUTOWIRE_BY_NAME, false);
			assertEquals("auto", dto.toString());
		} finally {
			blueprint.close();
			imports.close();
			app.uninstall();
		}
	}

	static OsgiBundleXmlApplicationContext blueprint(Bundle bundle, String xml) {
		// The "osgibundle:/" prefix resolves the XML inside the bundle. The bundle context has to
		// be set before refresh so that the context can start.
		OsgiBundleXmlApplicationContext blueprint = new OsgiBundleXmlApplicationContext(new String[] { "osgibundle:/" + xml });
		blueprint.setBundleContext(bundle.getBundleContext());
		blueprint.refresh();
		return blueprint;
	}
}
