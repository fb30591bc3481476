/*
 * A mutable pair of pid and code with plain getters and setters. Nothing here checks either value
 * or links the two.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 图片上传授权
 */
public class PictureUploadAuthorize extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String pid;
	private String code;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
