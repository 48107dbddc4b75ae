/*
 * Parses date text in the default locale's medium date style and turns a ParseException into an
 * IllegalArgumentException that names the text and keeps the cause.
 */
package com.star.common.lang.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * 按默认区域的中等日期格式（与 DateRange.toString 相同）解析。
	 */
	public static Date parse(String text) {
		try {
			// A new DateFormat is made on each call, so no formatter instance, which is not
			// thread-safe, is shared.
			return DateFormat.getDateInstance(DateFormat.MEDIUM).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can not parse date: " + text, e);
		}
	}
}
