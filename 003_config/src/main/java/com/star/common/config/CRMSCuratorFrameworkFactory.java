/*
 * Builds and starts a Curator client from a ZookeeperConfiguration, then attaches a TreeCache to
 * each given path that reports changes under it to one listener, creating the node first if it is
 * missing. The client is started before any path is touched, because Curator operations need a
 * running client. The caller gets back the started client.
 */
package com.star.common.config;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.TreeCache;
import org.apache.curator.framework.recipes.cache.TreeCacheListener;

/**
 * create curator
 */
public class CRMSCuratorFrameworkFactory {

    private CRMSCuratorFrameworkFactory() {
    }

    /**
     * With no paths passed, no cache is built, so the null listener is never registered.
     */
    public static CuratorFramework createCuratorFramework(ZookeeperConfiguration configuration) {
        return createCuratorFramework(configuration, null);
    }

    public static CuratorFramework createCuratorFramework(ZookeeperConfiguration configuration, TreeCacheListener listener, String... path) {
        CuratorFramework curatorFramework = CuratorFrameworkFactory.builder().connectString(configuration.getConnectString())
                .retryPolicy(configuration.getRetryPolicy())
                .connectionTimeoutMs(configuration.getConnectionTimeoutMs())
                .sessionTimeoutMs(configuration.getSessionTimeoutMs()).build();
        curatorFramework.start();
        if (path.length > 0) {
            for (String p : path) {
                try {
                    // Missing nodes and their missing parents are created so each cache has a root
                    // to watch.
                    if (curatorFramework.checkExists().forPath(p) == null) {
                        curatorFramework.create().creatingParentsIfNeeded().forPath(p);
                    }
                    TreeCache watcher = TreeCache.newBuilder(curatorFramework, p).build();
                    watcher.getListenable().addListener(listener);
                    watcher.start();
                } catch (Exception e) {
                    // A failure stops the loop, and caches already started for earlier paths keep
                    // running.
                    throw new RuntimeException(e);
                }
            }
        }
        return curatorFramework;
    }
}
