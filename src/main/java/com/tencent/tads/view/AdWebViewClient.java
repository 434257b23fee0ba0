/*
 * Tracks landing-page load events on AdPage: it shows and hides loading, keeps the page title,
 * shows the error view on failures and routes links. Links that AdPage claims go to onMindClick,
 * http and https links stay in the WebView, and other schemes open through an ACTION_VIEW intent.
 */
package com.tencent.tads.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.tads.mraid.MraidBridge;

/**
 * 落地页WebView的加载过程：显示和隐藏加载中、记下标题、出错时显示错误页；
 * 带点击上报的链接走onMindClick，非http链接交给系统打开。
 */
class AdWebViewClient extends WebViewClient {
	final AdPage page;
	final MraidBridge bridge;

	AdWebViewClient(AdPage page, MraidBridge bridge) {
		this.page = page;
		this.bridge = bridge;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		page.showLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		page.hideLoading();
		String title = view.getTitle();
		if (!TextUtils.isEmpty(title)) {
			page.originalTitle = title;
			// The title is stored even while the error view is shown, but it is written to the
			// view only when no error is visible.
			if (page.titleView != null && (page.errorLayout == null || !page.errorLayout.isShown())) {
				page.titleView.setText(title);
			}
		}
		if (page.backButton != null) {
			// Back shows only when the WebView has history.
			page.backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		page.pageState = 1;
		page.showError();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (TextUtils.isEmpty(url)) {
			// Returning true cancels loading, so empty URLs are dropped.
			return true;
		}
		if (page.isMindClickEnabled(url)) {
			page.onMindClick(url);
			return true;
		}
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			page.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有应用能打开这个链接，留在落地页
		}
		return true;
	}
}
