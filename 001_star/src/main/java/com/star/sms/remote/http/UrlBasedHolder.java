/*
 * Holds a service URL, where a value set on the instance overrides a static default shared by all
 * instances.
 */
package com.star.sms.remote.http;

/**
 * Url注册参数持有类
 * 
 */
public class UrlBasedHolder {
	
	/**
	 * Shared by all instances and set through setStaticServiceUrl.
	 */
	private static String s_serviceUrl;
	
	private String serviceUrl;
	
	/**
	 * 通过静态方法实现服务路径的配置
	 * @param serviceUrl
	 */
	public static void setStaticServiceUrl(String serviceUrl){
		s_serviceUrl = serviceUrl;
	}
	
	public void setServiceUrl(String serviceUrl){
		this.serviceUrl = serviceUrl;
	}
	
	public String getServiceUrl(){
		// With the static value A and no instance value, A is returned; after setServiceUrl(B), B
		// is returned.
		return this.serviceUrl == null ? s_serviceUrl : this.serviceUrl;
	}

}
