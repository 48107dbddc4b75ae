/*
 * Checks LocalCache through the Cache interface built by CacheFactory: eviction, hit and miss
 * counts, and expiry.
 */
package com.star.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LocalCacheTest {

    @Test
    public void evictsLeastRecentlyUsedAndExpiresByLifetime() throws Exception {
        Cache<String, String> cache = CacheFactory.createLocalCache("c1");
        assertEquals("c1", cache.getName());
        cache.setMaxCacheSize(2);
        cache.put("a", "1");
        cache.put("b", "2");
        // Reading a leaves b least recently used, so putting c evicts b.
        assertEquals("1", cache.get("a"));
        cache.put("c", "3");
        assertNull(cache.get("b"));
        assertEquals("3", cache.get("c"));
        assertEquals(2, cache.getCacheSize());
        // The hits are the reads of a and c; the one miss is b.
        assertEquals(2, cache.getCacheHits());
        assertEquals(1, cache.getCacheMisses());

        cache.setMaxLifetime(100);
        cache.put("d", "4");
        Thread.sleep(150);
        assertNull(cache.get("d"));
        assertEquals(0, cache.getCacheSize());
    }
}
