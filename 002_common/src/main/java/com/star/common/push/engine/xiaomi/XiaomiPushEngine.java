package com.star.common.push.engine.xiaomi;

import com.star.common.push.PushMessage;
import com.star.common.push.PushMessageManager;
import com.star.common.push.engine.PushEngine;

/**
 * Single-tenant variant: the secret and package come from pushEngine.properties, read once when
 * the engine is built; the send is XiaomiPusher's.
 */
public class XiaomiPushEngine implements PushEngine {

	private XiaomiPusher pusher;

	public XiaomiPushEngine() {
		XMiPushConfig config = new XMiPushConfig();
		config.setAppSecret(PushMessageManager.getProperty("secret4xiaomi"));
		config.setPackageName(PushMessageManager.getProperty("package4xiaomi"));
		pusher = new XiaomiPusher(config);
	}

	@Override
	public void pushMessage(PushMessage pushMessage) {
		pusher.pushMessage(pushMessage);
	}
}
