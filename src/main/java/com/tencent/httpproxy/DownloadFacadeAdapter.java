/*
 * Adapts the shared ProxyCore from FacadeFactory.getCore to the TaskStore interface, and
 * initialises the download layer on construction if that has not yet happened. Lookups go straight
 * to the core, while clearAll and release push numeric events to it.
 */
package com.tencent.httpproxy;

import android.text.TextUtils;

import com.tencent.httpproxy.a.DownloadRecord;
import com.tencent.httpproxy.a.TaskStore;
import com.tencent.httpproxy.b.DownloadInitializer;
import com.tencent.httpproxy.b.ProxyRegistry;

/**
 * 任务管理类
 *
 */
public class DownloadFacadeAdapter implements TaskStore {
    private ProxyCore core = null;

    public DownloadFacadeAdapter() {
        if (!DownloadInitializer.isInitialized()) {
            DownloadInitializer.init2();
        }
        core = FacadeFactory.getCore();
    }

    @Override
    public DownloadRecord findTask(String taskKey) {
        return core.getDownloadRecord(taskKey);
    }

    @Override
    synchronized public void clearAll() {
        core.pushEvent(11);
    }

    @Override
    public boolean putValue(String vid, String format) {
        // True only when the vid.format key is non-empty and the registry's task for it has
        // reached STATE_FINISHED; an empty vid or format gives an empty key and so false.
        String key = FacadeFactory.buildVidFormatKey(vid, format);
        if (!TextUtils.isEmpty(key)) {
            DownloadRecord task = ProxyRegistry.getTaskStore().findTask(key);
            if (task != null && task.getCurrState() == DownloadRecord.STATE_FINISHED) {
                return true;
            }
        }
        return false;
    }

    @Override
    synchronized public void release() {
        core.pushEvent(12);
    }
}
