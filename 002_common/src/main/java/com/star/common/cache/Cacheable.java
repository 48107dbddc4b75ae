package com.star.common.cache;

import java.io.Serializable;

/**
 * An interface which classes in the cache can implement to indicate
 * details about their size in memory.
 */
public interface Cacheable extends Serializable {

    /**
     * Returns the size of the cached object in bytes.
     *
     * @return size of the object in bytes.
     * @throws com.star.common.cache.CannotCalculateSizeException
     *          if an exception occured trying to
     *          calculate the size in memory of the object.
     */
    public int getCachedSize() throws CannotCalculateSizeException;
}
