package com.star.common.cache;

import java.util.Map;

/**
 * Custom cache implementation similar to {@link java.util.Map}.
 */
public interface Cache<K, V> extends Map<K, V> {

    public String getName();

    public void setName(String name);

    public long getMaxCacheSize();

    /**
     * The setter takes an int while getMaxCacheSize returns a long, so values set here stay within
     * int range.
     */
    public void setMaxCacheSize(int maxCacheSize);

    public long getMaxLifetime();

    public void setMaxLifetime(long maxLifetime);


    /**
     * Returns the number of elements in the cache.
     */
    public int getCacheSize();

    /**
     * Returns how many times an item has been successfully
     * pulled out of the cache.
     */
    public long getCacheHits();

    /**
     * Returns how many item lookups have failed.
     */
    public long getCacheMisses();
}
