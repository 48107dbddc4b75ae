/*
 * Configures only appId4meizu=x and checks the expected outcome: a huawei engine still exists, but
 * meizu and every type after it come back null. Two huawei pushes without credentials must each
 * log one failed token fetch.
 */
package com.star.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PushEngineFactoryBadMeizuTest {

	@Test
	public void badMeizuAppIdStopsLaterRegistrations() throws Exception {
		PushTestSupport.home("appId4meizu=x\n", "", "mykeystorebj.jks", "KEYSTORE_PASSWORD");
		assertNotNull(PushEngineFactory.getPushEngin("huawei"));
		for (String type : new String[] { "meizu", "xiaomi", "umeng", "iOS", "android" }) {
			assertNull(type, PushEngineFactory.getPushEngin(type));
		}
		// no huawei credentials: each push tries the token fetch again
		for (int i = 0; i < 2; i++) {
			PushEngineFactory.getPushEngin("huawei").pushMessage(new PushMessage("t", "huawei", null, 0, "c", "t"));
		}
		// Counts matching entries in the shared log capture; exactly 2 means no fetch result was
		// cached between the pushes.
		int fetches = 0;
		for (String line : PushTestSupport.LOG) {
			fetches += line.contains("getToken catch exception") ? 1 : 0;
		}
		assertEquals(2, fetches);
	}
}
