package com.star.common.utils;

public class StringUtils {

    /**
     * True when the text is null or holds only white space.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }
}
