/*
 * Contract for a settable upper bound on query count, with reset to restore its default.
 */
package com.star.sms.logconfig;

public interface IQueryMaxCountConfiguration {

	public void setMaxQueryCount(long count);

	public long getMaxQueryCount();

	public void reset();

}
