/*
 * Sends one notification to a single Xiaomi registration id using the app secret and package name
 * from an XMiPushConfig. Each push selects the official server, creates a new Sender, builds a
 * Message from the PushMessage, sends it and logs the server's message id, error code and reason
 * at debug level. Any exception, including a network failure, is caught and logged.
 */
package com.star.common.push.engine.xiaomi;

import com.star.common.push.PushMessage;
import com.star.common.push.engine.PushEngine;
import com.xiaomi.xmpush.server.Constants;
import com.xiaomi.xmpush.server.Message;
import com.xiaomi.xmpush.server.Result;
import com.xiaomi.xmpush.server.Sender;

import org.apache.log4j.Logger;

public class XiaomiPusher implements PushEngine {

	private static final Logger log = Logger.getLogger(XiaomiPusher.class);

	private XMiPushConfig config;
	
	public XiaomiPusher(XMiPushConfig config) { 
		this.config = config;
	}

	@Override
	public void pushMessage(PushMessage pushMessage) {
		try {

			// The generic token is used as the Xiaomi registration id.
			String regId = pushMessage.getToken(); 
			String content = pushMessage.getContent();
			// The same content text serves as the pass-through payload and, below, as the visible
			// description.
			String messagePayload = content;
			String title = pushMessage.getTitle(); 
			// 使用正式服务器
			Constants.useOfficial();
			// 填写自己的app_secret，可以从小米推送前台页面获得。
			Sender sender = new Sender(config.getAppSecret());
			// title和description是android通知栏展示的通知内容，通知到达客户端后会展示到通知栏中。payload是透传消息的内容，并不会展示在通知栏中。
			// notify_effect是通知统计的key, 可以不填。payload, title, description也可以不填。
			// 开发调试阶段建议使用restrictedPackageName，测试通过后可不设置restrictedPackageName 
			String description = content;
			// The restricted package name limits delivery to the app named in config.
			Message message = new Message.Builder().title(title).description(description).payload(messagePayload)
					.restrictedPackageName(config.getPackageName()).notifyType(1).extra("notify_effect", "1").build();
			Result result = sender.send(message, regId, 0);
			log.debug("xiaomi push Server response: "
					+ " MessageId: " + result.getMessageId()
					+ " ErrorCode: " + result.getErrorCode().toString()
					+ " Reason: " + result.getReason());
		} catch (Exception e) {
			// A NullPointerException from a null error code in the response would also end here
			// and only be logged.
			log.error("pushMessage catch exception : ", e);
		}
	}
}
