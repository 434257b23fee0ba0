/*
 * Opens the app's SQLite file and keeps its schema at version 12 through one cached
 * SQLiteOpenHelper. getDatabase builds the file path from a name, reuses the helper when it
 * already serves that file and otherwise closes and replaces it, returning null after an
 * SQLException. The helper creates seven tables on a new file, drops and recreates them on a
 * downgrade, and on an upgrade from versions 5 to 11 applies the missing steps by falling through
 * a switch, while older versions are rebuilt from scratch. Schema statements run while
 * getWritableDatabase opens the file, so their failures surface in getDatabase.
 */
package com.tencent.qqcar.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqcar.utils.LogUtil;

public class DatabaseProvider {

    /**
     * One helper for the whole process; it is only read and written inside the synchronized static
     * getDatabase, which holds the class lock.
     */
    private static CarDbHelper helper = null;

    public synchronized static SQLiteDatabase getDatabase(Context context, String username) {

        // The parameter is reassigned, so every later line uses the prefixed name.
        username = "qqcar_" + username;

        // Passing the absolute path from getDatabasePath as the helper's name makes it open
        // exactly that file.
        String dbPath = context.getDatabasePath(username + ".db").getPath();
        SQLiteDatabase db = null;
        try {
            if (helper == null) {
                // Version 12 is compared with the version stored in the file on first open to
                // choose onCreate, onUpgrade or onDowngrade; the same constant is repeated below
                // and both must stay equal.
                helper = new CarDbHelper(context, dbPath, 12);
            }
            // Opening runs any onCreate or onUpgrade work inside one transaction, so a failed
            // schema step rolls back, leaves the stored version unchanged and lands in this catch.
            db = helper.getWritableDatabase();
        } catch (SQLException e) {
            // Dropping the helper makes the next call construct a fresh one.
            helper = null;
            LogUtil.handleException(e);
            return null;
        }
        try {
            String absDbPath = db.getPath();
            // Example: a first call for one name caches its helper; a later call for a different
            // name gets the old file back, sees the paths differ and goes on to reopen.
            if (dbPath.equals(absDbPath)) {
                return db;
            }
            db.close();
        } catch (SQLException e) {
            // The helper is dropped, and the database already obtained is returned as is.
            helper = null;
            LogUtil.handleException(e);
            return db;
        }
        // the cached helper points at another database file, reopen with the requested one
        try {
            // Closing the old helper also closes any database it still holds before the new one is
            // built for dbPath.
            helper.close();
            helper = null;
            helper = new CarDbHelper(context, dbPath, 12);
            return helper.getWritableDatabase();
        } catch (SQLException e) {
            helper = null;
            // Clearing db makes the method end by returning null.
            db = null;
            LogUtil.handleException(e);
        }

        return db;
    }

    /**
     * Owns the schema: a new column has to go into createAllTables and into an onUpgrade step,
     * with the version in getDatabase raised, or existing files keep the old layout.
     */
    private static class CarDbHelper extends SQLiteOpenHelper {
        public CarDbHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        /**
         * IF EXISTS turns each drop into a no-op for an absent table, so this runs without error
         * on a new file; advisor is dropped here but never recreated.
         */
        private void dropAllTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS newslist");
            db.execSQL("DROP TABLE IF EXISTS attention");
            db.execSQL("DROP TABLE IF EXISTS compare");
            db.execSQL("DROP TABLE IF EXISTS history");
            db.execSQL("DROP TABLE IF EXISTS advisor");
            db.execSQL("DROP TABLE IF EXISTS history_news");
            db.execSQL("DROP TABLE IF EXISTS history_discount");
            db.execSQL("DROP TABLE IF EXISTS ask_dealer_history");
        }

