/*
 * Stores news list entries and their detail JSON in one SQLite table keyed by a numeric news id.
 * Each public method opens the database through DBManager, runs one or more private helpers on
 * that handle, and closes it in a finally block, so the helpers must only be called with a handle
 * that is already open. List fields and the detail JSON share a row: list writes fill title,
 * picture, summary and car info, while detail writes fill only the json column. Errors are printed
 * and swallowed, so callers see false, an empty collection or null instead of an exception.
 */
package com.tencent.qqcar.db;

import static com.tencent.qqcar.db.TableDefine.DB_TABLE_NEWS;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qqcar.db.TableDefine.NewsColumns;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.NewsDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsDao {

	/**
	 * Keys of the map returned by getNewsByIds: the found News list sits under KEY_NEWS and the
	 * missing id strings under KEY_NOT_FOUND_LIST.
	 */
	public static final String KEY_NEWS = "news";
	public static final String KEY_NOT_FOUND_LIST = "notfound";

	/**
	 * Inserts one row without checking whether the id is already stored; because id is the primary
	 * key, a second insert of the same id fails and the method returns false rather than updating.
	 */
	public static boolean addNews(News news) {
		boolean result = false;
		if(news != null) {
			SQLiteDatabase db = DBManager.getInstance().openDatabase();
			if(db != null) {
				try {
					result = internalAddNews(db, news);
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					DBManager.getInstance().closeDatabase();
				}
			}
		}
		return result;
	}


	/**
	 * Upserts every item in one transaction, looking each id up first and then updating or
	 * inserting. setTransactionSuccessful is reached only when the loop completes, so any
	 * exception (a null element, or an empty id that Long.valueOf cannot parse) makes
	 * endTransaction roll back the whole batch.
	 */
	public static void addNewsList(ArrayList<News> list) {
		if(list != null && list.size() > 0) {
			SQLiteDatabase db = DBManager.getInstance().openDatabase();
			if(db != null) {
				try {
					db.beginTransaction();
					News news = null;
					int size = list.size();
					for(int i = 0; i < size; i++) {
						news = list.get(i);
						if(internalIsNewsExist(db, news.getNewsId())) {
							internalUpdateNews(db, news);
						} else {
							internalAddNews(db, news);
						}
					}
					
					db.setTransactionSuccessful();
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					DBManager.getInstance().closeDatabase();
				}
			}
		}
	}

	/**
	 * The id string is parsed with Long.valueOf so it is stored as a number, e.g. "1024" becomes
	 * 1024. insert returns the new row id or -1, so the check yields false on failure.
	 */
	private static boolean internalAddNews(SQLiteDatabase db, News news) {
		ContentValues values = new ContentValues();
		values.put(NewsColumns.COLUMN_ID, Long.valueOf(news.getNewsId()));
		values.put(NewsColumns.COLUMN_TITLE, news.getTitle());
		values.put(NewsColumns.COLUMN_PIC_URL, news.getPictrue());
		values.put(NewsColumns.COLUMN_SUMMARY, news.getSummary());
		values.put(NewsColumns.COLUMN_CAR_INFO, news.getCarInfo());

		boolean result = db.insert(DB_TABLE_NEWS, null, values) > 0;
		return result;
	}

	/**
	 * Rewrites the same list columns as internalAddNews on the row matching the id string; the id
	 * is set to its own value, and the json column is left untouched, so a stored detail survives
	 * a list refresh. Returns true only when a row changed.
	 */
	private static boolean internalUpdateNews(SQLiteDatabase db, News news) {
		ContentValues values = new ContentValues();
		values.put(NewsColumns.COLUMN_ID, Long.valueOf(news.getNewsId()));
		values.put(NewsColumns.COLUMN_TITLE, news.getTitle());
		values.put(NewsColumns.COLUMN_PIC_URL, news.getPictrue());
		values.put(NewsColumns.COLUMN_SUMMARY, news.getSummary());
		values.put(NewsColumns.COLUMN_CAR_INFO, news.getCarInfo());
		
		boolean result = db.update(DB_TABLE_NEWS, values, NewsColumns.COLUMN_ID + " = ?", new String[] { news.getNewsId() }) > 0;
		return result;
	}
	
	/**
	 * Serializes the whole NewsDetail with Gson into the json column of an existing row; that
	 * row's title, picture and other list columns keep their values.
	 */
	private static boolean internalUpdateNewsDetail(SQLiteDatabase db, NewsDetail detail) {
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		String json = gson.toJson(detail);
		values.put(NewsColumns.COLUMN_JSON, json);
		boolean result = db.update(DB_TABLE_NEWS, values, NewsColumns.COLUMN_ID + " = ?", new String[] { detail.getId() }) > 0;
		return result;
	}
	
	/**
	 * Only the id and json columns are set on the new row.
	 */
	private static boolean internalAddNewsDetail(SQLiteDatabase db, NewsDetail detail) {
		// Rows created here have null title, picture and car info, so getNewsBeforeThisId and
		// getNewsByIds return News with null fields for them until a list write fills those
		// columns.
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		String json = gson.toJson(detail);
		values.put(NewsColumns.COLUMN_ID, detail.getId());
		values.put(NewsColumns.COLUMN_JSON, json);
		boolean result = db.insert(DB_TABLE_NEWS, null, values) > 0;
		return result;
	}

	/**
	 * Returns false without querying for a null or empty id, which sends addNewsList and
	 * addNewsDetail down the insert branch. Only the id column is fetched, and the cursor is
	 * closed before returning.
	 */
	private static boolean internalIsNewsExist(SQLiteDatabase db, String id) {
		boolean result = false;
		if(!TextUtils.isEmpty(id)) {
			Cursor cursor = db.query(DB_TABLE_NEWS, new String[] { NewsColumns.COLUMN_ID }, NewsColumns.COLUMN_ID + " = ? ", new String[] { id }, null, null, null);
			result = cursor != null && cursor.getCount() > 0;

			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}

	/**
	 * True when at least one row was removed; an id that matches nothing gives false.
	 */
	public static boolean deleteNews(News news) {
		boolean result = false;
		if(news != null) {
			SQLiteDatabase db = DBManager.getInstance().openDatabase();
			if(db != null) {
				try {
					result = db.delete(DB_TABLE_NEWS, NewsColumns.COLUMN_ID + " = ? ", new String[] { news.getNewsId() }) > 0;
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					DBManager.getInstance().closeDatabase();
				}
			}
		}
		return result;
	}

	/**
	 * Returns one page of at most 20 news, highest id first. A startId of 0 or less starts from
	 * the top; passing the last id of the previous page continues below it, e.g. startId 100
	 * yields ids 99, 98 and so on, up to 20 rows. Summary is not read, so it is not filled in.
	 */
	public static ArrayList<News> getNewsBeforeThisId(long startId) {
		ArrayList<News> list = new ArrayList<News>();
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		if(db != null) {
			Cursor cursor = null;
			try {
				//根据是否传入了有效的起始id来决定查询条件，每次最多取20条。
				if(startId > 0) {
					cursor = db.query(DB_TABLE_NEWS, null, NewsColumns.COLUMN_ID + " < ? ", new String[] { String.valueOf(startId) }, null, null, NewsColumns.COLUMN_ID + " DESC", String.valueOf(20));
				} else {
					cursor = db.query(DB_TABLE_NEWS, null, null, null, null, null, NewsColumns.COLUMN_ID + " DESC", String.valueOf(20));
				}

				if(cursor != null && cursor.getColumnCount() > 0) {
					long id = 0;
					String title = null;
					String carInfo = null;
					String pictureUrl = null;
					while(cursor.moveToNext()) {
						id = cursor.getLong(cursor.getColumnIndex(NewsColumns.COLUMN_ID));
						title = cursor.getString(cursor.getColumnIndex(NewsColumns.COLUMN_TITLE));
						carInfo = cursor.getString(cursor.getColumnIndex(NewsColumns.COLUMN_CAR_INFO));
						pictureUrl = cursor.getString(cursor.getColumnIndex(NewsColumns.COLUMN_PIC_URL));
						
						list.add(new News(String.valueOf(id), title, carInfo, pictureUrl));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
					cursor = null;
				}

				DBManager.getInstance().closeDatabase();
			}
		}
		return list;
	}

	/**
	 * Queries each requested id separately and splits the input into found News, kept in input
	 * order, and ids with no row. Both lists are always in the map, even for a null or empty
	 * idList or an unopened database. Example: ids "5" and "7" with only 5 stored give news [5]
	 * and notfound ["7"].
	 */
	public static HashMap<String, ArrayList<?>> getNewsByIds(ArrayList<String> idList) {
		HashMap<String, ArrayList<?>> result = new HashMap<String, ArrayList<?>>();
		ArrayList<News> newsList = new ArrayList<News>();
		ArrayList<String> notFoundList = new ArrayList<String>();
		
		result.put(KEY_NEWS, newsList);
		result.put(KEY_NOT_FOUND_LIST, notFoundList);
		
		if(idList != null && idList.size() > 0) {
			String id = null;
			Cursor cursor = null;
			SQLiteDatabase db = DBManager.getInstance().openDatabase();
			if(db != null) {
				try {
					db.beginTransaction();
					int size = idList.size();
					for(int i = 0; i < size; i++) {
						id = idList.get(i);
						// Closes the previous id's cursor before the next query so only one stays
						// open; the last one is closed in the finally block.
						if(cursor != null) {
							cursor.close();
							cursor = null;
						}
						cursor = db.query(DB_TABLE_NEWS, null, NewsColumns.COLUMN_ID + " = ? ", new String[] { id }, null, null, null, null);
						
						if(cursor != null) {
							if(cursor.moveToNext()) {
								long articleId = cursor.getLong(cursor.getColumnIndex(NewsColumns.COLUMN_ID));
								String title = cursor.getString(cursor.getColumnIndex(NewsColumns.COLUMN_TITLE));
								String carInfo = cursor.getString(cursor.getColumnIndex(NewsColumns.COLUMN_CAR_INFO));
								String pictureUrl = cursor.getString(cursor.getColumnIndex(NewsColumns.COLUMN_PIC_URL));
								
								newsList.add(new News(String.valueOf(articleId), title, carInfo, pictureUrl));
							} else {
								notFoundList.add(id);
							}

						} else {
							notFoundList.add(id);
						}
					}

					db.setTransactionSuccessful();
				} catch(Exception e) {
					// After an exception midway, the lists keep what was collected so far, and
					// later ids appear in neither list.
					e.printStackTrace();
				} finally {
					if(cursor != null) {
						cursor.close();
						cursor = null;
					}
					db.endTransaction();
					DBManager.getInstance().closeDatabase();
				}
			}
			
		}

		return result;
	}

	/**
	 * Updates only an existing row; an unknown id is ignored and false returned, unlike
	 * addNewsList, which would insert it.
	 */
	public static boolean updateNews(News news) {
		boolean result = false;
		if(news != null) {
			SQLiteDatabase db = DBManager.getInstance().openDatabase();
			if(db != null) {
				try {
					if(internalIsNewsExist(db, news.getNewsId())) {
						result = internalUpdateNews(db, news);
					} else {
						//目前仅支持有该id的news条目进行更新操作。
					}

				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					DBManager.getInstance().closeDatabase();

				}
			}
		}
		return result;
	}

	/**
	 * A null News or an empty id gives false.
	 */
	public static boolean isNewsExist(News news) {
		boolean result = false;
		if(news != null) {
			SQLiteDatabase db = DBManager.getInstance().openDatabase();
			if(db != null) {
				Cursor cursor = null;
				try {
					result = internalIsNewsExist(db, news.getNewsId());
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if(cursor != null)
						cursor.close();
					DBManager.getInstance().closeDatabase();
				}
			}
		}
		return result;
	}
	
	/**
	 * An existing row keeps its list columns and gets new json; otherwise a row holding only id
	 * and json is created.
	 */
	public static boolean addNewsDetail(NewsDetail detail) {
		boolean result = false;
		if(detail != null) {
			SQLiteDatabase db = DBManager.getInstance().openDatabase();
			if(db != null) {
				try {
					if(internalIsNewsExist(db, detail.getId())) {
						result = internalUpdateNewsDetail(db, detail);
					} else {
						result = internalAddNewsDetail(db, detail);
					}
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					DBManager.getInstance().closeDatabase();
				}
			}
		}
		return result;
	}
	
	/**
	 * Decodes the json of the first matching row, since the loop returns on its first pass.
	 * Returns null for an empty id, a missing row or any failure; the finally block still closes
	 * cursor and database after the early return.
	 */
	public static NewsDetail getNewsDetail(String newsId) {
		if(!TextUtils.isEmpty(newsId)) {
			SQLiteDatabase db = DBManager.getInstance().openDatabase();
			if(db != null) {
				Cursor cursor = null;
				try {
					cursor = db.query(DB_TABLE_NEWS, new String[] { NewsColumns.COLUMN_JSON }, NewsColumns.COLUMN_ID + " = ? ", new String[] { newsId }, null, null, null);
					if(cursor != null) {
						while(cursor.moveToNext()) {
							String json = cursor.getString(cursor.getColumnIndex(NewsColumns.COLUMN_JSON));
							Gson gson = new Gson();
							NewsDetail detail = gson.fromJson(json, NewsDetail.class);
							return detail;
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if(cursor != null) {
						cursor.close();
						cursor = null;
					}
					DBManager.getInstance().closeDatabase();
				}
			}
		}
		
		return null;
	}

}
