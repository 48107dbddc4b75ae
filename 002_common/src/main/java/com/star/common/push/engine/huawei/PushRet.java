/*
 * Plain holder of a push reply: a result code, a message and a request id, each set and read
 * through accessors.
 */
package com.star.common.push.engine.huawei;

/**
 * Result of openpush.message.psSingleSend, filled by NSPClient.call.
 */
public class PushRet {
	/**
	 * Stays 0 until setResultcode is called.
	 */
	private int resultcode;
	private String message;
	private String requestID;

	public int getResultcode() {
		return resultcode;
	}
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getRequestID() {
		return requestID;
	}
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
}
