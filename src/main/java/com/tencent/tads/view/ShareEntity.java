/*
 * Mutable holder for one pending share; owner and destination are fixed, and the caller fills in
 * the other fields.
 */
package com.tencent.tads.view;

import android.app.Activity;

/**
 * 一次分享的内容，等分享图片加载时先存着。
 */
class ShareEntity {
	final CommonAdServiceHandler owner;
	final ShareType shareType;
	Activity activity;
	String title;
	String content;
	String url;
	String imageUrl;
	boolean showDialog;
	AdServiceListener listener;

	ShareEntity(CommonAdServiceHandler owner, ShareType shareType) {
		this.owner = owner;
		this.shareType = shareType;
	}
}
