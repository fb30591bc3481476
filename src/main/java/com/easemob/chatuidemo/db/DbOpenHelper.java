/*
 * Creates the contacts database with a single table whose name and columns are UserDao's
 * constants, keyed by username.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天模块的数据库：联系人表
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLite call onUpgrade, which leaves the table as it is.
	 */
	private static final int DATABASE_VERSION = 1;

	public DbOpenHelper(Context context) {
		super(context, "hx_contact.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " ("
				+ UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ UserDao.COLUMN_NAME_NICK + " TEXT, "
				+ UserDao.COLUMN_NAME_DESCRIPTION + " TEXT, "
				+ UserDao.COLUMN_NAME_JIFEN + " INTEGER, "
				+ UserDao.COLUMN_NAME_HEADER_URL + " TEXT, "
				+ UserDao.COLUMN_NAME_HEADER + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
