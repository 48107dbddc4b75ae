/*
 * Builds the JSON request for one Umeng Android notification: the constructor nests a body object
 * inside payload inside the root, and the setters fill fields at each level until getPostBody
 * turns the root into text.
 */
package com.star.common.push.engine.umeng;

import org.json.JSONObject;

/**
 * An Umeng Android notification: the request JSON sent to Umeng's send API, and the app master
 * secret that signs it.
 */
public abstract class AndroidNotification {

	public enum DisplayType {
		NOTIFICATION // 通知栏消息
	}

	/**
	 * Protected so subclasses can add top-level fields such as the message type.
	 */
	protected final JSONObject rootJson = new JSONObject();
	private final JSONObject payloadJson = new JSONObject();
	private final JSONObject bodyJson = new JSONObject();
	private final String appMasterSecret;

	protected AndroidNotification(String appkey, String appMasterSecret) {
		this.appMasterSecret = appMasterSecret;
		rootJson.put("appkey", appkey);
		// Seconds since the epoch, sent as a string.
		rootJson.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		payloadJson.put("body", bodyJson);
		rootJson.put("payload", payloadJson);
	}

	public void setTicker(String ticker) {
		bodyJson.put("ticker", ticker);
	}

	public void setTitle(String title) {
		bodyJson.put("title", title);
	}

	public void setText(String text) {
		bodyJson.put("text", text);
	}

	public void goAppAfterOpen() {
		bodyJson.put("after_open", "go_app");
	}

	public void setDisplayType(DisplayType displayType) {
		// The enum name in lower case, e.g. NOTIFICATION becomes notification.
		payloadJson.put("display_type", displayType.name().toLowerCase());
	}

	public void setProductionMode() {
		rootJson.put("production_mode", "true");
	}

	public String getAppMasterSecret() {
		return appMasterSecret;
	}

	public String getPostBody() {
		return rootJson.toString();
	}
}
