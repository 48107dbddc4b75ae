/*
 * Supplies the incoming HTTP request and the session id it carries.
 */
package com.star.sms.remote;

import javax.servlet.http.HttpServletRequest;

public interface RequestContext {

	String getSessionId();

	HttpServletRequest getRequest();
}
