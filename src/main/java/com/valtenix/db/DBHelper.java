/*
 * Opens the copy_db.db SQLite database through SQLiteOpenHelper and defines its one table,
 * clip_data, whose rows hold clip text, a clip time and comma-joined MIME types.
 */
package com.valtenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases created at a lower version.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private static final String NAME = "copy_db.db";	
	
	/**
	 * Autoincrement keeps ids rising and never reuses them, so the lowest id is the oldest row.
	 */
	private static final String ClipDataCreateSql = "create table if not exists clip_data(id integer primary key autoincrement," +
			"text text ," +
			"clip_time integer," +
			"description text)";	
	
	public DBHelper(Context context) { 
		super(context, NAME, null, DATABASE_VERSION); 
    }

	@Override
	public void onCreate(SQLiteDatabase db) { 
		db.execSQL(ClipDataCreateSql);	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		// 表不存在时建立表，已有数据保留
		onCreate(db);
	} 
}
