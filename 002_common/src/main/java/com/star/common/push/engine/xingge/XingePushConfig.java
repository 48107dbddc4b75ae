package com.star.common.push.engine.xingge;

import com.tencent.xinge.XingeApp;

/**
 * One tenant's Xinge (iOS) settings, filled by PushEngineFactoryV2 from pushConfig.properties.
 */
public class XingePushConfig {
	private long accessId;
	private String secretKey;
	private String devprod; // 发布模式: "dev" 为开发环境，其他为生产环境

	public long getAccessId() {
		return accessId;
	}
	public void setAccessId(long accessId) {
		this.accessId = accessId;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	public void setDevprod(String devprod) {
		this.devprod = devprod;
	}

	/**
	 * The environment passed to pushSingleDevice.
	 */
	public int getType() {
		return "dev".equals(devprod) ? XingeApp.IOSENV_DEV : XingeApp.IOSENV_PROD;
	}
}
