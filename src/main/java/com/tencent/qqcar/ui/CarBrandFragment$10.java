/*
 * Sends message 4096, waits 500 ms, then loads the cached BrandModel. If the cache has both data
 * and hot lists, it goes out with message 4097; otherwise requestHotBrands fetches them.
 */
package com.tencent.qqcar.ui;

import android.os.SystemClock;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.model.BrandModel;

class CarBrandFragment$10 implements Runnable {
    final CarBrandFragment fragment;

    CarBrandFragment$10(final CarBrandFragment outer) {
        this.fragment = outer;
    }
    
    public void run() {
        this.fragment.handler.obtainMessage(4096).sendToTarget();
        // SystemClock.sleep blocks whichever thread runs this task, so 4097 follows 4096 by at
        // least 500 ms.
        SystemClock.sleep(500L);
        final BrandModel brandModel = CarDataCache.loadBrandModel();
        if (brandModel != null && brandModel.getData() != null && brandModel.getHot() != null) {
            this.fragment.handler.obtainMessage(4097, brandModel).sendToTarget();
            return;
        }
        this.fragment.requestHotBrands();
    }
}
