/*
 * Pushes a badge-and-alert message to one iOS device through the Xinge client, with access id,
 * secret key and environment taken from a XingePushConfig. Null content is logged and dropped; any
 * token type other than "iOS" is logged as unknown and nothing is sent. A non-zero ret_code in the
 * reply is logged as a warning.
 */
package com.star.common.push.engine.xingge;

import com.star.common.push.PushMessage;
import com.star.common.push.engine.PushEngine;
import com.tencent.xinge.MessageIOS;
import com.tencent.xinge.XingeApp;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class XingePusher implements PushEngine {

	/**
	 * Log entries appear under the XingePushEngine logger name.
	 */
	private static final Logger log = Logger.getLogger(XingePushEngine.class);

	private XingePushConfig config;
	
	public XingePusher(XingePushConfig config) {  
		this.config = config;
	}

	@Override
	public void pushMessage(PushMessage pushMessage) {

		String token = pushMessage.getToken();
		int unReadMsgNum = pushMessage.getUnReadMsgNum();
		String content = pushMessage.getContent();
		String tokenType = pushMessage.getTokenType();
		
		if (content == null) {
			log.error("content body is null.");
			return;
		}
		
		log.debug("ios push body: " + content);
		
		MessageIOS message = new MessageIOS();
		message.setAlert(content);
		message.setBadge(unReadMsgNum);
		message.setSound("beep.wav");

		JSONObject ret = null;
		// Unlike XingePushEngine, this has no Android branch, so "android" tokens are logged as
		// unknown.
		if ("iOS".equals(tokenType)) { 
			XingeApp xingeApp4IOS = new XingeApp(config.getAccessId(), config.getSecretKey());
			// The environment argument comes from config.getType() rather than a fixed production
			// constant.
			ret = xingeApp4IOS.pushSingleDevice(token, message, config.getType());
		} else {
			log.error("tokenType is unknown : " + tokenType);
		}

		try {
			if ((ret != null) && (ret.getInt("ret_code") != 0)) {
				log.warn("发送推送消息失败:" + ret.getInt("ret_code") + ret.getString("err_msg"));
			}
		} catch (JSONException e) {

		}
	}

}
