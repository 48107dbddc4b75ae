/*
 * Plain holder of the two Umeng credentials, an app key and a master secret, the same pair
 * AndroidNotification takes in its constructor.
 */
package com.star.common.push.engine.umeng;

/**
 * One tenant's Umeng settings, filled by PushEngineFactoryV2 from pushConfig.properties.
 */
public class UmengPushConfig {
	private String appkey;
	private String appMasterSecret;

	public String getAppkey() {
		return appkey;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getAppMasterSecret() {
		return appMasterSecret;
	}
	public void setAppMasterSecret(String appMasterSecret) {
		this.appMasterSecret = appMasterSecret;
	}
}
