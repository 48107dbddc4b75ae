/*
 * Sends a notification by signing its JSON body, then posting it with a 10 s connect limit and a
 * 15 s read limit; any HTTP status other than 200 is treated as a failure.
 */
package com.star.common.push.engine.umeng;

import com.star.common.push.PushMessageManager;
import com.star.common.utils.HttpFile;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts notifications to Umeng's send API. The base address is host4umeng from
 * pushEngine.properties, Umeng's own by default.
 */
public class PushClient {

	private static final String DEFAULT_HOST = "http://msg.umeng.com";
	private static final String POST_PATH = "/api/send";

	public void send(AndroidNotification notification) throws Exception {
		// The signed string includes this full URL, so the signature changes with host4umeng.
		String url = PushMessageManager.getProperty("host4umeng", DEFAULT_HOST) + POST_PATH;
		String postBody = notification.getPostBody();
		// 签名: MD5("POST" + url + 请求体 + appMasterSecret)
		String sign = HttpFile.md5sumStr("POST" + url + postBody + notification.getAppMasterSecret()).toLowerCase();
		// The signature travels as a query parameter, not in the body.
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?sign=" + sign).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(postBody.getBytes("UTF-8"));
		} finally {
			// Closing in finally releases the stream even when the write fails.
			out.close();
		}
		int status = conn.getResponseCode();
		conn.disconnect();
		if (status != 200) {
			throw new IOException("umeng send failed, http status: " + status);
		}
	}
}
