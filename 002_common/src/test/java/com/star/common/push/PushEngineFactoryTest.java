/*
 * Writes credentials for every push channel into pushEngine.properties and sends one message
 * through each engine from PushEngineFactory. Huawei is checked through the calls recorded by
 * NSPClient. Meizu, Umeng, Android and iOS are checked through the requests captured by
 * PushTestSupport's local server, which acts as both the Umeng host and the HTTP proxy. Xiaomi is
 * only expected to log an exception.
 */
package com.star.common.push;

import static com.star.common.push.PushTestSupport.LOG;
import static com.star.common.push.PushTestSupport.REQUESTS;
import static com.star.common.push.PushTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import nsp.NSPClient;

import org.junit.Test;

public class PushEngineFactoryTest {

	@Test
	public void eachChannelSendsWithTheSharedSettings() throws Exception {
		PushTestSupport.home("appId4huawei=hw\nsecret4huawei=hs\nappId4meizu=301\nsecret4meizu=ms\n"
				+ "secret4xiaomi=xs\npackage4xiaomi=com.x\nappkey4umeng=uk\nsecret4umeng=us\n"
				+ "accessId4ios=2200000401\nsecretKey4ios=xg\n", "", "mykeystorebj.jks", "KEYSTORE_PASSWORD");
		for (String type : new String[] { "huawei", "meizu", "xiaomi", "umeng", "iOS", "android" }) {
			// The token is the type name plus "tok", so each channel's captured request can be
			// found by searching for its own token.
			PushEngineFactory.getPushEngin(type).pushMessage(new PushMessage(type + "tok", type, null, 2, "c", "t"));
		}
		Map<?, ?> params = (Map<?, ?>) NSPClient.CALLS.get(0)[1];
		assertEquals("openpush.message.psSingleSend", NSPClient.CALLS.get(0)[0]);
		assertEquals("huaweitok", params.get("deviceToken"));
		// await polls for up to 10 s, so the check does not depend on when the request is
		// recorded. The appId=301 comes from appId4meizu.
		assertTrue(await(REQUESTS, "meizutok").contains("appId=301"));
		await(LOG, "XiaomiPusher pushMessage catch exception");
		assertTrue(await(REQUESTS, "umengtok").contains("\"appkey\":\"uk\""));
		assertTrue(await(REQUESTS, "androidtok").contains("\"type\":\"unicast\""));
		String ios = await(REQUESTS, "iOStok");
		// access_id must equal accessId4ios. environment=1 is what the engine sends with these
		// settings.
		assertTrue(ios, ios.contains("access_id=2200000401") && ios.contains("environment=1"));
	}
}