        /**
         * Builds the latest schema; a file created here is already at version 12, so none of the
         * ALTER steps run on it.
         */
        private void createAllTables(SQLiteDatabase db) {
            // LONG is not an SQLite type name; by SQLite's affinity rules it gives NUMERIC
            // affinity, and because the key is not declared INTEGER it is not an alias of the
            // rowid.
            db.execSQL("CREATE TABLE newslist("
                    + "id LONG PRIMARY KEY,"
                    + "title TEXT, "
                    + "content TEXT, "
                    + "summary TEXT, "
                    + "source TEXT, "
                    + "url TEXT, "
                    + "share_url TEXT, "
                    + "comment_count INTEGER, "
                    + "car_info TEXT, "
                    + "json TEXT, "
                    + "series_id TEXT, " + "extra TEXT, " + "picture_url TEXT "
                    + "); ");

            db.execSQL("CREATE TABLE attention("
                    + "serialId TEXT PRIMARY KEY,"
                    + "serialName TEXT, "
                    + "serialPic TEXT, "
                    + "serialPrice TEXT, " + "level TEXT, "
                    + "structure TEXT, "
                    + "producingArea TEXT, "
                    + "capacitys TEXT, "
                    + "brandId TEXT, "
                    + "brandName TEXT, "
                    + "manuid TEXT, "
                    + "manuName TEXT, "
                    + "manuPrice TEXT, "
                    + "isGold INTEGER DEFAULT 0, "
                    + "isNew INTEGER DEFAULT 0, "
                    + "isDiscount INTEGER DEFAULT 0, " + "isLimitedSell INTEGER DEFAULT 0, "
                    + "is_submit INTEGER DEFAULT 0, "
                    + "is_deleted INTEGER DEFAULT 0, "
                    + "isHot INTEGER, "
                    + "isReduced INTEGER, "
                    + "attentionValue TEXT, "
                    + "activityInfo TEXT, "
                    + "favorable_info TEXT "
                    + " "
                    + "); ");
            // Keyed by modelId alone, so CompareDao can insert each model once and find or delete
            // it by that id.
            db.execSQL("CREATE TABLE compare("
                    + "modelId TEXT PRIMARY KEY,"
                    + "modelName TEXT, "
                    + "modelPic TEXT, "
                    + "serialId TEXT, "
                    + "serialName TEXT, "
                    + "brandName TEXT, "
                    + "gearbox TEXT, "
                    + "capacity TEXT, " + "orderId INTEGER "
                    + "); ");

            // The INTEGER serialId key aliases the rowid, while attention keys its column of the
            // same name as TEXT.
            db.execSQL("CREATE TABLE history("
                    + "serialId INTEGER PRIMARY KEY,"
                    + "serialName TEXT, "
                    + "serialPic TEXT, "
                    + "serialPrice TEXT, " + "level TEXT, "
                    + "structure TEXT, "
                    + "producingArea TEXT, "
                    + "capacitys TEXT, "
                    + "brandId TEXT, "
                    + "brandName TEXT, "
                    + "manuid TEXT, "
                    + "manuName TEXT, "
                    + "manuPrice TEXT, "
                    + "isGold INTEGER DEFAULT 0, "
                    + "isNew INTEGER DEFAULT 0, " + "isDiscount INTEGER DEFAULT 0, "
                    + "isLimitedSell INTEGER DEFAULT 0, "
                    + "save_time LONG, " + "is_submit INTEGER DEFAULT 0, "
                    + "is_deleted INTEGER DEFAULT 0,"
                    + "isHot INTEGER, "
                    + "isReduced INTEGER, "
                    + "attentionValue TEXT, "
                    + "activityInfo TEXT, "
                    + "favorable_info TEXT "
                    + " "
                    + "); ");

            db.execSQL("CREATE TABLE history_discount("
                    + "sid TEXT PRIMARY KEY,"
                    + "scity_id TEXT, "
                    + "scity_name TEXT, "
                    + "sbrand_id TEXT, "
                    + "sserial_id TEXT, "
                    + "sserial_name TEXT, "
                    + "sserial_pic TEXT, "
                    + "sserial_level TEXT, "
                    + "sguide_price TEXT, "
                    + "sdiscount_price TEXT, "
                    + "sdiscount_amount TEXT, "
                    + "num_400_dial TEXT, "
                    + "model_info TEXT, "
                    + "save_time LONG, "
                    + "is_submit INTEGER DEFAULT 0, "
                    + "is_deleted INTEGER DEFAULT 0 "
                    + " "
                    + "); ");

            db.execSQL("CREATE TABLE history_news("
                    + "newsId TEXT PRIMARY KEY,"
                    + "picUrl TEXT, "
                    + "title TEXT, "
                    + "summary TEXT, "
                    + "carInfo TEXT, "
                    + "time TEXT, "
                    + "type TEXT, "
                    + "flag INTEGER DEFAULT 0, "
                    + "images TEXT, "
                    + "img_count INTEGER DEFAULT 0, "
                    + "source TEXT, "
                    + "save_time LONG, "
                    + "is_submit INTEGER DEFAULT 0, "
                    + "is_deleted INTEGER DEFAULT 0, "
                    + "commentCount INTEGER DEFAULT 0 "
                    + " "
                    + "); ");

            // The AUTOINCREMENT _id lets the same dealer and model be recorded many times, one row
            // per ask, with ids never reused.
            db.execSQL("CREATE TABLE ask_dealer_history("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "dealer_id TEXT, "
                    + "dealer_name TEXT, "
                    + "dealer_type TEXT, "
                    + "shop_price TEXT, "
                    + "is_discount INTEGER DEFAULT 0, "
                    + "car_name TEXT, "
                    + "discount_detail_id TEXT, "
                    + "model_id TEXT, "
                    + "model_name TEXT, "
                    + "model_pic TEXT, "
                    + "serialId TEXT, "
                    + "serialName TEXT, "
                    + "serial_pic TEXT, "
                    + "price TEXT, "
                    + "ask_type INTEGER DEFAULT 0, "
                    + "ask_time LONG  "
                    + " "
                    + "); ");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // On a new file the drops find nothing; they run first so creation starts from an
            // empty schema.
            dropAllTables(db);
            createAllTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade keeps no data: every table is dropped and rebuilt at the current schema.
            dropAllTables(db);
            createAllTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // SQLiteOpenHelper calls this only when the stored version is below 12, so oldVersion
            // runs from 1 to 11; cases have no break until 11, so each older version runs its own
            // steps and every later one. Example: from 6 it adds the attention and history
            // columns, the three history_news image columns, source, the ask_dealer_history table
            // and commentCount; from 9 it creates the table and adds commentCount.
            switch (oldVersion) {
                case 5:
                    // Reached only from version 5; these definitions already hold every later
                    // history_news column, which is why the history_news ALTER steps below are
                    // skipped when oldVersion is 5.
                    db.execSQL("CREATE TABLE history_discount("
                            + "sid TEXT PRIMARY KEY,"
                            + "scity_id TEXT, "
                            + "scity_name TEXT, "
                            + "sbrand_id TEXT, "
                            + "sserial_id TEXT, "
                            + "sserial_name TEXT, "
                            + "sserial_pic TEXT, "
                            + "sserial_level TEXT, "
                            + "sguide_price TEXT, "
                            + "sdiscount_price TEXT, "
                            + "sdiscount_amount TEXT, "
                            + "num_400_dial TEXT, "
                            + "model_info TEXT, "
                            + "save_time LONG, "
                            + "is_submit INTEGER DEFAULT 0, "
                            + "is_deleted INTEGER DEFAULT 0 "
                            + " "
                            + "); ");

                    db.execSQL("CREATE TABLE history_news("
                            + "newsId TEXT PRIMARY KEY,"
                            + "picUrl TEXT, "
                            + "title TEXT, "
                            + "summary TEXT, "
                            + "carInfo TEXT, "
                            + "time TEXT, "
                            + "type TEXT, "
                            + "flag INTEGER DEFAULT 0, "
                            + "images TEXT, "
                            + "img_count INTEGER DEFAULT 0, "
                            + "source TEXT, "
                            + "save_time LONG, "
                            + "is_submit INTEGER DEFAULT 0, "
                            + "is_deleted INTEGER DEFAULT 0, "
                            + "commentCount INTEGER DEFAULT 0 "
                            + " "
                            + "); ");
                case 6:
                    // Reached from versions 5 and 6, so both get the five columns on attention and
                    // history.
                    addAttentionAndHistoryColumns(db);
                case 7:
                    // history_news made in case 5 already has flag, images and img_count, and
                    // adding them again would fail with a duplicate column error.
                    if (oldVersion != 5) {
                        addFlagImagesImgCountColumns(db);
                    }
                case 8:
                    // Same reason: source is already in the table case 5 created.
                    if (oldVersion != 5) {
                        addSourceColumn(db);
                    }
                case 9:
                    // Reached by every old version from 5 to 9, so each creates the table once;
                    // version 10 and 11 files skip it.
                    createAskDealerHistoryTable(db);
                case 10:
                    // tables created above already contain the picture columns
                    if (oldVersion == 10) {
                        addModelAndSerialPicColumns(db);
                    }
                case 11:
                    // history_news created for version 5 already contains commentCount
                    if (oldVersion != 5) {
                        addCommentCountColumn(db);
                    }
                    break;
                // Versions 1 to 4 have no migration path and are rebuilt, losing their data.
                default:
                    dropAllTables(db);
                    createAllTables(db);
                    break;
            }

        }

