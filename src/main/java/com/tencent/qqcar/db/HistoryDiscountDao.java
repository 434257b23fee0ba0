/*
 * Persists discount entries in the history_discount SQLite table and tracks each row's state with
 * two integer flags, is_deleted and is_submit. Entries saved one at a time by saveDiscount start
 * with is_submit=0, while saveSubmittedDiscounts inserts batches already flagged is_submit=1.
 * deleteBySid either removes a row or, for a submitted one, only flags it deleted.
 * getUnsubmittedSidAges and getDeletedSids turn rows with is_submit=0 into comma-separated
 * strings, and markAllSubmitted, markAllDeleted and deleteAllMarkedDeleted change or purge flags
 * across the whole table. Every method that obtains a database from DatabaseManager calls
 * closeDatabase in a finally block, so each open is paired with one close.
 */
package com.tencent.qqcar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.model.DiscountModel;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static. saveDiscount, deleteBySid, saveSubmittedDiscounts, markAllSubmitted and
 * deleteAllMarkedDeleted are synchronized on the class, while clearAll, markAllDeleted and the
 * three readers do not take that lock.
 */
public class HistoryDiscountDao {

    private static final String TABLE_NAME                = "history_discount";
    private static final String COLUMN_DISCOUNT_ID        = "_id";
    private static final String COLUMN_DISCOUNT_SID       = "sid";
    private static final String COLUMN_DISCOUNT_CITY_ID   = "scity_id";
    private static final String COLUMN_DISCOUNT_CITY_NAME = "scity_name";
    private static final String COLUMN_DISCOUNT_BRAND_ID  = "sbrand_id";
    private static final String COLUMN_DISCOUNT_SERIAL_ID = "sserial_id";
    private static final String COLUMN_DISCOUNT_SERIAL_NAME = "sserial_name";
    private static final String COLUMN_DISCOUNT_SERIAL_PIC  = "sserial_pic";
    private static final String COLUMN_DISCOUNT_SERIAL_LEVEL= "sserial_level";
    private static final String COLUMN_DISCOUNT_GUIDE_PRICE   = "sguide_price";
    private static final String COLUMN_DISCOUNT_DISCOUNT_PRICE   = "sdiscount_price";
    private static final String COLUMN_DISCOUNT_DISCOUNT_AMOUNT   = "sdiscount_amount";
    private static final String COLUMN_DISCOUNT_400DIAL   = "num_400_dial";
    private static final String COLUMN_DISCOUNT_MODELINFO = "model_info";
    /**
     * getUnsubmittedSidAges subtracts this value from System.currentTimeMillis() and divides by
     * 1000, so callers of saveDiscount must pass epoch milliseconds for the ages to come out in
     * seconds.
     */
    private static final String COLUMN_DISCOUNT_SAVE_TIME = "save_time";
    /**
     * A value of 1 hides the row from getRecentDiscounts; rows with 1 here and 0 in is_submit are
     * the ones getDeletedSids reports.
     */
    private static final String COLUMN_DISCOUNT_IS_DELETED = "is_deleted";
    /**
     * Rows with 0 here are the ones both string readers report; saveDiscount writes 0 and
     * saveSubmittedDiscounts writes 1.
     */
    private static final String COLUMN_DISCOUNT_IS_SUBMIT=  "is_submit";

    /**
     * Passed as the LIMIT of the getRecentDiscounts query.
     */
    private static final int MAX_NUM_RECENT_DISCOUNTS = 20;


