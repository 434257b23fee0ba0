/*
 * Caches news details and news price details as JSON strings in the "newslist" table, keyed by id,
 * with both kinds sharing the one table. Readers query the json column for an id and parse the
 * first row. Savers first check whether a row exists, then either update its json or insert id
 * plus json. Each public method opens the database through DatabaseManager and, once a handle is
 * obtained, closes it in a finally block, so the private helpers expect an already-open handle and
 * never close it themselves.
 */
package com.tencent.qqcar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.model.NewsPriceDetail;
import com.tencent.qqcar.utils.LogUtil;

public class NewsCache {
	
	/**
	 * 获取缓存的新闻详情
	 */
	public static NewsDetail getNewsDetail(String earliestId) {
		
		// A null or empty id returns null before the database is opened, so no close call is
		// needed on this path.
		if (TextUtils.isEmpty(earliestId)) return null;
		
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
		if (database == null) return null;
			
		Cursor cursor = null;
		try {
			// Only the first matching row is read; if moveToNext finds nothing, control falls
			// through to the final return null.
			cursor = database.query("newslist", new String[] {"json"}, "id = ? ", new String[] {earliestId}, null, null, null);
			
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String json = cursor.getString(cursor.getColumnIndex("json"));
					// A parse failure is caught below and logged, so the caller just gets null.
					return ResponseParser.parseNewsDetailBody(json);
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		} finally {
			if (cursor != null) { 
				cursor.close();
			}
			// This pairs with openDatabase above and runs even when the try block returns early.
			DatabaseManager.getInstance().closeDatabase();
		}
		return null;
	}
	
	/**
	 * 获取缓存的新闻价格
	 */
	public static NewsPriceDetail getNewsPriceDetail(String id) {
		
		if (TextUtils.isEmpty(id)) return null;
		
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
		if (database == null) return null;
			
		Cursor cursor = null;
		try {
			cursor = database.query("newslist", new String[] {"json"}, "id = ? ", new String[] {id}, null, null, null);
			
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String json = cursor.getString(cursor.getColumnIndex("json"));
					// Both kinds share ids in one table, so the parser gets whatever JSON was last
					// saved under this id.
					return ResponseParser.parseObject(json, NewsPriceDetail.class);
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		} finally {
			if (cursor != null) { 
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return null;
	}
	
	
	
	private static boolean updateNewsDetail(SQLiteDatabase db, NewsDetail newsDetail) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("json", ResponseParser.toJsonOrEmpty(newsDetail));
		
		// update returns the number of rows changed; 0 means no row had this id.
		long result = db.update("newslist", contentValues, "id = ?", new String[]{newsDetail.getId()});
		return result > 0;
	}
	
	
	private static boolean updateNewsPriceDetail(SQLiteDatabase db, NewsPriceDetail newsPriceDetail) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("json", ResponseParser.toJsonOrEmpty(newsPriceDetail));
		
		long result = db.update("newslist", contentValues, "id = ?", new String[]{newsPriceDetail.getId()});
		return result > 0;
	}
	
	
	/**
	 * The caller owns db. Only the cursor is closed here, and query exceptions propagate to the
	 * caller.
	 */
	private static boolean hasNewsRecord(SQLiteDatabase db, String id) {
		
		if (TextUtils.isEmpty(id)) return false;
		
		Cursor cursor = null;
		boolean result = false;
		
		cursor = db.query("newslist", new String[]{"id"}, "id = ? ", new String[]{id}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		
		if (cursor != null)
			cursor.close();
		
		return result;
	}
	
	
	/**
	 * 保存新闻详情
	 */
	public static boolean saveNewsDetail(NewsDetail newsDetail) {
		if (null == newsDetail) return false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db == null) return false;
		
		boolean result;
		
		try {
			// The existence check and the write are separate statements with no transaction around
			// them.
			if (hasNewsRecord(db, newsDetail.getId())) {
				result = updateNewsDetail(db, newsDetail);
			} else {
				result = insertNewsDetail(db, newsDetail);
			}
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;
	}
	
	
	/**
	 * 保存新闻价格详情
	 */
	public static boolean saveNewsPriceDetail(NewsPriceDetail newsPriceDetail) {
		if (null == newsPriceDetail) return false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db == null) return false;
		
		boolean result;
		
		try {
			if (hasNewsRecord(db, newsPriceDetail.getId())) {
				result = updateNewsPriceDetail(db, newsPriceDetail);
			} else {
				result = insertNewsPriceDetail(db, newsPriceDetail);
			}
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;
	}

	
	private static boolean insertNewsDetail(SQLiteDatabase db, NewsDetail newsDetail) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", newsDetail.getId());
		contentValues.put("json", ResponseParser.toJsonOrEmpty(newsDetail));
		
		// insert returns the new row id, or -1 on error; result > 0 treats -1 as failure.
		long result = db.insert("newslist", null, contentValues);
		return result > 0;
	}
	
	private static boolean insertNewsPriceDetail(SQLiteDatabase db, NewsPriceDetail newsPriceDetail) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", newsPriceDetail.getId());
		contentValues.put("json", ResponseParser.toJsonOrEmpty(newsPriceDetail));
		
		long result = db.insert("newslist", null, contentValues);
		return result > 0;
	}
	
}
