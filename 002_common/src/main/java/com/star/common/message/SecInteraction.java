/*
 * Wraps a package element whose text is the content, added as CDATA, with the thread as an
 * attribute; setThread replaces an earlier value while setContent adds another CDATA section on
 * each call.
 */
package com.star.common.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SecInteraction {
    Element root;
    public SecInteraction(){
        root = DocumentHelper.createElement("package");
    }
    public SecInteraction(Element element){
        this.root = element;
    }
    public Element getElement(){
        return root;
    }
    public void setContent(String content){
        root.addCDATA(content);
    }
    public String getContent(){
        return root.getTextTrim();
    }
    public void setThread(String  thread){
        root.addAttribute("thread",thread);
    }
    public String getThread(){
       return root.attributeValue("thread");

    }
}
