/*
 * Plain record that UserManager stores as JSON for each pair of users.
 */
package com.easemob.chatuidemo.utils;

/**
 * 与非好友聊天时双方的名字、昵称和头像
 */
public class StrangerUser {
	public String FromUser;
	public String FromUserNick;
	public String FromUserIconUrl;
	public String ToUser;
	public String ToUserNick;
	public String ToUserIconUrl;
}
