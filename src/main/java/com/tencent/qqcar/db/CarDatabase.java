/*
 * Keeps one cached SQLite helper for the current user id's database file, named qqcar_ plus the id
 * plus .db in the app's database directory, at schema version 3. getWritableDb gets or replaces
 * that cached helper and opens it for writing. Switching to another id closes the old helper
 * before a new one is built. Creating the file and any version change both run the same
 * drop-then-create step, so an upgrade discards the rows in all three tables.
 */
package com.tencent.qqcar.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class CarDatabase {

	private static class DbOpenHelper extends SQLiteOpenHelper {

		public DbOpenHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			dropTable(db);
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			dropTable(db);
			createTable(db);
		}

		private void dropTable(SQLiteDatabase db) {

			db.execSQL("DROP TABLE IF EXISTS newslist");
			db.execSQL("DROP TABLE IF EXISTS attention");
			db.execSQL("DROP TABLE IF EXISTS compare");
		}

		private void createTable(SQLiteDatabase db) {
			// Each table has a single-column primary key, so each news id, serialId or modelId can
			// hold at most one row.
			db.execSQL("CREATE TABLE newslist("
					+ "id LONG PRIMARY KEY,"
					+ "title TEXT, "
					+ "content TEXT, "
					+ "summary TEXT, "
					+ "source TEXT, "
					+ "url TEXT, "
					+ "share_url TEXT, "
					+ "comment_count INTEGER, "
					+ "car_info TEXT, "
					+ "json TEXT, "
					+ "picture_url TEXT "
					+ "); ");

			db.execSQL("CREATE TABLE attention("
					+ "serialId TEXT PRIMARY KEY,"
					+ "serialName TEXT, "
					+ "level TEXT, "
					+ "serialPic TEXT, "
					+ "serialPrice TEXT, "
					+ "isReduced INTEGER, "
					+ "isHot INTEGER, "
					+ "isGold INTEGER, "
					+ "favorable_info TEXT, "
					+ "is_submit INTEGER DEFAULT 0, "
					+ "is_deleted INTEGER DEFAULT 0 "
					+ " ); ");

			db.execSQL("CREATE TABLE compare("
					+ "modelId TEXT PRIMARY KEY,"
					+ "modelName TEXT, "
					+ "modelPic TEXT, "
					+ "serialId TEXT, "
					+ "serialName TEXT, "
					+ "brandName TEXT, "
					+ "gearbox TEXT, "
					+ "capacity TEXT, "
					+ "orderId INTEGER "
					+ "); ");
		}
	}

	/**
	 * Holds the helper for the file last asked for, and is reached only through the synchronized
	 * static methods below.
	 */
	private static DbOpenHelper mDbHelper = null;

	public synchronized static SQLiteDatabase getWritableDb(final Context context, String uid) {

		SQLiteDatabase db = null;
		DbOpenHelper dbHelper = getDBOpenHelper(context, uid);
		if (dbHelper != null) {
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLException exception) {
				// Clearing the cached helper makes the next call build a fresh one instead of
				// reusing the one that failed, while this caller gets null.
				mDbHelper = null;
				exception.printStackTrace();
			}
		}
		return db;
	}

	private synchronized static DbOpenHelper getDBOpenHelper(Context context, String uid) {

		File file = context.getDatabasePath("qqcar_" + uid + ".db");
		String filePath = file.getPath();
		if (null == mDbHelper) {
			mDbHelper = new DbOpenHelper(context, filePath, 3);
		} else if (!mDbHelper.getReadableDatabase().getPath().equals(filePath)) {
			mDbHelper.close();
			mDbHelper = new DbOpenHelper(context, filePath, 3);
		}
		return mDbHelper;
	}
}
