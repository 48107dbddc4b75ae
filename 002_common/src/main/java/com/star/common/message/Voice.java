/*
 * Wraps a voiceRecord element with the duration as an attribute and the voice file URL as a CDATA
 * child.
 */
package com.star.common.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Voice {

    Element root;




    public Voice(){
        root = DocumentHelper.createElement("voiceRecord");

    }
    public Voice(Element e){

        root = e;

    }

    public Element getElement(){

        return root;
    }
        public void setDuration(int duration){

            root.addAttribute("duration", ""+duration);
        }


        public void setUrl(String url) {

            root.addElement("voiceFileUrl").addCDATA(url);

        }
        public String getUrl(){
            return root.element("voiceFileUrl").getTextTrim();
        }
        public int getDuration(){
            // The duration is stored as text, so setDuration(12) writes duration="12"; parseInt
            // throws NumberFormatException when the attribute was never set.
            return Integer.parseInt( root.attributeValue("duration"));
        }

        
        
}
