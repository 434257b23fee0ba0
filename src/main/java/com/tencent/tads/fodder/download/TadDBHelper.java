/*
 * Opens the SQLite database "ad.db" through a single shared helper. The database holds one table
 * of video download records, keyed by a unique vid. The static wrappers fetch a readable or
 * writable database from that instance on every call. The instance is built when the class loads,
 * from TadManager's context, so that context must exist before this class is first used.
 */
package com.tencent.tads.fodder.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.tads.manager.TadManager;

public class TadDBHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DBNAME = "ad.db";
	private static final String TABLE_NAME = "splash";
	public static final String COL_VID = "vid";
	public static final String COL_SIZE = "size";
	public static final String COL_TIME = "time";
	public static final String COL_PROGRESS = "progress";
	public static final String COL_MD5 = "md_abs";
	public static final String COL_URL = "url";
	private static final String COL_ID = "_id";

	/**
	 * Created eagerly, so every static method works on this one helper and its database
	 * connection.
	 */
	private static TadDBHelper INSTANCE = new TadDBHelper(TadManager
			.getInstance().getContext());

	private TadDBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	public static TadDBHelper get() {
		return INSTANCE;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because vid is NOT NULL UNIQUE, inserting a second row with the same vid fails, and
		// insert returns -1.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME 
				+ " ("
                + COL_ID + " integer primary key autoincrement, "
				+ COL_URL + " varchar(256),"
				+ COL_VID + " varchar(64) NOT NULL UNIQUE," 
				+ COL_SIZE
				+ " integer," + COL_TIME + " long," + COL_MD5
				+ " varchar(32)," + COL_PROGRESS + " integer" + ")";
		db.execSQL(sql);
	}

	/**
	 * VERSION is fixed at 1, so this only runs if VERSION is raised; until then an existing
	 * database keeps the schema from onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public static Cursor query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		SQLiteDatabase db = INSTANCE.getReadableDatabase();
		return db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	public static long insert(ContentValues values) {
		SQLiteDatabase db = INSTANCE.getWritableDatabase();
		long id = db.insert(TABLE_NAME, null, values);
		return id;
	}

	/**
	 * The number of affected rows is discarded, so a vid with no row fails silently.
	 */
	public static void update(ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = INSTANCE.getWritableDatabase();
		db.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	public static int delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = INSTANCE.getWritableDatabase();
		int rowNum = db.delete(TABLE_NAME, whereClause, whereArgs);
		return rowNum;
	}
}
