/*
 * Wraps a ServiceErrorCode, reading and writing its code and description through it, and renders
 * them as a dom4j error element in namespace error.star.
 */
package com.star.common.error;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public class PacketStarError {
	
	ServiceErrorCode code;
	
	String namespace = "error.star";
	
	public PacketStarError( ServiceErrorCode errorcode ){
		code =  errorcode ;
	}

	public String getCode(){
		return code.getErrorCode();
	}

	public String getDescreption(){
		return  code.getDescreption();
		
	}
	/**
	 * Writes through to the wrapped code object, and ServiceErrorFactory hands out one cached
	 * instance per code, so later lookups of that code see the new text.
	 */
	public void setDescreption(String desp){
		code.setDescreption(desp);
		
	}
	
	public Element toXML(){
		Element element = DocumentHelper.createElement( QName.get("error", namespace ) );
		
		element.addAttribute("code", getCode() );
		element.addAttribute("desp",  getDescreption());
		element.addAttribute("type", "cancel");
		
		return element;
	}
}
