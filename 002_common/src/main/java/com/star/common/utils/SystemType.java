/*
 * Lists the two supported operating systems, each with its lowercase name; getType maps a name
 * back, returns null for other names and throws on null.
 */
package com.star.common.utils;

public enum SystemType {
    windows("windows"),
    linux("linux");
    String value = null;
    private SystemType(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
    public static SystemType getType(String value) {
        switch(value) {
        case "windows":
            return windows;
        case "linux":
            return linux;
        }
        return null;
    }
 }
