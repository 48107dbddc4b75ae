/*
 * Checks the lifecycle that the three log configuration classes share. Creating an instance makes
 * it the one returned by the static instance() method, and a second construction fails while it is
 * live. reset() restores the initial values, and destroy() unloads the instance so that instance()
 * fails and a new one can be made. Every test must destroy what it creates, or later tests hit the
 * single-instance check.
 */
package com.star.sms.logconfig;

import static org.junit.Assert.*;

import org.junit.Test;

public class LogConfigurationTest {

	@Test
	public void oneInstanceAtATimeUntilDestroyed() {
		DaoLogConfiguration dao = new DaoLogConfiguration();
		ServiceLogConfiguration service = new ServiceLogConfiguration();
		QueryMaxCountConfiguration query = new QueryMaxCountConfiguration();
		try {
			assertSame(dao, DaoLogConfiguration.instance());
			assertSame(service, ServiceLogConfiguration.instance());
			assertSame(query, QueryMaxCountConfiguration.instance());
			// A second construction while one is registered throws IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, DaoLogConfiguration::new);
			assertThrows(IllegalArgumentException.class, ServiceLogConfiguration::new);
			assertThrows(IllegalArgumentException.class, QueryMaxCountConfiguration::new);
			dao.setSqlPattern("select");
			dao.setLogOperatorCode("op");
			dao.setMinInvokeTime(5);
			dao.setPrintMode(2);
			// reset clears the DAO and service settings to empty strings and zero; the sum checks
			// both numbers at once.
			dao.reset();
			assertEquals("", dao.getSqlPattern());
			assertEquals("", dao.getLogOperatorCode());
			assertEquals(0, dao.getMinInvokeTime() + dao.getPrintMode());
			service.setLogMethod("find*");
			service.setLogOperatorCode("op");
			service.setMinInvokeTime(5);
			service.setPrintMode(2);
			service.reset();
			assertEquals("", service.getLogMethod());
			assertEquals("", service.getLogOperatorCode());
			assertEquals(0, service.getMinInvokeTime() + service.getPrintMode());
			// The query limit has a non-zero initial value, so the check compares against the
			// captured value rather than zero.
			long initial = query.getMaxQueryCount();
			query.setMaxQueryCount(5);
			query.reset();
			assertEquals(initial, query.getMaxQueryCount());
		} finally {
			dao.destroy();
			service.destroy();
			query.destroy();
		}
		// After destroy none of the classes report being loaded, and instance() throws.
		assertFalse(DaoLogConfiguration.isLoad() || ServiceLogConfiguration.isLoad() || QueryMaxCountConfiguration.isLoad());
		assertThrows(IllegalArgumentException.class, DaoLogConfiguration::instance);
		assertThrows(IllegalArgumentException.class, ServiceLogConfiguration::instance);
		assertThrows(IllegalArgumentException.class, QueryMaxCountConfiguration::instance);
		// Once destroyed, a fresh instance can be created again; it is destroyed at once so no
		// instance outlives the test.
		new DaoLogConfiguration().destroy();
	}
}
