package com.star.common.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PushEngineFactoryBadMeizuTest {

	@Test
	public void badMeizuAppIdStopsLaterRegistrations() throws Exception {
		PushTestSupport.home("appId4meizu=x\n", "");
		assertNotNull(PushEngineFactory.getPushEngin("huawei"));
		for (String type : new String[] { "meizu", "xiaomi", "umeng", "iOS", "android" }) {
			assertNull(type, PushEngineFactory.getPushEngin(type));
		}
	}
}
