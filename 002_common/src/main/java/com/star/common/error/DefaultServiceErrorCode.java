/*
 * Holds an error code and its description as given to the constructor; afterwards only the
 * description can change, through setDescreption.
 */
package com.star.common.error;

public class DefaultServiceErrorCode implements ServiceErrorCode{


	String code;
	
	String des;
	
	public DefaultServiceErrorCode(String scode, String sdes){
		
		code = scode;
		des = sdes;
	}

	@Override
	public String getErrorCode() {
		return code;
	}

	@Override
	public String getDescreption() {
		return des;
	}

	@Override
	public void setDescreption(String desp) {
		des = desp;
	}


}
