/*
 * Carries a friend id and a count, with setters only.
 */
package com.vellevan;

/**
 * 好友新上传产品数
 */
public class FriendUploadNum {

	private String fuid;
	private int number;

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public void setNumber(int number) {
		this.number = number;
	}

}
