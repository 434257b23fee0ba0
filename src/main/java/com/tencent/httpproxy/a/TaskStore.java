/*
 * Key-value store of task records: clear, put strings, look up, release.
 */
package com.tencent.httpproxy.a;

public interface TaskStore {
    void clearAll();
    boolean putValue(String key, String value);
    DownloadRecord findTask(String key);

    void release();
}
