/*
 * A checked exception that carries an error code string alongside the usual message and cause;
 * each constructor stores the code, which getErrorCode returns unchanged.
 */
package com.example.dadawork.utils;

/**
 * 自定义的异常类型
 */
public class WeiXiaoTongException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * 错误编码
	 */
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

	public WeiXiaoTongException(String errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public WeiXiaoTongException(String errorCode, String message) {
		super(message, null);
		this.errorCode = errorCode;
	}

	/**
	 * The message and cause stay null here.
	 */
	public WeiXiaoTongException(String errorCode) {
		super();
		this.errorCode = errorCode;
	}

}
