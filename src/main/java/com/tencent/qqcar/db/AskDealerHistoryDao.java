/*
 * Stores and reads the history of dealer price inquiries in the SQLite table ask_dealer_history,
 * keeping at most the 50 rows with the latest ask_time. saveHistory and saveHistoryList both
 * insert through insertModel inside a transaction, then delete everything outside the 50 newest
 * rows. hasDealerHistory checks whether a dealer already appears, and loadHistoryPage returns
 * 20-row pages with each car's rows kept together. Each method that reaches the database takes it
 * from DatabaseManager.openDatabase and calls closeDatabase in its finally block.
 */
package com.tencent.qqcar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The write methods are static synchronized, so they share the class lock and cannot run at the
 * same time. The two read methods do not take that lock.
 */
public class AskDealerHistoryDao {

    /**
     * 保存一条历史记录
     */
    private static synchronized long insertModel(SQLiteDatabase db, AskDealerModel model) {
        if (model == null) {
            return -1l;
        }
        // 没有dealerId，没有保存历史的必要
        if (TextUtils.isEmpty(model.getDealerId())) {
            return -1l;
        }
        // This check runs after the model checks, so a null model or a missing dealerId returns -1
        // before the database is touched.
        if (db == null) {
            return -1l;
        }

        ContentValues cvs = new ContentValues();
        cvs.put("model_id", model.getModelId());
        cvs.put("model_name", model.getModelName());
        cvs.put("model_pic", model.getModelPic());

        cvs.put("serialId", model.getSerialId());
        cvs.put("serialName", model.getSerialName());
        cvs.put("serial_pic", model.getSerialPic());
        cvs.put("price", model.getPrice());

        cvs.put("dealer_id", model.getDealerId());
        cvs.put("dealer_name", model.getDealer_name());
        cvs.put("dealer_type", model.getDealer_type());

        cvs.put("shop_price", model.getShop_price());
        cvs.put("is_discount", model.getIsDiscount());
        cvs.put("ask_type", model.getAskType());
        // car_name is the plain concatenation of serial name and model name, with no separator,
        // and loadHistoryPage groups rows by it. For example, "A4" and "2.0T" give "A42.0T". A
        // null part becomes the text "null".
        cvs.put("car_name",
                model.getSerialName() + model.getModelName());

        cvs.put("discount_detail_id", model.getDiscountDetailId());

        // A zero or negative ask_time is replaced by the current time, so every stored row has a
        // real timestamp for sorting and trimming.
        if (model.getAskTime() <= 0) {
            cvs.put("ask_time", System.currentTimeMillis());
        } else {
            cvs.put("ask_time", model.getAskTime());
        }

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and the callers test
        // that value with > 0.
        return db.insert("ask_dealer_history", null, cvs);
    }

    /**
     * 保存单条记录
     */
    public static synchronized boolean saveHistory(AskDealerModel model) {
        if (model == null) {
            return false;
        }
        // id没有。没有保存历史的必要
        if (TextUtils.isEmpty(model.getDealerId())) {
            return false;
        }

        // Each successful openDatabase must be paired with the closeDatabase call in the finally
        // block.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.beginTransaction();
            // 插入当前记录
            long _id = insertModel(db, model);
            // 当前存储的历史条数

            long dbSize = DatabaseUtils.queryNumEntries(db, "ask_dealer_history");
            // The count includes the row just inserted. For example, with 51 rows the delete keeps
            // the 50 with the largest ask_time and removes the single oldest one.
            if (dbSize > 50) {
                db.execSQL("DELETE FROM ask_dealer_history where _id NOT IN"
                        + " (SELECT _id from ask_dealer_history ORDER BY ask_time DESC " + "LIMIT "
                        + 50 + " )");
            }
            db.setTransactionSuccessful();
            // The trim is committed even when the insert returned -1, but the caller then receives
            // false.
            return _id > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran, and otherwise rolls
            // back everything done in the transaction.
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return false;
    }

    public static synchronized boolean saveHistoryList(List<AskDealerModel> models) {
        if (models == null || models.size() <= 0) {
            return false;
        }

        long _id = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.beginTransaction();
            // 插入全部记录
            for (int i = 0; i < models.size(); i++) {
                // The batch is all or nothing. If the second of three models has no dealerId,
                // insertModel returns -1, the exception skips setTransactionSuccessful, and the
                // first insert is rolled back too.
                _id = insertModel(db, models.get(i));
                if (_id <= 0) {
                    throw new Exception("insert failture!");
                }
            }
            // 当前存储的历史条数
            long dbSize = DatabaseUtils.queryNumEntries(db, "ask_dealer_history");
            if (dbSize > 50) {
                db.execSQL("DELETE FROM ask_dealer_history where _id NOT IN"
                        + " (SELECT _id from ask_dealer_history ORDER BY ask_time DESC " + "LIMIT "
                        + 50 + " )");
            }
            db.setTransactionSuccessful();
            // _id is the id of the last insert, and reaching this line means every insert returned
            // a positive id.
            return _id > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return false;
    }

