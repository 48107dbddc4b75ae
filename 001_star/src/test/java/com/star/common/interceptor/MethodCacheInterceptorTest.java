/*
 * Tests method-result caching advice applied through Spring AOP proxies around a counting
 * repository. Each test wraps a RepoImpl in a ProxyFactory proxy with one interceptor and reads
 * the call counter to see whether the target was reached. The ehcache-backed interceptors share
 * one CacheManager, started before the class and shut down after it, and each test adds its own
 * named cache. Further tests cover clearing entries when a listed method runs, a thread cache that
 * lives only inside an outer call, and the text of the keys CacheKeyHelper builds.
 */
package com.star.common.interceptor;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.Configuration;

import org.aopalliance.aop.Advice;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

import com.star.common.lang.Money;

public class MethodCacheInterceptorTest {

	public interface Repo {
		List<String> find(String name);
		void save();
		int countTwice(Repo inner);
		List<String> findBy(Query query);
		List<Object> mixed();
	}

	public static class RepoImpl implements Repo {
		/**
		 * Counts real executions of find; find puts the count into its result, so a fresh result
		 * can be told apart from a cached one.
		 */
		int calls;
		public List<String> find(String name) {
			calls++;
			return new Vector<String>(Arrays.asList(name, "" + calls));
		}
		public void save() {
		}
		/**
		 * Calls find twice through the given proxy and returns how many times find really ran,
		 * which shows whether the second call was served from a cache.
		 */
		public int countTwice(Repo inner) {
			inner.find("a");
			inner.find("a");
			return calls;
		}
		public List<String> findBy(Query query) {
			// Calls find on this object rather than on a proxy, so only the outer findBy call is
			// advised and cached, under the Query's key.
			return find(query.price.toString());
		}
		public List<Object> mixed() {
			return new ArrayList<Object>(Arrays.asList("a", new Money(1.5)));
		}
	}

	public static class Query implements ICacheKey {
		Money price;
		Query(double price) {
			this.price = new Money(price);
		}
		/**
		 * The key is built from the fields, so two separate queries with the same price give the
		 * same key.
		 */
		public String cacheKey() {
			return CacheKeyHelper.createCacheKey(this);
		}
	}

	private static CacheManager manager;

	@BeforeClass
	public static void startCache() {
		manager = new CacheManager(new Configuration().name("star1").updateCheck(false));
	}

	@AfterClass
	public static void stopCache() {
		manager.shutdown();
	}

	private static Cache newCache(String name) {
		// The cache holds 100 elements in memory, does not overflow to disk and is eternal, so
		// entries do not expire during a test; the name must be unique within the manager.
		Cache cache = new Cache(name, 100, false, true, 0, 0);
		manager.addCache(cache);
		return cache;
	}

	private static Repo proxy(Object target, Advice advice) {
		ProxyFactory factory = new ProxyFactory(target);
		// Adding Repo as the proxy interface makes the proxy castable to Repo.
		factory.addInterface(Repo.class);
		factory.addAdvice(advice);
		return (Repo) factory.getProxy();
	}

	@Test
	public void ehcacheInterceptorServesCopies() {
		MethodCacheInterceptor interceptor = new MethodCacheInterceptor();
		interceptor.setCache(newCache("m1"));
		RepoImpl target = new RepoImpl();
		Repo repo = proxy(target, interceptor);
		// Clearing the list that was served and then getting the full result again shows that the
		// cache keeps its own copy.
		findTwiceCached(target, repo).clear();
		assertEquals(Arrays.asList("a", "1"), repo.find("a"));
		// A different argument is a different key, so the target runs a second time.
		assertEquals(Arrays.asList("b", "2"), repo.find("b"));
	}

	/** Calls find("a") twice: the second answer is a copy served from the cache. */
	private static List<String> findTwiceCached(RepoImpl target, Repo repo) {
		List<String> first = repo.find("a");
		List<String> second = repo.find("a");
		assertEquals(1, target.calls);
		assertEquals(first, second);
		assertNotSame(first, second);
		return second;
	}

	/**
	 * After "a" and "b" are cached (2 calls), save is listed as a clearing method, so it drops
	 * find's entries; the next find("a") runs the target as call 3, and the call after it is
	 * served from the cache.
	 */
	private static void checkCacheAndClear(AbstractMethodCacheInterceptor interceptor) {
		RepoImpl target = new RepoImpl();
		Repo repo = proxy(target, interceptor);
		findTwiceCached(target, repo);
		repo.find("b");
		assertEquals(2, target.calls);
		repo.save();
		assertEquals(Arrays.asList("a", "3"), repo.find("a"));
		assertEquals(Arrays.asList("a", "3"), repo.find("a"));
	}

