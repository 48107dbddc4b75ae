/*
 * Holds the property keys that ZookeeperProperties looks up in the merged local properties to
 * configure its ZooKeeper client, plus the root under which each application's remote settings
 * live.
 */
package com.star.common.config;

public class ZookeeperConfigurations {
    /**
     * zookeeper 地址
     */
    public static final String ZOOKEEPER_ADDRESS = "dubbo_registry_address";
    /**
     * dubbo 服务的端口
     */
    public static final String DUBBO_SERVICE_PORT = "dubbo_port";
    /**
     * zookeeper 连接超时(毫秒)
     */
    public static final String ZOOKEEPER_CONFIG_CONNECTIONTIMEOUTMS = "zookeeper.config.connectionTimeoutMs";

    /**
     * zookeeper 会话超时(毫秒)
     */
    public static final String ZOOKEEPER_CONFIG_SESSIONTIMEOUTMS = "zookeeper.config.sessionTimeoutMs";

    /**
     * zookeeper 重试基础等待时间(毫秒)
     */
    public static final String ZOOKEEPER_CONFIG_RETRY_BASESLEEPTIMEMS = "zookeeper.config.retry.baseSleepTimeMs";

    /**
     * zookeeper 最大重试次数
     */
    public static final String ZOOKEEPER_CONFIG_RETRY_MAXRETRIES = "zookeeper.config.retry.maxRetries";

    /**
     * application name  config.properties
     */
    public static final String APPLICATION_NAME = "application.name";

    /**
     * Prefix of the remote config tree: with application.name=crm the module root becomes
     * /CONF/crm/default.
     */
    public static final String ROOT_PATH = "/CONF/";

    private ZookeeperConfigurations() {
    }

}
