/*
 * Value object carrying one push: the device token, the channel token type that selects an engine,
 * the tenant appId, an unread count and the notification text, with only appId changeable after
 * construction.
 */
package com.star.common.push;

public class PushMessage {
	private String token;
	private int unReadMsgNum;
	private String content; // 推送消息内容
	private String tokenType; // 推送通道类型，如 iOS、huawei
	private String title; // 推送消息的标题
	private String appId;
	
	/**
	 * The argument order differs from the field order: token, tokenType and appId come first, then
	 * the count, content and title.
	 */
	public PushMessage(String token, String tokenType, String appId, int unReadMsgNum,
			String content, String title) {
		super();
		this.content = content;
		this.token = token;
		this.unReadMsgNum = unReadMsgNum;
		this.tokenType = tokenType;
		this.title = title;
		this.appId = appId;
	}
	public String getToken() {
		return token;
	}
	public int getUnReadMsgNum() {
		return unReadMsgNum;
	}
	public String getContent() {
		return content;
	}
	public String getTokenType() {
		return tokenType;
	}
	public String getTitle() {
		return title;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}

}
