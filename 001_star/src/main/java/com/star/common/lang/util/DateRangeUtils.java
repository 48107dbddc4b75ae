/*
 * Parses text of the form "left ~ right" into a DateRange, splitting at the first '~'. A left side
 * of "-∞" or a right side of "+∞" becomes a null, open bound. Any other side is parsed by
 * DateUtils.
 */
package com.star.common.lang.util;

import com.star.common.lang.DateRange;

import java.util.Date;

/**
 * 日期范围工具类。
 * 提供一些处理日期范围的工具。
 */
public final class DateRangeUtils {

	private DateRangeUtils() {}
	
	public static DateRange parse(String text) {
		int pos = text.indexOf('~');
		if (pos == -1) {
			throw new IllegalArgumentException("can not parse given text into DateRange, need char '~'");
		}
		String left = text.substring(0, pos).trim();
		String right = text.substring(pos + 1).trim();
		Date leftDate = "-\u221e".equals(left)?
				null: DateUtils.parse(left);
		Date rightDate = "+\u221e".equals(right)?
				null: DateUtils.parse(right);
		return DateRange.instance(leftDate, rightDate);
	}
}
