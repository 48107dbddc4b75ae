/*
 * Checks that ServiceErrorFactory maps a known code to its error, including its XML form, and an
 * unknown code to 500. It also checks that StarException resolves its message the same way.
 */
package com.star.common.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.dom4j.Element;
import org.junit.Test;

public class ServiceErrorFactoryTest {

    @Test
    public void listedCodeGivesItsErrorAndUnknownGives500() {
        PacketStarError error = ServiceErrorFactory.getInstance().getErrorCode("404");
        assertEquals("404", error.getCode());
        assertEquals("未找到", error.getDescreption());
        Element xml = error.toXML();
        assertEquals("error", xml.getName());
        assertEquals("error.star", xml.getNamespaceURI());
        assertEquals("404", xml.attributeValue("code"));
        assertEquals("未找到", xml.attributeValue("desp"));
        assertEquals("cancel", xml.attributeValue("type"));
        // The factory hands back one instance per code.
        assertSame(error, ServiceErrorFactory.getInstance().getErrorCode("404"));

        assertEquals("500", ServiceErrorFactory.getInstance().getErrorCode("no-such-code").getCode());

        StarException e = new StarException("401");
        assertEquals("401", e.getMessage());
        assertEquals("未授权", e.getPacketStarError().getDescreption());
        // A code the factory does not know falls back to 500 here too.
        assertEquals("500", new StarException("x").getPacketStarError().getCode());
    }
}
