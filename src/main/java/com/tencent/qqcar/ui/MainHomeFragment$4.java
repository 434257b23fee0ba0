package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.CarDataManager;
import com.tencent.qqcar.model.HomeV2DataModel;

class MainHomeFragment$4 implements Runnable {
    final /* synthetic */ MainHomeFragment this$0;
    final /* synthetic */ HomeV2DataModel val$model;

    MainHomeFragment$4(MainHomeFragment this$0, HomeV2DataModel homeV2DataModel) {
        this.this$0 = this$0;
        this.val$model = homeV2DataModel;
    }

    @Override
    public void run() {
        // cityId is read when the task runs, so a city change after queuing saves the model under
        // the new city.
        CarDataManager.saveHomeData(this.this$0.cityId, this.val$model);
    }
}
