package com.star.common.cache;

/**
 * Thrown when the size in memory of a cached object cannot be calculated.
 */
public class CannotCalculateSizeException extends Exception {
}
