/*
 * Spring FactoryBean that yields one Properties object by merging classpath config.properties with
 * leaf values read from a ZooKeeper subtree. Environment variables and JVM system properties may
 * override only the ZooKeeper address and Dubbo port. getObject runs a fixed sequence: local load,
 * then client settings and module root derived from it, then the remote read, which lazily creates
 * the Curator client. That client carries a TreeCache on the module root whose listener keeps
 * ConfigProperties in step with later node changes, while the returned Properties stays a startup
 * snapshot.
 */
package com.star.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.TreeCache;
import org.apache.curator.framework.recipes.cache.TreeCacheEvent;
import org.apache.curator.framework.recipes.cache.TreeCacheListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * spring support zookeeper config
 */
public class ZookeeperProperties implements FactoryBean<Properties> {

    private static final Logger LOG = LoggerFactory.getLogger(ZookeeperProperties.class);

    /**
     * Read only when the client is first built, so setter calls after that have no effect.
     */
    private ZookeeperConfiguration configuration = new ZookeeperConfiguration();

    private CuratorFramework curatorFramework;

    /**
     * Kept as a field so the remote read can skip keys defined locally.
     */
    private Properties localProperties = new Properties();

    /**
     * Null until configZookeeper runs inside getObject; the client and addTreeCacheListener depend
     * on it.
     */
    private String moduleRootPath;

    @Override
    public Properties getObject() throws Exception {
        // Order matters: config.properties supplies the address and application name the remote
        // read needs, and remote keys already present locally are skipped, so local values win.
        Properties properties = new Properties();
        //加载本地配置文件
        properties.putAll(loadLocalProperties());
        //加载zk
        configZookeeper(properties);
        //加载远程配置
        properties.putAll(getPropPropertiesByPath(moduleRootPath));
        return properties;
    }

    private void configZookeeper(Properties properties) {
        configuration.setConnectString(properties.getProperty(ZookeeperConfigurations.ZOOKEEPER_ADDRESS));
        String temp = properties.getProperty(ZookeeperConfigurations.ZOOKEEPER_CONFIG_CONNECTIONTIMEOUTMS);
        // Absent or blank values leave the current setting in configuration unchanged.
        if (StringUtils.hasText(temp)) {
            configuration.setConnectionTimeoutMs(Integer.valueOf(temp));
        }
        temp = properties.getProperty(ZookeeperConfigurations.ZOOKEEPER_CONFIG_SESSIONTIMEOUTMS);
        if (StringUtils.hasText(temp)) {
            configuration.setSessionTimeoutMs(Integer.valueOf(temp));
        }
        temp = properties.getProperty(ZookeeperConfigurations.ZOOKEEPER_CONFIG_RETRY_BASESLEEPTIMEMS);
        if (StringUtils.hasText(temp)) {
            // When a base sleep is given, maxRetries must also be present and numeric, otherwise
            // Integer.valueOf throws and getObject fails.
            ExponentialBackoffRetry retryPolicy = new ExponentialBackoffRetry(Integer.valueOf(temp),
                    Integer.valueOf(properties.getProperty(ZookeeperConfigurations.ZOOKEEPER_CONFIG_RETRY_MAXRETRIES)));
            configuration.setRetryPolicy(retryPolicy);
        }
        moduleRootPath = ZookeeperConfigurations.ROOT_PATH + properties.getProperty(ZookeeperConfigurations.APPLICATION_NAME) + "/" + "default";
    }

