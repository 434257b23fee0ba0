package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.CarDataManager;
import com.tencent.qqcar.model.HomeV2DataModel;

class MainHomeFragment$4 implements Runnable {
    final MainHomeFragment fragment;
    final HomeV2DataModel model;
    private final Object queuedCityId;

    MainHomeFragment$4(MainHomeFragment fragment, HomeV2DataModel homeV2DataModel) {
        this.fragment = fragment;
        this.model = homeV2DataModel;
        this.queuedCityId = fragment.cityId;
    }

    @Override
    public void run() {
        // The model is saved only if the city is still the one it was queued for.
        Object currentCityId = this.fragment.cityId;
        if (this.queuedCityId == null ? currentCityId != null : !this.queuedCityId.equals(currentCityId)) {
            return;
        }
        CarDataManager.saveHomeData(this.fragment.cityId, this.model);
    }
}
