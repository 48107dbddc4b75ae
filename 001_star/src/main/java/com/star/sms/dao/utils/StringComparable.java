/*
 * Wraps a string so that it sorts in the order given by the class comment: the leading run of
 * non-Chinese characters decides the group, and ties go to a Chinese-locale Collator.
 * ListUtils.sort wraps every String value in this type before comparing.
 */
package com.star.sms.dao.utils;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * 字符串比较
 * 以非汉字开头的字符串排在以汉字开头的字符串之前；
 * 开头的非汉字部分相同或都以汉字开头时采用中文比较规则，否则按普通字符串比较
 */
class StringComparable implements Comparable<StringComparable>{
	private String orginal;

	public StringComparable(String orginal) {
		this.orginal = orginal;
	}

	public int compareTo(StringComparable o) {
		String asciiOfOrginal = getAsciiAtBegin();
		String asciiOfCompare = o.getAsciiAtBegin();

		// A string with no prefix (null, empty, or starting with a Chinese character) sorts after
		// one with a prefix, so "abc" comes before "中".
		if (asciiOfOrginal == null && asciiOfCompare != null) {
			// null的倾向于放在最后
			return 1;
		}

		if (asciiOfOrginal != null && asciiOfCompare == null) {
			return -1;
		}

		if (asciiOfOrginal != null && asciiOfCompare != null) {
			// 英文字母之间对比
			if (asciiOfOrginal.equals(asciiOfCompare)) {
				RuleBasedCollator c = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
				return c.compare(orginal,o.getOrginal());
			} else {
				return orginal.compareTo(o.getOrginal());
			}
		} else {
			RuleBasedCollator c = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
			return c.compare(orginal,o.getOrginal());
		}
	}

	/**
	 * 字符串开始部分的非汉字符号
	 */
	private String getAsciiAtBegin() {
		if (orginal == null || orginal.equals("")) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < orginal.length(); i++) {
			// The prefix stops at the first char whose code lies in 19968 to 40869 inclusive, the
			// range this class treats as Chinese characters.
			if (orginal.charAt(i) >= 19968 && orginal.charAt(i) <= 40869) {
				break;
			}

			builder.append(orginal.charAt(i));
		}

		return builder.toString().length() == 0 ? null : builder.toString();
	}

	public String getOrginal() {
		return orginal;
	}
}
