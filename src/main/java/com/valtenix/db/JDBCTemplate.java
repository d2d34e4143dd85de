/*
 * Keeps one shared DBHelper behind a lazily created singleton and offers execute and query helpers
 * over it. Each query opens the readable database, runs raw SQL with string parameters, hands the
 * cursor to a RowMapper or ValueResolver callback, and closes the cursor before returning.
 * PreviewApp.context must be set before the first getInstance call, because the constructor builds
 * the helper from it.
 */
package com.valtenix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valtenix.activity.PreviewApp;

import java.util.ArrayList;
import java.util.List;

public class JDBCTemplate {
	
    private DBHelper dbHelper;
	
	//作为JDBCTemplate的静态对象，静态对象的创建既可以通过类加载在初始化阶段就被创建好(饿汉)，也可以延迟到第一次使用
    //时再进行创建(懒汉，双重锁则是赤裸裸的显示线程安全了)，这里在第一次使用的时候进行创建。
	private static JDBCTemplate instance;
	
	private JDBCTemplate(){
		dbHelper = new DBHelper(PreviewApp.context);
	}
	
	//双重锁机制保证静态对象的创建是线程安全的，因为在多线程情况下，可能会有多个线程在第一次使用的时候出现同时
	//请求创建的情况，归根结底一点的说，就是多线程的共同资源冲突问题。
	public static JDBCTemplate getInstance() {
		if(instance==null){
			synchronized (JDBCTemplate.class) {
				if(instance==null){
					instance = new JDBCTemplate();
				}
			}
		}
		return instance;
	}

	public DBHelper getDbHelper() {
		return dbHelper;
	}
	
	/**
	 * Opens the writable database on each call; the objects bind to the ? placeholders in order.
	 */
	public void execute(String sql,Object... objects){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql, objects);
	};
	
	/**
	 * Maps every row in order; a row whose mapper throws is dropped and does not advance the
	 * index, so the indices passed stay contiguous. No matching rows gives an empty list.
	 */
	public <T> List<T> queryForList(String sql,RowMapper<T> rowMapper,String... params){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, params);
		List<T> list = new ArrayList<T>();
		int i = 0;
		if(cursor.moveToFirst()){
			do {
				try {
					list.add(rowMapper.forEachRow(cursor,i));
					i++;
				} catch (Exception e) {
					//ignore
				}
			} while(cursor.moveToNext());
		}
		cursor.close();
		return list;
		
	}
	
	/**
	 * Maps only the first row, with index 0, and returns null when there are no rows; the finally
	 * block closes the cursor on both paths.
	 */
	public <T> T queryForObject(String sql,RowMapper<T> rowMapper,String... params){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, params);

		try {
			if(cursor.moveToFirst()){
				return rowMapper.forEachRow(cursor,0);
			}else{
				return null;
			}
		} finally {
			cursor.close();
		}
	}
	
	public <T> T queryForValue(String sql,ValueResolver<T> valueResolver,String... params){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, params);
        
        try {
            if(cursor.moveToFirst()){
                return valueResolver.valueResolve(cursor, 0);
            }else{
                return null;
            }
        } finally {
            cursor.close();
        }
	}
	

	public void delete(String sql,String... params){
		execute(sql,params);
	};
}
