/*
 * Process-wide static holder of one session id, not per thread; the request executors send it and
 * update it from response headers.
 */
package com.star.sms.remote.http;

public class ClientSessionHolder {

    private String            sessionId;
    private static ClientSessionHolder holder = new ClientSessionHolder();

    private ClientSessionHolder() {
    }

    public static ClientSessionHolder get() {
        return holder;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
