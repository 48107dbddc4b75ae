package com.star.common.push.engine.xiaomi;

/**
 * Xiaomi settings: the app secret and the package name the message is restricted to.
 */
public class XMiPushConfig {
	private String packageName;
	private String appSecret;

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getAppSecret() {
		return appSecret;
	}
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
}
