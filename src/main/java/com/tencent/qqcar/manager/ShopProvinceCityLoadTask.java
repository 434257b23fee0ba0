/*
 * Loads the city list from BuyCarHelpCache into the manager's shared cityList field, then posts
 * message 0 to the manager's handler. The field is assigned first, so the list is already set when
 * the handler receives the message.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.manager.task.NamedRunnable;

/**
 * 异步加载省份城市列表
 *
 */
class ShopProvinceCityLoadTask extends NamedRunnable {
    final ShopProvinceCityManager manager;

    ShopProvinceCityLoadTask(ShopProvinceCityManager manager) {
        this.manager = manager;
    }

    @Override
    public String getThreadName() {
        return ShopProvinceCityManager.class.getSimpleName();
    }

    @Override
    public void execute() {
        manager.cityList = BuyCarHelpCache.getCityList();
        manager.handler.obtainMessage(0).sendToTarget();
    }
}
