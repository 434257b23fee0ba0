/*
 * Rebuilds the fragment's selectedModelIds from compareManager, then looks up cached car info
 * under the key serialId + "_" + cityId, for example "123_10". When the cache holds car info, it
 * is set on the activity's carInfo and message 0 is sent; otherwise loadCarInfo is called.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.model.CarInfoCache;

import java.util.ArrayList;

class CSDOverviewFragment$2
	implements Runnable
{
	    final CSDOverviewFragment fragment;
	    
	    CSDOverviewFragment$2(final CSDOverviewFragment outer) {
	        this.fragment = outer;
	    }
	    
	    public void run() {
	        this.fragment.selectedModelIds.clear();
	        final ArrayList<String> modelIds = this.fragment.compareManager.getModelIds();
	        if (modelIds != null && modelIds.size() > 0) {
	            this.fragment.selectedModelIds.addAll(modelIds);
	        }
	        final CarInfoCache carInfo = CarDataCache.loadCarInfoCache(String.valueOf(this.fragment.serialId) + "_" + this.fragment.cityId);
	        if (carInfo == null || carInfo.getCarInfo() == null) {
	            this.fragment.loadCarInfo();
	            return;
	        }
	        this.fragment.activity.carInfo = carInfo.getCarInfo();
	        this.fragment.handler.sendEmptyMessage(0);
	    }
}