    /**
     * Physically removes every row, flagged or not, so nothing is left for getDeletedSids to
     * report afterwards.
     */
    public static boolean clearAll(){
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return false;
        }
        boolean result = false;
        try {
            // A null where clause deletes all rows; because the result is count > 0, clearing an
            // already empty table returns false.
            int count = database.delete(TABLE_NAME, null, null);
            result = count > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    /**
     * Upserts one entry keyed by sid and returns true when a row was written; a null discount or
     * an unavailable database returns false without touching the table.
     */
    public synchronized static boolean saveDiscount(Discount discount, long inSaveTime){
        if (discount == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        boolean result = false;
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            int isDeleted = 0;
            values.put(COLUMN_DISCOUNT_SID, discount.getSid());
            values.put(COLUMN_DISCOUNT_CITY_ID, discount.getScity_id());
            values.put(COLUMN_DISCOUNT_CITY_NAME, discount.getScity_name());
            values.put(COLUMN_DISCOUNT_BRAND_ID, discount.getSbrand_id());
            values.put(COLUMN_DISCOUNT_SERIAL_ID, discount.getSserial_id());
            values.put(COLUMN_DISCOUNT_SERIAL_NAME, discount.getSserial_name());
            values.put(COLUMN_DISCOUNT_SERIAL_PIC, discount.getSserial_pic());
            values.put(COLUMN_DISCOUNT_SERIAL_LEVEL, discount.getSserial_level());
            values.put(COLUMN_DISCOUNT_GUIDE_PRICE, discount.getSguide_price());
            values.put(COLUMN_DISCOUNT_DISCOUNT_AMOUNT, discount.getSdiscount_amount());
            values.put(COLUMN_DISCOUNT_DISCOUNT_PRICE, discount.getSdiscount_price());
            values.put(COLUMN_DISCOUNT_400DIAL, discount.getNum_400_dial());
            // The nested model is stored as a JSON string so getRecentDiscounts can rebuild it
            // with ResponseParser.parseObject.
            String modelInfo = ResponseParser.toJsonOrEmpty(discount.getModelInfo());
            values.put(COLUMN_DISCOUNT_MODELINFO, modelInfo);
            values.put(COLUMN_DISCOUNT_SAVE_TIME, inSaveTime);
            // Both flags are reset on every save, so saving an entry that was submitted or
            // soft-deleted makes it visible in getRecentDiscounts and listed by
            // getUnsubmittedSidAges again.
            values.put(COLUMN_DISCOUNT_IS_SUBMIT, 0);
            values.put(COLUMN_DISCOUNT_IS_DELETED, isDeleted);
            // The sid lookup decides between update and insert.
            cursor = db.query(TABLE_NAME, null, COLUMN_DISCOUNT_SID + "=? ; ", new String[]{discount.getSid()}, null, null, null);
            long id;
            // Exactly one matching row is updated in place; with zero matches, or more than one, a
            // new row is inserted.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToNext()) {
                id = db.update(TABLE_NAME, values, COLUMN_DISCOUNT_SID + "= ? ;", new String[]{discount.getSid()});
            } else {
                id = db.insert(TABLE_NAME, COLUMN_DISCOUNT_ID, values);
            }
            // update returns the number of affected rows and insert returns the new row id or -1,
            // so id > 0 signals success on either path.
            result = id > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }


        return result;
    }

