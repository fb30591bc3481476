package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 保存非好友聊天对象的信息：SharedPreferences "strangerUser"，键为 myUid + "_" + otherUid，值为 StrangerUser 的 JSON
 */
public class UserManager {

	public static void savaUser(String myUid, String otherUid, StrangerUser su, Context context) {
		// For own id 12 and other id 34 the key is "12_34". commit() writes before returning.
		context.getSharedPreferences("strangerUser", Context.MODE_PRIVATE).edit()
				.putString(myUid + "_" + otherUid, new Gson().toJson(su)).commit();
	}

	/** The record savaUser kept for the pair, or null. */
	public static StrangerUser getUser(String myUid, String otherUid, Context context) {
		String json = context.getSharedPreferences("strangerUser", Context.MODE_PRIVATE)
				.getString(myUid + "_" + otherUid, null);
		// null when nothing was saved for the pair.
		return json == null ? null : new Gson().fromJson(json, StrangerUser.class);
	}
}
