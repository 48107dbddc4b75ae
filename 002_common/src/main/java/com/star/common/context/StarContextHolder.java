/*
 * Keeps a per-thread map of string attributes, chiefly the app id, behind one shared instance. The
 * map is created lazily on the first put, and remove discards it so that a reused thread does not
 * carry values into its next task.
 */
package com.star.common.context;

import com.star.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class StarContextHolder {

    public static final String PACKET_APPID = "app-id";
    public static final String CONTEXT_APPID = "appid";
    public static final String UM_APPID = "um";
    public static final String NO_APPID = "noappid";

    private static StarContextHolder instance = new StarContextHolder();

    private StarContextHolder() {}

    public static StarContextHolder getInstance() {
        return instance;
    }

    private ThreadLocal<Map<String, String>> contextHolder = new ThreadLocal<Map<String, String>>();

    private Map<String, String> getContext() {
        return contextHolder.get();
    }

    /**
     * Installs the given map itself, so later puts on this thread write into the caller's map.
     */
    public void setContext(Map<String, String> context) {
        contextHolder.set(context);
    }

    public void putAttribute(String key, String value) {
        if (contextHolder.get() == null) {
            Map<String, String> map = new HashMap<String, String>();
            contextHolder.set(map);
        }
        contextHolder.get().put(key, value);
    }
    
    public void removeAttribute(String key){
    	if(contextHolder.get()==null){
    		return;
    	}
    	contextHolder.get().remove(key);
    }
    
    public void remove(){
    	contextHolder.remove();
    }
    
    /**
     * Falls back to UM_APPID when the thread has no map or when StringUtils.isNull rejects the
     * stored value. For example, a thread that never called putAppId gets "um".
     */
    public String getAppId(){
    	Map<String, String> context = getContext();
    	if(context==null || StringUtils.isNull(context.get(CONTEXT_APPID))){
    		return UM_APPID;
    	}else{
    		return context.get(CONTEXT_APPID);
    	}
    }
    
    public void putAppId(String appId){
    	putAttribute(CONTEXT_APPID, appId);
    }
    
    public void putNOAPPID(){
    	putAttribute(CONTEXT_APPID, NO_APPID);
    }
    
    

}
