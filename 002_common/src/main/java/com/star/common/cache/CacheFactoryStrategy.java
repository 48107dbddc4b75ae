package com.star.common.cache;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Member IDs are byte arrays, so compare them with Arrays.equals; == and equals only match the
 * same array instance.
 */
public interface CacheFactoryStrategy {

    /**
     * The boolean reports whether starting the cluster succeeded; stopCluster gives no such
     * result.
     */
    public boolean startCluster();

    public void stopCluster();

    /**
     * Creates a new cache with the given name.
     */
    public Cache createCache(String name);

    public void destroyCache(Cache cache);

    /**
     * Returns true if this member is the "senior cluster member".
     *
     * @return true if the local cluster member is the senior cluster member.
     */
    public boolean isSeniorClusterMember();

    /**
     * Returns the maximum number of cluster members allowed.
     *
     * @return the maximum number of cluster members allowed.
     */
    public int getMaxClusterNodes();

    /**
     * Returns the byte array ID of the senior cluster member.
     *
     * @return the byte array ID of the senior cluster member.
     */
    public byte[] getSeniorClusterMemberID();

    /**
     * Returns the byte array ID of the local cluster member.
     *
     * @return the byte array ID of the local cluster member.
     */
    public byte[] getClusterMemberID();

    /**
     * Returns the current time in millis on the cluster.
     *
     * @return the current time in millis on the cluster.
     */
    public long getClusterTime();

    /**
     * Executes a ClusterTask on the senior cluster member.
     *
     * @param task the task to be executed on the senior cluster member.
     */
    public void doClusterTask(ClusterTask task);

    /**
     * Executes a ClusterTask on the specified cluster member and waits for the result.
     *
     * @param task the task to be executed.
     * @param memberID the ID of the cluster member.
     * @return the returned value of the execution of the task.
     */
    public Object doSynchronousClusterTask(ClusterTask task, byte[] memberID);

    /**
     * Executes a ClusterTask on the cluster members and waits for all the results.
     *
     * @param task       the task to be executed on the cluster members.
     * @param ignoreSelf true if the task should not include the local member.
     * @return the results of the execution of the task on the members of the cluster.
     */
    public Collection<Object> doSynchronousClusterTask(ClusterTask task, boolean ignoreSelf);

    /**
     * Executes a ClusterTask on the specified cluster member.
     *
     * @param task the task to be executed.
     * @param memberID the ID of the cluster member.
     */
    public boolean doClusterTask(ClusterTask task, byte[] memberID);

    /**
     * Updates the cache stats of all cluster members.
     */
    public void updateCacheStats(Map<String, Cache> caches);

    /**
     * Returns the lock that provides exclusive access to the requested key in a given cache.
     *
     * @param key   the requested key.
     * @param cache the cache where the requested key is located.
     * @return the lock that provides exclusive access to the requested key in a given cache.
     */
    public Lock getLock(Object key, Cache cache);

    /**
     * Returns the name of this strategy implementation.
     */
    public String getPluginName();
}
