/*
 * A read-only user record of id, user name and password. With no setters, values get in only by
 * setting the fields directly.
 */
package com.vellevan.user.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 用户基本信息（password 为聊天服务的登录密码）
 */
public class BaseUserVO extends AbstractVO {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	private String password;

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

}
