/*
 * Writes a tree of configuration values, built by Groovy scripts, into ZooKeeper under a root
 * node, but only when the script directory's fingerprint has changed. main calls compareChange,
 * which stores the new fingerprint at the root, then getConfig runs the scripts and initConfig
 * walks the returned map, creating or updating one node per key. All ZooKeeper calls go through
 * one lazily built Curator client in a static field. The previous field is shared so that a script
 * failure in getConfig can restore the fingerprint read by compareChange.
 */
package com.star.common.config;

import groovy.lang.Binding;
import groovy.util.GroovyScriptEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigService {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigService.class);

    private static final String ROOT = "/CONF";

    /**
     * The scripts are looked up in the configScripts folder of this directory's parent.
     */
    private static final String SCRIPT_PATH = System.getProperty("user.dir");

    private static CuratorFramework curatorFramework;

    /** The fingerprint found at the root node before this run; getConfig puts it back when the scripts fail. */
    private static byte[] previous = new byte[0];

    private ConfigService() {
    }

    public static void main(String[] args) {
        // compareChange must run first: it fills previous, which getConfig's failure path writes
        // back. The client is closed only on this path.
        if (compareChange()) {
            Map<String, Object> config = getConfig();
            initConfig(config, ROOT);
            curatorFramework.close();
        }
    }

    /**
     * Compares a fingerprint of the config script files (name, modification time, size)
     * with the one stored at the root node and stores the new one.
     *
     * @return true if the fingerprint changed or did not exist yet
     */
    private static boolean compareChange() {
        // Stays true when the root node is missing, so a first run always evaluates the scripts.
        boolean change = true;
        try {
            String newData = "";
            for (File file : getConfigFiles()) {
                // Entries are joined with no separator, e.g. files A (modified 5, 12 bytes) and B
                // (7, 30 bytes) give "A:5,12B:7,30".
                newData = newData + file.getName() + ":" + file.lastModified() + "," + file.length();
            }

            if (getCuratorFramework().checkExists().forPath(ROOT) != null) {
                previous = getCuratorFramework().getData().forPath(ROOT);
                // Decoded with the platform default charset, matching the getBytes used when
                // storing.
                String data = new String(previous);
                if (!newData.equals(data)) {
                    getCuratorFramework().setData().forPath(ROOT, newData.getBytes());
                } else {
                    change = false;
                }
            } else {
                // Creating the root also stores the fingerprint, so the next run compares against
                // it.
                getCuratorFramework().create().forPath(ROOT, newData.getBytes());
            }
        } catch (Exception e) {
            LOG.error("zookeeper connect error", e);
            // Aborts main; nothing after the comparison runs.
            throw new RuntimeException(e);
        }
        return change;
    }

    private static File[] getConfigFiles() {
        String path = new File(SCRIPT_PATH).getParentFile().getAbsolutePath() + "/configScripts";
        // Turns URL-encoded spaces back into real spaces so the directory can be found.
        path = path.replace("%20"," ");
        File[] files = new File(path).listFiles();
        // A missing or unreadable directory gives an empty fingerprint rather than null.
        return files != null ? files : new File[0];
    }

    private static Map<String,Object> getConfig() {
        String path = new File(SCRIPT_PATH).getParentFile().getAbsolutePath() + "/configScripts";
        Map<String,Object> conf=new HashMap<String,Object>();
        path = path.replace("%20"," ");
        try {
            File file= new File(path);
            // Returns an empty map, so initConfig writes nothing, while the new fingerprint stays
            // stored.
            if (!file.exists()){
                return conf;
            }
            // Scripts run in this order and share one binding. CONFIG.groovy must leave a Map in
            // "config", and any failure yields an empty map, so nothing is written, and puts the
            // previous fingerprint back, so the next run evaluates the scripts again.
            GroovyScriptEngine gse = new GroovyScriptEngine(path);
            Binding binding = new Binding();
            // Scripts can read the script directory through the variable root.
            binding.setVariable("root", path);
            gse.run("TEMPLATE.groovy", binding);
            gse.run("CONFIG.groovy", binding);
            gse.run("MapUtil.groovy", binding);
            return (Map<String,Object>) binding.getVariable("config");
        } catch (Exception e) {
            LOG.error("groovy config error", e);
            try {
                // Restoring the old fingerprint makes the next comparison report a change again.
                getCuratorFramework().setData().forPath(ROOT, previous);
            } catch (Exception zkException) {
                LOG.error("zookeeper connect error", zkException);
                throw new RuntimeException(zkException);
            }
        }

        return conf;
    }

    private static void initConfig(Map<String, Object> nodes, String prefix) {
        for (String key : nodes.keySet()) {
            // With prefix /CONF and map {db: {url: x}}, this yields /CONF/db, then /CONF/db/url
            // holding "x".
            String path = prefix + "/" + key;
            Object value = nodes.get(key);
            try {
                // Nested maps become data-less parent nodes, and recursion extends the path one
                // level per map.
                if (value instanceof Map) {
                    if (getCuratorFramework().checkExists().forPath(path) == null) {
                        getCuratorFramework().create().creatingParentsIfNeeded().forPath(path);
                    }
                    initConfig((Map<String, Object>) value, path);
                } else {
                    if (getCuratorFramework().checkExists().forPath(path) == null) {
                        // String.valueOf writes a null value as the text "null".
                        getCuratorFramework().create().creatingParentsIfNeeded().forPath(path, String.valueOf(value).getBytes());
                    } else  {
                        getCuratorFramework().setData().forPath(path, String.valueOf(value).getBytes());
                    }
                }
            } catch (Exception e) {
                LOG.error("zookeeper connect error", e);
                throw new RuntimeException(e);
            }
        }
    }

    private static CuratorFramework getCuratorFramework() {
        if (curatorFramework == null) {
            String zkAddr = "zookeeper1:2181";
            // Retries start at 100 ms with at most three attempts; connection and session timeouts
            // are 60 seconds.
            curatorFramework = CuratorFrameworkFactory.builder().connectString(zkAddr)
                    .retryPolicy(new ExponentialBackoffRetry(100, 3))
                    .connectionTimeoutMs(60000).sessionTimeoutMs(60000).build();
            // The client must be started before any of the calls above can use it.
            curatorFramework.start();
        }
        return curatorFramework;
    }
}
