/*
 * Handler bound to the creating thread's Looper, used by ApkDownloader to run its progress poller;
 * messages get the base class's default handling.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.os.Handler;
import android.os.Message;

/**
 * ApkDownloader使用的Handler
 */

class DownloadHandler extends Handler
{
	final ApkDownloader owner;

	DownloadHandler(ApkDownloader caller)
	{
		super();
		this.owner = caller;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
	}
}
