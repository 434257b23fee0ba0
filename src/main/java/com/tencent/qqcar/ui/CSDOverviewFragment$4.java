package com.tencent.qqcar.ui;

import com.tencent.qqcar.model.Model;

class CSDOverviewFragment$4 implements Runnable {
    final CSDOverviewFragment fragment;
    final boolean isAddCompare;
    final Model model;
    
    CSDOverviewFragment$4(final CSDOverviewFragment outer, final boolean isAddCompare, final Model model) {
        this.fragment = outer;
        this.isAddCompare = isAddCompare;
        this.model = model;
    }
    
    public void run() {
        // Adding is unconditional. Removing happens only when compareManager already holds the
        // model id, so removing an absent model does nothing. The selection is resynced after the
        // change, in this same task, so it never reads the list from before it.
        if (this.isAddCompare) {
            this.fragment.compareManager.add(this.model);
        }
        else if (this.fragment.compareManager.contains(this.model.getModelId())) {
            this.fragment.compareManager.remove(this.model.getModelId());
        }
        new CSDOverviewFragment$5(this.fragment).run();
    }
}
