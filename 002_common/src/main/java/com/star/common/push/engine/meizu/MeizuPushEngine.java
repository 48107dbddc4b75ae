/*
 * Sends one notification to a single Meizu push id. pushMessage copies the token, title and
 * content from the PushMessage into a VarnishedMessage and hands it to an IFlymePush client with a
 * one-element id list. The app id and secret are read from PushMessageManager properties when the
 * instance is created, so those properties must be available before construction. An IOException
 * from the send is logged and not rethrown.
 */
package com.star.common.push.engine.meizu;

import com.meizu.push.sdk.server.IFlymePush;
import com.meizu.push.sdk.server.constant.ResultPack;
import com.meizu.push.sdk.server.model.push.PushResult;
import com.meizu.push.sdk.server.model.push.VarnishedMessage;
import com.star.common.push.PushMessage;
import com.star.common.push.PushMessageManager;
import com.star.common.push.engine.PushEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MeizuPushEngine implements PushEngine {

	private static final Logger log = Logger.getLogger(MeizuPushEngine.class);
	/**
	 * Long.valueOf throws NumberFormatException when the property is missing or not numeric, which
	 * makes construction fail.
	 */
	private Long appId = Long.valueOf(PushMessageManager.getProperty("appId4meizu")); 
	
    private String appSecret = PushMessageManager.getProperty("secret4meizu"); // 魅族后台配置的应用的AppSecret
    /**
     * Field initializers run top to bottom, so appSecret must stay declared above this line or the
     * client would be built with null; the client is created once and reused by every push on this
     * instance.
     */
    private IFlymePush push = new IFlymePush(appSecret, false);
    
	@Override
	public void pushMessage(PushMessage pushMessage) { 
		String token = pushMessage.getToken();
		String content = pushMessage.getContent();
		String title = pushMessage.getTitle();
		
		VarnishedMessage message = new VarnishedMessage.Builder()  
		    .appId(appId) // appId必须与pushByPushId接口中的appId一致  
		    .title(title)  
		    .content(content)
		    .noticeExpandType(1)
		    .noticeExpandContent(content)
		  .noticeBarType(0) // 通知栏提示类型,系统预定义了3种提示类型,按位取值,即每一位代表一种提示类型,可多个组合使用  
		    .build();  
		
		// The SDK call takes a list of ids; here it always holds exactly the one token from the
		// message.
		List<String> pushIds = new ArrayList<String>(); 
		pushIds.add(token);
		  
		try {
			// 带pushId列表的消息体推送
			ResultPack<PushResult> result = push.pushMessage(message, pushIds, 10);   
			log.debug("meizu push :");
			// The result pack is written at error level whether or not the push succeeded, so it
			// appears even when debug output is off.
			log.error(result);
			
		} catch (IOException e) { 
			log.error("MeizuPushEngine pushMessage catch exception : ", e); 
		}
	}
}
