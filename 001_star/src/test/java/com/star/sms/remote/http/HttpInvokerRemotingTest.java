/*
 * Runs HTTP invoker remoting end to end against an in-process Jetty server. Two exporters, plain
 * and compressed, share one interceptor chain. The session manager keeps ApplicationSessions in an
 * Ehcache, and Extra adds a value to each result. The Echo target counts calls in the session, so
 * the expected strings show whether the client's session id was reused, cleared or replaced. The
 * same scenario runs over each transport, and a proxy servlet forwards calls to the plain
 * exporter.
 */
package com.star.sms.remote.http;

import static org.junit.Assert.*;

import com.star.sms.business.core.ApplicationSessionHolder;
import com.star.sms.model.core.ApplicationSession;
import com.star.sms.remote.RemoteInvokeInterceptor;
import com.star.sms.remote.RemoteMethodInvocation;
import com.star.sms.remote.SessionManagerInterceptor;
import com.star.sms.remote.session.SessionEhCache;

import java.io.IOException;
import java.net.InetSocketAddress;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.Configuration;

import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.httpinvoker.HttpInvokerRequestExecutor;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;
import org.springframework.util.LinkedCaseInsensitiveMap;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.HttpRequestHandlerServlet;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * Shared with OsgiRemotingTest, which sits in the same package.
 */
interface IEchoService {
	String echo(String s);
}

public class HttpInvokerRemotingTest {

	/** Counts calls in the ApplicationSession; "boom" throws, "bye" clears the session. */
	public static class Echo implements IEchoService {
		private String name;
		public void setName(String name) { this.name = name; }
		public String echo(String s) {
			if ("boom".equals(s)) throw new IllegalStateException("boom");
			if ("bye".equals(s)) ApplicationSessionHolder.clear();
			ApplicationSession session = ApplicationSessionHolder.getApplicationSession();
			if (session == null) return name + ":" + s;
			Integer n = (Integer) session.getAttribute("n");
			// The count starts at 1 for a fresh session and grows by one on each call that shares
			// the session.
			session.setAttribute("n", n = n == null ? 1 : n + 1);
			return name + ":" + s + ":" + n;
		}
	}

	public static class Extra implements RemoteInvokeInterceptor, InvocationResultInitializer {
		public RemoteInvocationResult invokeAndCreateResult(RemoteMethodInvocation mi) { return mi.process(); }
		public String getKey() { return "k"; }
		public Object getValue() { return "v"; }
	}

	static Server server;
	static String base;
	static CacheManager cacheManager;
	/**
	 * Created at class load so that start can attach its cache and register it as a bean.
	 */
	static SessionEhCache sessions = new SessionEhCache();

