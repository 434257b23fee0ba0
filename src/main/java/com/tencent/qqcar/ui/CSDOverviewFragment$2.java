package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.model.CarInfoCache;

import java.util.ArrayList;

class CSDOverviewFragment$2
	implements Runnable
{
	    final CSDOverviewFragment this$0;
	    
	    CSDOverviewFragment$2(final CSDOverviewFragment outer) {
	        this.this$0 = outer;
	    }
	    
	    public void run() {
	        // selectedModelIds is rebuilt from compareManager and left empty when there are no
	        // ids.
	        this.this$0.selectedModelIds.clear();
	        final ArrayList<String> modelIds = this.this$0.compareManager.getModelIds();
	        if (modelIds != null && modelIds.size() > 0) {
	            this.this$0.selectedModelIds.addAll(modelIds);
	        }
	        // The cache key is the serial id and city id joined by "_", for example "12_34". On a
	        // miss, loadCarInfo fetches the data and message 0 is not sent.
	        final CarInfoCache carInfo = CarDataCache.loadCarInfoCache(String.valueOf(this.this$0.serialId) + "_" + this.this$0.cityId);
	        if (carInfo == null || carInfo.getCarInfo() == null) {
	            this.this$0.loadCarInfo();
	            return;
	        }
	        this.this$0.activity.carInfo = carInfo.getCarInfo();
	        this.this$0.handler.sendEmptyMessage(0);
	    }
}
