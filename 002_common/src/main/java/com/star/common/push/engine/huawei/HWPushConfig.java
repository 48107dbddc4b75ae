/*
 * Plain holder of Huawei push credentials, an app id and secret plus a keystore file and its
 * password, each with a getter and setter; the package name only has a setter.
 */
package com.star.common.push.engine.huawei;

/**
 * One tenant's Huawei settings, filled by PushEngineFactoryV2 from pushConfig.properties.
 */
public class HWPushConfig {
	/**
	 * Kept as text, unlike the numeric app id of MZPushConfig.
	 */
	private String appId;
	private String appSecret;
	private String huaweiKeystoreFile; // jks文件路径
	private String secret; // jks密码
	private String packageName;

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppSecret() {
		return appSecret;
	}
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
	public String getHuaweiKeystoreFile() {
		return huaweiKeystoreFile;
	}
	public void setHuaweiKeystoreFile(String huaweiKeystoreFile) {
		this.huaweiKeystoreFile = huaweiKeystoreFile;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
