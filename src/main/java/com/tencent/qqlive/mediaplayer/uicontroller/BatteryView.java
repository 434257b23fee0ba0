/*
 * Shows a battery icon in an ImageView. The constructor registers a receiver for the
 * battery-changed broadcast, and detaching from the window unregisters it. updateBattery picks the
 * image from the charge status and level.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

public class BatteryView extends ImageView {
	
    int status=-1;
    int level=-1;
    private BroadcastReceiver batteryReceiver;
    Context context;
    public BatteryView(Context context) {
        super(context);

        this.context = context;

        // 创建Receiver对象
        batteryReceiver = new BatteryReceiver(this);
        
        // 创建IntentFilter对象
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 注册BatteryReceiver接收器
        this.context.registerReceiver(batteryReceiver, filter);
    }

    // 根据充电状态和电量显示对应的电池图标
    void updateBattery(int status, int level) {
        // Updates that arrive while the view is hidden are dropped, so the icon keeps the last
        // value drawn while it was visible.
        if (getVisibility() == VISIBLE) {
            // Status 2 (charging) and 5 (full) are the platform's battery status codes and take
            // priority over the level. Otherwise the level picks a bucket, so 70 gives
            // battery_80.png and 14 gives battery_10.png. The scale is two thirds of density, so a
            // density of 3.0 gives 2.0.
            setImageDrawable(Utils.loadDrawable(2 == status ? "battery_charging.png"
                    : 5 == status ? "battery_full.png"
                    : level >= 90 ? "battery_100.png"
                    : level >= 65 ? "battery_80.png"
                    : level >= 35 ? "battery_50.png" : level >= 15 ? "battery_20.png" : "battery_10.png",
                    Utils.DIRECTORY.COMMON, context, Utils.density * 2.0F / 3.0F));
            return;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (batteryReceiver != null) {
        	// 注销电量广播接收器
        	context.unregisterReceiver(batteryReceiver);
        	// Clearing the field makes a second detach skip unregistering, which would throw for a
        	// receiver that is no longer registered.
        	batteryReceiver = null;
        }
    	
        super.onDetachedFromWindow();
    }
}
