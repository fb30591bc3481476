package com.example.dadawork.service;

/**
 * Action管理
 */
public class ServiceEnum {

	// 有新的好友信息
	public static final String ADD_MESSAGE = "com.example.dadawork.addMessage";
	// 修改好友的一条消息
	public static final String UPDATE_MESSAGE = "com.example.dadawork.updateMessage";
	// 有新的消息
	public static final String MESSAGE_COUNT = "com.example.dadawork.messageCount";
	// 重新连接xmpp
	public static final String RECONNECT_XMPP = "com.example.dadawork.reconnectXmpp";

}
