package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.CarDataManager;
import com.tencent.qqcar.model.HomeV2DataModel;

class MainHomeFragment$4 implements Runnable {
    final /* synthetic */ MainHomeFragment this$0;
    final /* synthetic */ HomeV2DataModel val$model;
    private final Object queuedCityId;

    MainHomeFragment$4(MainHomeFragment this$0, HomeV2DataModel homeV2DataModel) {
        this.this$0 = this$0;
        this.val$model = homeV2DataModel;
        this.queuedCityId = this$0.cityId;
    }

    @Override
    public void run() {
        // The model is saved only if the city is still the one it was queued for.
        Object currentCityId = this.this$0.cityId;
        if (this.queuedCityId == null ? currentCityId != null : !this.queuedCityId.equals(currentCityId)) {
            return;
        }
        CarDataManager.saveHomeData(this.this$0.cityId, this.val$model);
    }
}
