/*
 * Hands out one SQLiteDatabase shared by all callers through a lazily created singleton, counting
 * opens so that only the first opener fetches the database and the last close shuts it;
 * openDatabase returns null until setContext has supplied a context.
 */
package com.tencent.qqcar.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile DatabaseManager instance;

    private Context context;

    private AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;

    private String dbName;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public DatabaseManager() {
        dbName = "";
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (context == null) {
            return null;
        }
        if (database == null) {
            // No database yet, so any stale count is discarded.
            openCount.set(0);
        }

        // Example: two nested opens raise the count to 1 then 2 and share one database; two closes
        // bring it back to 0 and close it.
        if (openCount.incrementAndGet() == 1) {
            database = DatabaseProvider.getDatabase(context, dbName);
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }
}
