package com.star.common.push.engine.meizu;

/**
 * One tenant's Meizu settings, filled by PushEngineFactoryV2 from pushConfig.properties.
 */
public class MZPushConfig {
	private Long appId;
	private String appSecret;

	public Long getAppId() {
		return appId;
	}
	public void setAppId(Long appId) {
		this.appId = appId;
	}
	public String getAppSecret() {
		return appSecret;
	}
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
}
