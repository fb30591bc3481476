/*
 * Plain holder of a chat contact: the friend's id, nick, description, jifen, avatar URL and index
 * letter, plus an unread count that can only be set.
 */
package com.easemob.chatuidemo.domain;

/**
 * 聊天联系人：username 为好友的平台用户 id，header 为通讯录分组的首字母
 */
public class User {

	private String username;
	private String nick;
	private String description;
	/**
	 * Boxed so it can be null; UserDao stores it in an INTEGER column.
	 */
	private Integer jifen;
	private String headerUrl;
	/**
	 * May be null; ContactlistFragment treats null as no letter.
	 */
	private String header;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getJifen() {
		return jifen;
	}

	public void setJifen(Integer jifen) {
		this.jifen = jifen;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
