/*
 * Unchecked exception with an optional message, no cause, and no fields.
 */
package com.star.common.exception;

/**
 * 用于解析语法错误
 * 
 */
public class SyntaxErrorException extends RuntimeException{

	private static final long serialVersionUID = 1L;

	public SyntaxErrorException(String code) {
		super(code);
	}

	public SyntaxErrorException() {
		super();
	}
}
