package com.star.common.utils;

public class CommonGlobal {

    /**
     * Windows when os.name starts with "Windows", otherwise linux.
     */
    public static SystemType getSystemType() {
        String osName = System.getProperty("os.name");
        if (osName != null && osName.startsWith("Windows")) {
            return SystemType.windows;
        }
        return SystemType.linux;
    }
}
