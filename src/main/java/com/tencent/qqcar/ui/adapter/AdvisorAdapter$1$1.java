/*
 * Copies the clicked advisor's sid and sname onto the target, logs them as "sid:sname", and saves
 * the target through the AdvisorManager singleton stamped with the current time in milliseconds.
 */
package com.tencent.qqcar.ui.adapter;

import com.tencent.qqcar.manager.AdvisorManager;
import com.tencent.qqcar.utils.LogUtil;

class AdvisorAdapter$1$1 implements Runnable {

    final AdvisorClickTask task;

    AdvisorAdapter$1$1(AdvisorClickTask advisorclicktask) {
        super();
        this.task = advisorclicktask;
    }

    @Override
    public void run() {
        this.task.target.setSids(this.task.advisor.sid);
        this.task.target.setSnames(this.task.advisor.sname);
        LogUtil.logDebug((new StringBuilder()).append(this.task.advisor.sid).append(":").append(this.task.advisor.sname).toString());
        AdvisorManager.getInstance().save(this.task.target, System.currentTimeMillis());
    }
}
