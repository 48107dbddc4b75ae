/*
 * Process-wide static cache of configuration values, filled by ZookeeperProperties and then kept
 * current by its ZooKeeper listener; the typed getters parse the stored string on every call.
 */
package com.star.common.config;

import java.util.Properties;

public class ConfigProperties {

    private ConfigProperties() {
    }

    /**
     * 参数的缓存
     */
    static Properties propertiesMap = new Properties();

    public static void putAll(Properties properties) {
        propertiesMap.putAll(properties);
    }

    public static void put(String key, String value) {
        propertiesMap.put(key, value);
    }

    public static void remove(String key) {
        propertiesMap.remove(key);
    }

    public static Object get(String key) {
        return propertiesMap.get(key);
    }

    public static String getString(String key) {
        return (String) propertiesMap.get(key);
    }

    /**
     * For a missing key getString gives null and the constructor throws NumberFormatException;
     * getLong behaves the same.
     */
    public static Integer getInteger(String key) {
        return new Integer(getString(key));
    }

    public static Long getLong(String key) {
        return new Long(getString(key));
    }

    /**
     * Gives true only for "true" in any letter case; a missing key gives false.
     */
    public static boolean getBoolean(String key) {
        return new Boolean(getString(key));
    }

    /**
     * Returns the shared instance itself, so changes made through it reach every reader.
     */
    public static Properties getProperties() {
        return propertiesMap;
    }
}
