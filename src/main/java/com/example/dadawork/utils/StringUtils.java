package com.example.dadawork.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null 或 "" 时为 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为数字（可带小数），"" 时为 false
	 */
	public static boolean isNumeric(String str) {
		// Digits with an optional fraction only: "12.5" passes; "-1", ".5" and "12." fail.
		return str != null && str.matches("[0-9]+(\\.[0-9]+)?");
	}
}
