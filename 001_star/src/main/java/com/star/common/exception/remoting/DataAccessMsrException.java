package com.star.common.exception.remoting;

import com.star.common.exception.MsrRuntimeException;

/**
 * Common exception superclass thrown when access to a remote components
 * indicates a data access failure.
 * 
 * 宿主同 services 远程访问的异常
 * 
 */
public class DataAccessMsrException extends MsrRuntimeException {
    
    private static final long serialVersionUID = 3833752062063556665L;

    /**
     * Defaults to the code "exception.dataAccess", which also becomes the default message.
     */
    public DataAccessMsrException() {
        this("exception.dataAccess");
    }

    public DataAccessMsrException(String message) {
        super(message);
    }

    /**
     * The fixed code goes first, ahead of any codes the cause carries.
     */
    public DataAccessMsrException(Throwable ex) {
        super("exception.dataAccess" , ex);
    }

    public DataAccessMsrException(String message, Throwable ex) {
        super(message, ex);
    }

}
