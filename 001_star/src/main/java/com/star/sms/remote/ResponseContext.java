/*
 * Lets an interceptor pass the session id back for the reply.
 */
package com.star.sms.remote;

public interface ResponseContext {

	void setSessionId(String sessionId);
}
