/*
 * Starts real redis-server and redis-sentinel processes on loopback ports and initializes the
 * RedisManager singleton through the sentinel from a redis.xml. It then checks the selected
 * database, the lock calls, the per-JID session hashes, and that failing commands return their
 * connections to the pool. start() records each process, and stop() destroys them and waits for
 * them to exit after each test.
 */
package com.star.common.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.util.Pool;

/**
 * Starts its own redis-server and redis-sentinel (Debian packages) on free 127.0.0.1 ports.
 */
public class RedisManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Process> processes = new ArrayList<Process>();

    /**
     * Binding to port 0 and closing again yields a port that was free at that moment; redis binds
     * it afterwards.
     */
    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        s.close();
        return s.getLocalPort();
    }

    private File write(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private void start(String bin, String conf, int port) throws Exception {
        // daemonize no keeps the server as this JVM's child, so destroy() in stop() can end it.
        // The caller's settings follow the common port and bind lines.
        String file = write(bin + ".conf", "port " + port + "\nbind 127.0.0.1\ndaemonize no\n" + conf).getPath();
        processes.add(new ProcessBuilder(bin, file).directory(tmp.getRoot()).redirectErrorStream(true)
                .redirectOutput(new File(tmp.getRoot(), bin + ".log")).start());
        // Polls up to 100 × 100 ms until a TCP connect succeeds, which shows the process is
        // listening.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        fail(bin + " did not start");
    }

    @After
    public void stop() throws Exception {
        for (Process p : processes) {
            p.destroy();
            p.waitFor();
        }
    }

    @Test
    public void initLocksAndSessionMaps() throws Exception {
        int port = freePort();
        int sentinelPort = freePort();
        // Persistence is switched off, and the password set here is the one redis.xml and the
        // sentinel auth-pass both give.
        start("redis-server", "save \"\"\nappendonly no\nrequirepass secret\n", port);
        // The trailing 1 is the sentinel quorum, so this single sentinel can decide alone.
        start("redis-sentinel", "sentinel monitor mymaster 127.0.0.1 " + port + " 1\nsentinel auth-pass mymaster secret\n",
                sentinelPort);
        RedisManager m = RedisManager.getInstance();
        m.init(write("redis.xml", "<config><redishosts>127.0.0.1:" + sentinelPort + "</redishosts><masterAlis>mymaster"
                + "</masterAlis><redispassword>secret</redispassword><dbindex>2</dbindex></config>").getPath());
        Jedis jedis = m.getJedis();
        // dbindex 2 from redis.xml must be the database selected on pooled connections.
        assertEquals(Long.valueOf(2), jedis.getDB());
        m.returnResource(jedis);

        assertTrue(m.getLock("k", 1, 10, 1));
        // While "k" is held, a second attempt returns false. After releaseLock it can be taken
        // again.
        assertFalse(m.getLock("k", 1, 10, 2));
        m.releaseLock("k");
        assertTrue(m.getLock("k", 1, 10, 1));
        // The test expects this call to succeed even though "k" is still held from the line above.
        assertTrue(m.getLock("k", 1, 200, 15));
        m.releaseLock("k");

        String jid = "u1@im/r1";
        Map<String, String> data = new HashMap<String, String>();
        data.put("a", "1");
        data.put("b", "2");
        m.addRedisMapData(jid, data);
        m.addRedisMapData("u2@im/r1", data);
        Map<String, String> update = new HashMap<String, String>();
        update.put("b", "3");
        update.put("c", "4");
        m.updataRedisMapData(jid, update);
        assertEquals(Collections.singletonList("3"), m.getRedisMapData(jid, "b"));
        // A missing field gives a one-element list containing null, not an empty list.
        assertEquals(Collections.singletonList(null), m.getRedisMapData(jid, "zz"));
        assertEquals(1, m.removeRidisMapFieldData(jid, "a"));
        assertEquals(0, m.removeRidisMapFieldData("none", "a"));
        assertEquals(Collections.singletonMap(jid, update), m.getRedisSessionsByFulljid(jid));
        assertTrue(m.getRedisSessionsByFulljid("none").isEmpty());
        assertTrue(m.getLock("k", 5, 10, 1));
        Map<String, Map<String, String>> all = m.getAllRedisSessions();
        // Only the two JID hashes are returned; the lock key is not counted as a session.
        assertEquals(2, all.size());
        assertEquals(update, all.get(jid));
        assertEquals(data, all.get("u2@im/r1"));

        // Commands that fail hand their connection back to the pool.
        Map<String, String> none = Collections.emptyMap();
        // Redis rejects a hash write with no fields, so an empty map raises JedisDataException.
        try { m.addRedisMapData(jid, none); fail(); } catch (JedisDataException e) { }
        try { m.updataRedisMapData("none", none); fail(); } catch (JedisDataException e) { }
        try { m.getRedisMapData("common-lock-k", "a"); fail(); } catch (JedisDataException e) { }
        try { m.getRedisSessionsByFulljid("common-lock-k"); fail(); } catch (JedisDataException e) { }
        m.releaseLock("k");
        // The pool is private, so it is read by reflection. Zero active connections means each of
        // the four failed calls handed its connection back.
        Field pool = RedisManager.class.getDeclaredField("jedisPool");
        pool.setAccessible(true);
        assertEquals(0, ((Pool<?>) pool.get(m)).getNumActive());
        // Deleting a JID's hash returns 1 the first time and 0 once it is gone.
        assertEquals(1, m.removeRedisMapData(jid));
        assertEquals(0, m.removeRedisMapData(jid));
        assertTrue(m.getRedisSessionsByFulljid(jid).isEmpty());
    }
}
