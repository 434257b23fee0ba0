package com.tencent.qqcar.ui;

import java.util.ArrayList;

class CSDOverviewFragment$5 implements Runnable {
    final CSDOverviewFragment this$0;

    CSDOverviewFragment$5(final CSDOverviewFragment outer) {
        this.this$0 = outer;
    }
    
    public void run() {
        // The selection is resynced as on load. Message 100 is sent even when no ids were found.
        final ArrayList<String> modelIds = this.this$0.compareManager.getModelIds();
        this.this$0.selectedModelIds.clear();
        if (modelIds != null && modelIds.size() > 0) {
            this.this$0.selectedModelIds.addAll(modelIds);
        }
        this.this$0.handler.sendEmptyMessage(100);
    }
}
