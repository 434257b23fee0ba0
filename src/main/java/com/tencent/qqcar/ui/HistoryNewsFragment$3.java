/*
 * Reads the news history and reports the result to the fragment's handler. Message 3 is sent
 * first. Message 1 follows for a null or empty list; otherwise message 0 follows, with the list in
 * obj.
 */
package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.model.News;

import java.util.List;

class HistoryNewsFragment$3 implements Runnable {
    final HistoryNewsFragment fragment;

    HistoryNewsFragment$3(HistoryNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.handler.obtainMessage(3).sendToTarget();
        List<News> news = NewsHistoryManager.getInstance().getHistory();
        if (news == null || news.size() <= 0) {
            this.fragment.handler.obtainMessage(1).sendToTarget();
            return;
        }
        // Only a non-empty list gets here, so message 0 always carries at least one item.
        Message msg = this.fragment.handler.obtainMessage();
        msg.what = 0;
        msg.obj = news;
        this.fragment.handler.sendMessage(msg);
    }
}
