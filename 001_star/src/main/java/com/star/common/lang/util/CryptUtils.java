/*
 * Hashes bytes with MD5 through Spring's DigestUtils and returns the 16-byte digest as 32 hex
 * characters.
 */
package com.star.common.lang.util;

import org.springframework.util.DigestUtils;

public final class CryptUtils {

	private CryptUtils() {
	}

	/**
	 * 返回字节的 MD5 摘要的十六进制文本。
	 */
	public static String md5DigestToString(byte[] bytes) {
		return DigestUtils.md5DigestAsHex(bytes);
	}
}
