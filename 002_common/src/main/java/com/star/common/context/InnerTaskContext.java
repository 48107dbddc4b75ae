/*
 * Runs process on a timer thread under the app id taken from the constructing thread's context,
 * then clears that timer thread's context.
 */
package com.star.common.context;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class InnerTaskContext extends TimerTask{

    private static final Logger log = Logger.getLogger(InnerTaskContext.class);

    private String appid = StarContextHolder.getInstance().getAppId();
	
	public abstract void process();
	
	/**
	 * Catching exceptions here keeps a failing process call from ending the Timer's thread.
	 */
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
