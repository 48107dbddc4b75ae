/*
 * Runtime message-code exception that passes its one code straight to MsrRuntimeException.
 */
package com.star.common.exception;

public class ConfigMsrRuntimeException extends MsrRuntimeException {
	
	private static final long serialVersionUID = 3107918442763896978L;

	public ConfigMsrRuntimeException(String code) {
		super(code);
	}
	
}
