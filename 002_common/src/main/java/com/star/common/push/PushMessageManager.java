/*
 * Eagerly created singleton that loads two property files and queues pushes onto a three-thread
 * pool. pushMessage wraps its arguments in a PushMessage and returns at once. A worker thread then
 * picks the engine through PushEngineFactoryV2 by token type and appId. The engine factories also
 * read their settings through the static property getters.
 */
package com.star.common.push;

import com.star.common.utils.StringUtils;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class PushMessageManager {
	private static final Logger log = Logger.getLogger(PushMessageManager.class);
	/**
	 * Created during class initialization, so the first static getter call also loads both files.
	 * The two Properties fields below have no initializers, so the values set by init() are not
	 * reset afterwards.
	 */
	private static PushMessageManager instance = new PushMessageManager();
	private Executor executor = Executors.newFixedThreadPool(3);
	private static Properties properties;
	private static Properties pushConfProperties;

	private PushMessageManager() {
		init();
	}

	public static PushMessageManager getInstance() {
		return instance;
	}

	private void init() {
		// A missing or unreadable file is only logged, which leaves an empty Properties, so every
		// lookup returns null.
		properties = new Properties();
		String pushPropertiesFile = System.getProperty("home") + File.separator + "conf" + File.separator
				+ "pushEngine.properties";
		try (Reader pushEngineReader = new FileReader(pushPropertiesFile)) {
			properties.load(pushEngineReader);
		} catch (Exception e) {
			log.error("====read pushEngine.properties occur exception.", e);
		}
		
		pushConfProperties = new Properties();
		String pushConfFile = System.getProperty("home") + File.separator + "conf" + File.separator
				+ "pushConfig.properties";
		try (Reader pushConfReader = new FileReader(pushConfFile)) {
			pushConfProperties.load(pushConfReader);
		} catch (Exception e) {
			log.error("====read pushConfig.properties occur exception.", e);
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}
	
	public static String getProperty(String key, String defaultValue) {
		String value = properties.getProperty(key);
		// Falls back to defaultValue whenever StringUtils.isNull accepts the value, whereas
		// getPushConfProperty's default applies only to absent keys.
		if (StringUtils.isNull(value)) {
			return defaultValue;
		}
		return value;
	}
	
	public static String getPushConfProperty(String key) {
		return pushConfProperties.getProperty(key);
	}
	
	public static String getPushConfProperty(String key, String defaultValue) {
		return pushConfProperties.getProperty(key, defaultValue);
	}

	public void pushMessage(String token, String tokenType, String appId, int unReadMsgNum, String content,
			String title) {
		// A push without a token type is rejected before queueing, because that type is the
		// channel key used by the worker.
		if (StringUtils.isNull(tokenType)) {
			log.error("tokenType is null.");
			return;
		}
		try {
			// If execute rejects the task, the push is dropped after the rejection is logged.
			executor.execute(new PushTask(new PushMessage(token, tokenType, appId, unReadMsgNum, content, title)));
		} catch (Exception e) {
			log.error("push message into messageQueue has exception. ", e);
		}
	}

	class PushTask implements Runnable {
		private PushMessage pushMessage;

		public PushTask(PushMessage pushMessage) {
			this.pushMessage = pushMessage;
		}

		@Override
		public void run() {
			try {
				log.debug("push msg, tokenType: " + pushMessage.getTokenType() + 
				" token: " + pushMessage.getToken() + " titile: " + pushMessage.getTitle() + " content: " +
				pushMessage.getContent() + " unread: " + pushMessage.getUnReadMsgNum());
				// Catching Throwable also covers an unknown channel or tenant, which surfaces here
				// as a NullPointerException, so the push is logged and dropped.
				PushEngineFactoryV2.getPushEngin(pushMessage.getTokenType(), pushMessage.getAppId()).pushMessage(pushMessage);
			} catch (Throwable e) {
				log.error("PushTask catch exception : ", e);
			}
		}

	}

}
