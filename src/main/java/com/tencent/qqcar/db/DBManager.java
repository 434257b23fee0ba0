/*
 * Hands out one shared database for the user id given to setupDatabase, counting opens so that
 * only the first open fetches it and the matching last close shuts it. init must come before
 * openDatabase, which otherwise returns null.
 */
package com.tencent.qqcar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {

	private static volatile DBManager mInstance = null;

	private String mUid = "";

	private SQLiteDatabase mDatabase;

	private Context mContext;

	private AtomicInteger mOpenCounter = new AtomicInteger();

	public static DBManager getInstance() {
		if (mInstance == null) {
			synchronized (DBManager.class) {
				if (mInstance == null) {
					mInstance = new DBManager();
				}
			}
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
	}

	/**
	 * A new id takes effect only when the open count next rises from zero to one.
	 */
	public void setupDatabase(String mUid) {
		this.mUid = mUid;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (mContext == null) {
			return null;
		}
		if (mOpenCounter.incrementAndGet() == 1) {
			try {
				mDatabase = CarDatabase.getWritableDb(mContext, mUid);
			} catch (RuntimeException e) {
				mOpenCounter.decrementAndGet();
				throw e;
			}
			// A disk error comes back as null (getWritableDb catches it), and a caller given null
			// never closes, so the count is given back here too.
			if (mDatabase == null) {
				mOpenCounter.decrementAndGet();
			}
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// Callers pair each non-null openDatabase with one call here, and the database stays open
		// while any of them still holds it.
		if (mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
		}
	}
}
