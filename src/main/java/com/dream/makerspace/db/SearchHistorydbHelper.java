/*
 * Wraps a SQLite database file that the constructor opens or creates. It keeps two tables of the
 * same shape: an integer _ID key and one text column. Callers create the tables once, then save
 * strings into a table named by argument. Reads return at most the newest 100 rows through a temp
 * table, and delete empties searchhistory. close ends use of the connection.
 */
package com.dream.makerspace.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SearchHistorydbHelper {
	private static final String DATABASE_NAME = "SearchActivity.db";
	SQLiteDatabase sqlitedb;
	Context mContext;

	public SearchHistorydbHelper(Context context){
		this.mContext = context;
		// Mode 0 is Context.MODE_PRIVATE.
		sqlitedb = context.openOrCreateDatabase(DATABASE_NAME,0,null);
	}
	/*创建数据库表*/
	public void CreateTable_historytdb(){
		Log.v("CreateTable","创建表");
		try{
			String h = "CREATE TABLE " +
					"searchhistory" + "(_ID INTEGER PRIMARY KEY," +
					"chatContext TEXT NOT NULL);";
			sqlitedb.execSQL(h);
			String a = "CREATE TABLE " +
					"searchkeyvalue" + "(_ID INTEGER PRIMARY KEY," +
					"chatContext TEXT NOT NULL);";
			sqlitedb.execSQL(a);
			Log.v("CreateTable","创建表成功");	
		}catch(Exception e){
		   Log.v("CreateTable","创建表失败,表已存在");
		}
	}
	
	/*插入记录*/
	public boolean Chatdb_save(String info,String tablename) {
	    boolean ret = true;
	    Log.v("CreateTable","插入数据");
	    String sql = "";
	    try {
	    	 // The table name is concatenated into the SQL, while info is bound as a parameter.
	    	 // _ID is assigned by SQLite because it is the integer primary key.
	    	 sql = "insert into "+tablename+" (chatContext) values(?)";
	    	 sqlitedb.execSQL(sql,new Object[] {info });

			 Log.v("Chatdb_save", "insert table  ok");
		} catch (Exception e) {
			  Log.v("Chatdb_save", "insert Table  err="+sql);
			return false;
		}
		return ret;
	}

	/*读取消息*/
	public Cursor Chatdb_read(String tablename) {
		// Dropping temptab first lets each call rebuild the snapshot on the same connection. The
		// returned cursor belongs to the caller, who must close it.
		String sql1 = "DROP TABLE IF EXISTS temptab";
		sqlitedb.execSQL(sql1);
		// Keeps the 100 highest _IDs and then returns them newest first. For example, with 150 rows
		// the cursor yields _ID 150 down to 51.
		String sql2 = "CREATE TEMP TABLE temptab AS select * from "+tablename+" order by _ID desc limit 100 ";
		sqlitedb.execSQL(sql2);
		Cursor cur = sqlitedb.query("temptab", null, null, null, null, null, "_ID desc");
		return cur;
	}
	
	public void update(String tag, String changeFrom, String changeTo)
	{
		ContentValues values=new ContentValues();
		String whereClause=null;
		String[] whereArgs=null;
		sqlitedb.update(DATABASE_NAME,values,whereClause,whereArgs);
	}
	
	public void delete()
	{
		// Clears only searchhistory; rows in searchkeyvalue are kept.
		sqlitedb.delete("searchhistory", null, null);
	}

	
	public void close() {
		Log.v("ChatdbHelper", "关闭数据库");
		sqlitedb.close();
	}
	

}
