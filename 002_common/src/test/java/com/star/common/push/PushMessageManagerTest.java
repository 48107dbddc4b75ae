/*
 * Checks the tenant-aware push path. pushConfig.properties defines two tenants, t1 and t2, each
 * with its own channel keys and its own Huawei keystore, and PushMessageManager must route each
 * message to that tenant's engine. Huawei sends are read from NSPClient.CALLS. Umeng, Meizu and
 * iOS sends are read from the REQUESTS capture, and Xiaomi from LOG. Further tests cover a Huawei
 * token fetch retried after a failure, a null token type, and an unknown tenant.
 */
package com.star.common.push;

import static com.star.common.push.PushTestSupport.LOG;
import static com.star.common.push.PushTestSupport.REQUESTS;
import static com.star.common.push.PushTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.star.common.push.engine.huawei.HWPushConfig;
import com.star.common.push.engine.huawei.HuaWeiPusher;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import nsp.NSPClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class PushMessageManagerTest {

	private static String base;

	@BeforeClass
	public static void setUp() throws Exception {
		// push.app.id lists the tenants whose keys follow.
		StringBuilder conf = new StringBuilder("push.app.id=t1,t2\n");
		for (String t : new String[] { "1", "2" }) {
			// For t = "2" this yields lines such as t2.umeng.secret.android=us2 and
			// t2.meizu.accessId.android=102. xinge.devprod.ios is dev for t1 and prod for t2.
			for (String kv : String.format("huawei.accessId.android=hw%1$s huawei.appSecret.android=hs%1$s"
					+ " huawei.secret.android=pw%1$s meizu.accessId.android=10%1$s meizu.secret.android=ms%1$s"
					+ " xiaomi.package.android=com.x%1$s xiaomi.secret.android=xs%1$s umeng.accessId.android=uk%1$s"
					+ " umeng.secret.android=us%1$s xinge.accessId.ios=220000000%1$s xinge.secret.ios=xg%1$s"
					+ " xinge.devprod.ios=%2$s", t, t.equals("1") ? "dev" : "prod").split(" ")) {
				conf.append("t" + t + "." + kv + "\n");
			}
		}
		// Each tenant's keystore password matches its huawei.secret.android value (pw1, pw2).
		base = PushTestSupport.home("", conf.toString(), "t1_keystorebj.jks", "pw1", "t2_keystorebj.jks", "pw2");
	}

	@Test
	public void pushesThroughEachTenantsEngine() throws Exception {
		PushMessageManager m = PushMessageManager.getInstance();
		// The content holds quotes and the title a backslash, so the JSON escaping can be checked
		// below.
		m.pushMessage("hwtok", "huawei", "t2", 0, "say \"hi\"", "T\\1");
		m.pushMessage("umtok", "umeng", "t2", 0, "uc", "ut");
		m.pushMessage("mztok", "meizu", "t2", 0, "mc", "mt");
		m.pushMessage("iostok", "iOS", "t1", 3, "ic", "it");
		m.pushMessage("xmtok", "xiaomi", "t1", 0, "xc", "xt");

		// Polls up to 100 × 100 ms for the first Huawei call.
		for (int i = 0; i < 100 && NSPClient.CALLS.isEmpty(); i++) Thread.sleep(100);
		assertEquals("openpush.message.psSingleSend", NSPClient.CALLS.get(0)[0]);
		Map<?, ?> params = (Map<?, ?>) NSPClient.CALLS.get(0)[1];
		assertEquals("hwtok", params.get("deviceToken"));
		// The title T\1 appears in the JSON as "T\\1", and the quotes in the content are escaped.
		assertEquals("{\"notification_title\":\"T\\\\1\",\"notification_content\":\"say \\\"hi\\\"\",\"doings\":1}",
				params.get("android"));

		String um = await(REQUESTS, "umtok");
		String url = base + "/api/send";
		// REQUESTS entries are "URI body"; the body starts after the first space.
		String body = um.substring(um.indexOf(' ') + 1);
		// The expected signature is the MD5 of "POST" + url + body + us2 (t2's Umeng secret), as
		// 32 lowercase hex digits; %032x keeps leading zeros.
		String sign = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest(("POST" + url + body + "us2").getBytes("UTF-8"))));
		assertTrue(um, um.startsWith("/api/send?sign=" + sign + " "));
		JSONObject json = new JSONObject(body);
		assertEquals("uk2", json.get("appkey"));
		assertEquals("unicast", json.get("type"));
		assertEquals("umtok", json.get("device_tokens"));
		assertEquals("true", json.get("production_mode"));
		assertEquals("notification", json.getJSONObject("payload").get("display_type"));
		assertTrue(json.getJSONObject("payload").getJSONObject("body").similar(
				new JSONObject("{ticker:uc,title:ut,text:uc,after_open:go_app}")));

		String mz = await(REQUESTS, "mztok");
		// appId=102 is t2's meizu.accessId.android. The full host appears because Meizu requests
		// reach the capture server as an HTTP proxy.
		assertTrue(mz, mz.contains("server-api-push.meizu.com/garcia/api/server/push/varnished/pushByPushId")
				&& mz.contains("appId=102"));
		String ios = await(REQUESTS, "iostok");
		// access_id is t1's xinge.accessId.ios, and environment=2 is the value expected with t1's
		// devprod set to dev.
		assertTrue(ios, ios.contains("openapi.xg.qq.com/v2/push/single_device") && ios.contains("access_id=2200000001")
				&& ios.contains("environment=2"));
		await(LOG, "XiaomiPusher pushMessage catch exception");
	}

	@Test
	public void huaweiRetriesAFailedFirstTokenFetch() throws Exception {
		HWPushConfig config = new HWPushConfig();
		config.setHuaweiKeystoreFile(System.getProperty("home") + "/conf/t1_keystorebj.jks");
		config.setSecret("pw1");
		config.setAppSecret("hs1");
		HuaWeiPusher pusher = new HuaWeiPusher(config);
		// With no appId set, the first push's token fetch fails. Setting it before the second push
		// must let that push reach NSPClient.
		pusher.pushMessage(new PushMessage("retrytok", "huawei", "t1", 0, "c", "t"));
		config.setAppId("hw1");
		pusher.pushMessage(new PushMessage("retrytok", "huawei", "t1", 0, "c", "t"));
		// Removes the call it reads, so the recorded list no longer holds it.
		Map<?, ?> params = (Map<?, ?>) NSPClient.CALLS.remove(NSPClient.CALLS.size() - 1)[1];
		assertEquals("retrytok", params.get("deviceToken"));
	}

	@Test
	public void refusesNullTokenTypeAndUnknownTenant() throws Exception {
		PushMessageManager.getInstance().pushMessage("t", null, "t1", 0, "c", "t");
		await(LOG, "tokenType is null.");
		assertNull(PushEngineFactoryV2.getPushEngin("huawei", "nobody"));
		// The refusals must be logged plainly; they must not surface as an exception caught by
		// PushTask.
		assertFalse(LOG.toString().contains("PushTask catch exception"));
	}
}
