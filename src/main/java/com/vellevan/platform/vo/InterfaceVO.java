package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 接口地址：url 为路径，protocol 为 http 或 https，method 为 GET 或 POST
 */
public class InterfaceVO extends AbstractVO {
	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String protocol;
	private String method;

	public String getUrl() {
		return url;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getMethod() {
		return method;
	}

}
