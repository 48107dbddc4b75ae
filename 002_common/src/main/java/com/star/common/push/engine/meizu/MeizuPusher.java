/*
 * Sends one notification to a single Meizu push id, with credentials supplied by an MZPushConfig
 * instead of global properties. The constructor builds the IFlymePush client from the config's
 * secret, and pushMessage builds a VarnishedMessage from the PushMessage's title and content and
 * sends it to a one-element id list. An IOException is logged and swallowed.
 */
package com.star.common.push.engine.meizu;

import com.meizu.push.sdk.server.IFlymePush;
import com.meizu.push.sdk.server.constant.ResultPack;
import com.meizu.push.sdk.server.model.push.PushResult;
import com.meizu.push.sdk.server.model.push.VarnishedMessage;
import com.star.common.push.PushMessage;
import com.star.common.push.engine.PushEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MeizuPusher implements PushEngine {

	/**
	 * Log entries from this class appear under the MeizuPushEngine logger name.
	 */
	private static final Logger log = Logger.getLogger(MeizuPushEngine.class);
	
    private IFlymePush push ;
    private MZPushConfig config;
    
    public MeizuPusher(MZPushConfig config) {
		this.config = config;
		// The secret is read only here, so config must be non-null and already hold its secret;
		// later changes to the secret do not reach this client.
		push = new IFlymePush(config.getAppSecret(), false);
	}
    
	@Override
	public void pushMessage(PushMessage pushMessage) { 
		String token = pushMessage.getToken();
		String content = pushMessage.getContent();
		String title = pushMessage.getTitle();
		
		// The app id is read from config on every push, unlike the secret, which was fixed at
		// construction.
		VarnishedMessage message = new VarnishedMessage.Builder()  
		    .appId(config.getAppId()) // appId必须与pushByPushId接口中的appId一致  
		    .title(title)  
		    .content(content)
		    .noticeExpandType(1)
		    .noticeExpandContent(content)
		  .noticeBarType(0) // 通知栏提示类型,系统预定义了3种提示类型,按位取值,即每一位代表一种提示类型,可多个组合使用  
		    .build();  
		
		List<String> pushIds = new ArrayList<String>(); 
		pushIds.add(token);
		  
		try {
			// 带pushId列表的消息体推送
			ResultPack<PushResult> result = push.pushMessage(message, pushIds, 10);   
			log.debug("meizu push :");
			// The result is logged at error level regardless of its outcome.
			log.error(result);
			
		} catch (IOException e) { 
			log.error("MeizuPusher pushMessage catch exception : ", e); 
		}
	}
}
