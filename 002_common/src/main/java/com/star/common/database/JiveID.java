package com.star.common.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Identifies the unique identifier for database entities.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JiveID {
    /**
     * Kept at runtime so the int given on an annotated type can be read reflectively.
     */
    public abstract int value();
}
