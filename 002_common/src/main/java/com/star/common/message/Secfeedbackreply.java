/*
 * Wraps a reply element with feedBack and response text children. Each setter adds a new child, so
 * repeated calls leave several, and each getter reads only the first, trimmed; a getter throws
 * NullPointerException when its child is absent.
 */
package com.star.common.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Secfeedbackreply {
    Element root;
    public Secfeedbackreply() {
        root = DocumentHelper.createElement("reply");
    }

    public Secfeedbackreply(Element e) {
        root = e;
    }
    public Element getElement(){
        return root;
    }
    public void setFeedBack(String feedback){
        root.addElement("feedBack").setText(feedback);
    }
    public String getFeedBack(){
        return root.element("feedBack").getTextTrim();
    }
    public void setFeedBackResponse(String feedbackresponse){
        root.addElement("response").setText(feedbackresponse);
    }
    public String  getFeedBackResponse(){
        return root.element("response").getTextTrim();
    }
}
