/*
 * Keeps a local SQLite table of followed car series, named attention, and tracks for each row
 * whether a change still has to be sent to a server, using is_submit (0 means pending) and
 * is_deleted (1 means removed locally). saveCar and markDeleted set is_submit to 0. getSerialIds
 * collects the pending ids, split by the delete flag, as one comma-joined string. markSubmitted
 * sets a row back to submitted, purgeBySerialId removes it outright, and submitCars writes a list
 * of cars as already submitted. Every method that gets a handle from DatabaseManager calls
 * closeDatabase in finally, and every writer except clearAll is synchronized on the class, so
 * their read-then-write steps do not interleave.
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
 * 关注列表入库，查询
 */
public class AttentionDao {

    /**
     * 获取未提交至服务器的列表的id串
     *
     * @param isDelete    是否是未提交删除的id串
     * @return serialId串，id间隔的逗号
     */
    public static String getSerialIds(boolean isDelete) {
        // The builder starts empty, so an unavailable database and having no pending rows both
        // give an empty string.
        StringBuilder serialIdBuilder = new StringBuilder();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return serialIdBuilder.toString();
        }
        Cursor c = null;
        // The read runs in a transaction that is ended in finally; an exception skips
        // setTransactionSuccessful and is only logged, and whatever was appended before it is
        // still returned.
        db.beginTransaction();
        try {
            String sql = "SELECT * FROM attention WHERE is_deleted= ? AND is_submit=0  ;";
            // isDelete selects pending deletions (is_deleted=1) or pending additions
            // (is_deleted=0); both kinds also need is_submit=0.
            String args[] = {isDelete ? "1" : "0"};
            c = db.rawQuery(sql, args);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String serialId = c.getString(c.getColumnIndex("serialId"));
                    serialIdBuilder.append(serialId).append(",");
                }
                // Each id is followed by a comma, so the last comma is dropped: ids 12 and 34
                // build "12,34," and end as "12,34". The getCount() > 0 guard ensures at least one
                // id was appended first.
                serialIdBuilder.deleteCharAt(serialIdBuilder.length() - 1);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return serialIdBuilder.toString();
    }

    /**
     * 获取所有的关注列表
     *
     * @return 关注列表
     */
    public static List<Car> getAll() {
        // Stays empty when the database is unavailable; on an exception the cars read so far are
        // returned.
        List<Car> cars = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return cars;
        }
        Cursor c = null;
        db.beginTransaction();
        try {
            // Soft-deleted rows are left out, while additions not yet sent are included.
            String sql = "SELECT * FROM attention WHERE is_deleted=0 ;";
            c = db.rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String serialId = c.getString(c.getColumnIndex("serialId"));
                    String name = c.getString(c.getColumnIndex("serialName"));
                    String cover = c.getString(c.getColumnIndex("serialPic"));
                    String mprice = c.getString(c.getColumnIndex("serialPrice"));
                    String level = c.getString(c.getColumnIndex("level"));
                    String structure = c.getString(c.getColumnIndex("structure"));
                    String country = c.getString(c.getColumnIndex("producingArea"));
                    String massCost = c.getString(c.getColumnIndex("capacitys"));
                    String cid = c.getString(c.getColumnIndex("brandId"));
                    String cName = c.getString(c.getColumnIndex("brandName"));
                    String fid = c.getString(c.getColumnIndex("manuid"));
                    String fName = c.getString(c.getColumnIndex("manuName"));
                    String fprice = c.getString(c.getColumnIndex("manuPrice"));
                    // The flags are stored as integers; only 1 reads as true, and any other value,
                    // 0 included, reads as false.
                    boolean isNew = c.getInt(c.getColumnIndex("isNew")) == 1;
                    boolean isDiscount = c.getInt(c.getColumnIndex("isDiscount")) == 1;
                    // The isGold column becomes the recommed flag.
                    boolean recommed = c.getInt(c.getColumnIndex("isGold")) == 1;
                    boolean isLimitedSale = c.getInt(c.getColumnIndex("isLimitedSell")) == 1;
                    // Values are passed in the Car constructor's order, where recommed comes
                    // before isNew, not in the order they were read.
                    Car car = new Car(serialId, name, cover, mprice, level, structure, country, massCost, cid, cName, fid,
                            fName, fprice, recommed, isNew, isDiscount, isLimitedSale);
                    cars.add(car);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return cars;
    }

    /**
     * Removes every row without a transaction, including rows still waiting to be sent; it returns
     * true only when at least one row was deleted, so an already empty table gives false.
     */
    public static boolean clearAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            int rowCount = db.delete("attention", null, null);
            return rowCount > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 新增关注车型
     *
     * @param car           车型
     * @return true:插入成功;false:插入失败
     */
    public static synchronized boolean saveCar(Car car) {
        if (car == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        Cursor c = null;
        try {
            long rowId;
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
            // A saved car is always written as visible and not yet submitted, so a row that was
            // soft-deleted is restored and queued again as an addition.
            values.put("is_submit", 0);
            values.put("is_deleted", 0);
            String sql = "SELECT * FROM attention WHERE serialId=? ; ";
            String args[] = {car.getSerialId()};
            // The lookup decides between update and insert: only a count of exactly one leads to
            // an update, and any other count, zero included, falls through to the insert.
            c = db.rawQuery(sql, args);
            //记录已存在,更新
            if (c != null && c.getCount() == 1) {
                if (c.moveToNext()) {
                    // update returns the number of changed rows, held here in rowId; with the one
                    // matching row that is 1, so the result is true.
                    rowId = db.update("attention", values, "serialId= ? ;", new String[]{car.getSerialId()});
                    return rowId > 0;
                }
            }
            // insert returns the new row id, or -1 on failure, hence the > 0 check.
            rowId = db.insert("attention", "_id", values);
            return rowId > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 标记一条记录被删除的状态值
     *
     * @param serialId      车系id
     * @return true:标记成功;false:标记失败
     */
    public static synchronized boolean markDeleted(String serialId) {
        // A null or empty id is rejected before the database is opened.
        if (TextUtils.isEmpty(serialId)) {
            return false;
        }
        boolean res = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            // Soft delete: the row is kept but hidden from getAll and isAttention, and is marked
            // pending so getSerialIds(true) lists it.
            values.put("is_deleted", 1);
            values.put("is_submit", 0);
            int rowId = db.update("attention", values, "serialId= ? ;", new String[]{serialId});
            // update returns a count that is never negative, so res becomes true whenever no
            // exception occurred, even if no row has this serialId.
            if (rowId >= 0) {
                res = true;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return res;
    }

    /**
     * 更新数据
     *
     * @param cars 要被更新的车系列表
     * @return 更新成功，返回true,更新失败，返回false
     */
    public static synchronized boolean submitCars(List<Car> cars) {
        // A null or empty list returns false without opening the database.
        if (cars != null && cars.size() > 0) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                return false;
            }
            Cursor c = null;
            // All writes share one transaction, so an exception rolls back the whole batch, is
            // logged, and the method then returns false.
            db.beginTransaction();
            // res starts true, so a list whose entries are all null returns true with nothing
            // written.
            boolean res = true;
            try {
                for (Car car : cars) {
                    if (car != null) {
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
                        // By default, cars from the list are written as already submitted and
                        // visible.
                        values.put("is_submit", 1);
                        values.put("is_deleted", 0);
                        String sql = "SELECT * FROM attention WHERE serialId=? ; ";
                        String args[] = {car.getSerialId()};
                        c = db.rawQuery(sql, args);
                        //记录已存在,更新
                        if (c != null && c.getCount() == 1 && c.moveToNext()) {
                            // A local deletion not yet sent (is_deleted=1) stays a pending
                            // deletion instead of being overwritten by the incoming car, so
                            // getSerialIds(true) still reports it.
                            int isDelete = c.getInt(c.getColumnIndex("is_deleted"));
                            if (isDelete == 1) {
                                values.put("is_submit", 0);
                                values.put("is_deleted", 1);
                            } else {
                                values.put("is_submit", 1);
                                values.put("is_deleted", 0);
                            }
                            // once a row has failed, the remaining rows are no longer written
                            if (res && db.update("attention", values, "serialId= ? ;", new String[]{car.getSerialId()}) > 0) {
                                res = true;
                            } else {
                                res = false;
                            }
                        } else if (res && db.insert("attention", "_id", values) > 0) {
                            res = true;
                        } else {
                            res = false;
                        }
                        // The cursor is closed and nulled on each pass, so the finally block only
                        // closes one left open by an exception.
                        if (c != null) {
                            c.close();
                            c = null;
                        }
                    }
                }
                // The transaction is committed even when res is false, so rows written before the
                // first failure are kept while the caller gets false.
                db.setTransactionSuccessful();
                return res;
            } catch (Exception e) {
                LogUtil.handleException(e);
            } finally {
                db.endTransaction();
                if (c != null) {
                    c.close();
                }
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return false;
    }

    /**
     * 根据serialId删除一条关注记录
     *
     * @return 删除成功，返回true；删除失败，返回false
     */
    public static synchronized boolean deleteBySerialId(String serialId) {
        // A null or empty id is rejected before the database is opened.
        if (TextUtils.isEmpty(serialId)) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            String whereClue = "serialId=? ;";
            String whereArgs[] = {serialId};
            // Hard delete, unlike markDeleted: the row is gone, and nothing is left for
            // getSerialIds to report.
            int delNum = db.delete("attention", whereClue, whereArgs);
            return delNum > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return false;
    }

    /*
     * 根据SerialId判断是否关注了该车系
     * serialId 车系ID
     */
    public static boolean isAttention(String serialId) {
        if (TextUtils.isEmpty(serialId)) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        Cursor c = null;
        try {
            // Soft-deleted rows do not count as followed.
            String sql = "SELECT * FROM attention WHERE serialId=? AND is_deleted=0  ;";
            String params[] = {serialId};
            c = db.rawQuery(sql, params);
            // Only exactly one match counts; zero matches give false.
            if (c != null && c.getCount() == 1) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return false;
    }

    /*
     * 根据SerialId将记录标记为已提交
     * serialId 车系ID
     */
    public static synchronized boolean markSubmitted(String serialId) {
        // Also rejects ids made only of whitespace, which markDeleted and deleteBySerialId would
        // accept.
        if (TextUtils.isEmpty(serialId) || TextUtils.isEmpty(serialId.trim())) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            boolean res = false;
            ContentValues values = new ContentValues();
            values.put("is_submit", 1);
            // Clearing is_deleted as well means a row that was pending deletion becomes visible
            // again in getAll, while a row pending addition simply stays visible.
            values.put("is_deleted", 0);
            // The single placeholder binds the whole argument as one value, so IN (?) matches only
            // a serialId equal to that entire string; a comma-joined list such as getSerialIds
            // returns is not split into separate ids.
            int rowId = db.update("attention", values, "serialId IN (?)  ;", new String[]{serialId});
            if (rowId > 0) {
                res = true;
            }
            // Committed whenever the update ran without an exception; res tells whether any row
            // changed.
            db.setTransactionSuccessful();
            return res;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        // Reached only after an exception, when the transaction was not marked successful and is
        // rolled back.
        return false;
    }

    /*
     * 根据SerialId彻底删除
     * serialId 车系ID
     */
    public static synchronized boolean purgeBySerialId(String serialId) {
        if (TextUtils.isEmpty(serialId) || TextUtils.isEmpty(serialId.trim())) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            boolean res = false;
            // Uses the same single-value binding as markSubmitted and removes the row whatever its
            // flags are, inside a transaction.
            int delNum = db.delete("attention", "serialId IN (?) ;", new String[]{serialId});
            if (delNum > 0) {
                res = true;
            }
            db.setTransactionSuccessful();
            return res;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        // Reached only after an exception, in which case the delete is rolled back.
        return false;
    }

}
