/*
 * Checked exception with the code as its message, plus ServiceErrorFactory's packet for it, which
 * is a 500 packet for unknown codes.
 */
package com.star.common.error;

public class StarException extends Exception {
	
	private PacketStarError serror;

	public StarException(String code) {
		super(code);
		serror = ServiceErrorFactory.getInstance().getErrorCode(code);
		
		
	}

	public PacketStarError getPacketStarError(){
		return serror;
	}

}
