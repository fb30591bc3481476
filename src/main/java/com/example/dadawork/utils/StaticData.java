/*
 * Holds a reconnect flag and the open friend as shared static fields.
 */
package com.example.dadawork.utils;

public class StaticData {
	/** xmpp是否重新启动的标志 **/
	public static boolean isReconnectXmpp = false;
	/** 当前打开的好友 **/
	public static String openFriend;
}
