/*
 * HttpURLConnection executor for HTTP invoker calls that adds timeouts, the stored session id and
 * a business-system header, without compression. The parent calls prepareConnection before writing
 * the body and validateResponse after the reply arrives; the latter copies the response's
 * SessionKey header into ClientSessionHolder, which the next prepareConnection sends.
 */
package com.star.sms.remote.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.springframework.remoting.httpinvoker.HttpInvokerClientConfiguration;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;

public class HttpInvokerRequestExecutorWithSession extends
	SimpleHttpInvokerRequestExecutor {

    private static final String SESSION_KEY = "SessionKey";

    private static final String BUSINESS_SYSTEM = "businessSystem";
    private int connectTimeout = 0;
    private int readTimeout = 0;
    private String businessSystem;

    protected void prepareConnection(HttpURLConnection con, int contentLength)
	    throws IOException {
	// 1.prepareConnection
	super.prepareConnection(con, contentLength);

	// 2.set timeouts and session
	con.setConnectTimeout(connectTimeout);
	// Timeouts are in milliseconds, with 0 meaning wait without limit; they are set after the
	// parent's setup, so these values are the ones in effect.
	con.setReadTimeout(readTimeout);
	if (ClientSessionHolder.get().getSessionId() != null) {
	    con.setRequestProperty(SESSION_KEY, ClientSessionHolder.get()
		    .getSessionId());
	}

	if (businessSystem != null) {
	    con.setRequestProperty(BUSINESS_SYSTEM, businessSystem);
	}
    }

    /**
     * Overwrites the stored id unconditionally: getHeaderField returns null when the header is
     * absent, which clears the session so the next request goes without one.
     */
    protected void validateResponse(HttpInvokerClientConfiguration config,
	    HttpURLConnection con) throws IOException {
	// 1.validate response
	super.validateResponse(config, con);

	// 2.get session from response
	ClientSessionHolder.get().setSessionId(con.getHeaderField(SESSION_KEY));

    }

    public int getConnectTimeout() {
	return connectTimeout;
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
