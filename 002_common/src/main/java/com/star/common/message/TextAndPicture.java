/*
 * Builds a sections element as an ordered list of s children, each tagged with the code of its
 * TextAndPicture.Type.
 */
package com.star.common.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class TextAndPicture {
	
	Element root;
	
	public TextAndPicture(){
		root = DocumentHelper.createElement("sections");
	}
	
	public TextAndPicture(Element e){
		root = e;
	}
	
	public void addContent(Type type, String content){
		
		Element e = root.addElement("s");
		if(type.equals(Type.text)){
			e.addAttribute("type", type.getValue());
			e.setText(content);
		}else if(type.equals(Type.picture)){
			e.addAttribute("type", type.getValue());
			e.addCDATA(content);
		}else if(type.equals(Type.at)){
			e.addAttribute("type", type.getValue());
			e.setText("@"+content);
		}
	}
	public Element getElement(){
		return root;
	}
	
	public enum Type{
		
		text("0"),
		
		picture("1"),
		
		at("2"),
		;
		
		String value;
		
		private Type(String tvalue){
			this.value = tvalue;
		}

		public String getValue(){
			
			return value;
		}
		
		/**
		 * Inverse of getValue: other strings give null, and a null string throws
		 * NullPointerException in the switch.
		 */
		public static Type valueOfString(String value){
			switch (value) {
			case "0":
				return Type.text;
			case "1":
				return Type.picture;
			case "2":
				return Type.at;
			default:
				break;
			}
			
			return null;
		}
	}
	
	
	

}
