/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, rethrowing any
 * failure unchecked.
 */
package com.solravo.sdk.util;

import java.security.MessageDigest;

/**
 * MD5摘要, 小写十六进制
 */
public class DigestUtil {

	public static String digest(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes sign-extending, so each byte gives
				// exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
