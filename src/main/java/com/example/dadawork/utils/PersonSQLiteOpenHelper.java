/*
 * Opens the local database file wxt.db at schema version 1 and creates its single FriendUploadNum
 * table the first time the file is made. getInstance hands out one shared helper built from the
 * first context passed in, and later contexts are ignored.
 */
package com.example.dadawork.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonSQLiteOpenHelper extends SQLiteOpenHelper {

    private static PersonSQLiteOpenHelper helper = null;

    public static synchronized PersonSQLiteOpenHelper getInstance(Context context) {
        if (helper == null) {
            helper = new PersonSQLiteOpenHelper(context);
        }
        return helper;
    }

    public PersonSQLiteOpenHelper(Context context) {
        super(context, "wxt.db", null, 1);
    }

    /**
     * 当第一次加载数据库时，该方法将被调用，并且只调用 一次。
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table FriendUploadNum (uid varchar(32),fuid varchar(32),number integer) ");

    }

    /**
     * Empty, so raising the version number would change no existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


}
