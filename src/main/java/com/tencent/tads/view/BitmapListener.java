/*
 * Listener for the panel shown while a share image loads; a cancel clears owner.imagePreloading.
 */
package com.tencent.tads.view;

/**
 * 等分享图片时显示的面板的回调：用户取消时不再等待预加载。
 */
class BitmapListener extends AdServiceListener {
	final CommonAdServiceHandler owner;

	BitmapListener(CommonAdServiceHandler owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleShareResponse(ShareAction action, ShareItem item) {
		super.handleShareResponse(action, item);
		if (action == ShareAction.fetchImgCancel) {
			owner.imagePreloading = false;
		}
		// Returns true for every action.
		return true;
	}
}
