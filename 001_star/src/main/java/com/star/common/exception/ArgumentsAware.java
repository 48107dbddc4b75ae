package com.star.common.exception;

/**
 * Lets callers attach message arguments after the exception has been constructed.
 */
public interface ArgumentsAware {

	/**
	 * Set the arguments for the message returned under this code.
	 * @see MessageSourceResolvable#getArguments()
	 */
	void setArguments(Object[] arguments);
	
}