        /**
         * Same definition as in createAllTables; the two must stay identical so upgraded and new
         * files share one layout.
         */
        private void createAskDealerHistoryTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE ask_dealer_history("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "dealer_id TEXT, "
                    + "dealer_name TEXT, "
                    + "dealer_type TEXT, "
                    + "shop_price TEXT, "
                    + "is_discount INTEGER DEFAULT 0, "
                    + "car_name TEXT, "
                    + "discount_detail_id TEXT, "
                    + "model_id TEXT, "
                    + "model_name TEXT, "
                    + "model_pic TEXT, "
                    + "serialId TEXT, "
                    + "serialName TEXT, "
                    + "serial_pic TEXT, "
                    + "price TEXT, "
                    + "ask_type INTEGER DEFAULT 0, "
                    + "ask_time LONG  "
                    + " "
                    + "); ");
        }

        /**
         * 增加flag字段，多图字段，多图个数字段
         */
        private void addFlagImagesImgCountColumns(SQLiteDatabase db) {
            // SQLite accepts ADD without the COLUMN keyword; an existing column of the same name
            // makes execSQL throw, aborting the upgrade transaction.
            String flag = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0 ", "history_news", "flag");
            String images = String.format("ALTER TABLE %s ADD %s TEXT ", "history_news", "images");
            String imgCount = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0 ", "history_news", "img_count");
            db.execSQL(flag);
            db.execSQL(images);
            db.execSQL(imgCount);
        }

        /**
         * 增加五个关注字段，五个历史字段
         */
        private void addAttentionAndHistoryColumns(SQLiteDatabase db) {
            // Reached from old versions 5 and 6; the ten statements run one by one, and a failure
            // in any of them rolls back the whole upgrade.
            String a_capacitys = String.format("ALTER TABLE %s ADD %s TEXT ", "attention", "capacitys");
            String a_manuPrice = String.format("ALTER TABLE %s ADD %s TEXT ", "attention", "manuPrice");
            String a_isNew = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0  ", "attention", "isNew");
            String a_isDiscount = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0 ", "attention", "isDiscount");
            String a_isLimitedSell = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0 ", "attention", "isLimitedSell");
            db.execSQL(a_capacitys);
            db.execSQL(a_manuPrice);
            db.execSQL(a_isNew);
            db.execSQL(a_isDiscount);
            db.execSQL(a_isLimitedSell);

            String h_capacitys = String.format("ALTER TABLE %s ADD %s TEXT ", "history", "capacitys");
            String h_manuPrice = String.format("ALTER TABLE %s ADD %s TEXT ", "history", "manuPrice");
            String h_isNew = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0  ", "history", "isNew");
            String h_isDiscount = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0 ", "history", "isDiscount");
            String h_isLimitedSell = String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0 ", "history", "isLimitedSell");
            db.execSQL(h_capacitys);
            db.execSQL(h_manuPrice);
            db.execSQL(h_isNew);
            db.execSQL(h_isDiscount);
            db.execSQL(h_isLimitedSell);
        }

        /**
         * 添加来源字段
         */
        private void addSourceColumn(SQLiteDatabase db) {
            // Reached from old versions 6, 7 and 8.
            db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT ", "history_news", "source"));
        }

        /**
         * Runs only when upgrading from version 10.
         */
        private void addModelAndSerialPicColumns(SQLiteDatabase db) {
            String model_pic = String.format("ALTER TABLE %s ADD %s TEXT ", "ask_dealer_history", "model_pic");
            String serial_pic = String.format("ALTER TABLE %s ADD %s TEXT ", "ask_dealer_history", "serial_pic");
            db.execSQL(model_pic);
            db.execSQL(serial_pic);
        }

        /**
         * 历史数据评论个数
         */
        private void addCommentCountColumn(SQLiteDatabase db) {
            // Reached from every old version from 6 to 11.
            db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0  ", "history_news", "commentCount"));
        }

    }
}
