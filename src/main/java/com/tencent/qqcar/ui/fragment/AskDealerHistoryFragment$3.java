/*
 * Loads one page of ask-dealer records and reports the outcome to the fragment's handler as a
 * message, updating the fragment's hasMore flag along the way. The page and type are read from the
 * fragment when the task runs, so they must be set before it is started. A full page is 20 rows,
 * and only a full page leaves hasMore true.
 */
package com.tencent.qqcar.ui.fragment;

import com.tencent.qqcar.manager.AskDealerManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.AskDealerModel;

import java.util.List;

// 子线程 读取数据
class AskDealerHistoryFragment$3 extends NamedRunnable {
    final /* synthetic */ AskDealerHistoryFragment fragment;

    AskDealerHistoryFragment$3(AskDealerHistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        List<AskDealerModel> list = AskDealerManager.getInstance().getAskDealers(this.fragment.page, this.fragment.type);
        if (this.fragment.page == 1) {
            // An empty first page sends what 1 and leaves hasMore as it was.
            if (list == null || list.size() <= 0) {
                this.fragment.handler.sendEmptyMessage(1);
                return;
            }
            // Example: 20 rows gives hasMore true; 13 rows gives false.
            this.fragment.hasMore = list.size() == 20;
            this.fragment.handler.obtainMessage(0, list).sendToTarget();
        } else if (this.fragment.page > 1) {
            if (list == null || list.size() <= 0) {
                // An empty later page changes hasMore and sends what 101 only while the fragment
                // is still attached; otherwise the task ends with no message.
                if (this.fragment.isAddedSafely()) {
                    this.fragment.hasMore = false;
                    this.fragment.handler.obtainMessage(101).sendToTarget();
                }
            } else {
                this.fragment.hasMore = list.size() == 20;
                this.fragment.handler.obtainMessage(7, list).sendToTarget();
            }
        }
    }

    @Override
    public String getThreadName() {
        return AskDealerHistoryFragment.class.getSimpleName();
    }
}
