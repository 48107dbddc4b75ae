package com.star.common.lang.util;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * 用字符 c 把 str 补足到 length 位；atEnd 为 true 时补在后面，否则补在前面。
	 */
	public static String fillString(String str, char c, int length, boolean atEnd) {
		StringBuilder fill = new StringBuilder();
		for (int i = str.length(); i < length; i++) {
			fill.append(c);
		}
		return atEnd ? str + fill : fill + str;
	}

	/**
	 * 在第 pos 位插入字符 c；fromLeft 为 false 时 pos 从右边数起。
	 */
	public static String insert(String str, int pos, char c, boolean fromLeft) {
		int index = fromLeft ? pos : str.length() - pos;
		return str.substring(0, index) + c + str.substring(index);
	}
}
