package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.manager.CarDataManager;
import com.tencent.qqcar.model.HomeV2DataModel;

class MainHomeFragment$3 implements Runnable {
    final /* synthetic */ MainHomeFragment this$0;

    MainHomeFragment$3(MainHomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // A cache entry without a news list counts as missing.
        HomeV2DataModel data = CarDataManager.getHomeData(this.this$0.cityId, true);
        if (data == null || data.getNewsList() == null) {
            this.this$0.handler.sendEmptyMessage(3);
            this.this$0.requestHomeData();
        } else if (System.currentTimeMillis() - data.getCreateTime() > AppConfig.cacheExpireTime) {
            this.this$0.handler.sendEmptyMessage(3);
            this.this$0.requestHomeData();
        } else {
            // Position is restored only when the cache is used.
            this.this$0.position = data.getPosition();
            Message msg = new Message();
            msg.what = 0;
            msg.obj = data;
            this.this$0.handler.sendMessage(msg);
        }
    }
}
