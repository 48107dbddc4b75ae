/*
 * Holds one shared string constant, the key "jid", for other classes to read.
 */
package com.star.common.utils;

public class CommonConstants {
    public static String JID = "jid";
}
