/*
 * Holds the settings for a Curator ZooKeeper client: connect string, connection and session
 * timeouts, and retry policy. Any of them can be replaced through its setter before the client is
 * built.
 */
package com.star.common.config;

import org.apache.curator.RetryPolicy;
import org.apache.curator.retry.ExponentialBackoffRetry;

/**
 * Connection settings for the curator client; the defaults are Curator's own.
 */
public class ZookeeperConfiguration {

    /**
     * Null until set; no default server address exists.
     */
    private String connectString;

    /**
     * 15 s to establish a connection.
     */
    private int connectionTimeoutMs = 15000;

    /**
     * 60 s session timeout.
     */
    private int sessionTimeoutMs = 60000;

    /**
     * Sleeps from a 1000 ms base that grows exponentially, with at most 3 retries. Each instance
     * gets its own policy object.
     */
    private RetryPolicy retryPolicy = new ExponentialBackoffRetry(1000, 3);

    public String getConnectString() {
        return connectString;
    }

    public void setConnectString(String connectString) {
        this.connectString = connectString;
    }

    public int getConnectionTimeoutMs() {
        return connectionTimeoutMs;
    }

    public void setConnectionTimeoutMs(int connectionTimeoutMs) {
        this.connectionTimeoutMs = connectionTimeoutMs;
    }

    public int getSessionTimeoutMs() {
        return sessionTimeoutMs;
    }

    public void setSessionTimeoutMs(int sessionTimeoutMs) {
        this.sessionTimeoutMs = sessionTimeoutMs;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
}
