package com.star.common.exception.remoting;

import com.star.common.exception.NestingMessage;

/**
 * Common exception superclass thrown when access to a remote components
 * did not succeed on the remoting protocol level.
 */
public class RemoteAccessRuntimeException extends RuntimeException implements NestingMessage {

    private static final long serialVersionUID = 3257568420982435889L;

    /**
     * Constructor for RemoteAccessRuntimeException.
     */
    public RemoteAccessRuntimeException() {
        super();
    }

    /**
     * Constructor for RemoteAccessRuntimeException.
     * @param cause the root cause
     */
    public RemoteAccessRuntimeException(Throwable cause) {
        // With only a cause, getMessage() returns the cause's toString(), or null for a null
        // cause.
        super(cause);
    }

    /**
     * Constructor for RemoteAccessRuntimeException.
     * @param msg the detail message
     */
    public RemoteAccessRuntimeException(String msg) {
        // Marked NestingMessage like the Msr types, but it carries no resolvable codes; msg is
        // only plain detail text.
        super(msg);
    }

    /**
     * Constructor for RemoteAccessRuntimeException.
     * @param msg the detail message
     * @param cause the root cause
     */
    public RemoteAccessRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
