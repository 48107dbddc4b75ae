/*
 * Wraps an sms element whose content child holds the text; setContent adds a child on each call
 * and getContent returns the first one, trimmed.
 */
package com.star.common.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Sms {
    Element root;

    public Sms() {
        root = DocumentHelper.createElement("sms");

    }

    public Sms(Element e) {
        root = e;
    }
    public Element getElement(){
        return root;
    }
    public void setContent(String content){
         root.addElement("content").setText(content);

    }
    public String getContent( ){

        return root.element("content").getTextTrim();
    }
}
