/*
 * Wraps a duration as a long millisecond count, given directly or parsed from
 * hours:minutes:seconds text. getHMS splits the count into hours, minutes and seconds, and both
 * formatters build two-digit fields from it, so they share its rejection of negative values.
 * Ordering uses the millisecond difference clamped to int.
 */
package com.star.common.lang;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 以毫秒表示的时长
 * 
 */
public class TimeLong implements Serializable,Comparable<TimeLong> {

	private static final long serialVersionUID = 3257854259629404467L;

	private static final int T1000 = 1000;

	private static final int T60 = 60;

	/**
	 * 毫秒
	 */
	private long millis;
	
	public TimeLong(long millis){
		this.millis =	 millis;
	}
	
	/**
	 * 把时间字符串解析表达为 TimeLong对象，目前只能解析 地道的 hh:mm:ss 格式
	 */
	public TimeLong(String str){
		// find() with no start anchor accepts any text before an h:m:s group that ends the string,
		// so "at 08:30:00" parses.
		String regEx="\\s*(\\d+):(\\d+):(\\d+)\\s*$";
		Pattern p=Pattern.compile(regEx);
		Matcher m=p.matcher(str);
		boolean rs=m.find();
		if(rs) {
			// Integer.parseInt throws NumberFormatException for a field beyond int range.
			long hours = Integer.parseInt(m.group(1));
			long minutes = Integer.parseInt(m.group(2));
			long seconds = Integer.parseInt(m.group(3));
			// For example 08:30:00 gives ((8*60+30)*60+0)*1000 = 30,600,000 ms; minutes and
			// seconds are not range-checked, so 00:90:00 parses to 5,400,000.
			this.millis = (((hours*T60+minutes)*T60+seconds)*T1000);
		} else {
			throw new IllegalArgumentException("can't interpret str（" +str +").");
		}
	}
	

	/**
	 * 将millis转为long[]{hour, minute, second}
	 */
	public long[] getHMS(){
		if (millis < 0) {
			throw new IllegalArgumentException(
					"positive millisecond value expected!");
		}
		// For example 3,723,000 ms gives 3723 s, 62 min and 1 h, and the remainders leave {1, 2,
		// 3}; hours are not wrapped at 24.
		long seconds = millis / T1000;
		long minutes = seconds / T60;
		long hours   = minutes / T60;
		seconds %= T60;
		minutes %= T60;
		return new long[] { hours, minutes, seconds };
	}

	
	/**
	 * Cuts off seconds instead of rounding, so 01:02:59 shows as 01:02; a negative duration throws
	 * through getHMS.
	 */
	public String hhmmString() {
		long[] hms = this.getHMS();
		long hours = hms[0];
		long minutes = hms[1];
		DecimalFormat format = new DecimalFormat("00");
		StringBuffer buffer = new StringBuffer();
		buffer.append(format.format(hours)).append(":");
		buffer.append(format.format(minutes));
		return buffer.toString();		
	}
	
	public String toString() {
		long[] hms = this.getHMS();
		long hours = hms[0];
		long minutes = hms[1];
		long seconds = hms[2];
		// The 00 pattern pads to at least two digits and widens for larger values, so 125 hours
		// prints as 125.
		DecimalFormat format = new DecimalFormat("00");
		StringBuffer buffer = new StringBuffer();
		buffer.append(format.format(hours)).append(":");
		buffer.append(format.format(minutes)).append(":");
		buffer.append(format.format(seconds));
		return buffer.toString();
	}
	
	public long getMillis() {
		return millis;
	}

	
	/**
	 * 计算millis之差并转换为int，超出int范围时取int的边界值；o为null时按自身millis计算
	 */
	public int compareTo(TimeLong o) {
	    long a;
	    // A null argument compares as if it held 0 ms, and the long difference is clamped to int
	    // range so a large gap keeps its sign instead of wrapping.
	    if(o==null) a=millis; else a = (millis-o.millis);
	    if (a < Integer.MIN_VALUE) return Integer.MIN_VALUE;
	    return a > Integer.MAX_VALUE ? Integer.MAX_VALUE:(int)a;
	}
}
