/*
 * Wraps an XMPP Message and edits the body element of its dom4j tree, where attributes such as
 * type describe the payload.
 */
package com.star.common.message;

import com.star.common.utils.TypeOfMessageBody;

import java.util.Date;

import org.dom4j.Element;
import org.xmpp.packet.JID;
import org.xmpp.packet.Message;

public class WapperMessage {
    Message message;

    public WapperMessage() {
        message = new Message();
        // The ID defaults to the creation time in milliseconds, as decimal text.
        message.setID("" + new Date().getTime());
    }

    public WapperMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public Element getBodyElement() {
        return message.getElement().element("body");
    }
    public Element addBodyElement() {
        // Appends a new body element on each call, while getBodyElement and the attribute methods
        // use the first one.
        return message.getElement().addElement("body");
    }
    public void setBodyAttribute(String key,String value) {
        message.getElement().element("body").addAttribute(key,value);
    }
    public String getBodyAttribute(String key) {
        // Returns null rather than throwing when there is no body element or no such attribute,
        // since either makes the chain throw NullPointerException.
        try {

            return message.getElement().element("body").attribute(key).getText();
        } catch (Exception e) {
            return null;
        }
    }

    public TypeOfMessageBody getMessageType() {
        String type = getBodyAttribute("type");

        // A missing type attribute reaches parseInt as null and throws NumberFormatException.
        return TypeOfMessageBody.valueOfInt(Integer.parseInt(type));
    }

    public void setBody(String body){
        message.setBody(body);
    }
    public void setFrom(JID from) {
        message.setFrom(from);
    }

    public void setTo(JID to) {
        message.setTo(to);
    }

    public void setID(String id) {
        message.setID(id);
    }

    public void setType(Message.Type type) {
        message.setType(type);
    }
}
