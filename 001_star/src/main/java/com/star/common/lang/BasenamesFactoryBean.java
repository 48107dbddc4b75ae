/*
 * A Spring FactoryBean that builds a String array of resource basenames. In message mode it holds
 * the framework's standard messages basename plus each "*Message*" file found under prefix. In
 * image mode it holds classpath URLs of the standard images file and of each "*Images" file, with
 * .properties appended.
 */
package com.star.common.lang;

import com.star.common.lang.util.FileFindUtils;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.FactoryBean;

public class BasenamesFactoryBean implements FactoryBean {

	/**标识加载消息还是图像**/
	private boolean message = true;
	
	private String prefix = PREFIX;
	
	/**
	 * 设置搜索文件的路径前缀，文件名称一般为messages_zh_CN.properties之类
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setMessage(boolean message) {
		this.message = message;
	}

	public Object getObject() throws Exception {

		// The HashSet collapses duplicate basenames, and it leaves the order of the returned array
		// unfixed.
		Set<String> names = new HashSet<String>();
		if(message){
			/*标准的*/
			names.add("org/springframework/richclient/application/messages");
			/*加载其他的*/
			Set<String> filePathList = findFiles("*Message*");
			for(String file:filePathList){
				// Cuts at the first underscore in the path, so "messages_zh_CN" and "messages_en"
				// both become "messages"; a name with no underscore stays whole.
				int i = file.indexOf('_');
				if(i>0){
					file = file.substring(0,i);
				}
				names.add(file);
			}
		}else{
			names.add("classpath:org/springframework/richclient/image/images.properties");
	        Set<String> filePathList = findFiles("*Images");
	        for(String file:filePathList){
	        	names.add("classpath:"+file+SUFFIX);
	        }
	        
		}

        String[] result = new String[names.size()];
        names.toArray(result);
        return result;
	}


	
    private Set<String> findFiles(String pattern) {
		return FileFindUtils.findFiles(prefix, SUFFIX, pattern);
	}

	public Class getObjectType() {
		return String[].class;
	}

	public boolean isSingleton() {
		return true;
	}
	
	private static final String SUFFIX = ".properties";
	private static final String PREFIX = "com/star/sms/richclient/";
}
