/*
 * Sends one Android notification to a single device token through the Umeng client classes, taking
 * the app key and master secret from a UmengPushConfig. Each push builds a new AndroidUnicast from
 * the message's token, title and content and sends it through the PushClient held by this
 * instance. Every exception is caught and logged.
 */
package com.star.common.push.engine.umeng;

import com.star.common.push.PushMessage;
import com.star.common.push.engine.PushEngine;

import org.apache.log4j.Logger;

public class UmengPusher implements PushEngine {

	/**
	 * Log entries appear under the UmengPushEngine logger name.
	 */
	private static final Logger log = Logger.getLogger(UmengPushEngine.class);
	
	private PushClient client = new PushClient();
	
	private UmengPushConfig config;
	
	public UmengPusher(UmengPushConfig config) {
		this.config = config;
	}
	 
	@Override
	public void pushMessage(PushMessage pushMessage) {
		try {
			String token = pushMessage.getToken();
			String content = pushMessage.getContent();
			String title = pushMessage.getTitle();
			// Credentials are read from config on each call, so config must be non-null by the
			// first push.
			AndroidUnicast unicast = new AndroidUnicast(config.getAppkey(),config.getAppMasterSecret());
			unicast.setDeviceToken(token);
			unicast.setTicker(content);
			unicast.setTitle(title);
			unicast.setText(content);
			unicast.goAppAfterOpen();
			unicast.setDisplayType(AndroidNotification.DisplayType.NOTIFICATION);
			unicast.setProductionMode();
			
			client.send(unicast);
		 
		} catch (Exception e) {
			log.error("UmengPushEngine catch exception : ",e);
		}
	}
}
