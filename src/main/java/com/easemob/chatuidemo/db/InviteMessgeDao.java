/*
 * Holds nothing and does nothing; the context passed in is not kept.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

/**
 * 好友申请消息的本地存储。申请列表由 LoginVO.friendApplyList 提供，本地不存消息
 */
public class InviteMessgeDao {

	public InviteMessgeDao(Context context) {
	}
}
