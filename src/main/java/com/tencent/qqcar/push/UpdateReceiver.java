package com.tencent.qqcar.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqcar.utils.AppUtils;

public class UpdateReceiver extends BroadcastReceiver {

	/**
	 * Ignores the intent's contents; any broadcast it receives starts a download-status check
	 * through AppUtils with the given context.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		//查询下载状态
	    AppUtils.queryDownloadStatus(context);

	}

}
