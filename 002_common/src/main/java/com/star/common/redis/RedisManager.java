/*
 * Holds one process-wide Redis connection pool reached through Sentinel and offers helpers on top
 * of it. init must run once with a config file path before any other call; until then getJedis
 * returns null and the helpers fail or return empty results. getLock and releaseLock implement an
 * expiring lock on keys prefixed with "common-lock-". The hash helpers borrow a pooled connection
 * per call and give it back in a finally block.
 */
package com.star.common.redis;

import com.star.common.utils.XMLConfigProperties;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;

public class RedisManager {

	private static final Logger log = Logger.getLogger(RedisManager.class);
	private static final String LOCK = "common-lock-";
	private static RedisManager instance = new RedisManager();
	private static String redisConf = "config.xml";
	/**
	 * compareAndSet sets this to true before the config is read, so a failed init still counts as
	 * done and later init calls return without retrying, leaving the pool null.
	 */
	private volatile AtomicBoolean isInit = new AtomicBoolean(false);

	private int MAX_ACTIVE = 100;
	private int MAX_IDLE = 90;
	/**
	 * Milliseconds a borrower waits for a free connection once all 100 are in use.
	 */
	private int MAX_WAIT = 10000;
	/**
	 * Passed to the pool as the socket timeout in milliseconds.
	 */
	private int TIMEOUT = 10000;

	private RedisManager() {
	}
	
	private JedisSentinelPool jedisPool = null;

	public static RedisManager getInstance() {
		return instance;
	}

	public void init(String conf) {
		try {
			if (!instance.isInit.compareAndSet(false, true)) {
				return;
			}

			XMLConfigProperties redisProperties = new XMLConfigProperties(new File(conf));

			String redishosts = redisProperties.getProperty("redishosts");
			// redishosts is a comma-separated sentinel list such as "h1:26379,h2:26379"; a missing
			// property throws here and is caught below, so no pool is created.
			String[] redishostsArray = redishosts.split(",");
			String masterAlis = redisProperties.getProperty("masterAlis");
			
			String auth = redisProperties.getProperty("redispassword");
			int index = Integer.valueOf(redisProperties.getProperty("dbindex"));

			// The set removes duplicate sentinel entries.
			Set<String> ses = new HashSet<String>();
			for (String s : redishostsArray) {
				ses.add(s);
			}

			JedisPoolConfig config = new JedisPoolConfig();
			config.setMaxTotal(MAX_ACTIVE);
			config.setMaxIdle(MAX_IDLE);
			config.setMaxWaitMillis(MAX_WAIT);
			// Each borrowed connection is validated before it is handed out.
			config.setTestOnBorrow(true);

			jedisPool = new JedisSentinelPool(masterAlis, ses, config, TIMEOUT, auth, index);

		} catch (Exception e) {
			log.error("init redis catch exeption : ", e);
		}
	}

	/**
	 * 
	 * @param key
	 *            lock key
	 * @param expireSeconds
	 *            expire seconds
	 * @param waitMilliSeconds
	 *            Milli Second from next time to get the lock
	 * @param waitTimes
	 *            times
	 * @return true if the lock was acquired
	 */
	public boolean getLock(String key, int expireSeconds, int waitMilliSeconds, int waitTimes) {

		// This stays false; the only way to return true is the early return inside the loop, and
		// finally still gives back the connection on that path.
		boolean result = false;
		Jedis jedis = null;
		try {
			int times = 0;
			// If init never succeeded, jedisPool is null and the exception is caught below, so the
			// method returns false.
			jedis = jedisPool.getResource();

			// The do-while tries at least once, even when waitTimes is 0 or less. With waitTimes 3
			// and waitMilliSeconds 100 it makes at most 3 SET NX calls and sleeps up to 300 ms.
			do {

				// SET NX EX creates the key and its expiry in one command; it returns OK only when
				// this call created the key.
				String ret = jedis.set(LOCK + key, "1", "NX", "EX", expireSeconds);
				if ("OK".equals(ret)) {
					return true;
				}

				// ms second
				Thread.sleep(waitMilliSeconds);

			} while (++times < waitTimes);
		} catch (Exception e) {

			// An interrupt during sleep ends up here, keeps the thread's interrupt status and
			// returns false.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			log.error("get lock catch exception: ", e);

		} finally {
			if (jedis != null) {
				returnResource(jedis);
			}
		}

		return result;
	}

