/*
 * Keeps values in memory under two optional limits: an entry cap, enforced by evicting the least
 * recently used entry, and a lifetime counted from each put. map holds the values in access order
 * and putTimes holds put times oldest first, and the two must hold the same keys. Lookups, size
 * checks and puts first drop expired entries, and puts then trim to the cap.
 */
package com.star.common.cache;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A cache held in this JVM. Max size is in entries, the least recently used entry is evicted
 * first; max lifetime is in milliseconds since put. A value of -1 means no limit.
 */
public class LocalCache<K, V> extends AbstractMap<K, V> implements Cache<K, V> {

    /**
     * Access order (third argument true): each get or put moves its key to the end, so the first
     * key is the least recently used.
     */
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);
    // Put times in put order, oldest first.
    private final LinkedHashMap<K, Long> putTimes = new LinkedHashMap<K, Long>();

    private String name;
    /**
     * -1 means no limit, and any value of 0 or less switches the limit off.
     */
    private int maxCacheSize = -1;
    private long maxLifetime = -1;
    private long cacheHits;
    private long cacheMisses;

    public LocalCache(String name) {
        this.name = name;
    }

    @Override
    public synchronized V get(Object key) {
        // Expiry runs first, so an expired value is reported as a miss.
        deleteExpiredEntries();
        V value = map.get(key);
        if (value == null) {
            cacheMisses++;
        } else {
            cacheHits++;
        }
        return value;
    }

    @Override
    public synchronized V put(K key, V value) {
        deleteExpiredEntries();
        // Removing before re-adding moves a re-put key to the end of putTimes, which keeps it
        // ordered oldest first.
        putTimes.remove(key);
        putTimes.put(key, System.currentTimeMillis());
        V old = map.put(key, value);
        cullCache();
        return old;
    }

    @Override
    public synchronized V remove(Object key) {
        putTimes.remove(key);
        return map.remove(key);
    }

    @Override
    public synchronized void clear() {
        putTimes.clear();
        map.clear();
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        deleteExpiredEntries();
        return map.containsKey(key);
    }

    @Override
    public synchronized int size() {
        deleteExpiredEntries();
        return map.size();
    }

    /**
     * A copy of the entries that have not expired.
     */
    @Override
    public synchronized Set<Map.Entry<K, V>> entrySet() {
        deleteExpiredEntries();
        return new LinkedHashMap<K, V>(map).entrySet();
    }

    private void deleteExpiredEntries() {
        if (maxLifetime <= 0) {
            return;
        }
        long expireTime = System.currentTimeMillis() - maxLifetime;
        Iterator<Map.Entry<K, Long>> it = putTimes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, Long> entry = it.next();
            // putTimes is oldest first, so the scan stops at the first live entry: with
            // maxLifetime 100 at time 1100, expireTime is 1000, so an entry put at 1000 stays and
            // one put at 999 goes.
            if (entry.getValue() >= expireTime) {
                break;
            }
            map.remove(entry.getKey());
            it.remove();
        }
    }

    private void cullCache() {
        if (maxCacheSize <= 0) {
            return;
        }
        while (map.size() > maxCacheSize) {
            // With cap 2, put a, put b, get a, put c gives the order b, a, c, so b is removed.
            K eldest = map.keySet().iterator().next();
            map.remove(eldest);
            putTimes.remove(eldest);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public synchronized void setMaxCacheSize(int maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
        cullCache();
    }

    public long getMaxLifetime() {
        return maxLifetime;
    }

    public synchronized void setMaxLifetime(long maxLifetime) {
        this.maxLifetime = maxLifetime;
        deleteExpiredEntries();
    }

    public int getCacheSize() {
        return size();
    }

    public synchronized long getCacheHits() {
        return cacheHits;
    }

    public synchronized long getCacheMisses() {
        return cacheMisses;
    }
}
