/*
 * Opens a URL from the landing page with an ACTION_VIEW intent, so Android picks the browser or a
 * matching app.
 */
package com.tencent.tads.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 落地页里的外部跳转：用系统浏览器或对应的应用打开链接。
 */
public class AdActionHandler {
	private final Activity activity;

	public AdActionHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return 有应用处理这个链接时为true
	 */
	public boolean openUrl(String url) {
		// A missing activity or url gives false without firing any intent.
		if (activity == null || url == null) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
