/*
 * Declares an error code whose description can be read and replaced, as DefaultServiceErrorCode
 * implements it.
 */
package com.star.common.error;

public interface ServiceErrorCode {

	public String getErrorCode();
	
	public String getDescreption();
	public void setDescreption(String desp);
}
