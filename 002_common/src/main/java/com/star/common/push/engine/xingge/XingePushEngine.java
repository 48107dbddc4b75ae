/*
 * Pushes a badge-and-alert message to one device through the Xinge client, picking credentials by
 * the message's token type. Credentials are static and read once when the class initializes, with
 * fallback defaults for missing properties. Messages with null content are rejected before
 * anything is sent. The JSON reply is checked for a non-zero ret_code, which is logged as a
 * warning.
 */
package com.star.common.push.engine.xingge;

import com.star.common.push.PushMessage;
import com.star.common.push.PushMessageManager;
import com.star.common.push.engine.PushEngine;
import com.tencent.xinge.MessageIOS;
import com.tencent.xinge.XingeApp;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class XingePushEngine implements PushEngine {

	private static final Logger log = Logger.getLogger(XingePushEngine.class);

	private static final String accessId_Default = "0";
	private static final String secretKey_Default = "YOUR_SECRET_KEY";
	private static final String accessId4Android_Default = "0";
	private static final String secretKey4Android_Default = "YOUR_ANDROID_SECRET_KEY";
 
	/**
	 * Static fields load at class initialization; a non-numeric property makes Long.valueOf throw,
	 * and the class then fails to initialize.
	 */
	private static long accessId = Long.valueOf(PushMessageManager.getProperty("accessId4ios", accessId_Default));
	private static String secretKey = PushMessageManager.getProperty("secretKey4ios", secretKey_Default);
	private static long accessId4Android = Long.valueOf(PushMessageManager.getProperty("accessId4android", accessId4Android_Default));
	private static String secretKey4Android = PushMessageManager.getProperty("secretKey4android", secretKey4Android_Default);
	
	@Override
	public void pushMessage(PushMessage pushMessage) {

		String token = pushMessage.getToken();
		int unReadMsgNum = pushMessage.getUnReadMsgNum();
		String content = pushMessage.getContent();
		String tokenType = pushMessage.getTokenType();
		
		// Only content is checked; a null token or type still reaches the branching below.
		if (content == null) {
			log.error("content body is null.");
			return;
		}
		
		log.debug("ios push body: " + content);
		
		MessageIOS message = new MessageIOS();
		message.setAlert(content);
		// The badge shows the unread message count carried by the PushMessage.
		message.setBadge(unReadMsgNum);
		message.setSound("beep.wav");

		JSONObject ret = null;
		// The match is case-sensitive, so "ios" or "Android" fall to the unknown branch, leave ret
		// null and skip the result check.
		if ("iOS".equals(tokenType)) {
			
			XingeApp xingeApp4IOS = new XingeApp(accessId, secretKey);
			ret = xingeApp4IOS.pushSingleDevice(token, message, XingeApp.IOSENV_PROD);
			
		} else if ("android".equals(tokenType)) {
			
			XingeApp xingeApp4Android = new XingeApp(accessId4Android, secretKey4Android);
			// Only the credentials differ from the iOS branch; the same MessageIOS and environment
			// argument are passed.
			ret = xingeApp4Android.pushSingleDevice(token, message, XingeApp.IOSENV_PROD);
			
		} else {

			log.error("tokenType is unknown : " + tokenType);
		}

		try {
			// A ret_code of 0 counts as success; a reply missing ret_code or err_msg throws
			// JSONException, which is caught and ignored without logging.
			if ((ret != null) && (ret.getInt("ret_code") != 0)) {
				log.warn("发送推送消息失败:" + ret.getInt("ret_code") + ret.getString("err_msg"));
			}
		} catch (JSONException e) {

		}
	}

}