    /**
     * Depth-first walk: a node without children is a value keyed by its own name, not its full
     * path, so /CONF/crm/default/db/url yields key url, and same-named leaves in different
     * branches overwrite each other. Empty leaves are ignored; every leaf goes into
     * ConfigProperties, but only keys absent locally go into the result.
     */
    private Properties getPropPropertiesByPath(String path) {
        try {
            Properties properties = new Properties();
            // A missing root yields an empty result rather than an error.
            if (getCuratorFramework().checkExists().forPath(path) != null) {
                List<String> list = getCuratorFramework().getChildren().forPath(path);
                if (!CollectionUtils.isEmpty(list)) {
                    for (String str : list) {
                        String childPath = path + "/" + str;
                        if (CollectionUtils.isEmpty(getCuratorFramework().getChildren().forPath(childPath))) {
                            byte[] data = getCuratorFramework().getData().forPath(childPath);
                            if (data.length > 0) {
                                // Decoded with the platform default charset.
                                String value = new String(data);
                                if (!localProperties.containsKey(str)) {
                                    properties.put(str, value);
                                }
                                ConfigProperties.put(str, value);
                            }
                        } else {
                            properties.putAll(getPropPropertiesByPath(childPath));
                            ConfigProperties.putAll(getPropPropertiesByPath(childPath));
                        }
                    }
                }
            }
            return properties;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * If config.properties is not on the classpath the stream is null, load fails, and getObject
     * ends with a RuntimeException.
     */
    private Properties loadLocalProperties() {
        //项目classpath下的config.properties文件为本地配置文件,用于zookeeper连接等信息。
        try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("config.properties")) {
            localProperties.load(in);
        } catch (IOException ioException) {
            throw new RuntimeException(ioException);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // 系统配置
        System.getenv().entrySet().forEach(entry -> putDubboConfig(localProperties, entry));

        // jvm配置
        System.getProperties().entrySet().forEach(entry -> putDubboConfig(localProperties, entry));
        return localProperties;
    }

    /**
     * Copies an entry only when its key is exactly dubbo_registry_address or dubbo_port. It runs
     * for environment variables first and system properties second, so a system property replaces
     * an environment value, and either replaces the file's value.
     */
    private void putDubboConfig(Properties localProperties, Map.Entry entry) {
        if (entry.getKey().equals(ZookeeperConfigurations.ZOOKEEPER_ADDRESS)) {
            localProperties.put(ZookeeperConfigurations.ZOOKEEPER_ADDRESS, entry.getValue());
        }
        if (entry.getKey().equals(ZookeeperConfigurations.DUBBO_SERVICE_PORT)) {
            localProperties.put(ZookeeperConfigurations.DUBBO_SERVICE_PORT, entry.getValue());
        }
    }

    @Override
    public Class<?> getObjectType() {
        return Properties.class;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    public void setSessionTimeoutMs(int sessionTimeoutMs) {
        configuration.setSessionTimeoutMs(sessionTimeoutMs);
    }

    public void setConnectionTimeoutMs(int connectionTimeoutMs) {
        configuration.setConnectionTimeoutMs(connectionTimeoutMs);
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        configuration.setRetryPolicy(retryPolicy);
    }

    /**
     * Built on first use with the configuration current at that moment; moduleRootPath must
     * already be set, and that root node is created if absent.
     */
    public CuratorFramework getCuratorFramework() {
        if (curatorFramework == null) {
            String[] path = new String[]{moduleRootPath};
            curatorFramework = CRMSCuratorFrameworkFactory.createCuratorFramework(configuration, (client, event) -> {
                ChildData data = event.getData();
                // Events without data, such as connection events, and nodes with empty data are
                // only logged, so emptying a value never changes the cache.
                if (data != null && data.getData() != null && data.getData().length > 0) {
                    // Key is the last path segment, matching the flat keys from
                    // getPropPropertiesByPath, so a change at /CONF/crm/default/db/url updates
                    // url.
                    int index = data.getPath().lastIndexOf("/");
                    String key = data.getPath().substring(index + 1);
                    String value = new String(data.getData());
                    if (TreeCacheEvent.Type.NODE_ADDED.equals(event.getType())) {
                        ConfigProperties.put(key, value);
                    } else if (TreeCacheEvent.Type.NODE_UPDATED.equals(event.getType())) {
                        ConfigProperties.put(key, value);
                    } else if (TreeCacheEvent.Type.NODE_REMOVED.equals(event.getType())) {
                        // Removal uses the same last-segment key, so deleting one leaf drops that
                        // key even if another branch also defined it.
                        ConfigProperties.remove(key);
                    }

                    LOG.debug("Receive event:  type=[{}] , path=[{}] , data=[{}] , stat=[{}]", event.getType(), data.getPath(), data.getData(), data.getStat());
                } else {
                    LOG.debug("No data in event: type=[{}] ] ", event.getType());
                }
            }, path);

        }
        return curatorFramework;
    }

    /**
     * Uses the field directly, so getCuratorFramework must already have run, as getObject ensures;
     * each call resolves node under moduleRootPath, creates it if missing and starts a new
     * TreeCache.
     */
    public void addTreeCacheListener(TreeCacheListener listener, String node) {
        try {
            String path = moduleRootPath + "/" + node;
            if (curatorFramework.checkExists().forPath(path) == null) {
                curatorFramework.create().creatingParentsIfNeeded().forPath(path);
            }
            TreeCache watcher = TreeCache.newBuilder(curatorFramework, path).build();
            watcher.getListenable().addListener(listener);
            watcher.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
