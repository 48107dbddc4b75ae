/*
 * Unchecked exception with no state of its own; its constructors forward a message, a cause, or
 * both to RuntimeException, which is already Serializable.
 */
package com.star.common.exception;

import java.io.Serializable;

/**
 * 当读取配置文件出现错误时,抛出此异常
 * 
 */
public class PropertiesLoadException extends RuntimeException implements Serializable{
    
	private static final long serialVersionUID = -8540462560157300846L;

	public PropertiesLoadException(String message) {
        super(message);
    }
    
    public PropertiesLoadException(String message , Exception e) {
        super(message , e);
    }
    
    public PropertiesLoadException(Exception e) {
        super(e);
    }

}
