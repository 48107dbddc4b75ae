/*
 * Round-trips each message body type through XML text: a body is built with setters, its element
 * is serialised and parsed again, and a new object built from the parsed element must return the
 * same values. The second test does the same for attributes on a WapperMessage body.
 */
package com.star.common.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.star.common.utils.TypeOfMessageBody;

import java.util.List;

import org.dom4j.CDATA;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;
import org.xmpp.packet.Message;

public class MessageBodiesTest {

    /**
     * Going through asXML and parseText means values must survive real escaping, not just sit in
     * the in-memory tree.
     */
    private static Element reread(Element e) throws Exception {
        return DocumentHelper.parseText(e.asXML()).getRootElement();
    }

    @Test
    public void bodiesWriteAndReadBack() throws Exception {
        MessageFile file = new MessageFile();
        file.setFileName("a.txt");
        file.setFizeSize(12L);
        file.setValidity("7");
        // The & in the URL must be escaped on write and restored on read.
        file.setUrl("http://h/f?a=1&b=2");
        file = new MessageFile(reread(file.getElement()));
        assertEquals("a.txt", file.getFileName());
        assertEquals(Long.valueOf(12), file.getFizeSize());
        assertEquals("7", file.getValidity());
        assertEquals("http://h/f?a=1&b=2", file.getUrl());

        Sms sms = new Sms();
        // The spaces are gone after reading back, so the content is trimmed on one side of the
        // round trip.
        sms.setContent(" hi ");
        assertEquals("hi", new Sms(reread(sms.getElement())).getContent());

        Voice voice = new Voice();
        voice.setDuration(15);
        voice.setUrl("http://h/v");
        voice = new Voice(reread(voice.getElement()));
        assertEquals(15, voice.getDuration());
        assertEquals("http://h/v", voice.getUrl());

        SecFeedBack feedBack = new SecFeedBack();
        feedBack.setContent("fb");
        assertEquals("fb", new SecFeedBack(reread(feedBack.getElement())).getContent());

        SecInteraction interaction = new SecInteraction();
        interaction.setContent("<x>&");
        interaction.setThread("t1");
        interaction = new SecInteraction(reread(interaction.getElement()));
        assertEquals("<x>&", interaction.getContent());
        assertEquals("t1", interaction.getThread());

        Secfeedbackreply reply = new Secfeedbackreply();
        reply.setFeedBack("q");
        reply.setFeedBackResponse("r");
        reply = new Secfeedbackreply(reread(reply.getElement()));
        assertEquals("q", reply.getFeedBack());
        assertEquals("r", reply.getFeedBackResponse());

        TextAndPicture tp = new TextAndPicture();
        tp.addContent(TextAndPicture.Type.text, "hello");
        tp.addContent(TextAndPicture.Type.picture, "<img/>");
        // Entries of type at gain an @ prefix, so user1 reads back as @user1.
        tp.addContent(TextAndPicture.Type.at, "user1");
        assertEquals("sections", tp.getElement().getName());
        List<?> s = reread(tp.getElement()).elements("s");
        assertEquals(3, s.size());
        // The type codes are text 0, picture 1 and at 2.
        String[] types = {"0", "1", "2"};
        String[] texts = {"hello", "<img/>", "@user1"};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], ((Element) s.get(i)).attributeValue("type"));
            assertEquals(texts[i], ((Element) s.get(i)).getText());
        }
        // Checked on the element before reparsing: picture content is written as a CDATA node.
        assertEquals(true, ((Element) tp.getElement().elements("s").get(1)).node(0) instanceof CDATA);
        assertEquals(TextAndPicture.Type.picture, TextAndPicture.Type.valueOfString("1"));
        assertEquals(TextAndPicture.Type.at, TextAndPicture.Type.valueOfString("2"));
        // An unknown code gives null rather than an exception.
        assertNull(TextAndPicture.Type.valueOfString("9"));
    }

    @Test
    public void wapperMessageBodyAttributesAndType() throws Exception {
        WapperMessage message = new WapperMessage();
        // The body element is added before its attributes are set.
        message.addBodyElement();
        message.setBodyAttribute("type", "3");
        message.setBodyAttribute("k", "v");
        // Wrapped in a fresh Message, so the parsing starts from the XML alone.
        WapperMessage parsed = new WapperMessage(new Message(reread(message.getMessage().getElement())));
        assertEquals("v", parsed.getBodyAttribute("k"));
        // Body type 3 parses as TypeOfMessageBody.file.
        assertEquals(TypeOfMessageBody.file, parsed.getMessageType());
        assertNull(parsed.getBodyAttribute("missing"));
        // A new message without addBodyElement reads null for type.
        assertNull(new WapperMessage().getBodyAttribute("type"));
    }
}
