package com.android.SunTV.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Database name
	 */
	private static final String DB_NAME = "sunTVdb";

	private static final int VERSION = 1;

	/**
	 * @Title:DBHelper
	 * @Description:  constructor
	 */
	public DBHelper(Context context, String dbname, SQLiteDatabase.CursorFactory factory,
			int dbVersion) {
		super(context, dbname, factory, dbVersion);
	}

	/**
	 * @Title:DBHelper
	 * @Description:  constructor
	 */
	public DBHelper(Context context) {
		// Version 1 with an empty onUpgrade means raising VERSION will not alter an existing
		// table.
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * @Title:DBHelper
	 * @Description:  constructor with a custom database version
	 */
	public DBHelper(Context context, int dbVersion) {
		// A version below the stored one makes SQLite open fail with a downgrade error.
		this(context, DB_NAME, null, dbVersion);
	}

	/**
	 * create table
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// onCreate runs only when the database file does not exist yet; the "if not exists" clause
		// additionally keeps a repeated call from failing on an existing table.
		String suntvfile = "create table if not exists suntvfile"
				+ "(_id integer primary key,title varchar(20),updated_at varchar(20),dislikeCount integer,likeCount integer,description text,type varchar(20),commentCount integer,view_count integer,image_thumb varchar(50))";
		
		db.execSQL(suntvfile);

		// one row per download thread of an unfinished download: the bytes it has done
		String downloadinfo = "create table if not exists downloadinfo"
				+ "(_id integer primary key,path varchar(200),thid integer,done integer)";

		db.execSQL(downloadinfo);
	}

	/*
	 * no schema changes between versions
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
