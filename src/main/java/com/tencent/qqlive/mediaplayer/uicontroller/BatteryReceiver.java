/*
 * Converts each battery broadcast into a status and a percentage, stores both on the owning
 * BatteryView and calls its updateBattery.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 *  接收电池状态广播，计算电量百分比并通知BatteryView。
 */
class BatteryReceiver extends BroadcastReceiver
{
	final BatteryView owner;

	BatteryReceiver(BatteryView owner)
	{
		super();
		this.owner = owner;
	}
	/**
	 * 在广播接收器收到intent的时候调用。
	 * 
	 * @param context 当前环境
	 * @param intent 广播发送的intent，包含状态和电量属性。
	 * 
	 */
	@Override
	public void onReceive(android.content.Context context,
	        android.content.Intent intent)
	{
		owner.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1); // 从intent中获取状态和电量属性
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// 更新电量百分比属性
		int percent = -1;
		// Absent extras read as -1; a positive scale also prevents division by zero, otherwise
		// percent stays -1. Example: level 45, scale 50 gives 4500 / 50 = 90.
		if (level >= 0 && scale > 0)
		{
			percent = (level * 100) / scale;
		}
		owner.level = percent;
		owner.updateBattery(owner.status, owner.level); // 通知UI
	}
}
