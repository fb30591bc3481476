/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex digits.
 * The checked exceptions from the digest lookup and the encoding are rethrown unchecked.
 */
package com.example.dadawork.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public class EncryptUtil {

	/**
	 * MD5 加密，返回小写十六进制字符串
	 */
	public static String md5hex(String str) {
		try {
			byte[] bs = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bs) {
				// Masking with 0xff stops a negative byte from widening to a negative int, so -1
				// prints as ff and every byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
