/*
 * Stores pending report records in a local SQLite database. A record is a set of key-value pairs
 * saved as rows of the log table that share one record id, and the id table holds a counter row
 * with the last id handed out. addRecord checks the stored record count, takes the next id from
 * the counter, advances it, and inserts all pairs in one transaction. loadAllRecords groups rows
 * back by id, and deleteRecord removes all rows of one id. The instance and its open connection
 * live in static fields, and every operation fails softly, returning -1000, false or an empty map
 * when the connection is missing or a call throws.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 上报记录的本地存储，数据库连接在首次获取实例时打开并保持
 */
public class ReportDatabase extends SQLiteOpenHelper {

	/**
	 * Created by the first getInstance call that has a non-null context.
	 */
	private static ReportDatabase instance = null;
	private final boolean initialized;

	private static final String TAB_REPORT_LOG_NAME = "table_report_log";
	/**
	 * Column order matters, because loadAllRecords reads recordid, key and value by the indexes 0,
	 * 1 and 2.
	 */
	private static final String TAB_REPORT_LOG_CREATE = "create table "
			+ TAB_REPORT_LOG_NAME+"("
			+ "recordid int key" + "," 
			+ "key varchar(255)" + "," 
			+ "value varchar(255))";

	private static final String TAB_REPORT_ID_NAME = "table_report_id";
	/**
	 * Holds the counter row whose value is the id of the most recently added record.
	 */
	private static final String TAB_REPORT_ID_CREATE = "create table "
			+ TAB_REPORT_ID_NAME+"("
			+ "recordid int key"
			+ ")";
	private static final String DATABASE_NAME = "report_db";

	private static final int DATABASE_VERSION = 1;
	/**
	 * Opened in getInstance and then kept open. It is null when opening failed, and every
	 * operation below then returns its failure value.
	 */
	private static SQLiteDatabase database;

