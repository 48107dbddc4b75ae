/*
 * Gzip-compresses and decompresses whole byte arrays in memory, with no state shared between the
 * two methods. Data that is not in gzip format makes byteDecompress throw IOException.
 */
package com.star.common.serializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字节数组的gzip压缩与解压
 * 
 */
public class CompressSerializableUtils {

	/**
	 * gzip压缩
	 */
	public static byte[] byteCompress(byte[] bytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(bytes);
		// Closing the gzip stream writes the final compressed block and the gzip trailer;
		// toByteArray must come after it or the output is incomplete.
		gzip.close();
		return out.toByteArray();
	}

	/**
	 * gzip解压
	 */
	public static byte[] byteDecompress(byte[] bytes) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// Reads through a 1024-byte buffer until read returns -1, so output of any size is
		// gathered.
		while ((n = gzip.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		gzip.close();
		return out.toByteArray();
	}

}
