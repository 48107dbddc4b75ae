/*
 * Wraps a feedBack element whose content child holds the text; getContent reads the first such
 * child trimmed and throws NullPointerException if none was added.
 */
package com.star.common.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SecFeedBack {
    Element root;

    public SecFeedBack() {
        root = DocumentHelper.createElement("feedBack");
    }

    public SecFeedBack(Element e) {
        root = e;
    }

    public Element getElement() {
        return root;
    }

    public void setContent(String content) {
        root.addElement("content").setText(content);
    }
    public String getContent(){
        return root.element("content").getTextTrim();
    }

}
