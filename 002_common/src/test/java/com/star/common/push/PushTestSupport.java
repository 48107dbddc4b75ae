/*
 * Prepares the environment the push tests run in. home() creates a temporary ${home}/conf holding
 * pushEngine.properties, pushConfig.properties and empty JKS keystores, and starts one local
 * HttpServer. It points the home and http.proxy* system properties at these, and attaches a log4j
 * appender. Every request the server receives goes into REQUESTS and every log event into LOG.
 * Both lists are static and never cleared, so entries pile up across tests in the same JVM. Tests
 * read them through await(), which polls instead of expecting the entry already to be there.
 */
package com.star.common.push;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/** A ${home} with both push files, and one 127.0.0.1 server as Umeng host and HTTP proxy. */
class PushTestSupport {
	/** Each request as "URI body", URL-decoded. */
	static final List<String> REQUESTS = new CopyOnWriteArrayList<String>();
	/**
	 * Each log event as "loggerName message", followed by the throwable when there is one.
	 */
	static final List<String> LOG = new CopyOnWriteArrayList<String>();

	/** keystores: file name, password, ... in ${home}/conf. Returns the server's base address. */
	static String home(String engineProps, String confProps, String... keystores) throws Exception {
		// Port 0 picks a free port. A backlog of 0 leaves the queue length to the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;) body.write(b);
				// The whole "URI body" string is URL-decoded, so form parameters such as appId=301
				// can be found as plain text. Proxied requests carry an absolute URI, so the
				// remote host shows up in the entry.
				REQUESTS.add(URLDecoder.decode(ex.getRequestURI() + " " + body.toString("UTF-8"), "UTF-8"));
				// One fixed success body answers every request, whichever channel sent it.
				byte[] answer = "{\"code\":\"200\",\"message\":\"\",\"value\":{},\"ret_code\":0}".getBytes("UTF-8");
				ex.sendResponseHeaders(200, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		File conf = new File(Files.createTempDirectory("push").toFile(), "conf");
		conf.mkdirs();
		// host4umeng is appended after the caller's lines, so Umeng requests go straight to this
		// server.
		write(new File(conf, "pushEngine.properties"), engineProps + "\nhost4umeng=" + base + "\n");
		write(new File(conf, "pushConfig.properties"), confProps);
		for (int i = 0; i < keystores.length; i += 2) {
			KeyStore ks = KeyStore.getInstance("JKS");
			// Loading null makes an empty keystore, which is then saved under the given password.
			ks.load(null, null);
			FileOutputStream out = new FileOutputStream(new File(conf, keystores[i]));
			ks.store(out, keystores[i + 1].toCharArray());
			out.close();
		}
		// home is set to the parent of conf, so code that reads ${home}/conf finds these files.
		System.setProperty("home", conf.getParent());
		// Plain-HTTP calls from the other channels go through this server as a proxy, which lets
		// it record them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		// Every call to home() adds one more appender to the root logger.
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				LOG.add(e.getLoggerName() + " " + e.getRenderedMessage()
						+ (e.getThrowableInformation() == null ? "" : " " + e.getThrowableInformation().getThrowable()));
			}
			public boolean requiresLayout() {
				return false;
			}
			public void close() {
			}
		});
		return base;
	}

	private static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/** Waits up to 10 s for an entry of list that contains part. */
	static String await(List<String> list, String part) throws InterruptedException {
		// 100 rounds of 100 ms give the 10 s limit. The first matching entry is returned, and a
		// failure message lists everything seen.
		for (int i = 0; i < 100; i++) {
			for (String s : list) {
				if (s.contains(part)) return s;
			}
			Thread.sleep(100);
		}
		fail("not seen: " + part + " in " + list);
		return null;
	}
}