	/**
	 * Deletes the lock key whatever its holder, and exceptions propagate to the caller.
	 */
	public void releaseLock(String key) {

		Jedis jedis = null;

		try {

			jedis = jedisPool.getResource();
			jedis.del(LOCK + key);
		} finally {
			if (jedis != null) {
				returnResource(jedis);
			}
		}
	}

	public static void setRedisConfPath(String conf) {

		redisConf = conf;
	}

	/**
	 * Returns null before init or when borrowing fails, so every caller has to handle null.
	 */
	public synchronized Jedis getJedis() {

		try {

			if (jedisPool == null) {
				return null;
			}

			Jedis resource = jedisPool.getResource();
			return resource;
		} catch (Exception e) {
			log.error("get redis catch exception :", e);
			return null;
		}
	}

	public void returnResource(Jedis jedis) {
		if (jedis != null) {

			jedis.close();
		}
	}

	public void addRedisMapData(String jid, Map<String, String> hashmap) {

		// With a null connection, hmset throws NullPointerException to the caller; returnResource
		// ignores the null.
		Jedis jedis = getJedis();
		try {
			jedis.hmset(jid, hashmap);
		} finally {
			returnResource(jedis);
		}
	}

	/**
	 * Merges into the stored hash by reading it whole, overlaying the new entries and writing it
	 * back, as two separate commands. Example: stored {a:1, b:2} plus {b:3, c:4} is written as
	 * {a:1, b:3, c:4}.
	 */
	public void updataRedisMapData(String jid, Map<String, String> hashmap) {

		Jedis jedis = getJedis();

		Map<String, String> tempsessionmap = null;
		try {
			tempsessionmap = jedis.hgetAll(jid);
			if (tempsessionmap != null) {
				if (hashmap.size() > 0) {
					for (String key : hashmap.keySet()) {
						tempsessionmap.put(key, hashmap.get(key));
					}

				}
				jedis.hmset(jid, tempsessionmap);
			}
		} finally {
			returnResource(jedis);
		}
	}

	public List<String> getRedisMapData(String jid, String key) {
		List<String> data = null;
		Jedis jedis = getJedis();
		try {
			// The list holds one element, which is null when the field is absent.
			data = jedis.hmget(jid, new String[] { key });
		} finally {
			returnResource(jedis);
		}
		return data;
	}

	/**
	 * Returns the number of fields removed, 0 or 1; returns 0 with no connection or no such key.
	 */
	public long removeRidisMapFieldData(String jid, String field) {
		long i = 0;
		Jedis jedis = getJedis();
		if (jedis != null) {
			if (jedis.exists(jid)) {
				i = jedis.hdel(jid, new String[] { field });
			}
			returnResource(jedis);
		}
		return i;
	}

	public long removeRedisMapData(String jid) {
		long i = 0;
		Jedis jedis = getJedis();
		if (jedis != null) {
			// del returns 1 if the key existed, 0 otherwise.
			i = jedis.del(jid);
			returnResource(jedis);
		}
		return i;
	}

	public Map<String, Map<String, String>> getAllRedisSessions() { // 获取到所有的用户登录session
		Map<String, Map<String, String>> tempsessionsmap = new HashMap<String, Map<String, String>>();
		Map<String, String> tempsessionmap = null;

		Jedis jedis = getJedis();

		try {
			// KEYS * walks the whole selected database, followed by one hgetAll per hash key; lock
			// keys and other non-hash keys are skipped.
			Set<String> tempset = jedis.keys("*");
			for (String key : tempset) {
				// Keys that are not hashes, such as lock keys, would make hgetAll fail, so they
				// are skipped.
				if (!"hash".equals(jedis.type(key))) {
					continue;
				}
				tempsessionmap = jedis.hgetAll(key);
				tempsessionsmap.put(key, tempsessionmap);
			}
		} finally {
			returnResource(jedis);
		}
		return tempsessionsmap;

	}

	/**
	 * Returns a map with at most one entry, keyed by fulljid, and an empty map when that hash is
	 * missing or empty.
	 */
	public Map<String, Map<String, String>> getRedisSessionsByFulljid(String fulljid) {
		Jedis jedis = getJedis();
		Map<String, Map<String, String>> tempsessionsmap = new HashMap<String, Map<String, String>>();
		Map<String, String> tempsessionmap = new HashMap<String, String>();
		try {
			tempsessionmap = jedis.hgetAll(fulljid);
			if (tempsessionmap.size() > 0) {
				tempsessionsmap.put(fulljid, tempsessionmap);
			}
		} finally {
			returnResource(jedis);
		}
		return tempsessionsmap;
	}

}
