/*
 * Holds the DAO logging settings (SQL pattern, operator code, minimum invoke time, print mode) as
 * one process-wide instance kept in a static slot. Building an instance registers it through load,
 * and instance() checks with Assert.isTrue that the slot is filled, so construction must come
 * before any lookup. destroy empties the slot so that another instance can be built.
 */
package com.star.sms.logconfig;

import com.star.common.lang.util.Assert;

public class DaoLogConfiguration implements IDaoLogConfiguration {

	public static void load(DaoLogConfiguration config) {
		instance = config;
	}

	public static DaoLogConfiguration instance() {
		Assert.isTrue(isLoad());
		return instance;
	}

	public static boolean isLoad() {
		if (instance != null) {
			return true;
		}
		return false;
	}

	private static DaoLogConfiguration instance;

	private String sqlPattern;

	private String logOperatorCode;

	private long minInvokeTime = 0;

	public DaoLogConfiguration() {
		// Requires that no instance is registered yet, so a second construction fails this check
		// until destroy is called.
		Assert.isTrue(!isLoad());
		load(this);
	}

	// 打印输出的日志级别
	private int printMode = 0;

	public String getSqlPattern() {
		return sqlPattern;
	}

	public void setSqlPattern(String sqlPattern) {
		this.sqlPattern = sqlPattern;
	}

	public String getLogOperatorCode() {
		return logOperatorCode;
	}

	public void setLogOperatorCode(String logOperatorCode) {
		this.logOperatorCode = logOperatorCode;
	}

	public long getMinInvokeTime() {
		return minInvokeTime;
	}

	public void setMinInvokeTime(long minInvokeTime) {
		this.minInvokeTime = minInvokeTime;
	}

	public int getPrintMode() {
		return printMode;
	}

	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	/**
	 * Strings become empty rather than null, unlike a fresh instance whose strings start null.
	 */
	public void reset() {
		sqlPattern = "";
		logOperatorCode = "";
		minInvokeTime = 0;
		printMode = 0;
	}

	public void destroy() {
		instance = null;
	}

}
