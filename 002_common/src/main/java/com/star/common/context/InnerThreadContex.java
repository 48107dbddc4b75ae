/*
 * Carries the constructing thread's app id into whichever thread runs this Runnable. The id is
 * read in the field initializer, put back on the running thread before process, and the whole
 * context map is removed afterwards.
 */
package com.star.common.context;

import org.apache.log4j.Logger;

public abstract class InnerThreadContex implements Runnable{

    private static final Logger log = Logger.getLogger(InnerThreadContex.class);

    private String appid = StarContextHolder.getInstance().getAppId();

	public abstract void process();
	
	public void run(){
		try{
			StarContextHolder.getInstance().putAppId(appid);
			this.process();
		}catch(Exception e){
			log.error("InnerThreadContex catch exception:", e);
		}finally{
			try{
				StarContextHolder.getInstance().remove();
			}catch(Exception e){
				log.error("InnerThreadContex catch exception:", e);
			}
		}
	}
}
