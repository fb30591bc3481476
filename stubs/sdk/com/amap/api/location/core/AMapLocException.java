// Stand-in for the AMap location SDK's com.amap.api.location.core.AMapLocException.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
