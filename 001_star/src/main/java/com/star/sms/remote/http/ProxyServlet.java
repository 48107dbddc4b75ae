/*
 * Forwards each POST to a fixed backend URL and relays the reply. The request body is buffered in
 * memory, and the request headers are copied onto a new HttpURLConnection. For a status below 300,
 * the backend's headers and body are copied to the client; for any other status, the backend's
 * status and message are sent as an error.
 */
package com.star.sms.remote.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 代理转发Servlet
 * 
 */
public class ProxyServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected static final String HTTP_METHOD_POST = "POST";
	
	/**
	 * Read once in init from the "serviceUrl" init parameter; it is null if that parameter is
	 * missing.
	 */
	private String serviceUrl = null;
	
	@Override
	public void init() throws ServletException {
		super.init();
		this.serviceUrl = getServletConfig().getInitParameter("serviceUrl");
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		write(req.getInputStream(),body);
		
		HttpURLConnection con = openConnection(this.serviceUrl);
		prepareConnection(con, req);
		writeRequestBody(con, body.toByteArray());
		// SC_MULTIPLE_CHOICES is 300, so only 1xx and 2xx responses are relayed.
		if (con.getResponseCode() < HttpServletResponse.SC_MULTIPLE_CHOICES) {
			Map<String, List<String>> headerFields = con.getHeaderFields();
			for (String headerName : headerFields.keySet()) {
				// getHeaderField returns only the last value for a name, so a header with several
				// values keeps one. The status line has a null key and is skipped.
				String headerValue = con.getHeaderField(headerName);
				if (headerName != null && headerValue != null) {
					resp.setHeader(headerName, headerValue.trim());
				}
			}
			InputStream in = con.getInputStream();
			OutputStream out = resp.getOutputStream();
			write(in, out);
			out.flush();
			out.close();
		}
		else {
			resp.sendError(con.getResponseCode(), con.getResponseMessage());
			con.disconnect();
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Only the input stream is closed; the
	 * output stream is left to the caller.
	 */
	private void write(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int count = 0;
			while((count = in.read(buffer)) != -1){
				out.write(buffer, 0, count);
			}
		}
		finally {
			in.close();
		}
	}
	
	protected HttpURLConnection openConnection(String serviceUrl) throws IOException {
		URLConnection con = new URL(serviceUrl).openConnection();
		if (!(con instanceof HttpURLConnection)) {
			throw new IOException("Service URL [" + serviceUrl + "] is not an HTTP URL");
		}
		return (HttpURLConnection) con;
	}
	
	protected void prepareConnection(HttpURLConnection con, HttpServletRequest req) throws IOException {
		// setDoOutput is required before writing the body, and the backend always gets a POST.
		con.setDoOutput(true);
		con.setRequestMethod(HTTP_METHOD_POST);
		
		Enumeration headerNames = req.getHeaderNames();
		while(headerNames.hasMoreElements()){
			String headerName = (String)headerNames.nextElement();
			// Each header name is copied with the value from getHeader, which is the first value
			// when the client sent several.
			con.setRequestProperty(headerName,req.getHeader(headerName));
		}
	}

	protected void writeRequestBody(HttpURLConnection con, byte[] body) throws IOException {
		con.getOutputStream().write(body);
	}
	
}
