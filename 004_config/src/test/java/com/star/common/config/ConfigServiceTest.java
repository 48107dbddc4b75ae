package com.star.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.InstanceSpec;
import org.apache.curator.test.TestingServer;
import org.junit.Test;

public class ConfigServiceTest {

    private static final String LEAF = "/CONF/crm/default/jdbc.url";

    @Test
    public void writesTheScriptsConfigOnlyWhenTheyChange() throws Exception {
        // The working directory is 004_config/target, so the shipped scripts are the ones run.
        File script = new File("../configScripts/CONFIG.groovy");
        // The original timestamp and bytes are kept so the finally block can restore the shipped
        // script whatever the outcome.
        long stamp = script.lastModified();
        byte[] good = Files.readAllBytes(script.toPath());
        try (TestingServer server = new TestingServer(new InstanceSpec(null, 2181, -1, -1, true, -1, -1, -1,
                Collections.<String, Object>singletonMap("clientPortAddress", "127.0.0.1"), "127.0.0.1"), true);
             CuratorFramework zk = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100))) {
            zk.start();
            run();
            String print = new String(zk.getData().forPath("/CONF"));
            // The stored fingerprint is passed as the assertion message, so a failure shows what
            // was written.
            assertTrue(print, print.contains("CONFIG.groovy:" + stamp + "," + script.length()));
            assertEquals("jdbc:mysql://127.0.0.1:3306/crm", new String(zk.getData().forPath(LEAF)));
            assertEquals("20", new String(zk.getData().forPath("/CONF/crm/default/jdbc.maxActive")));

            zk.setData().forPath(LEAF, "edited".getBytes());
            run();
            assertEquals("edited", new String(zk.getData().forPath(LEAF)));
            // The scripts are unchanged, so the fingerprint and the hand edit both survive the
            // second run.
            assertEquals(print, new String(zk.getData().forPath("/CONF")));

            // lastModified is in milliseconds, so adding 2000 changes the fingerprint while
            // leaving the content alone, and the run must overwrite the edit.
            assertTrue(script.setLastModified(stamp + 2000));
            run();
            assertEquals("jdbc:mysql://127.0.0.1:3306/crm", new String(zk.getData().forPath(LEAF)));
            assertNotEquals(print, new String(zk.getData().forPath("/CONF")));

            // A failed run keeps the fingerprint stored before it, so a good run writes even when its
            // scripts have the failed run's fingerprint (the last "]" made "[": same size and time).
            print = new String(zk.getData().forPath("/CONF"));
            zk.setData().forPath(LEAF, "edited".getBytes());
            byte[] broken = good.clone();
            broken[broken.length - 2] = '[';
            Files.write(script.toPath(), broken);
            assertTrue(script.setLastModified(stamp + 4000));
            run();
            // The broken script fails the run, which leaves /CONF with the fingerprint from the
            // previous good run.
            assertEquals(print, new String(zk.getData().forPath("/CONF")));
            Files.write(script.toPath(), good);
            assertTrue(script.setLastModified(stamp + 4000));
            // This script now has the same length and time as the failed one. It is rewritten only
            // because /CONF still holds the older fingerprint.
            run();
            assertEquals("jdbc:mysql://127.0.0.1:3306/crm", new String(zk.getData().forPath(LEAF)));
        } finally {
            Files.write(script.toPath(), good);
            script.setLastModified(stamp);
        }
    }

    /** Each run of the command gets a fresh client, as in its own JVM. */
    private static void run() throws Exception {
        // The static client is closed and cleared so that main creates a new one, rather than
        // reusing the connection from the previous run.
        Field field = ConfigService.class.getDeclaredField("curatorFramework");
        field.setAccessible(true);
        CuratorFramework previous = (CuratorFramework) field.get(null);
        if (previous != null) {
            previous.close();
        }
        field.set(null, null);
        ConfigService.main(new String[0]);
    }
}
