/*
 * Holds one video download in memory and mirrors it into the splash table. Each writer method
 * stores a subset of columns on the row matched by vid. getRecord rebuilds an item from its row,
 * and insert creates the row with progress 0. FetchVideoRunnable changes progress, fileSize and
 * time on an item and then calls these writers, so the fields and the row stay in step. isFinished
 * decides completeness from the fields alone.
 */
package com.tencent.tads.fodder.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class TadVideoItem {
	public boolean isValid;
	public String vid;
	public String md5;
	public int progress;
	public int fileSize;
	/**
	 * This -1 holds only for the no-argument constructor; the other constructor sets 0, and
	 * getRecord overwrites it from the row.
	 */
	public long time = -1;
	public String url;

	public TadVideoItem(String vid, String md5, String url) {
		super();
		this.vid = vid;
		this.md5 = md5;
		this.progress = 0;
		this.url = url;
		this.time = 0l;
	}

	public TadVideoItem(){
	}

	public long insert() {
		ContentValues values = new ContentValues();
		values.put(TadDBHelper.COL_VID, this.vid);
		values.put(TadDBHelper.COL_MD5, this.md5);
		// Progress is always stored as 0 here, whatever the field holds.
		values.put(TadDBHelper.COL_PROGRESS, 0);
		values.put(TadDBHelper.COL_SIZE, this.fileSize);
		values.put(TadDBHelper.COL_TIME, this.time);
		values.put(TadDBHelper.COL_URL, this.url);
		long id = TadDBHelper.insert(values);
		return id;
	}

	/**
	 * Writes every column except vid, which is used only to match the row.
	 */
	public void update() {
		ContentValues values = new ContentValues();
		values.put(TadDBHelper.COL_TIME, time);
		values.put(TadDBHelper.COL_MD5, this.md5);
		values.put(TadDBHelper.COL_SIZE, this.fileSize);
		values.put(TadDBHelper.COL_PROGRESS, this.progress);
		values.put(TadDBHelper.COL_URL, this.url);
		String whereClause = TadDBHelper.COL_VID + "=?";
		TadDBHelper.update(values, whereClause, new String[] { this.vid });
	}

	/**
	 * Adds to the running total rather than replacing it: a stored 300 plus a 200 ms run gives
	 * 500.
	 */
	public void updateTime(long time) {
		ContentValues values = new ContentValues();
		this.time += time;
		values.put(TadDBHelper.COL_TIME, this.time);
		String whereClause = TadDBHelper.COL_VID + "=?";
		TadDBHelper.update(values, whereClause, new String[] { this.vid });	}
	
	public void updateProgress(){
		ContentValues values = new ContentValues();
		values.put(TadDBHelper.COL_PROGRESS, this.progress);
		String whereClause = TadDBHelper.COL_VID + "=?";
		TadDBHelper.update(values, whereClause, new String[] { this.vid });
	}

	public void updateUrl() {
		ContentValues values = new ContentValues();
		values.put(TadDBHelper.COL_URL, this.url);
		String whereClause = TadDBHelper.COL_VID + "=?";
		TadDBHelper.update(values, whereClause, new String[] { this.vid });
	}
	
	/**
	 * True only when fileSize is positive and equals progress, and vid and url are non-empty. md5
	 * must also be non-empty when needCheckMD5 is set.
	 */
	public boolean isFinished(boolean needCheckMD5){
		TadVideoItem item = this;
		return item.fileSize > 0 && item.fileSize == item.progress 
				&& (needCheckMD5 ? !TextUtils.isEmpty(item.vid) 
				&& !TextUtils.isEmpty(item.md5) : !TextUtils.isEmpty(item.vid)) 
				&& !TextUtils.isEmpty(item.url);
	}
	
	public boolean isFinished(){
		return isFinished(true);
	}

	/**
	 * Returns getRecord's result unchanged, which is null when no row matches; no row is written.
	 */
	public static TadVideoItem getAndInsert(String vid) {
		TadVideoItem item = TadVideoItem.getRecord(vid);
		return item;
	}

	public static TadVideoItem getRecord(String vid) {
		Cursor cursor = TadDBHelper.query(new String[] {
				TadDBHelper.COL_TIME, TadDBHelper.COL_SIZE,
				TadDBHelper.COL_URL, TadDBHelper.COL_PROGRESS,
				TadDBHelper.COL_MD5 },
				TadDBHelper.COL_VID + " =?", new String[] { vid }, null,
				null, null);
		try {
			// A vid with no row yields null, and the finally block still closes the cursor.
			if (!cursor.moveToFirst())
				return null;
			TadVideoItem item = new TadVideoItem();
			item.vid = vid;
			// The column indexes follow the order of the columns array above.
			item.time = cursor.getLong(0);
			item.fileSize = cursor.getInt(1);
			item.url = cursor.getString(2);
			item.progress = cursor.getInt(3);
			item.md5 = cursor.getString(4);
			return item;
		} finally {
			cursor.close();
		}
	}
	
	public static int delete(String vid){
		// A null or empty vid deletes nothing and returns 0.
		if(!TextUtils.isEmpty(vid)){
			String whereClause = TadDBHelper.COL_VID + "=?";
			return TadDBHelper.delete(whereClause, new String[] { vid });
		}else{
			return 0;
		}
	}
}
