package com.easemob.chatuidemo.domain;

/**
 * 好友申请消息（NewFriendsMsgActivity.currentMsg 的类型）
 */
public class InviteMessage {
}
