/*
 * Immutable pair of begin and end time strings created through getInstance and stored as given,
 * with no parsing or order check. Equality and hashing go by text and tolerate null on either
 * side, and toString joins the two with ~, printing null for a missing value.
 */
package com.star.common.lang;

import java.io.Serializable;

/**
 * 时间段的表示
 * 
 */
public final class TimeRange implements Serializable {

	private static final long serialVersionUID = 1982543377618257221L;

	private String beginTime;

	private String endTime;

	private TimeRange(String begin,String end) {
		beginTime = begin;
		endTime = end;
	}
	
	public static TimeRange getInstance(String begin,String end) {
		return new TimeRange(begin,end);
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}
	
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (!(obj instanceof TimeRange)) {
			return false;
		} else if (sameText(this.getBeginTime(), ((TimeRange)obj).getBeginTime()) && sameText(this.getEndTime(), ((TimeRange)obj).getEndTime())) {
			return true;
		} else {
			return false;
		}
	}
	
	// 按内容比较字符串，允许为null
	private static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
	
	public int hashCode() {
		// Adds the two null-safe string hashes, which agrees with equals because equal ranges have
		// equal texts.
		return (this.getBeginTime() == null ? 0 : this.getBeginTime().hashCode())+(this.getEndTime() == null ? 0 : this.getEndTime().hashCode());
	}
	
	public String toString() {
		return this.getBeginTime()+"~"+this.getEndTime();
	}
}
