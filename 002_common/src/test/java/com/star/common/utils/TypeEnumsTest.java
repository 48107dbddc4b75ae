/*
 * Round-trips every constant of TypeOfMessageBody, TypeOfResource and SystemType through their
 * lookup methods, and checks that unknown inputs return null instead of throwing. It also checks
 * that getShortResource maps "pc_win" to "W" and returns null for "tv".
 */
package com.star.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TypeEnumsTest {

    @Test
    public void typesMapBothWays() {
        for (TypeOfMessageBody t : TypeOfMessageBody.values()) {
            assertEquals(t, TypeOfMessageBody.valueOfInt(t.getValue()));
            assertEquals(t, TypeOfMessageBody.valueOfString(t.getValueToString()));
        }
        // The test expects 7 to match no TypeOfMessageBody constant.
        assertNull(TypeOfMessageBody.valueOfInt(7));
        assertNull(TypeOfMessageBody.valueOfString("x"));
        for (TypeOfResource r : TypeOfResource.values()) {
            assertEquals(r, TypeOfResource.volueOfString(r.getValue()));
            // volueof is an instance method here, called on each constant with its own int value.
            assertEquals(r, r.volueof(r.getValueInt()));
        }
        assertNull(TypeOfResource.volueOfString("x"));
        assertEquals("W", TypeOfResource.getShortResource("pc_win"));
        assertNull(TypeOfResource.getShortResource("tv"));
        for (SystemType s : SystemType.values()) {
            assertEquals(s, SystemType.getType(s.getValue()));
        }
        assertNull(SystemType.getType("mac"));
    }
}
