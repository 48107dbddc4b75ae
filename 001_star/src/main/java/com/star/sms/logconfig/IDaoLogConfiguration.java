/*
 * Contract for the DAO logging settings: SQL pattern, operator code, minimum invoke time and print
 * mode, each settable and readable, plus reset.
 */
package com.star.sms.logconfig;

public interface IDaoLogConfiguration {

	public void setSqlPattern(String sqlPattern);

	public String getSqlPattern();

	public void setLogOperatorCode(String logOperatorCode);

	public void setMinInvokeTime(long minInvokeTime);

	// 打印输出的日志级别
	public void setPrintMode(int printMode);

	public String getLogOperatorCode();

	public long getMinInvokeTime();

	// 打印输出的日志级别
	public int getPrintMode();

	public void reset();

}