	@Test
	public void argumentHoldingMoneyKeysItself() {
		MethodCacheInterceptor2 interceptor = new MethodCacheInterceptor2();
		interceptor.setCache(newCache("m3"));
		// The map's key is the set of cached methods and its value is the set of methods that
		// clear them; here it is empty, so nothing clears findBy or mixed.
		interceptor.setCacheClearKeys(Collections.singletonMap((Set<String>) new HashSet<String>(Arrays.asList("Repo.findBy", "Repo.mixed")),
				Collections.<String>emptySet()));
		RepoImpl target = new RepoImpl();
		Repo repo = proxy(target, interceptor);
		// Two Query objects with equal prices hit the same entry, so the target runs once.
		assertEquals(repo.findBy(new Query(12.5)), repo.findBy(new Query(12.5)));
		assertEquals(1, target.calls);
		repo.findBy(new Query(3));
		assertEquals(2, target.calls);
		repo.mixed();
		// A cached list that holds a Money value comes back equal on the second call.
		assertEquals(Arrays.asList("a", new Money(1.5)), repo.mixed());
	}

	@Test
	public void clearKeysEmptyCachedMethod() {
		MethodCacheInterceptor2 ehcache = new MethodCacheInterceptor2();
		ehcache.setCache(newCache("m2"));
		ehcache.setCacheClearKeys(Collections.singletonMap(Collections.singleton("Repo.find"),
				Collections.singleton("Repo.save")));
		checkCacheAndClear(ehcache);

		MethodMemoryCacheInterceptor memory = new MethodMemoryCacheInterceptor();
		memory.setCacheClearKeys(Collections.singletonMap(Collections.singleton("Repo.find"),
				Collections.singleton("Repo.save")));
		RepoImpl target = new RepoImpl();
		Repo repo = proxy(target, memory);
		repo.find("a");
		repo.find("a");
		// The memory interceptor caches nothing until setValid(true), so both calls reached the
		// target.
		assertEquals(2, target.calls);
		memory.setValid(true);
		checkCacheAndClear(memory);
	}

	@Test
	public void threadCacheOnlyWithinOuterCall() {
		ThreadCacheInterceptor threadCache = new ThreadCacheInterceptor();
		threadCache.setCacheMethodKeys(new HashSet<String>(Arrays.asList("Repo.find")));
		RepoImpl target = new RepoImpl();
		Repo inner = proxy(target, threadCache);
		// The outer proxy starts the thread cache for the length of countTwice, and the inner
		// proxy caches find only while that cache is started.
		Repo outer = proxy(target, new ThreadCacheStartInterceptor());
		// Inside one outer call the second find is served from the thread cache, so find ran once.
		assertEquals(1, outer.countTwice(inner));
		assertFalse(ThreadCacheInterceptor.isStart());
		// A new outer call does not see the previous call's entries, so find runs once more, for a
		// total of 2.
		assertEquals(2, outer.countTwice(inner));
		inner.find("a");
		inner.find("a");
		// Outside an outer call both finds reach the target, which brings the count to 4.
		assertEquals(4, target.calls);
	}

	public enum Kind { A, B }

	public static class Inner {
		String code = "c";
	}

	public static class Key {
		String name = "n";
		Integer size;
		Kind kind = Kind.B;
		Inner inner = new Inner();
		List<Object> items = Arrays.<Object>asList("x", null, 7);
		String[] tags = { "t" };
		BigDecimal rate = new BigDecimal("1.5");
	}

	@Test
	public void createCacheKey() {
		// A plain value becomes its text followed by a semicolon.
		assertEquals("5;", CacheKeyHelper.createCacheKey(5));
		// The expected text shows the rules: strings and numbers become field{value;}, null size
		// becomes "size=" and then ";", enum B becomes its ordinal as "kind=1;", a nested object
		// nests braces, list items are numbered with the null skipped so 7 becomes items1, array
		// elements appear without the field name as "t;", and BigDecimal is written as rate{1.5;}.
		assertEquals("name{n;}size=;kind=1;inner{code{c;}}items0{x;}items1{7;}t;rate{1.5;}",
				CacheKeyHelper.createCacheKey(new Key()));
	}
}
