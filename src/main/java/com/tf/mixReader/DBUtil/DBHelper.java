/*
 * Creates and opens the app's SQLite file with two tables: news, holding cached articles with a
 * click flag, and lastpubdate, holding one publish-date string per program name.
 */
package com.tf.mixReader.DBUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "MixReader.db";//数据库名称	
	private static final int DATABASE_VERSION = 1;//数据库版本号
	 //name数据库名称，null的地方就是用来支持 Cursor的定制
	//version数据库版本，必须大于等于1
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This runs only when the database file is first created. news_date and program_pubdate are
	 * text columns, so any ordering on them compares strings.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//news表
		db.execSQL("CREATE TABLE IF NOT EXISTS news(_id INTEGER PRIMARY KEY AUTOINCREMENT, news_title VARCHAR,news_imagepath VARCHAR, news_description VARCHAR,news_date VARCHAR,news_programe VARCHAR,news_author VARCHAR,news_click INTEGER)");	
		//lastpubdate表
		db.execSQL("CREATE TABLE IF NOT EXISTS lastpubdate(_id INTEGER PRIMARY KEY AUTOINCREMENT, program_name VARCHAR,program_pubdate VARCHAR)");		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
