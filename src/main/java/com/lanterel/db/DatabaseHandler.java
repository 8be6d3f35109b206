package com.lanterel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Keeps the newest server reply of each list, one row per name, to show when offline. */
public class DatabaseHandler extends SQLiteOpenHelper {

	public DatabaseHandler(Context context) {
		super(context, "daydaycar.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (name TEXT PRIMARY KEY, json TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertJson(String json, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("json", json);
		getWritableDatabase().replace("cache", null, values);
	}

	/** The reply kept under name, or null when there is none. */
	public String queryJson(String name) {
		Cursor cursor = getReadableDatabase().query("cache", new String[] { "json" }, "name = ?",
				new String[] { name }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
