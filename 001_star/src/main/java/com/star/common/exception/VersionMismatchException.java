/*
 * Unchecked exception tagged with the empty NestingMessage marker; its four constructors only
 * forward an optional message and cause to RuntimeException.
 */
package com.star.common.exception;

/**
 * 表示处理的对象版本过旧
 * 
 */
public class VersionMismatchException extends RuntimeException implements NestingMessage {

    private static final long serialVersionUID = 3256444685756478260L;

    public VersionMismatchException() {
        super();
    }

    public VersionMismatchException(Throwable ex) {
        super(ex);
    }

    public VersionMismatchException(String message) {
        super(message);
    }

    public VersionMismatchException(String message, Throwable ex) {
        super(message, ex);
    }
    
}
