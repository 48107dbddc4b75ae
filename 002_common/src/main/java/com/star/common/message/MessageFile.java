/*
 * Builds or reads a file element in dom4j: name and size are attributes, content and validity are
 * text children, and the URL is a CDATA child, and each getter expects its part to be present.
 */
package com.star.common.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class MessageFile {
	
	Element root;
	
	public MessageFile(){
		root = DocumentHelper.createElement("file");
	}
	
	public MessageFile(Element e){
		
		root = e;
	}
	
	public Element getElement(){
		return root;
	}

	public void setContent(String content){
		
		 root.addElement("content").setText(content);
	}
	
	public void setFileName(String filename){
		
		root.addAttribute("fileName", filename);
	}
	
	public void setFizeSize(Long size){
		
		root.addAttribute("fileSize", ""+size);
	}
	
	public void setValidity(String validity){
		

		root.addElement("validity").setText(validity);
	}
	
	public void setUrl(String url){
		
		root.addElement("fileUrl").addCDATA(url);
	}
	
	public String getFileName(){
		
		return root.attributeValue("fileName");
	}
	
	public Long getFizeSize(){
		
		// Long.parseLong throws NumberFormatException when the attribute is missing, as on an
		// element built without setFizeSize.
		return Long.parseLong(root.attributeValue("fileSize"));
	}
	
	public String getValidity(){
		String validity =root.element("validity").getTextTrim();
		
		return validity;
	}
	
	public String getUrl(){
		String url =root.element("fileUrl").getTextTrim();
		
		return url;
	}
	
	
}
