/*
 * Accepts only an optional minus sign, digits and an optional fraction, so null, "+1", ".5" and
 * "1e3" all give false.
 */
package com.star.common.lang.util;

public final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * 是否为普通的十进制数，如 "12"、"-3.50"。
	 */
	public static boolean isFloat(String text) {
		return text != null && text.matches("-?\\d+(\\.\\d+)?");
	}
}
