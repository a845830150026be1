package com.android.SunTV.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of unfinished downloads in the app's database: for each path and download thread,
 * the bytes that thread has done.
 */
public class InfoDao {
	private DBHelper helper;

	public InfoDao(Context context) {
		helper = new DBHelper(context);
	}

	public void insert(String path, int thid, int done) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("insert into downloadinfo(path,thid,done) values(?,?,?)", new Object[] {path, thid, done});
	}

	public void update(String path, int thid, int done) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("update downloadinfo set done=? where path=? and thid=?", new Object[] {done, path, thid});
	}

	/** The bytes that thread has done on that path, or null when there is no record. */
	public Integer query(String path, int thid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select done from downloadinfo where path=? and thid=?", new String[] {path, String.valueOf(thid)});
		try {
			return c.moveToNext() ? c.getInt(0) : null;
		} finally {
			c.close();
		}
	}

	public void deleteAll(String path) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from downloadinfo where path=?", new Object[] {path});
	}

	public void close() {
		helper.close();
	}

	/** The paths of the downloads not yet finished, each once; closes the database after. */
	public List<String> queryUndone() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select distinct path from downloadinfo", null);
		List<String> paths = new ArrayList<String>();
		while (c.moveToNext()) {
			paths.add(c.getString(0));
		}
		c.close();
		helper.close();
		return paths;
	}
}
