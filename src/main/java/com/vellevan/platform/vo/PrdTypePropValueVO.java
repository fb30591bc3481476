/*
 * One property choice with a read-only id and text. header is the only field that code can change
 * after the object exists.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 属性值（header 为客户端排序用的首字母）
 */
public class PrdTypePropValueVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	private String header;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

}
