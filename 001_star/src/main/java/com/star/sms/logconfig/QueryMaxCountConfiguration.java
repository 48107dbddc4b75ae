/*
 * Holds a process-wide maximum query count, default 100000. It uses the same single-instance
 * scheme as the log settings: constructing registers it, instance() checks that one is loaded, and
 * destroy clears the slot.
 */
package com.star.sms.logconfig;

import com.star.common.lang.util.Assert;

public class QueryMaxCountConfiguration implements IQueryMaxCountConfiguration {

	public static void load(QueryMaxCountConfiguration config) {
		instance = config;
	}

	public static QueryMaxCountConfiguration instance() {
		Assert.isTrue(isLoad());
		return instance;
	}

	public static boolean isLoad() {
		if (instance != null) {
			return true;
		}
		return false;
	}

	private static QueryMaxCountConfiguration instance;

	private long maxQueryCount = 100000L;

	public QueryMaxCountConfiguration() {
		Assert.isTrue(!isLoad());
		load(this);
	}

	public void setMaxQueryCount(long maxQueryCount) {
		this.maxQueryCount = maxQueryCount;
	}

	public long getMaxQueryCount() {
		return maxQueryCount;
	}

	/**
	 * Restores the same 100000 default as the field initializer.
	 */
	public void reset() {
		this.maxQueryCount = 100000L;
	}

	public void destroy() {
		instance = null;
	}

}
