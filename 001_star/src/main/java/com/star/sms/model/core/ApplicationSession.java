package com.star.sms.model.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Obtainable only through create(), which assigns a random UUID id. Attributes live in a plain
 * HashMap.
 */
public final class ApplicationSession implements Serializable {

	private static final long serialVersionUID = 3978422529196962354L;

	private String id;

	private long creationTime = System.currentTimeMillis();

	/**
	 * 0 means never accessed; set by the first updateLastAccessedTime call.
	 */
	private long lastAccessedTime = 0;

	private final Map<String, Object> map = new HashMap<String, Object>();

	/**
	 * Stays true until updateLastAccessedTime runs, which SessionManagerInterceptor does when it
	 * stores the session after a call.
	 */
	private boolean m_new = true;

	private ApplicationSession() {
	}

	/**
	 * Returns the time when this session was created, measured in milliseconds
	 * since midnight January 1, 1970 GMT.
	 * 
	 * @return a long specifying when this session was created, expressed in
	 *         milliseconds since 1/1/1970 GMT
	 */
	public long getCreationTime() {
		return creationTime;
	}

	/**
	 * Returns a string containing the unique identifier assigned to this
	 * session.
	 * 
	 * @return a string specifying the identifier assigned to this session
	 */
	public String getId() {
		return id;
	}

	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void updateLastAccessedTime() {
		lastAccessedTime = System.currentTimeMillis();
		m_new = false;
	}

	/**
	 * Returns the object bound with the specified name in this session, or null
	 * if no object is bound under the name.
	 * 
	 * @param key
	 *            a string specifying the name of the object
	 * @return the object with the specified name
	 */
	public Object getAttribute(String key) {
		return map.get(key);
	}

	/**
	 * Returns the object bound with the specified name in this session, or null
	 * if no object is bound under the name.
	 * 
	 * @param key
	 *            a string specifying the name of the object
	 * @return the object with the specified name
	 */
	public Object getValue(String key) {
		// getValue, putValue and removeValue are aliases of the attribute methods on the same map.
		return map.get(key);
	}

	/**
	 * Returns a Set of String objects containing the names of all the objects
	 * bound to this session.
	 * 
	 * @return a Set of String objects specifying the names of all the objects
	 *         bound to this session
	 */
	public Set getAttributeNames() {
		// Live key view of the map: removing a name through it removes that attribute.
		return map.keySet();
	}

	/**
	 * Returns an array of String objects containing the names of all the
	 * objects bound to this session.
	 * 
	 * @return an array of String objects specifying the names of all the
	 *         objects bound to this session
	 */
	public String[] getValueNames() {
		Set set = map.keySet();
		Object arr[] = set.toArray();
		String srr[] = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			// Every key is a String because all put methods take String keys, so this cast cannot
			// fail.
			String s = (String) arr[i];
			srr[i] = s;
		}
		return srr;
	}

	/**
	 * Binds an object to this session, using the name specified.
	 * 
	 * @param key
	 *            the name to which the object is bound
	 * @param value
	 *            the object to be bound
	 */
	public void setAttribute(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * Binds an object to this session, using the name specified.
	 * 
	 * @param key
	 *            the name to which the object is bound
	 * @param value
	 *            the object to be bound
	 */
	public void putValue(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * Removes the object bound with the specified name from this session. If the
	 * session does not have an object bound with the specified name, this
	 * method does nothing.
	 * 
	 * @param key
	 *            the name of the object to remove from this session
	 */
	public void removeAttribute(String key) {
		map.remove(key);
	}

	/**
	 * Removes the object bound with the specified name from this session. If
	 * the session does not have an object bound with the specified name, this
	 * method does nothing.
	 * 
	 * @param key
	 *            the name of the object to remove from this session
	 */
	public void removeValue(String key) {
		map.remove(key);
	}

	public boolean isNew() {
		return m_new;
	}

	public static ApplicationSession create() {
		ApplicationSession session = new ApplicationSession();
		// id is assigned only here; the private constructor leaves it null.
		session.m_new = true;
		session.id = UUID.randomUUID().toString();
		return session;
	}

}
