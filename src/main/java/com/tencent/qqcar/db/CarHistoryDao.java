/*
 * Stores and updates a browsing history of car series in the SQLite table "history", one row per
 * serialId, using two 0/1 flags, is_submit and is_deleted, to track each row's sync state. saveCar
 * writes rows with both flags at 0, and getUnsyncedSerialInfo collects exactly those rows.
 * markAllSubmitted then sets is_submit on every row. deleteCar and markAllDeleted turn rows into
 * is_deleted=1, is_submit=0, which getDeletedSerialIds reports and purgeDeletedCars removes. Once
 * a database is obtained, each method releases it through DatabaseManager.closeDatabase in a
 * finally block; a null database returns early without that call.
 */
package com.tencent.qqcar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史事务类
 */
public class CarHistoryDao {

	/**
	 * 插入历史浏览记录
	 */
	public synchronized static boolean saveCar(Car car, long saveTime) {
		boolean flag = false;
		if(car == null) {
			return flag;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		if (db == null) {
			return flag;
		}
		// The cursor is declared outside the try so the finally block can close it even when the
		// query or update throws.
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("serialId", car.getSerialId());
			values.put("serialName", car.getSerialName());
			values.put("serialPic", car.getSerialPic());
			values.put("serialPrice", car.getSerialPrice());
			values.put("level", car.getLevel());
			values.put("structure", car.getStructure());
			values.put("producingArea", car.getProducingArea());
			values.put("capacitys", car.getCapacitys());
			values.put("brandId", car.getBrandId());
			values.put("brandName", car.getBrandName());
			values.put("manuid", car.getManuid());
			values.put("manuName", car.getManuName());
			values.put("manuPrice", car.getManuPrice());
			values.put("isNew", car.isNew() ? 1 : 0);
			values.put("isDiscount", car.isDiscount() ? 1 : 0);
			values.put("isLimitedSell", car.isLimitedSell() ? 1 : 0);
			values.put("save_time", saveTime);
			// Resaving an existing series resets both flags to 0, so a row that was submitted or
			// marked deleted becomes a visible, unsynced entry again.
			values.put("is_submit", 0);
			values.put("is_deleted", 0);
			// 查询数据库，如果存在此车系则更新，否则插入新的

			StringBuilder whereClause = new StringBuilder();
			whereClause.append("serialId").append("=? ; ");
			String[] whereArgs = new String[] { car.getSerialId() };

			// Passing null columns selects every column, but only the row count is used to choose
			// between update and insert.
			cursor = db.query("history", null, whereClause.toString(), whereArgs, null, null, null);

			long insertId = 0;
			// Only exactly one matching row takes the update path; zero matches, or several, fall
			// through to insert.
			if(cursor != null && cursor.getCount() == 1 && cursor.moveToNext()) {
				// update returns the number of rows changed (1 here), while insert returns the new
				// row id or -1, so both results pass the "> 0" test only on success.
				insertId = db.update("history", values, "serialId= ? ;", whereArgs);
			} else {
				insertId = db.insert("history", "_id", values);
			}

			if (insertId > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			LogUtil.handleException(e);

		} finally {
			if(cursor != null) {
				cursor.close();
			}
			// Runs on every path after the null check, including exceptions, so each successful
			// openDatabase here is paired with one close.
			DatabaseManager.getInstance().closeDatabase();
		}

		return flag;
	}

	/**
	 * 删除历史浏览记录
	 */
	public synchronized static boolean deleteCar(String serialId) {
		// Rejects null, empty and whitespace-only ids, e.g. "  ", before any database access.
		if (TextUtils.isEmpty(serialId) || TextUtils.isEmpty(serialId.trim())) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db == null) {
			return false;
		}

		Cursor cursor = null;
		try {
			StringBuilder whereClause = new StringBuilder();
			whereClause.append("serialId").append("=? ; ");
			String[] whereArgs = new String[] { serialId };
			cursor = db.query("history", null, whereClause.toString(), whereArgs, null, null, null);
			if(cursor != null && cursor.getCount() == 1 && cursor.moveToNext()) {
				// A row with is_submit 1 is kept and marked deleted instead of removed, so
				// getDeletedSerialIds can still report it afterward.
				int is_submit = cursor.getInt(cursor.getColumnIndex("is_submit"));
				int rows = 0;
				if(is_submit == 1) {
					// submit字段为true，修改delete字段
					ContentValues value = new ContentValues();
					value.put("is_deleted", 1);
					// Clearing is_submit together with setting is_deleted is required, because
					// getDeletedSerialIds only matches is_deleted=1 AND is_submit=0.
					value.put("is_submit", 0);
					rows = db.update("history", value, whereClause.toString(), whereArgs);
				} else {
					// submit字段为false，直接从数据库删除
					rows = db.delete("history", whereClause.toString(), whereArgs);
				}
				if(rows > 0) {
					return true;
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
		// Reached when no single row matched, when nothing was changed, or after an exception.
		return false;
	}

	/**
	 * 获取没有上传成功的车系id及己方缓存时长的组合串
	 */
	public static String getUnsyncedSerialInfo() {
		StringBuilder sb = new StringBuilder();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		if (db == null) {
			return sb.toString();
		}
		// The read runs inside a transaction; setTransactionSuccessful is skipped on an exception,
		// and endTransaction in finally always ends it.
		db.beginTransaction();
		Cursor cursor = null;
		try {
			StringBuilder whereClause = new StringBuilder();
			whereClause.append("is_deleted").append("= ? AND ").append("is_submit")
					.append("=? ");
			// Selects rows that are neither deleted nor submitted, meaning entries written by
			// saveCar since the last markAllSubmitted.
			String[] whereArgs = new String[] { String.valueOf(0), String.valueOf(0) };
			cursor = db.query("history", null, whereClause.toString(), whereArgs, null, null, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				String serialId;
				long save_time;
				long time_length;
				while (cursor.moveToNext()) {
					serialId = cursor.getString(cursor.getColumnIndex("serialId"));
					save_time = cursor.getLong(cursor.getColumnIndex("save_time"));
					// Elapsed time is in whole seconds: a row saved 90,500 ms ago gives 90,500 /
					// 1000 = 90, so id "123" appends "123:90,".
					time_length = (System.currentTimeMillis() - save_time) / 1000;
					sb.append(serialId).append(":").append(time_length).append(",");
				}
				// Removes the trailing comma; the count check guarantees at least one entry was
				// appended, so the builder is never empty here. Two rows yield e.g.
				// "123:90,456:5".
				sb.deleteCharAt(sb.length() - 1);
			}
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			LogUtil.handleException(e);
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		// Returns an empty string when the database is null, no rows match, or the query throws.
		return sb.toString();
	}

	/**
	 * 获取标记为删除的id串
	 */
	public static String getDeletedSerialIds() {
		StringBuilder sb = new StringBuilder();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		if (db == null) {
			return sb.toString();
		}
		db.beginTransaction();
		Cursor cursor = null;
		try {
			StringBuilder whereClause = new StringBuilder();
			whereClause.append("is_deleted").append("= ? AND ").append("is_submit")
					.append("=? ");
			// Matches the state that deleteCar and markAllDeleted produce, is_deleted=1 with
			// is_submit=0; the result is comma-joined ids such as "123,456".
			String[] whereArgs = new String[] { String.valueOf(1), String.valueOf(0) };
			cursor = db.query("history", null, whereClause.toString(), whereArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				String serialId;
				while (cursor.moveToNext()) {
					serialId = cursor.getString(cursor.getColumnIndex("serialId"));
					sb.append(serialId).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
			}
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			LogUtil.handleException(e);
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return sb.toString();
	}

	/**
	 * 标记所有本地浏览记录为已提交
	 */
	public synchronized static boolean markAllSubmitted(String userPin) {
		// userPin is only checked for emptiness; the update below applies to every row regardless
		// of its value.
		if (TextUtils.isEmpty(userPin) || TextUtils.isEmpty(userPin.trim())) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db == null) {
			return false;
		}

		boolean flag = false;
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_submit", 1);
			// A null where clause updates every row, including ones marked deleted, and leaves
			// is_deleted unchanged.
			int rows = db.update("history", values, null, null);
			// An empty table yields 0 rows and so false, even though no error occurred.
			if (rows > 0) {
				flag = true;
			} else {
				flag = false;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			LogUtil.handleException(e);
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * 标记所有车系可删除
	 */
	public synchronized static boolean markAllDeleted() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db == null) {
			return false;
		}

		boolean flag = false;
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_deleted", 1);
			values.put("is_submit", 0);
			// Every row becomes deleted and unsubmitted, so a following getDeletedSerialIds
			// returns all stored ids.
			int rows = db.update("history", values, null, null);
			if (rows > 0) {
				flag = true;
			} else {
				flag = false;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			LogUtil.handleException(e);
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * 删除所有标记为已删除的浏览记录
	 */
	public synchronized static boolean purgeDeletedCars(String pin) {
		// pin is only checked for emptiness; it does not filter which rows are removed.
		if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(pin.trim())) {
			return false;
		}
		boolean flag = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db == null) {
			return false;
		}
		db.beginTransaction();
		try {
			// 删除deleted为true的记录
			StringBuilder whereclause = new StringBuilder();
			whereclause.append("is_deleted").append(" =? ");

			// Deletes every row with is_deleted=1 whatever its is_submit value; returns false when
			// there was nothing to delete.
			int rows = db.delete("history", whereclause.toString(), new String[] { String.valueOf(1) });
			if (rows > 0) {
				flag = true;
			} else {
				flag = false;
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			flag = false;
			LogUtil.handleException(e);
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * 批量插入车系对象
	 */
	public synchronized static boolean insertSubmittedCars(List<Car> cars) {
		// A null or empty list returns false without opening the database.
		if(cars != null && cars.size() > 0) {
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			if (db == null) {
				return false;
			}
			
			boolean flag = true;
			db.beginTransaction();
			try {
				for(Car car : cars) {
					if(car != null ) {
						ContentValues values = new ContentValues();
						values.put("serialId", car.getSerialId());
						values.put("serialName", car.getSerialName());
						values.put("serialPic", car.getSerialPic());
						values.put("serialPrice", car.getSerialPrice());
						values.put("level", car.getLevel());
						values.put("structure", car.getStructure());
						values.put("producingArea", car.getProducingArea());
						values.put("capacitys", car.getCapacitys());
						values.put("brandId", car.getBrandId());
						values.put("brandName", car.getBrandName());
						values.put("manuid", car.getManuid());
						values.put("manuName", car.getManuName());
						values.put("manuPrice", car.getManuPrice());
						values.put("isNew", car.isNew() ? 1 : 0);
						values.put("isDiscount", car.isDiscount() ? 1 : 0);
						values.put("isLimitedSell", car.isLimitedSell() ? 1 : 0);
						// Every car in the batch gets the current time as save_time, so
						// getRecentHistory orders them by insertion time rather than by any value
						// held in the Car.
						values.put("save_time", System.currentTimeMillis());
						values.put("is_deleted", 0);
						// submit字段为true
						values.put("is_submit", 1);
						// After the first failed insert, the short-circuit skips every later
						// insert, yet the transaction still commits the rows already added and the
						// method returns false. Null entries are skipped without affecting the
						// result.
						// 已存在此车系则更新，否则插入新的
						if(flag && (db.update("history", values, "serialId= ? ;", new String[] { car.getSerialId() }) > 0
								|| db.insert("history", "_id", values) > 0)) {
							flag = true;
						} else {
							flag = false;
						}
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.handleException(e);
				// Returning from catch skips setTransactionSuccessful, so endTransaction in
				// finally rolls back every row written in this batch.
				return false;
			} finally {
				db.endTransaction();
				DatabaseManager.getInstance().closeDatabase();
			}
			return flag;
		}
		return false;
	}

	/**
	 * 清空浏览历史记录
	 */
	public static boolean clearHistory(){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if(db == null){
			return false;
		}
		try{
			// Deletes every row regardless of flags, without a transaction; an already empty table
			// returns false.
			int result = db.delete("history", null, null);
			if(result > 0){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			LogUtil.handleException(e);
			return false;
		}finally{
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 获取浏览历史记录（最近的20条）
	 */
	public static List<Car> getRecentHistory() {
		List<Car> list = new ArrayList<Car>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db == null) {
			return list;
		}
		db.beginTransaction();
		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();
			selection.append("is_deleted").append("= 0 ");
			// Skips deleted rows and returns at most 20, newest save_time first; the limit is
			// passed as the string "20".
			cursor = db.query("history", null, selection.toString(), null, null, null, "save_time" + " " + "DESC", String.valueOf(20));
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String serialId = cursor.getString(cursor.getColumnIndex("serialId"));
					String serialName = cursor.getString(cursor.getColumnIndex("serialName"));
					String serialPic = cursor.getString(cursor.getColumnIndex("serialPic"));
					String serialPrice = cursor.getString(cursor.getColumnIndex("serialPrice"));
					String level = cursor.getString(cursor.getColumnIndex("level"));
					String structure = cursor.getString(cursor.getColumnIndex("structure"));
					String procingArea = cursor.getString(cursor.getColumnIndex("producingArea"));
					String capacity = cursor.getString(cursor.getColumnIndex("capacitys"));
					String brandId = cursor.getString(cursor.getColumnIndex("brandId"));
					String brandName = cursor.getString(cursor.getColumnIndex("brandName"));
					String manuId = cursor.getString(cursor.getColumnIndex("manuid"));
					String manuName = cursor.getString(cursor.getColumnIndex("manuName"));
					String manuPrice = cursor.getString(cursor.getColumnIndex("manuPrice"));
					// Each flag column is read as an int and becomes true only when it equals 1,
					// so 0 or any other value maps to false.
					int isGold = cursor.getInt(cursor.getColumnIndex("isGold"));
					int isNew = cursor.getInt(cursor.getColumnIndex("isNew"));
					int isDiscount = cursor.getInt(cursor.getColumnIndex("isDiscount"));
					int isLimitedSell = cursor.getInt(cursor.getColumnIndex("isLimitedSell"));
					Car car = new Car(serialId, serialName, serialPic, serialPrice, level, structure, procingArea, capacity, brandId, brandName, manuId, manuName,
							manuPrice, isGold == 1, isNew == 1, isDiscount == 1, isLimitedSell == 1);
					list.add(car);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// On an exception the list keeps the cars built before the failure and is still
			// returned.
			LogUtil.handleException(e);
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		
		return list;
	}
	
}
