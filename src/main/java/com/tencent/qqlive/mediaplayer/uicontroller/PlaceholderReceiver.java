/*
 * BroadcastReceiver whose onReceive ignores every intent; it keeps a reference to the
 * ApkDownloader that creates it as idleReceiver.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 不做任何处理的广播接收器
 */
class PlaceholderReceiver extends BroadcastReceiver
{
	final ApkDownloader owner;

	PlaceholderReceiver(ApkDownloader owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(android.content.Context context,
	        android.content.Intent intent)
	{
	}
}
