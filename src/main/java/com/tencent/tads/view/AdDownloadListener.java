/*
 * Hands WebView download links to an ACTION_VIEW intent instead of downloading inside the page.
 */
package com.tencent.tads.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.tencent.tads.utility.AdUtils;

/**
 * 落地页里的下载交给系统（浏览器）处理。
 */
class AdDownloadListener implements DownloadListener {
	final AdPage page;

	AdDownloadListener(AdPage page) {
		this.page = page;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// With no context or URL the download is ignored.
		if (page.context == null || url == null) {
			return;
		}
		try {
			page.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// When no app handles the URL, a toast says that no browser is installed.
			AdUtils.showToast("您还没安装浏览器");
		}
	}
}
