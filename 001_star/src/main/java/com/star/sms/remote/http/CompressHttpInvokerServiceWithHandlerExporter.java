/*
 * Server-side exporter that applies GZIP per request according to HTTP headers. The incoming body
 * is unwrapped only when Content-Encoding mentions gzip, and the outgoing body is compressed and
 * marked only when Accept-Encoding mentions it; the two checks are independent, so a client may
 * send compressed data and receive plain data or the reverse.
 */
package com.star.sms.remote.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CompressHttpInvokerServiceWithHandlerExporter extends
	HttpInvokerServiceWithHandlerExporter {

    protected final static String HTTP_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    protected final static String HTTP_HEADER_CONTENT_ENCODING = "Content-Encoding";
    protected static final String ENCODING_GZIP = "gzip";

    protected InputStream decorateInputStream(HttpServletRequest request,
	    InputStream is) throws IOException {

	if (isGzipRequest(request)) {
	    return new GZIPInputStream(is);
	} else {
	    return is;
	}
    }

    protected OutputStream decorateOutputStream(HttpServletRequest request,
	    HttpServletResponse response, OutputStream os) throws IOException {

	if (isAcceptGzipEncoding(request)) {
	    // The header is added before any compressed byte is written, since headers cannot change
	    // once the response is committed.
	    response
		    .addHeader(HTTP_HEADER_CONTENT_ENCODING, ENCODING_GZIP);
	    return new GZIPOutputStream(os);

	} else {
	    return os;
	}
    }

    protected boolean isAcceptGzipEncoding(HttpServletRequest request) {

	String encodingHeader = request
		.getHeader(HTTP_HEADER_ACCEPT_ENCODING);
	// Case-insensitive substring match: "GZIP" or "deflate, gzip" both count, and a missing header
	// means no compression.
	if (encodingHeader != null
		&& encodingHeader.toLowerCase().indexOf(ENCODING_GZIP) != -1) {
	    return true;
	} else {
	    return false;
	}

    }

    protected boolean isGzipRequest(HttpServletRequest request) {

	String encodingHeader = request
		.getHeader(HTTP_HEADER_CONTENT_ENCODING);
	if (encodingHeader != null
		&& encodingHeader.toLowerCase().indexOf(ENCODING_GZIP) != -1) {
	    return true;
	} else {
	    return false;
	}

    }

}
