package com.star.common.cache;

public class CacheFactory {

    /**
     * Creates a cache held in this JVM only.
     */
    public static <K, V> Cache<K, V> createLocalCache(String name) {
        return new LocalCache<K, V>(name);
    }
}
