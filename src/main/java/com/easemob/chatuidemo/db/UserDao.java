/*
 * Writes the contact list to the table DbOpenHelper creates, replacing all of its rows in one
 * transaction.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

/**
 * 联系人列表的本地存储
 */
public class UserDao {
	/**
	 * Table and column names are shared with DbOpenHelper's CREATE TABLE, so a change here also
	 * changes the schema of new databases.
	 */
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_DESCRIPTION = "description";
	public static final String COLUMN_NAME_JIFEN = "jifen";
	public static final String COLUMN_NAME_HEADER_URL = "header_url";
	public static final String COLUMN_NAME_HEADER = "header";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/**
	 * 保存联系人列表，替换原有的全部联系人
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// All rows are deleted first, so after commit the table holds only the given list; if
			// anything throws before setTransactionSuccessful, the transaction rolls back and the
			// old contacts stay.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_DESCRIPTION, user.getDescription());
				values.put(COLUMN_NAME_JIFEN, user.getJifen());
				values.put(COLUMN_NAME_HEADER_URL, user.getHeaderUrl());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// replace rather than insert, so two users with the same username leave one row,
				// the later one.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closed after every save; the next call opens the database again through the helper.
			db.close();
		}
	}
}
