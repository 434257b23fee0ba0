package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.model.SearchConfig;

class FindCarFragment$1 implements Runnable {
    final /* synthetic */ FindCarFragment this$0;

    FindCarFragment$1(FindCarFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        SearchConfig config = CarDataCache.loadSearchConfig();
        // A missing or invalid config is ignored: the field, state and handler are left untouched.
        // The field is set before message 258 so the handler reads the new config.
        if (config != null && config.isValid()) {
            this.this$0.searchConfig = config;
            this.this$0.updateState(0, 102);
            this.this$0.handler.obtainMessage(258).sendToTarget();
        }
    }
}