    /**
     * Returns at most MAX_NUM_RECENT_DISCOUNTS non-deleted entries, newest first, rebuilt from
     * their columns; an unavailable database yields an empty list.
     */
    public static List<Discount> getRecentDiscounts(){
        List<Discount> list = new ArrayList<Discount>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return list;
        }
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Rows with is_deleted=0 only, sorted by save_time descending and limited to 20; for
            // example, 25 undeleted rows yield the 20 with the largest save_time.
            cursor = db.query(TABLE_NAME, null, COLUMN_DISCOUNT_IS_DELETED + "=? ", new String[]{String.valueOf(0)}, null, null, COLUMN_DISCOUNT_SAVE_TIME + " DESC", String.valueOf(MAX_NUM_RECENT_DISCOUNTS));
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String sid = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_SID));
                    String sCityId = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_CITY_ID));
                    String sCityName = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_CITY_NAME));
                    String sBrandId = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_BRAND_ID));
                    String sSerialId = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_SERIAL_ID));
                    String sSerialName = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_SERIAL_NAME));
                    String sSerialPic = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_SERIAL_PIC));
                    String sSerialLevel = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_SERIAL_LEVEL));
                    String sGuidePrice = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_GUIDE_PRICE));
                    String sDiscountAmount = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_DISCOUNT_AMOUNT));
                    String sDiscountPrice = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_DISCOUNT_PRICE));
                    String num400Dial = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_400DIAL));
                    String modelInfo = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_MODELINFO));
                    Discount discount = new Discount();
                    discount.setSid(sid);
                    discount.setScity_id(sCityId);
                    discount.setScity_name(sCityName);
                    discount.setSbrand_id(sBrandId);
                    discount.setSserial_id(sSerialId);
                    discount.setSserial_name(sSerialName);
                    discount.setSserial_pic(sSerialPic);
                    discount.setSserial_level(sSerialLevel);
                    discount.setSguide_price(sGuidePrice);
                    discount.setSdiscount_price(sDiscountPrice);
                    discount.setSdiscount_amount(sDiscountAmount);
                    discount.setNum_400_dial(num400Dial);

                    discount.setScity_id(sCityId);
                    // Reverses the JSON serialization done when the entry was saved.
                    discount.setModelInfo(ResponseParser.parseObject(modelInfo,DiscountModel.class));
                    list.add(discount);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Because rows are added inside the loop, an exception partway through returns the
            // entries read before it rather than an empty list.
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

    /**
     * Removes or soft-deletes one entry by sid and returns true when a row changed.
     */
    public synchronized static boolean deleteBySid(String sidToDelete){
        // The trim check rejects whitespace-only input, so "  " returns false without opening the
        // database.
        if (TextUtils.isEmpty(sidToDelete) || TextUtils.isEmpty(sidToDelete.trim())) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, COLUMN_DISCOUNT_SID + "=? ; ", new String[]{sidToDelete}, null, null, null);
            int count;
            // The row is touched only when exactly one row matches the sid; reading is_submit
            // requires the cursor to be on that row.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToNext()) {
                // Submitted entries are only flagged as deleted; others are removed
                boolean isSubmit=1==cursor.getInt(cursor.getColumnIndex(COLUMN_DISCOUNT_IS_SUBMIT));
                if(isSubmit){
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_DISCOUNT_IS_DELETED, 1);
                    // Clearing is_submit together with setting is_deleted is what makes
                    // getDeletedSids, which selects is_deleted=1 AND is_submit=0, report this sid.
                    values.put(COLUMN_DISCOUNT_IS_SUBMIT, 0);
                    count = db.update(TABLE_NAME, values, COLUMN_DISCOUNT_SID+"=? ; ", new String[]{sidToDelete});
                }else{
                    count = db.delete(TABLE_NAME, COLUMN_DISCOUNT_SID + "=? ; ", new String[]{sidToDelete});
                }
             } else {
                // An unknown sid leaves the table unchanged and makes the method return false.
                count = 0;
            }
            result = count > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    /**
     * Inserts every non-null item as a submitted, non-deleted row inside one transaction; a null
     * or empty list returns false.
     */
    public synchronized static boolean saveSubmittedDiscounts(List<Discount> list){
        if(list!=null&&list.size()>0){
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                return false;
            }
            db.beginTransaction();
            boolean result = true;
            try {
                for(Discount item:list){
                    if(item!=null){
                        ContentValues values = new ContentValues();
                        values.put(COLUMN_DISCOUNT_SID, item.getSid());
                        values.put(COLUMN_DISCOUNT_CITY_ID, item.getScity_id());
                        values.put(COLUMN_DISCOUNT_CITY_NAME, item.getScity_name());
                        values.put(COLUMN_DISCOUNT_BRAND_ID, item.getSbrand_id());
                        values.put(COLUMN_DISCOUNT_SERIAL_ID, item.getSserial_id());
                        values.put(COLUMN_DISCOUNT_SERIAL_NAME, item.getSserial_name());
                        values.put(COLUMN_DISCOUNT_SERIAL_PIC, item.getSserial_pic());
                        values.put(COLUMN_DISCOUNT_SERIAL_LEVEL, item.getSserial_level());
                        values.put(COLUMN_DISCOUNT_GUIDE_PRICE, item.getSguide_price());
                        values.put(COLUMN_DISCOUNT_DISCOUNT_PRICE, item.getSdiscount_price());
                        values.put(COLUMN_DISCOUNT_DISCOUNT_AMOUNT, item.getSdiscount_amount());
                        values.put(COLUMN_DISCOUNT_400DIAL, item.getNum_400_dial());
                        String modelInfo = ResponseParser.toJsonOrEmpty(item.getModelInfo());
                        values.put(COLUMN_DISCOUNT_MODELINFO, modelInfo);
                        // All items get the current time rather than a caller-supplied one, unlike
                        // saveDiscount.
                        values.put(COLUMN_DISCOUNT_SAVE_TIME, System.currentTimeMillis());

                        values.put(COLUMN_DISCOUNT_IS_DELETED, 0);
                        // No sid lookup is done here, so each item becomes a new row even if its
                        // sid is already stored.
                        values.put(COLUMN_DISCOUNT_IS_SUBMIT, 1);
                        // After the first failed insert the remaining items are skipped
                        result = result && db.insert(TABLE_NAME, COLUMN_DISCOUNT_ID, values) > 0;
                    }
                }
                // The transaction is committed even when result turned false, so inserts that
                // succeeded before the failure stay in the table; an exception skips this line,
                // rolls everything back and returns false.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.handleException(e);
                return false;
            } finally {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
            return result;
        }
        return false;
    }


    /**
     * Builds "sid:ageSeconds" pairs joined by commas for rows that are neither deleted nor
     * submitted; with no such rows, or no database, it returns an empty string.
     */
    public static String getUnsubmittedSidAges(){
        StringBuilder sb=new StringBuilder();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return sb.toString();
        }
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // No ORDER BY is given, so the pairs come out in whatever order the query returns
            // rows.
            cursor = db.query(TABLE_NAME, null, COLUMN_DISCOUNT_IS_DELETED +"= ? AND "+COLUMN_DISCOUNT_IS_SUBMIT+"=? ", new String[]{String.valueOf(0),String.valueOf(0)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String sid = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_SID));
                    long saveTime=cursor.getLong(cursor.getColumnIndex(COLUMN_DISCOUNT_SAVE_TIME));
                    long currentTime=System.currentTimeMillis();
                    // Integer division truncates: a row saved 90,500 ms ago gives 90, so rows "a"
                    // and "b" saved 90,500 and 3,000 ms ago produce "a:90,b:3".
                    long ages=(currentTime-saveTime)/1000;
                    sb.append(sid).append(":").append(ages).append(",");
                }
                // Removes the trailing comma; this runs only after the loop appended at least one
                // pair, so the builder is never empty here.
                sb.deleteCharAt(sb.length()-1);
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
     * Returns the sids of rows flagged deleted but not submitted as a comma-separated string such
     * as "a,b", or an empty string when there are none.
     */
    public static String getDeletedSids() {
        StringBuilder sb=new StringBuilder();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return sb.toString();
        }
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, COLUMN_DISCOUNT_IS_DELETED +"= ? AND "+COLUMN_DISCOUNT_IS_SUBMIT+"=? ", new String[]{String.valueOf(1),String.valueOf(0)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String sid = cursor.getString(cursor.getColumnIndex(COLUMN_DISCOUNT_SID));
                    sb.append(sid).append(",");
                }
                sb.deleteCharAt(sb.length()-1);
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
     * Soft-deletes every row and clears is_submit, so afterwards getRecentDiscounts returns
     * nothing and getDeletedSids lists every stored sid; an empty table returns false.
     */
    public static boolean markAllDeleted(){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        boolean result=false;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DISCOUNT_IS_DELETED, 1);
            values.put(COLUMN_DISCOUNT_IS_SUBMIT, 0);
            int count = db.update(TABLE_NAME,values,null,null);
            result=count>0;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    /**
     * A blank argument returns false before the database is opened.
     */
    public static synchronized boolean markAllSubmitted(String sidToUpdate){
        if (TextUtils.isEmpty(sidToUpdate) || TextUtils.isEmpty(sidToUpdate.trim())) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        boolean result=false;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DISCOUNT_IS_SUBMIT, 1);
            // The update has no where clause, so every row gets is_submit=1, after which
            // getUnsubmittedSidAges and getDeletedSids both return empty strings until rows are
            // saved or flagged again.
            int count = db.update(TABLE_NAME,values,null,null);
            result =count>0;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    /**
     * A blank argument returns false before the database is opened; otherwise every row flagged
     * deleted is removed.
     */
    public  synchronized static boolean deleteAllMarkedDeleted(String sid) {
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(sid.trim())) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        boolean result=false;
        db.beginTransaction();
        try {
            // The selection checks only is_deleted, so flagged rows are purged whatever their
            // is_submit value; the method returns false when none were flagged.
            int count = db.delete(TABLE_NAME,COLUMN_DISCOUNT_IS_DELETED+" =? ",new String[]{String.valueOf(1)});
            result=count>0;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

}
