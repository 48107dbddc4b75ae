/*
 * Invocation result that can carry extra named values next to the return value or exception. The
 * map is created on the first put, so getExtendValues returns null until then, while
 * getExtendValue returns null both for a missing key and for no map.
 */
package com.star.sms.remote.http;

import java.util.HashMap;
import java.util.Map;

import org.springframework.remoting.support.RemoteInvocationResult;

public class DynamicRemoteInvocationResult extends RemoteInvocationResult {

    private static final long serialVersionUID = 6156261889369004012L;
    private Map<String, Object> extendValues;

    public DynamicRemoteInvocationResult(Object value) {
	super(value);
    }

    public DynamicRemoteInvocationResult(Throwable exception) {
	super(exception);
    }

    public void putExtendValue(String key, Object value) {
	if (extendValues == null) {
	    extendValues = new HashMap<String, Object>();
	}
	extendValues.put(key, value);
    }

    public Object getExtendValue(String key) {
	if (extendValues == null) {
	    return null;
	}
	return extendValues.get(key);
    }

    public Map<String, Object> getExtendValues() {
	return this.extendValues;
    }

}
