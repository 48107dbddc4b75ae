/*
 * Sends one Android notification to a single device token through the Umeng client classes in this
 * package. The app key and master secret are read from PushMessageManager when the instance is
 * created. Each call builds a fresh AndroidUnicast, fills it with the message's token, title and
 * content, and sends it through one PushClient shared by the instance. Any exception is logged and
 * swallowed, so callers never see a failure.
 */
package com.star.common.push.engine.umeng;

import com.star.common.push.PushMessage;
import com.star.common.push.PushMessageManager;
import com.star.common.push.engine.PushEngine;

import org.apache.log4j.Logger;

public class UmengPushEngine implements PushEngine {

	private static final Logger log = Logger.getLogger(UmengPushEngine.class);
	
	/**
	 * One client per engine instance, reused for every send.
	 */
	private PushClient client = new PushClient();
	
	private String appkey = PushMessageManager.getProperty("appkey4umeng"); 
	private String appMasterSecret = PushMessageManager.getProperty("secret4umeng"); 
	
	@Override
	public void pushMessage(PushMessage pushMessage) {
		try {
			String token = pushMessage.getToken();
			String content = pushMessage.getContent();
			String title = pushMessage.getTitle();
			// A new unicast per call keeps one message's fields from carrying into the next.
			AndroidUnicast unicast = new AndroidUnicast(appkey, appMasterSecret);
			unicast.setDeviceToken(token);
			// The content is used for both the ticker and the body text.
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