	@BeforeClass
	public static void start() throws Exception {
		cacheManager = new CacheManager(new Configuration().name("remoteTest"));
		// An eternal memory-only cache of up to 100 entries, so sessions do not expire during the
		// tests.
		cacheManager.addCache(new Cache("sessions", 100, false, true, 0, 0));
		sessions.setCache(cacheManager.getCache("sessions"));
		StaticWebApplicationContext ctx = new StaticWebApplicationContext();
		ctx.getBeanFactory().registerSingleton("sessionCache", sessions);
		// Target beans carry a "server_" prefix. The expected results show that a client naming no
		// bean reaches server_echoService, while one naming "other" reaches server_other_c.
		ctx.registerSingleton("server_echoService", Echo.class, new MutablePropertyValues().add("name", "plain"));
		ctx.registerSingleton("server_other", Echo.class, new MutablePropertyValues().add("name", "other"));
		ctx.registerSingleton("server_other_c", Echo.class, new MutablePropertyValues().add("name", "custom"));
		ctx.registerSingleton("sessionManager", SessionManagerInterceptor.class,
				new MutablePropertyValues().add("cache", new RuntimeBeanReference("sessionCache")));
		ctx.registerSingleton("extra", Extra.class);
		ManagedList<Object> chain = new ManagedList<Object>();
		chain.add(new RuntimeBeanReference("sessionManager"));
		chain.add(new RuntimeBeanReference("extra"));
		// Both exporters get the same chain, the session manager first and then Extra.
		ctx.registerSingleton("plain", HttpInvokerServiceWithHandlerExporter.class, new MutablePropertyValues().add("interceptors", chain));
		ctx.registerSingleton("gzip", CompressHttpInvokerServiceWithHandlerExporter.class, new MutablePropertyValues().add("interceptors", chain));
		ctx.refresh();

		// Port 0 lets the OS choose a free port.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler handler = new ServletContextHandler();
		handler.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ctx);
		// HttpRequestHandlerServlet looks up the bean named like the servlet, so "plain" and
		// "gzip" reach the matching exporters.
		handler.addServlet(new ServletHolder("plain", new HttpRequestHandlerServlet()), "/plain");
		handler.addServlet(new ServletHolder("gzip", new HttpRequestHandlerServlet()), "/gzip");
		ServletHolder proxy = new ServletHolder(new ProxyServlet());
		handler.addServlet(proxy, "/proxy");
		NetworkConnector connector = (NetworkConnector) server.getConnectors()[0];
		// The connector is opened before start so that its port is known when the proxy's
		// serviceUrl is set, which has to happen before the servlet is initialised.
		connector.open();
		base = "http://127.0.0.1:" + connector.getLocalPort();
		proxy.setInitParameter("serviceUrl", base + "/plain");
		server.setHandler(handler);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		cacheManager.shutdown();
	}

	@Before
	public void noSession() {
		// Each test starts without a session id carried over from an earlier one.
		ClientSessionHolder.get().setSessionId(null);
	}

	static HttpInvokerProxyFactoryBean client(HttpInvokerRequestExecutor executor, String path, String beanName) {
		HttpInvokerProxyFactoryBean pfb = new HttpInvokerProxyFactoryBean();
		pfb.setServiceInterface(IEchoService.class);
		pfb.setServiceUrl(base + path);
		pfb.setServiceBeanName(beanName);
		pfb.setHttpInvokerRequestExecutor(executor);
		// afterPropertiesSet builds the proxy; getObject needs it to have run first.
		pfb.afterPropertiesSet();
		return pfb;
	}

	void remoting(HttpInvokerRequestExecutor executor, String path) throws Exception {
		// a and b share one session, giving counts 1 and 2. "bye" clears it, but the cleared
		// session is still readable inside the call, so the count reaches 3. The cache entry is
		// then gone, and c starts a new session with a new id and a count of 1.
		IEchoService echo = (IEchoService) client(executor, path, null).getObject();
		assertEquals("plain:a:1", echo.echo("a"));
		String sessionId = ClientSessionHolder.get().getSessionId();
		assertNotNull(sessionId);
		assertEquals("plain:b:2", echo.echo("b"));
		assertEquals(sessionId, ClientSessionHolder.get().getSessionId());
		assertEquals(2, sessions.getSession(sessionId).getAttribute("n"));
		assertEquals("plain:bye:3", echo.echo("bye"));
		assertNull(sessions.getSession(sessionId));
		assertEquals("plain:c:1", echo.echo("c"));
		assertFalse(sessionId.equals(ClientSessionHolder.get().getSessionId()));

		try {
			// The server's IllegalStateException reaches the client with its type and message
			// intact.
			echo.echo("boom");
			fail();
		} catch (IllegalStateException e) {
			assertEquals("boom", e.getMessage());
		}
		// Another client shares the session id held by ClientSessionHolder. The count goes from 1
		// to 2 because the failed "boom" call never incremented it.
		assertEquals("custom:x:2", ((IEchoService) client(executor, path, "other").getObject()).echo("x"));
		try {
			((IEchoService) client(executor, path, "nope").getObject()).echo("x");
			fail();
		} catch (RemoteAccessException e) {
			assertTrue(e.getMessage().contains("500"));
		}

		RemoteInvocation invocation = new RemoteInvocation("echo", new Class[] { String.class }, new Object[] { "d" });
		// A beanName attribute on the invocation selects the target the same way serviceBeanName
		// does; the shared session makes this the third call.
		invocation.addAttribute("beanName", "other");
		DynamicRemoteInvocationResult result = (DynamicRemoteInvocationResult) client(executor, path, null).executeRequest(invocation);
		assertEquals("custom:d:3", result.getValue());
		assertEquals("v", result.getExtendValue("k"));
		// The same invocation, now carrying an unlisted class, is reused for the refusal check.
		refusesUnlistedClass(client(executor, path, null), invocation);
	}

	/** A request holding a class outside the exporter's accepted prefixes is refused with a 500. */
	static void refusesUnlistedClass(HttpInvokerProxyFactoryBean client, RemoteInvocation invocation) throws Exception {
		// Called directly, executeRequest lets the HTTP failure through as an IOException rather
		// than as the RemoteAccessException the proxy gave for "nope".
		invocation.addAttribute("unlisted", new LinkedCaseInsensitiveMap<Object>());
		try {
			client.executeRequest(invocation);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("500"));
		}
	}

	@Test
	public void remotingWithSession() throws Exception {
		remoting(new HttpInvokerRequestExecutorWithSession(), "/plain");
	}

	@Test
	public void compressedRemotingWithSession() throws Exception {
		CompressHttpInvokerRequestExecutorWithSession executor = new CompressHttpInvokerRequestExecutorWithSession();
		// Explicit timeouts stop a stalled compressed exchange from hanging the test.
		executor.setConnectTimeout(5000);
		executor.setReadTimeout(10000);
		remoting(executor, "/gzip");
	}

	@Test
	public void proxyServletForwardsCallWithHeaders() throws Exception {
		// The proxy servlet forwards to /plain with the request's headers, so the session id still
		// ties p and q to one session.
		IEchoService echo = (IEchoService) client(new HttpInvokerRequestExecutorWithSession(), "/proxy", "other").getObject();
		assertEquals("custom:p:1", echo.echo("p"));
		assertNotNull(ClientSessionHolder.get().getSessionId());
		assertEquals("custom:q:2", echo.echo("q"));
	}
}
