package com.tencent.qqcar.ui;

import com.tencent.qqcar.model.Model;

class CSDOverviewFragment$4 implements Runnable {
    final CSDOverviewFragment this$0;
    final boolean val$isAddCompare;
    final Model val$model;
    
    CSDOverviewFragment$4(final CSDOverviewFragment outer, final boolean val$isAddCompare, final Model val$model) {
        this.this$0 = outer;
        this.val$isAddCompare = val$isAddCompare;
        this.val$model = val$model;
    }
    
    public void run() {
        // Adding is unconditional. Removing happens only when compareManager already holds the
        // model id, so removing an absent model does nothing.
        if (this.val$isAddCompare) {
            this.this$0.compareManager.add(this.val$model);
        }
        else if (this.this$0.compareManager.contains(this.val$model.getModelId())) {
            this.this$0.compareManager.remove(this.val$model.getModelId());
        }
    }
}
