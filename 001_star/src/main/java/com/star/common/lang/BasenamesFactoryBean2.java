/*
 * Builds the same message or image basename array as BasenamesFactoryBean, but fixes part of its
 * order. In message mode, the "cust-*Message*" basenames go into a list that comes first in the
 * result. The standard basename and the "*Message*" basenames go into a set whose order is not
 * fixed, and they follow the list. In image mode the list stays empty, so the result is just the
 * set of classpath image URLs.
 */
package com.star.common.lang;

import com.star.common.lang.util.FileFindUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.FactoryBean;

public class BasenamesFactoryBean2 implements FactoryBean {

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
		Set<String> names = new HashSet<String>();
		
		//以覆盖次序从大到小的顺序加入
		List<String> list = new ArrayList<String>();
		if(!message){
			names.add("classpath:org/springframework/richclient/image/images.properties");
	        Set<String> filePathList = findFiles("*Images");
	        for(String file:filePathList){
	        	names.add("classpath:"+file+SUFFIX);
	        }
		}else{
			/*标准的*/
			names.add("org/springframework/richclient/application/messages");

	        //加入客户化消息
	        Set<String> custFilePathList = findFiles("cust-*Message*");
	        Set<String> filePathList = findFiles("*Message*");
	        
	        //加入其他的消息
	        putIntoCollection(filePathList,names);
	        
	        // The same truncation at the first underscore applies, so "cust-Messages_zh_CN" is
	        // added as "cust-Messages".
	        putIntoCollection(custFilePathList,list);

		}
		// The list entries come first, then the set's entries in unspecified order; a basename
		// found by both patterns appears twice.
		list.addAll(names);
        String[] result = new String[list.size()];
        list.toArray(result);
        return result;
	}

	private void putIntoCollection(Set<String> filePathList,
			Collection<String> collection) {
		for(String file:filePathList){
			// An underscore at index 0 is not cut, because the check is i > 0.
			int i = file.indexOf('_');
			if(i>0){
				file = file.substring(0,i);
			}

			collection.add(file);
			
		}
	}

	
    private Set<String> findFiles(String pattern) {
		return FileFindUtils2.findFiles(prefix, SUFFIX, pattern);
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
