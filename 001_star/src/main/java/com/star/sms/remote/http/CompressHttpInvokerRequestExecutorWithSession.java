/*
 * Commons HttpClient executor for HTTP invoker calls that compresses each serialized request, adds
 * session and business-system headers, and decompresses the reply. The parent's doExecuteRequest
 * drives the order: createPostMethod applies timeouts, setRequestBody compresses the body and sets
 * headers, the post is sent, validateResponse stores any returned session id in
 * ClientSessionHolder, and getResponseBody inflates the body for deserialization. A session id
 * captured from one response is therefore sent with every later request.
 */
package com.star.sms.remote.http;

import com.star.common.serializable.CompressSerializableUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.httpinvoker.CommonsHttpInvokerRequestExecutor;
import org.springframework.remoting.httpinvoker.HttpInvokerClientConfiguration;
import org.springframework.remoting.support.RemoteInvocationResult;

public class CompressHttpInvokerRequestExecutorWithSession extends
	CommonsHttpInvokerRequestExecutor {

    private final static String SESSION_KEY = "SessionKey";

    private final static String BUSINESS_SYSTEM = "businessSystem";
    /**
     * Milliseconds; the default 0 is read by HttpClient as no timeout.
     */
    private int connectTimeout = 0;
    private int readTimeout = 0;
    private String businessSystem;
    private Log logger = LogFactory.getLog(this.getClass());

    public int getConnectTimeout() {
	return connectTimeout;
    }

    protected PostMethod createPostMethod(
	    HttpInvokerClientConfiguration config) throws IOException {
	PostMethod pm = super.createPostMethod(config);
	// Set on the shared connection manager, so these values apply to every connection this
	// HttpClient opens, not only this request.
	super.getHttpClient().getHttpConnectionManager().getParams()
		.setConnectionTimeout(connectTimeout);
	super.getHttpClient().getHttpConnectionManager().getParams()
		.setSoTimeout(readTimeout);
	return pm;
    }

    protected void setRequestBody(HttpInvokerClientConfiguration config,
	    PostMethod postMethod, ByteArrayOutputStream baos)
	    throws IOException {
	if (logger.isDebugEnabled()) {
	    logger.debug("The invoke request data size is "
		    + baos.toByteArray().length + " before compress.");
	}
	// The Content-Encoding gzip header below tells a server such as the compressing exporter in
	// this package to unwrap the body before reading it.
	byte[] compressBytes = CompressSerializableUtils.byteCompress(baos
		.toByteArray());
	if (logger.isDebugEnabled()) {
	    logger.debug("The invoke request data size is "
		    + compressBytes.length + " after compress.");
	}
	postMethod.setRequestBody(new ByteArrayInputStream(compressBytes));
	postMethod.addRequestHeader("Content-Encoding", "gzip");
	// No session header goes out on the first call; it appears only after a response has supplied
	// an id.
	if (ClientSessionHolder.get().getSessionId() != null) {
	    postMethod.addRequestHeader(SESSION_KEY, ClientSessionHolder.get()
		    .getSessionId());
	}

	if (businessSystem != null) {
	    postMethod.addRequestHeader(BUSINESS_SYSTEM, businessSystem);
	}
    }

    protected RemoteInvocationResult doExecuteRequest(
	    HttpInvokerClientConfiguration config,
	    ByteArrayOutputStream baos) throws IOException,
	    ClassNotFoundException {
	Long begin = System.currentTimeMillis();
	RemoteInvocationResult result = super.doExecuteRequest(config, baos);
	Long end = System.currentTimeMillis();
	if (logger.isDebugEnabled()) {
	    // Integer division truncates: a 1999 ms call logs 1 second, and any call under 1000 ms
	    // logs 0.
	    logger.debug("The time spend on invoking is "
		    + ((end - begin) / 1000) + " second");
	}
	return result;

    }

    protected InputStream getResponseBody(HttpInvokerClientConfiguration config,
	    PostMethod postMethod) throws IOException {
	InputStream is = postMethod.getResponseBodyAsStream();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int offset = -1;
	// The whole reply is buffered because byteDecompress works on a byte array; reading stops when
	// read returns -1 at end of stream.
	while ((offset = is.read(buffer)) != -1) {
	    out.write(buffer, 0, offset);
	}
	return new ByteArrayInputStream(CompressSerializableUtils
		.byteDecompress(out.toByteArray()));
    }

    protected void validateResponse(HttpInvokerClientConfiguration config,
	    PostMethod postMethod) throws IOException {
	super.validateResponse(config, postMethod);

	// get session from response
	Header header = postMethod.getResponseHeader(SESSION_KEY);
	// Only a present header replaces the stored id, so a reply without one keeps the earlier
	// session.
	if (header != null) {
	    ClientSessionHolder.get().setSessionId(header.getValue());
	}
    }

    public void setConnectTimeout(int connectTimeout) {
	this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setBusinessSystem(String businessSystem) {
	this.businessSystem = businessSystem;
    }

    public String getBusinessSystem() {
	return this.businessSystem;
    }
}
