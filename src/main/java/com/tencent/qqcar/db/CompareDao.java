/*
 * Keeps the models chosen for comparison in the compare table, one row per modelId, with an
 * integer orderId that sets their display order. Every query sorts by orderId descending, so the
 * row with the highest orderId comes first. getLatestOrderId reports that maximum, addModel stores
 * whatever orderId it is given, and updateCompareModelOrder rewrites orderIds from a list. Each
 * method borrows the shared connection from DatabaseManager and, once inside its try block,
 * returns it in finally so the open count drops back. Errors are logged through LogUtil and become
 * 0, false or an empty list instead of being thrown.
 */
package com.tencent.qqcar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

/**
 * 比较数据库操作
 */
public class CompareDao {

    /**
     * 获取数据库中的最大OrderId
     *
     * @return 最大OrderId
     */
    public static int getLatestOrderId() {
        // Null means DatabaseManager has no context yet; the early return skips closeDatabase
        // because nothing was counted as opened.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return 0;
        }
        int latestOrderId = 0;
        Cursor c = null;
        try {
            // Only the first row of the descending sort is read, so for orderIds 3, 7 and 5 the
            // result is 7; an empty table leaves it at 0.
            c = db.query("compare", null, null, null, null, null, "orderId DESC");
            if (c != null && c.getCount() > 0) {
                if (c.moveToNext()) {
                    latestOrderId = c.getInt(c.getColumnIndex("orderId"));
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
            // The finally block still runs, so the cursor is closed and the connection released
            // before 0 is returned; callers cannot tell an error from an empty table.
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return latestOrderId;
    }

    /**
     * 获取对比车型，创建对比车型数据模型
     *
     * @return ArrayList<Model>
     */
    public static ArrayList<Model> getModels() {
        // Created up front so a missing database or a failed query yields an empty list, never
        // null.
        ArrayList<Model> cmps = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return cmps;
        }
        Cursor c = null;
        try {
            c = db.query("compare", null, null, null, null, null, "orderId DESC");
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String mid = c.getString(c.getColumnIndex("modelId"));
                    String mname = c.getString(c.getColumnIndex("modelName"));
                    String mPic = c.getString(c.getColumnIndex("modelPic"));
                    String sid = c.getString(c.getColumnIndex("serialId"));
                    String sname = c.getString(c.getColumnIndex("serialName"));
                    String bname = c.getString(c.getColumnIndex("brandName"));
                    String gearbox = c.getString(c.getColumnIndex("gearbox"));
                    String capacity = c.getString(c.getColumnIndex("capacity"));
                    // The seventh constructor argument has no column in the compare table and is
                    // filled with an empty string.
                    Model model = new Model(mid, mname, mPic, sid, sname, bname, "", gearbox, capacity);
                    cmps.add(model);
                }
            }
        } catch (Exception e) {
            // An exception part-way through the loop still returns the models read before it.
            LogUtil.handleException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return cmps;
    }

    /**
     * 清空比较车型
     *
     * @return 是否成功
     */
    public static boolean clearModels() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            // A null where clause deletes every row; delete returns the row count, so clearing an
            // already empty table reports false even though nothing failed.
            int result = db.delete("compare", null, null);
            return result > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 添加比较车型
     *
     * @param model   车型
     * @param orderId orderId
     * @return 是否成功
     */
    public static boolean addModel(Model model, int orderId) {
        if (model == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("modelId", model.getModelId());
            cv.put("modelName", model.getModelName());
            cv.put("modelPic", model.getModelPic());
            cv.put("serialId", model.getSerialId());
            cv.put("serialName", model.getSerialName());
            cv.put("brandName", model.getBrandName());
            cv.put("gearbox", model.getGearbox());
            cv.put("capacity", model.getCapacity());
            cv.put("orderId", orderId);

            // insert returns the new rowid, or -1 when the row is rejected, such as a second row
            // with the same modelId, which is the table's primary key.
            long result = db.insert("compare", null, cv);

            return result > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 删除某车型(车型id)
     *
     * @param mid modelId
     * @return 是否成功
     */
    public static boolean removeModel(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            // modelId is the primary key, so at most one row matches and true means exactly that
            // row was removed.
            int result = db.delete("compare", "modelId = ? ", new String[]{mid});

            return result > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 获取所有对比车型的车型id
     *
     * @return 列表
     */
    public static ArrayList<String> getModelIds() {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return list;
        }
        Cursor c = null;
        try {
            c = db.query("compare", null, null, null, null, null, "orderId DESC");
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String mid = c.getString(c.getColumnIndex("modelId"));
                    // Rows with a null or empty modelId are skipped, so the list can be shorter
                    // than the table.
                    if (!TextUtils.isEmpty(mid)) {
                        list.add(mid);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }

    /**
     * 判断车型是否已经添加到对比
     *
     * @param modelId 车型id
     * @return 是否已添加到对比
     */
    public static boolean isInCompare(String modelId) {
        if (TextUtils.isEmpty(modelId)) {
            return false;
        }
        Cursor c = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                return false;
            }
            c = db.rawQuery("SELECT * FROM compare WHERE modelId=?  ; ",
                    new String[]{modelId});
            // With modelId as primary key the count is 0 or 1, so this is a plain existence test;
            // the cursor is closed in finally after the value is computed.
            return c != null && c.getCount() == 1;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        // Reached only when the query throws.
        return false;
    }

    /**
     * 按列表顺序更新对比车型的排序: the first model of the list gets the highest orderId, so
     * getModels (newest orderId first) returns them in list order. Runs in one transaction.
     *
     * @param models 排好序的车型
     * @return 是否成功
     */
    public static boolean updateCompareModelOrder(ArrayList<Model> models) {
        if (models == null || models.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            // All updates commit together in endTransaction, or none do if an exception skips
            // setTransactionSuccessful.
            db.beginTransaction();
            int size = models.size();
            for (int i = 0; i < size; i++) {
                Model model = models.get(i);
                if (model == null || TextUtils.isEmpty(model.getModelId())) {
                    // Skipped entries still use up their index, so orderIds stay tied to list
                    // position.
                    continue;
                }
                ContentValues cv = new ContentValues();
                // Example: for three models, index 0 gets 3, index 1 gets 2 and index 2 gets 1, so
                // the descending sort returns them in list order.
                cv.put("orderId", size - i);
                // A modelId with no row updates nothing and raises no error, so the method still
                // returns true; rows missing from the list keep their old orderId.
                db.update("compare", cv, "modelId = ?", new String[]{model.getModelId()});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            try {
                // Commits when setTransactionSuccessful ran, otherwise rolls back; its own failure
                // is only logged so the connection is still released.
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
