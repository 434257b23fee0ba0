/*
 * Loads the cached brand model for the fragment. It posts what 4096, pauses 500 ms, then reads
 * CarDataCache; a null model, or one missing its data or hot part, calls showLoadFailed directly
 * and stops.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.SystemClock;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.BrandModel;

class MainBrandFragment$8 extends NamedRunnable {
    final /* synthetic */ MainBrandFragment fragment;

    MainBrandFragment$8(MainBrandFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // 加载品牌数据
    @Override
    public void execute() {
        this.fragment.handler.obtainMessage(4096).sendToTarget();
        SystemClock.sleep(500);
        BrandModel brands = CarDataCache.loadBrandModel();
        if (brands == null || brands.getData() == null || brands.getHot() == null) {
            this.fragment.showLoadFailed();
            return;
        }
        // fillBrands runs inside this task, so the shop list is filled before what 4097 carries
        // the model to the handler.
        this.fragment.fillBrands(brands.getBrandShopList());
        this.fragment.handler.obtainMessage(4097, brands).sendToTarget();
    }

    @Override
    public String getThreadName() {
        return MainBrandFragment.class.getSimpleName() + ".initData";
    }
}
