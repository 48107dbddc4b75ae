package com.star.common.push.engine.umeng;

/**
 * An Umeng notification to a single device token.
 */
public class AndroidUnicast extends AndroidNotification {

	public AndroidUnicast(String appkey, String appMasterSecret) {
		super(appkey, appMasterSecret);
		rootJson.put("type", "unicast");
	}

	public void setDeviceToken(String token) {
		rootJson.put("device_tokens", token);
	}
}
