/*
 * Keeps a local history of read news items in the SQLite table history_news, with two flags per
 * row recording whether the row has been sent to the cloud and whether it has been deleted
 * locally. saveHistory and removeHistory change rows and set those flags. getHistoryIdsWithAge and
 * getDeletedHistoryIds turn pending additions and deletions into comma-separated strings.
 * submitHistory, markSubmitted and purgeDeleted record the outcome of a sync, and
 * loadRecentHistory rebuilds News objects for display. Every method takes the shared database from
 * DatabaseManager and calls closeDatabase in a finally block once openDatabase has returned
 * non-null.
 */
package com.tencent.qqcar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HistoryNewsDao {

    /**
     * Written to both flag columns when a row is saved; its value 0 equals both UNSUBMIT and
     * UNDELETED, so a freshly saved row reads as unsubmitted and not deleted.
     */
    public static final int NEWS_STATE_DEFAULT = 0;
    /**
     * Values of the is_submit column.
     */
    public static final int UNSUBMIT = 0; // 未提交到云端
    public static final int SUBMIT = 1; // 已经提交到云端
    /**
     * Values of the is_deleted column.
     */
    public static final int UNDELETED = 0; // 没有在本地删除
    public static final int DELETED = 1; // 在本地已经删除

    // 将数据库中所有的行置为已删除、未提交
    public static boolean markAllDeleted() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return false;
        }
        // The update runs inside a transaction, and setTransactionSuccessful is reached only if
        // update does not throw; otherwise endTransaction rolls the change back.
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("is_deleted", DELETED);
            cv.put("is_submit", UNSUBMIT);
            // With null where-arguments, every row is updated, so every entry becomes a pending
            // deletion. On an empty table update returns 0 and the method returns false.
            boolean result = 0 < database.update("history_news", cv, null, null);
            database.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    // 删除表中所有历史记录
    public static boolean clearAll() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return false;
        }
        try {
            // Passing null as the where clause deletes every row, including rows flagged as
            // deleted but not yet submitted. This call uses no transaction, and it returns false
            // when the table was already empty.
            return database.delete("history_news", null, null) > 0;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    // 保存历史记录
    public static synchronized boolean saveHistory(News news, long saveTime) {
        if (news == null) {
            return false;
        }
        String condition = "newsId=? ; ";
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return false;
        }
        Cursor c = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("source", news.getSource());
            cv.put("newsId", news.getNewsId());
            cv.put("picUrl", news.getPictrue());
            cv.put("title", news.getTitle());
            cv.put("summary", news.getSummary());
            cv.put("carInfo", news.getCarInfo());
            cv.put("time", news.getTime());
            cv.put("type", news.getType());
            cv.put("flag", news.getFlag());
            // The image list is stored as a JSON string, and loadRecentHistory parses it back into
            // a List of String.
            cv.put("images", ResponseParser.toJson2(news.getImages()));
            cv.put("img_count", news.getImagecount());
            cv.put("save_time", saveTime);
            cv.put("commentCount", news.getCommentCount());
            // Both flags are reset to 0. Re-saving a row that was submitted or marked deleted
            // therefore makes it visible again and puts it back in the pending-upload set.
            cv.put("is_submit", NEWS_STATE_DEFAULT);
            cv.put("is_deleted", NEWS_STATE_DEFAULT);

            // 通过id查表，判断是否插入或者更新
            c = database.query("history_news", null, condition, new String[] {
                news.getNewsId()
            }, null, null, null);
            long result = 0;
            // An update happens only when exactly one row matches. If no row matches, or several
            // do, a new row is inserted.
            if (c != null && 1 == c.getCount() && c.moveToNext()) {
                result = database.update("history_news", cv, "newsId= ? ;", new String[] {
                    news.getNewsId()
                });
            }
            else {
                result = database.insert("history_news", "_id", cv);
            }
            // update returns the number of rows changed and insert returns the new row id, or -1
            // on failure, so result > 0 means the write succeeded in both cases.
            return result > 0;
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

    // 获取未删除且未提交的历史记录id及其保存至今的秒数
    // 格式如："1:3600,3:23600,4:3608"
    public static String getHistoryIdsWithAge() {
        StringBuilder sBuilder = new StringBuilder();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return sBuilder.toString();
        }
        // The read is wrapped in a transaction so that all matching rows come from one consistent
        // snapshot.
        database.beginTransaction();
        Cursor c = null;
        try {
            String condition = "is_deleted= ? AND is_submit=? ";
            c = database.query("history_news", null, condition, new String[] {
                    String.valueOf(UNDELETED),
                    String.valueOf(UNSUBMIT)
                }, null, null, null);

            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String newsId = c.getString(c.getColumnIndex("newsId"));
                    long saveTime = c.getLong(c.getColumnIndex("save_time"));
                    // save_time is stored in milliseconds, so the age is in whole seconds. For
                    // example, a row saved 3,600,500 ms ago gives 3600.
                    long age = (System.currentTimeMillis() - saveTime) / 1000;
                    sBuilder.append(newsId).append(":").append(age).append(
                            ",");
                }
                // This removes the trailing comma, so "1:3600,3:20," becomes "1:3600,3:20". It
                // runs only after at least one row was appended, so the builder is never empty
                // here. With no matching rows, or on an exception, the result is an empty string.
                sBuilder.deleteCharAt(sBuilder.length() - 1);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            database.endTransaction();
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return sBuilder.toString();
    }

    // 获取已经删除但未提交的历史记录ID字符串
    // 格式如：1,3,4,5
    public static String getDeletedHistoryIds() {
        StringBuilder sBuilder = new StringBuilder();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return sBuilder.toString();
        }
        database.beginTransaction();
        Cursor c = null;
        try {
            String condition = "is_deleted= ? AND is_submit=? ";
            c = database.query("history_news", null, condition, new String[] {
                    String.valueOf(DELETED),
                    String.valueOf(UNSUBMIT)
                }, null, null, null);
            // Only rows that removeHistory or markAllDeleted flagged as deleted and not yet
            // submitted are selected, and each newsId is joined with a comma.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String newsId = c.getString(c.getColumnIndex("newsId"));
                    sBuilder.append(newsId).append(",");
                }
                // Drops the final comma, so "1,3," becomes "1,3".
                sBuilder.deleteCharAt(sBuilder.length() - 1);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            database.endTransaction();
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return sBuilder.toString();
    }

    // 从数据库删除历史记录
    public static synchronized boolean removeHistory(String newId) {
        // Rejects null, empty and whitespace-only ids before the database is opened.
        if (TextUtils.isEmpty(newId) || TextUtils.isEmpty(newId.trim())) {
            return false;
        }
        String condition = "newsId=? ; ";
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return false;
        }
        Cursor c = null;
        try {
            c = database.query("history_news", null, condition, new String[] {
                newId
            }, null, null, null);
            // Nothing changes unless exactly one row matches. If no row or several rows match, the
            // method returns false.
            if (c != null && 1 == c.getCount() && c.moveToNext()) {
                // A row that was already submitted is kept as a tombstone so getDeletedHistoryIds
                // can report its deletion. A row never submitted is simply removed, because there
                // is nothing to delete remotely.
                if (c.getInt(c.getColumnIndex("is_submit")) == SUBMIT) {
                    // 已经提交过(更新这行数据的is_deleted为1，且is_submit为false)
                    ContentValues cv = new ContentValues();
                    cv.put("is_deleted", DELETED);
                    cv.put("is_submit", UNSUBMIT);
                    int result = database.update("history_news", cv,
                            condition, new String[] {
                            newId
                        });
                    return result > 0;
                }
                else {
                    // 没有提交过，直接删除
                    int result = database.delete("history_news", condition,
                            new String[] {
                                newId
                            });
                    return result > 0;
                }
            }
            return false;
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

    // 批量保存已提交到云端的历史记录，某条插入失败后其余不再插入
    public static synchronized boolean submitHistory(List<News> newsList) {
        if (newsList != null && newsList.size() > 0) {
            SQLiteDatabase database = DatabaseManager.getInstance()
                    .openDatabase();
            if (database == null) {
                return false;
            }
            database.beginTransaction();
            try {
                // flag becomes false after the first failed insert. After that, result is forced
                // to 0 and no further rows are inserted.
                boolean flag = true;
                // Null entries in the list are skipped and do not affect flag.
                for (News news : newsList) {
                    if (news != null) {
                        ContentValues cv = new ContentValues();
                        cv.put("source", news.getSource());
                        cv.put("newsId", news.getNewsId());
                        cv.put("picUrl", news.getPictrue());
                        cv.put("title", news.getTitle());
                        cv.put("summary", news.getSummary());
                        cv.put("carInfo", news.getCarInfo());
                        cv.put("time", news.getTime());
                        cv.put("type", news.getType());
                        cv.put("flag", news.getFlag());
                        cv.put("images",
                                ResponseParser.toJson2(news.getImages()));
                        cv.put("img_count", news.getImagecount());
                        // Each row is stamped with the current time rather than a caller-supplied
                        // saveTime.
                        cv.put("save_time", System.currentTimeMillis());
                        cv.put("commentCount", news.getCommentCount());
                        cv.put("is_deleted", NEWS_STATE_DEFAULT);
                        // Rows inserted here come straight from the cloud, so they are stored as
                        // already submitted. They do not appear in getHistoryIdsWithAge until
                        // saveHistory resets them.
                        cv.put("is_submit", SUBMIT);

                        // insert adds a new row without checking for an existing newsId, unlike
                        // saveHistory.
                        long result = flag ? database.insert("history_news",
                                "_id", cv) : 0;
                        flag &= (result > 0);
                    }
                }
                // The transaction is committed even when flag is false, so rows inserted before
                // the failed one stay in the table.
                database.setTransactionSuccessful();
                return flag;
            } catch (Exception e) {
                LogUtil.handleException(e);
            } finally {
                database.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        // Reached for a null or empty list and after an exception. In the exception case the
        // transaction was not marked successful, so its inserts are rolled back.
        return false;
    }

    // 将表中所有数据标记为已提交
    public static synchronized boolean markSubmitted(String newId) {
        // The id only needs to be non-blank to get past this check; it is not used in the update
        // below.
        if (TextUtils.isEmpty(newId) || TextUtils.isEmpty(newId.trim())) {
            return false;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return false;
        }
        database.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("is_submit", SUBMIT);
            // With a null where clause, is_submit is set on every row, including deleted ones. It
            // returns false only when the table has no rows.
            boolean result = 0 < database.update("history_news", cv, null, null);
            database.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    // 清除所有已标记删除的历史项
    public static synchronized boolean purgeDeleted(String bId) {
        // The id only needs to be non-blank to get past this check; it is not used in the delete
        // below.
        if (TextUtils.isEmpty(bId) || TextUtils.isEmpty(bId.trim())) {
            return false;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return false;
        }
        database.beginTransaction();
        try {
            String clause = "is_deleted =? ";
            // Removes every row with is_deleted = 1, whatever its is_submit value. It returns
            // false when no such row exists.
            boolean result = database.delete("history_news", clause, new String[] {
                String.valueOf(DELETED)
            }) > 0;
            database.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    // 读取最近保存的20条未删除历史记录，按保存时间倒序
    public static List<News> loadRecentHistory() {
        List<News> list = new ArrayList<News>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database == null) {
            return list;
        }
        database.beginTransaction();
        Cursor c = null;
        try {
            // The query selects rows that are not deleted, sorts them newest first by save_time,
            // and stops after 20 rows using the limit argument.
            c = database.query("history_news", null, "is_deleted=? ",
                    new String[] {
                        String.valueOf(UNDELETED)
                    }, null, null, "save_time DESC", String.valueOf(20));
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String newsId = c.getString(c.getColumnIndex("newsId"));
                    String pictrue = c.getString(c.getColumnIndex("picUrl"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String summary = c.getString(c.getColumnIndex("summary"));
                    String carInfo = c.getString(c.getColumnIndex("carInfo"));
                    String time = c.getString(c.getColumnIndex("time"));
                    int type = c.getInt(c.getColumnIndex("type"));
                    int flag = c.getInt(c.getColumnIndex("flag"));

                    String picList = c.getString(c.getColumnIndex("images"));
                    List<String> picUrls = null;
                    // An empty or null images column leaves picUrls null. If parsing throws, the
                    // error is logged, picUrls stays null, and the news item is still added.
                    if (TextUtils.isEmpty(picList) == false) {
                        try {
                            // The anonymous TypeToken subclass keeps the generic type List<String>
                            // at runtime for the parser.
                            Type listType = new TypeToken<List<String>>() {
                            }.getType();
                            picUrls = (List<String>) ResponseParser.parseType(
                                    picList, listType);
                        } catch (Exception e) {
                            LogUtil.handleException(e);
                        }
                    }
                    int imgCount = c.getInt(c.getColumnIndex("img_count"));
                    String source = c.getString(c.getColumnIndex("source"));
                    int commentCount = c.getInt(c
                            .getColumnIndex("commentCount"));
                    // The constructor takes newsId, title, carInfo and picture in that order, and
                    // the remaining columns are applied with setters.
                    News news = new News(newsId, title, carInfo, pictrue);
                    news.setSummary(summary);
                    news.setTime(time);
                    news.setType(type);
                    news.setFlag(flag);
                    news.setImages(picUrls);
                    news.setImagecount(imgCount);
                    news.setSource(source);
                    news.setCommentCount(commentCount);
                    list.add(news);
                }
            }
            // If an exception occurs partway through, the items already read are still returned,
            // and endTransaction rolls back a transaction that made no writes.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.handleException(e);
        } finally {
            database.endTransaction();
            if (null != c) {
                c.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }

}