	private ReportDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		initialized = false;
	}
	/**
	 * 单例模式 获得实例
	 */
	public synchronized static ReportDatabase getInstance(Context ctx) {
		// With no instance and no context nothing can be built, so null is returned.
		if (instance == null) {
			if (ctx == null)
				return null;
			instance = new ReportDatabase(ctx);
		}
		// Opening is retried on each call while the connection is null, so a later call can
		// recover from a failed open. The instance is returned even if the connection stays null.
		if (database == null) {
			try {
				database = instance.getWritableDatabase();
			} catch (Throwable e) {
				database = null;
				Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
						""+e.toString());
			}
		}

		return instance;

	}
	/**
	 * 获得记录ID 使得相同的key value对拥有同一个ID 在上报数据库中查找已有最大ID值只有一个
	 * 如果没有该ID 就创建一个 依次排列
	 */
	private synchronized int obtainRecordId() {
		// Returns the counter value, -1 when the id table was empty, or -1000 on failure. The read
		// walks every row and keeps the last value.
		int id = -1;
		boolean ifExitThisId = false;
		boolean ifCreateNewId = false;

		if (database == null)
			return -1000;

			Cursor cur = null;

			try {
				cur = database.query(TAB_REPORT_ID_NAME, null, null,
						null, null, null, null, null);

				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					id = cur.getInt(0);
					Logger.write("", 83, Logger.LEVEL_DEBUG, "ReportDB",
							"getCurrentID="+id);
				}
				// Reached only when the query and the walk both complete. A failed query or cursor
				// close leaves the flag false, and the method returns -1000.
				ifExitThisId = true;
			} catch (Throwable e) {
				Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
						"");
				Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
						e.toString());
			} finally {
				try {
					if (cur != null) {
						cur.close();
					}
				} catch (Throwable e) {
					Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
							"cursor.close()," + e.toString());
					ifExitThisId = false;
				}
			}

			if (!ifExitThisId)
				return -1000;

			// On an empty table a counter row of 0 is inserted, but -1 is still returned, so
			// addRecord gives the first record id 0. The next call then reads 0, and that record
			// gets id 1.
			if (id == -1) {
				try {

					ContentValues val = new ContentValues();
					val.put("recordid", 0);
					if (val != null  && database!=null) {
						database.insert(TAB_REPORT_ID_NAME, null, val);
						ifCreateNewId = true;
					}

				} catch (Throwable e) {
					Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
							"");
					Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
							e.toString());
				}
			} else {
				ifCreateNewId = true;
			}

			if (!ifCreateNewId)
				return -1000;

		return id;
	}
	/**
	 * 更新记录ID 使得相同的key value对拥有同一个ID
	 * @param curId
	 * @return 是否更新成功
	 */
	private synchronized boolean increaseRecordId(int curId) {
		// Moves the counter row from curId to curId + 1, so 5 becomes 6. The result is true once
		// the update returns without throwing, whether or not a row matched.
		boolean result = false;
		try {
			if (database!=null) {
				ContentValues val = new ContentValues();
				val.put("recordid", curId+1);
				if (val != null) {
					database.update(TAB_REPORT_ID_NAME, val,
							"recordid=?",
							new String[] { String.valueOf(curId) });
					result = true;
				}
			}
		} catch (Throwable e) {
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					"increaseRecordID failed. "+e.toString());
		} 
		return result;
	}
	/**
	 * 获取上报记录条目数
	 */
	private synchronized int getRecordCount() {

			// Counts distinct record ids in the log table, which means stored records rather than
			// rows. The value -1000 marks a missing connection, a failed query or a failed close.
			int result = 0;
			boolean success = false;
			if (database == null)
				return -1000;
			Cursor cur = null;
			try {
				cur = database
						.rawQuery(
								"select count(distinct(recordid)) from "
										+ TAB_REPORT_LOG_NAME, null);
				cur.moveToFirst();
				result = cur.getInt(0);
				success = true;
			} catch (Throwable e) {
				Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
						"getRecordNum failed. "+e.toString());
			} finally {
				try {
					if (cur != null) {
						cur.close();
					}
				} catch (Throwable e) {
					Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
							"cursor.close()," + e.toString());
					success = false;
				}
			}

			if (!success)
				return -1000;

		return result;
	}

	/**
	 * 获取所有记录
	 * @return HashMap<record id , HashMap<key ,value>>
	 */
	public synchronized HashMap<Integer, HashMap<String, String>> loadAllRecords() {
		// Rows with the same record id are merged into one map, and if a key repeats within a
		// record the row read last wins. A missing connection yields an empty map, and an error
		// mid-read returns the records gathered so far.
		HashMap<Integer, HashMap<String, String>> records = new HashMap<Integer, HashMap<String, String>>();

		Cursor cur = null;
		try {
			if (database!=null) {
				cur = database.query(TAB_REPORT_LOG_NAME, null,
						null, null, null, null, null, null);

				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					int id = cur.getInt(0);
					String key = cur.getString(1);
					String value = cur.getString(2);
					HashMap<String, String> tmp_record_hashmap = records.get(id);
					if (tmp_record_hashmap == null) {
						tmp_record_hashmap = new HashMap<String, String>();
					}
					tmp_record_hashmap.put(key, value);
					Logger.write("", 83, Logger.LEVEL_DEBUG, "ReportDB",
							"getAllRecord,id=" + id + ",key=" + key + ",value="
									+ value);
					records.put(id, tmp_record_hashmap);
				}
			}

		} catch (Throwable e) {
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					"");
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					e.toString());
		} finally {
			try {
				if (cur != null) {
					cur.close();
				}
			} catch (Throwable e) {
				Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB", "cursor.close(),"
						+ e.toString());
			}
		}
		return records;

	}

	/**
	 * 删除记录
	 */
	public synchronized boolean deleteRecord(int id) {
		// Returns true unless delete throws, so a missing connection or an id with no rows also
		// reports success.
		boolean result = true;
		try {
			if (database!=null) {
				database.delete(TAB_REPORT_LOG_NAME, "recordid=?",
						new String[] { String.valueOf(id) });
				Logger.write("", 83, Logger.LEVEL_DEBUG, "ReportDB",
						 "" + id);
			}
		} catch (Throwable e) {
			result = false;
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					"");
		}
		return result;
	}
	/**
	 * 添加记录
	 * @param reportLog 上报数据库 每条记录用一个HashMap<key,value>表示
	 */
	public synchronized boolean addRecord(HashMap<String, String> reportLog) {
		// Null or empty input is rejected before the database is touched.
		if (null == reportLog || 0 == reportLog.size()) {
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					"addRecord reportLog == null!");
			return false;
		}
		int recordNum = getRecordCount();
		if (-1000 == recordNum) {
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					"[addRecord] operation error");
			return false;
		} else {
			Logger.write("", 83, Logger.LEVEL_DEBUG, "ReportDB",
					"[addRecord] recordNum = " + recordNum);
		}
		// A record is refused only when the count is already above the limit. With a limit of 100,
		// a record is still added while exactly 100 are stored.
		if (recordNum > MediaPlayerConfig.PlayerConfig.report_db_max_store_num) {
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					"[addRecord] recordNum = " + recordNum + " > " + 
					MediaPlayerConfig.PlayerConfig.report_db_max_store_num);
			return false;
		}

		int recordId = obtainRecordId();
		if (-1000 == recordId)
			return false;
		// The new record takes counter + 1, and the counter is advanced before any pair is
		// inserted, so the id is used up even if the inserts below fail. For example, counter 5
		// gives record id 6 and stores 6.
		recordId++;
		if (false == increaseRecordId(recordId -1))
			return false;

		boolean result = false;
		try {
			if (database!=null) {
				// All pairs go in one transaction. endTransaction in the finally block commits
				// only when setTransactionSuccessful was reached, so a throw mid-loop discards
				// every pair of this record.
				database.beginTransaction();
				Iterator<Map.Entry<String, String>> iter = reportLog.entrySet()
						.iterator();

				while (iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next();

					String key_local = (String) entry.getKey();
					String val_local = (String) entry.getValue();

					// Pairs with a null key or value are skipped, and the record is still stored
					// with its other pairs.
					if (key_local == null || val_local == null) {

						continue;

					}
					// 给每个key-value对 设置添加了新的recordid

					ContentValues val = new ContentValues();
					val.put("recordid", recordId);
					val.put("key", key_local);
					val.put("value", val_local);
					if (val != null) {
						database.insert(TAB_REPORT_LOG_NAME, null, val);
						Logger.write("", 83, Logger.LEVEL_DEBUG, "ReportDB",
								"" + recordId+",key = "+key_local
										+ ",value=" + val_local);
					}
				}
				database.setTransactionSuccessful();
			}
		} catch (Throwable e) {
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					"");
			return result;
		} finally {
			if (database!=null) {
				try {
					database.endTransaction();
				} catch (Throwable throwable) {
					Logger.write(
							"",
							83,
							Logger.LEVEL_ERROR,
							"ReportDB",
							"mDb.endTransaction() throws error"
									+ throwable.toString());
				}
			}
		}

		return true;
	}

	

	@Override
	public void onCreate(SQLiteDatabase database) {
		// tableName holds the statement being run so the error log shows which table creation
		// failed. On failure the database passed in is closed.
		String tableName = null;
		try {
			tableName = TAB_REPORT_LOG_CREATE;
			if (database == null)
				return;
			database.execSQL(TAB_REPORT_LOG_CREATE);
			tableName = TAB_REPORT_ID_CREATE;
			database.execSQL(TAB_REPORT_ID_CREATE);
			Logger.write("", 83, Logger.LEVEL_DEBUG, "ReportDB",
					"" + TAB_REPORT_ID_CREATE);
		} catch (Throwable e) {
			try {
				if (database != null) {
					database.close();
				}
			} catch (Throwable ex) {
				Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
						"onCreate =" + ex.toString());
			}
			Logger.write("", 83, Logger.LEVEL_ERROR, "ReportDB",
					""+tableName);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// A downgrade drops both tables, discarding every stored record and the counter, then
		// recreates them empty through onCreate.
		if (newVersion == oldVersion)
			return;

		if (database != null) {
			String TAB_REPORT_LOG_NAME_DROP = "DROP TABLE IF EXISTS "
					+ TAB_REPORT_LOG_NAME + ";";
			database.execSQL(TAB_REPORT_LOG_NAME_DROP);
			String TAB_REPORT_ID_NAME_DROP = "DROP TABLE IF EXISTS "
					+ TAB_REPORT_ID_NAME + ";";
			database.execSQL(TAB_REPORT_ID_NAME_DROP);

			onCreate(database);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Calls where the version does not change leave the stored data untouched.
		if (newVersion == oldVersion)
			return;

		if (database != null) {
			String TAB_REPORT_LOG_NAME_DROP = "DROP TABLE IF EXISTS "
					+ TAB_REPORT_LOG_NAME + ";";
			database.execSQL(TAB_REPORT_LOG_NAME_DROP);
			String TAB_REPORT_LOG_NAME_DROP1 = "DROP TABLE IF EXISTS "
					+ "TAB_REPORT_LOG_NAME" + ";";
			database.execSQL(TAB_REPORT_LOG_NAME_DROP1);
			onCreate(database);
		}

	}
}
