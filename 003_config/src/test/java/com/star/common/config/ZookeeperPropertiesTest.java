package com.star.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Collections;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.curator.CuratorZookeeperClient;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.TreeCacheEvent;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.InstanceSpec;
import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;

public class ZookeeperPropertiesTest {

    private static final String ROOT = "/CONF/demo/default";

    private static TestingServer server;
    private static CuratorFramework client;
    private static ZookeeperProperties factory;
    private static Properties props;

    @BeforeClass
    public static void start() throws Exception {
        // The -1 values let the testing server pick a free port and use its defaults. The data
        // directory is deleted on close, and the client port is bound to loopback. The final true
        // starts the server at once.
        server = new TestingServer(new InstanceSpec(null, -1, -1, -1, true, -1, -1, -1,
                Collections.<String, Object>singletonMap("clientPortAddress", "127.0.0.1"), "127.0.0.1"), true);
        // This client only seeds and changes nodes; the factory builds its own client.
        client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100));
        client.start();
        client.create().creatingParentsIfNeeded().forPath(ROOT + "/a", "1".getBytes());
        // A nested node is exposed under its leaf name, so db/url becomes the key "url".
        client.create().creatingParentsIfNeeded().forPath(ROOT + "/db/url", "jdbc:x".getBytes());
        client.create().forPath(ROOT + "/shared", "remote".getBytes());
        // config.properties names an address nothing listens on; the JVM property must win.
        System.setProperty(ZookeeperConfigurations.ZOOKEEPER_ADDRESS, server.getConnectString());
        DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
        beans.registerBeanDefinition("zk", new RootBeanDefinition(ZookeeperProperties.class));
        // By Spring's convention, "zk" yields the FactoryBean's product (the Properties), while
        // "&zk" yields the ZookeeperProperties factory itself.
        props = (Properties) beans.getBean("zk");
        factory = (ZookeeperProperties) beans.getBean("&zk");
    }

    @AfterClass
    public static void stop() throws Exception {
        System.clearProperty(ZookeeperConfigurations.ZOOKEEPER_ADDRESS);
        factory.getCuratorFramework().close();
        client.close();
        server.close();
    }

    @Test
    public void mergesLocalFileWithRemoteNodes() {
        assertEquals("demo", props.getProperty("application.name"));
        assertEquals("1", props.getProperty("a"));
        assertEquals("jdbc:x", props.getProperty("url"));
        // The Properties bean keeps the local file's value for shared, whereas ConfigProperties
        // returns the remote node's value.
        assertEquals("local", props.getProperty("shared"));
        assertEquals("1", ConfigProperties.getString("a"));
        assertEquals("jdbc:x", ConfigProperties.getString("url"));
        assertEquals("remote", ConfigProperties.getString("shared"));
    }

    @Test
    public void laterNodeChangesReachConfigProperties() throws Exception {
        // Node creation, update and deletion must each reach ConfigProperties; deletion makes the
        // key read as null.
        client.create().forPath(ROOT + "/db/live", "1".getBytes());
        await("live", "1");
        client.setData().forPath(ROOT + "/db/live", "2".getBytes());
        await("live", "2");
        client.delete().forPath(ROOT + "/db/live");
        await("live", null);
    }

    @Test
    public void subNodeListenerReceivesItsEvents() throws Exception {
        BlockingQueue<TreeCacheEvent> events = new LinkedBlockingQueue<>();
        // Registering a listener for "sub" creates ROOT/sub, which the next line checks.
        factory.addTreeCacheListener((c, event) -> events.add(event), "sub");
        assertNotNull(client.checkExists().forPath(ROOT + "/sub"));
        client.create().forPath(ROOT + "/sub/k", "v".getBytes());
        TreeCacheEvent event;
        // Events for other nodes and events with no data are skipped until the one for /sub/k
        // arrives. Each wait is limited to 10 s, and a null means it timed out.
        do {
            event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull(event);
        } while (event.getData() == null || !event.getData().getPath().equals(ROOT + "/sub/k"));
        assertEquals(TreeCacheEvent.Type.NODE_ADDED, event.getType());
        assertEquals("v", new String(event.getData().getData()));
    }

    @Test
    public void jvmAddressAndFileTimeoutsAreUsed() throws Exception {
        // The address comes from the JVM property, not from config.properties.
        assertEquals(server.getConnectString(), props.getProperty(ZookeeperConfigurations.ZOOKEEPER_ADDRESS));
        CuratorZookeeperClient zk = factory.getCuratorFramework().getZookeeperClient();
        // These values come from the configuration the factory reads; they differ from the
        // ZookeeperConfiguration defaults of 15000 ms, 60000 ms, and a 1000 ms base with 3
        // retries.
        assertEquals(5000, zk.getConnectionTimeoutMs());
        assertEquals(20000, zk.getZooKeeper().getSessionTimeout());
        ExponentialBackoffRetry retry = (ExponentialBackoffRetry) zk.getRetryPolicy();
        assertEquals(200, retry.getBaseSleepTimeMs());
        assertEquals(2, retry.getN());
    }

    private static void await(String key, String expected) throws InterruptedException {
        // Polls up to 100 × 50 ms, then asserts, so a timeout fails with the last value read.
        for (int i = 0; i < 100 && !Objects.equals(expected, ConfigProperties.getString(key)); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, ConfigProperties.getString(key));
    }
}
