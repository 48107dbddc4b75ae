/*
 * Contract for the service logging settings: logged method, operator code, minimum invoke time and
 * print mode, each settable and readable, plus reset.
 */
package com.star.sms.logconfig;

public interface IServiceLogConfiguration {

	public void setLogMethod(String logMethod);

	public void setLogOperatorCode(String logOperatorCode);

	public void setMinInvokeTime(long minInvokeTime);

	// 打印输出的日志级别
	public void setPrintMode(int printMode);

	public String getLogMethod();

	public String getLogOperatorCode();

	public long getMinInvokeTime();

	// 打印输出的日志级别
	public int getPrintMode();

	public void reset();

}
