package com.star.common.cache;

import java.io.Externalizable;

/**
 * A task that is executed on cluster members and whose result
 * can be retrieved after execution.
 */
public interface ClusterTask extends Runnable, Externalizable {

    /**
     * Returns the result of the operation execution if any or null if none result is needed.
     *
     * @return the result of the operation execution if any.
     */
    public Object getResult();
}
