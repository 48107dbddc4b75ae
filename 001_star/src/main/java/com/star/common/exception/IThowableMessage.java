/*
 * Contract for exceptions that carry Spring-resolvable codes and arguments, plus display settings:
 * stack trace, trace logging, and a numeric level.
 */
package com.star.common.exception;

import org.springframework.context.MessageSourceResolvable;

public interface IThowableMessage extends MessageSourceResolvable ,ArgumentsAware{
	
	/**
	 * 是否显示堆栈信息
	 */
	public boolean isShowStackTrace();
	
	/**
	 * 是否输出trace日志
	 */
	public boolean isWriteLog();
	
	/**
	 * 获得消息对应参数
	 */
	public String[] getMsrArguments();

	/**
	 * 获得消息级别
	 */
	public int getMessageLevel();
	
}
