package com.star.sms.remote.http;

/**
 * 远程服务调用结果信息初始化接口
 * 
 */
public interface InvocationResultInitializer {

	/**
	 * 获得远程服务调用结果附带信息扩展属性Key值
	 * @return String
	 */
	public String getKey();
	
	/**
	 * 获得与远程服务调用结果附带信息扩展属性值
	 * @return Object
	 */
	public Object getValue();
	
}