    public static boolean hasDealerHistory(String dealerId) {
        if (TextUtils.isEmpty(dealerId)) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // dealerId is passed as a bound argument, so its text is never parsed as SQL.
            cursor = db.query("ask_dealer_history", null,
                    "dealer_id=? ",
                    new String[]{dealerId}, null, null, null);
            if (cursor == null) {
                return false;
            } else {
                // Any matching row counts, whatever its ask_type.
                return cursor.getCount() > 0;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return false;
    }

    /**
     * 按询价类型分页读取历史记录，每页20条，同一车型的记录排在一起
     */
    public static List<AskDealerModel> loadHistoryPage(int pageIndex, int askType) {
        List<AskDealerModel> data = new ArrayList<AskDealerModel>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return data;
        }
        Cursor cursorTemp = null;
        Cursor cursor2 = null;
        try {
            // The inner query sorts rows oldest first. The outer query keeps only the given
            // askType and collapses the rows to one per car_name. It then orders those groups by
            // the ask_time SQLite reports for each group, newest first. askType is an int, so it
            // is concatenated without quotes.
            String tempStr1 = "SELECT * FROM (SELECT * FROM ask_dealer_history"
                    + " ORDER BY ask_time"
                    + " ASC )" + " WHERE "
                    + "ask_type = " + askType
                    + " GROUP BY car_name ORDER BY ask_time DESC ";

            cursorTemp = db.rawQuery(tempStr1, null);
            if (cursorTemp != null && cursorTemp.getCount() > 0) {
                StringBuilder sb = new StringBuilder("");
                while (cursorTemp.moveToNext()) {
                    // Doubling single quotes keeps a name such as O'Neil valid inside the literal
                    // as 'O''Neil'.
                    String carName = cursorTemp.getString(cursorTemp.getColumnIndex("car_name"));
                    // 单引号需转义，否则会破坏SQL语句
                    sb.append("car_name = '")
                            .append(carName == null ? null : carName.replace("'", "''"))
                            .append("'")
                            .append(" DESC ,");
                }
                // Each page holds 20 rows: page 3 skips 40 rows. Page 1 gives 0, and the code then
                // sends -1, which SQLite treats like an offset of 0. Page 0 gives -20, so it
                // returns the same rows as page 1.
                int offset = (pageIndex - 1) * 20;
                // Each term car_name = 'X' DESC is 1 for that car's rows, so they sort ahead of
                // all others. With groups A then B, all A rows come first, then all B rows, then
                // any rest, each ordered by ask_time DESC.
                String tempStr2 = "SELECT * FROM ask_dealer_history WHERE "
                        + "ask_type = " + askType
                        + " ORDER BY "
                        + sb.toString()
                        + "ask_time" + " DESC "
                        + " Limit " + 20 + " Offset "
                        + (offset == 0 ? -1 : offset);

                // This query runs only when the grouping query found rows, so an askType with no
                // history returns an empty list.
                cursor2 = db.rawQuery(tempStr2, null);
                if (cursor2 != null && cursor2.getCount() > 0) {
                    // Every column is read by name, so this mapping does not depend on the column
                    // order of the table.
                    while (cursor2.moveToNext()) {
                        String dealerId = cursor2.getString(cursor2
                                .getColumnIndex("dealer_id"));
                        String dealerName = cursor2.getString(cursor2
                                .getColumnIndex("dealer_name"));
                        String dealerType = cursor2.getString(cursor2
                                .getColumnIndex("dealer_type"));
                        String shopPrice = cursor2.getString(cursor2
                                .getColumnIndex("shop_price"));
                        String modelId = cursor2.getString(cursor2
                                .getColumnIndex("model_id"));
                        String modelName = cursor2.getString(cursor2
                                .getColumnIndex("model_name"));
                        String modelPic = cursor2.getString(cursor2
                                .getColumnIndex("model_pic"));
                        String serialId = cursor2.getString(cursor2
                                .getColumnIndex("serialId"));
                        String serialName = cursor2.getString(cursor2
                                .getColumnIndex("serialName"));
                        String serialPic = cursor2.getString(cursor2
                                .getColumnIndex("serial_pic"));
                        String price = cursor2.getString(cursor2
                                .getColumnIndex("price"));
                        String durl = cursor2.getString(cursor2
                                .getColumnIndex("discount_detail_id"));
                        int isDiscount = cursor2.getInt(cursor2
                                .getColumnIndex("is_discount"));
                        int ask_type = cursor2.getInt(cursor2
                                .getColumnIndex("ask_type"));
                        long ask_time = cursor2.getLong(cursor2
                                .getColumnIndex("ask_time"));

                        AskDealerModel askDealerModel = new AskDealerModel();
                        askDealerModel.setAskTime(ask_time);
                        askDealerModel.setAskType(ask_type);
                        askDealerModel.setIsDiscount(isDiscount);

                        askDealerModel.setPrice(price);
                        askDealerModel.setSerialName(serialName);
                        askDealerModel.setSerialId(serialId);
                        askDealerModel.setSerialPic(serialPic);

                        askDealerModel.setModelName(modelName);
                        askDealerModel.setModelId(modelId);
                        askDealerModel.setModelPic(modelPic);

                        askDealerModel.setShop_price(shopPrice);
                        askDealerModel.setDealer_type(dealerType);
                        askDealerModel.setDealer_name(dealerName);
                        askDealerModel.setDealerId(dealerId);
                        askDealerModel.setDiscountDetailId(durl);
                        data.add(askDealerModel);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            if (cursorTemp != null) {
                cursorTemp.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // The result is never null. It is empty when the database cannot be opened, when nothing
        // matches, or when a query fails.
        return data;

    }
}
