/*
 * Keeps a per-user count for each friend in the FriendUploadNum table, keyed by the logged-in
 * user's id and a friend id. The constructor loads the shared database and the current user's id
 * into static fields, so every instance and the static cleanNum use whichever user was logged in
 * at the latest construction. A row starts at 1 in addFriend, grows through addNum and is reset by
 * cleanNum, and rows at zero drop out of getAll.
 */
package com.example.dadawork.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.dadawork.modules.cache.CacheUtile;
import com.vellevan.FriendUploadNum;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 */
public class DBManager {
	private static SQLiteDatabase db;
	private static String uid;


	public DBManager(Context context) {
		db = PersonSQLiteOpenHelper.getInstance(context).getWritableDatabase();
		uid = CacheUtile.getLoginVO(context).getUser().getId();
	}

	/**
	 * The table has no key, so calling this twice for one pair leaves two rows; isexist reports
	 * whether one is already there.
	 */
	public void addFriend(String fuid) {
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL("INSERT INTO FriendUploadNum VALUES(?, ?,1)", new String[] { uid, fuid });
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成
		}
	}
	public boolean isexist(String fuid){
		boolean flag = false;
		Cursor cursor = db.rawQuery("select * from FriendUploadNum where uid=? and fuid=?", new String[] {  uid+"", fuid+"" });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close(); // 关闭结果集
		return flag;
	}
	
	public  List<FriendUploadNum> getAll(){
		Cursor cursor = db.rawQuery("select * from FriendUploadNum where uid=? and number>0", new String[] { uid+""});
		List<FriendUploadNum> list = new ArrayList<FriendUploadNum>();
		while (cursor.moveToNext()) {
			FriendUploadNum friendUploadNum = new FriendUploadNum();
			friendUploadNum.setFuid(cursor.getString(cursor.getColumnIndex("fuid")));
			friendUploadNum.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
			list.add(friendUploadNum);
		}
		cursor.close(); // 关闭结果集
		return list;
	}
	
	/**
	 * Matches on fuid alone, across all users; with several rows the last one read wins, and no
	 * row gives 0.
	 */
	public int getfrienduploadNum(String fuid){
		Cursor cursor = db.rawQuery("select number from FriendUploadNum where fuid=?", new String[] { fuid+"" });
		Integer num = 0;
		while (cursor.moveToNext()) {
			num = cursor.getInt(cursor.getColumnIndex("number"));
		}
		cursor.close(); // 关闭结果集
		return num;
	}
	
	public void addNum(String fuid){
		db.execSQL("update FriendUploadNum set number=(number+1) where uid=? and fuid=?", new String[] { uid+"",fuid+""});
	}

    /**
     * Needs a DBManager built first, since db and uid are only set in the constructor.
     */
    public static void cleanNum(String fuid){
        db.execSQL("update FriendUploadNum set number=0 where uid=? and fuid=?", new String[] { uid+"",fuid+""});
    }
	
	
}
