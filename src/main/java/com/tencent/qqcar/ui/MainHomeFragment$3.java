/*
 * Decides whether the cached home data for the fragment's city can be shown or must be fetched
 * again. If the model is missing, has no news list, or is older than AppConfig.cacheExpireTime,
 * message 3 is sent and a new request is made. Otherwise the cached position is restored and
 * message 0 carries the model.
 */
package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.manager.CarDataManager;
import com.tencent.qqcar.model.HomeV2DataModel;

class MainHomeFragment$3 implements Runnable {
    final MainHomeFragment fragment;

    MainHomeFragment$3(MainHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HomeV2DataModel data = CarDataManager.getHomeData(this.fragment.cityId, true);
        if (data == null || data.getNewsList() == null) {
            this.fragment.handler.sendEmptyMessage(3);
            this.fragment.requestHomeData();
        } else if (System.currentTimeMillis() - data.getCreateTime() > AppConfig.cacheExpireTime) {
            this.fragment.handler.sendEmptyMessage(3);
            this.fragment.requestHomeData();
        } else {
            // The position is set before the message is sent, so it is in place when the handler
            // processes message 0.
            this.fragment.position = data.getPosition();
            Message msg = new Message();
            msg.what = 0;
            msg.obj = data;
            this.fragment.handler.sendMessage(msg);
        }
    }
}
