/*
 * A Runnable that saves every advisor in the list through the activity's dataManager, using each
 * advisor's own save time.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.model.Advisor;

import java.util.List;

class AdvisorActivity$10
    implements Runnable
{

    final AdvisorActivity activity;
    final List advisors;

    public void run()
    {
        // The list is raw, so the cast assumes every element is an Advisor; any other element
        // would throw ClassCastException here.
        for (Advisor advisor : (List<Advisor>) advisors){
        	activity.dataManager.save(advisor, advisor.getSaveTime());
        }
    }

    AdvisorActivity$10(AdvisorActivity activity, List advisors)
    {
        this.activity = activity;
        this.advisors = advisors;
    }
}
