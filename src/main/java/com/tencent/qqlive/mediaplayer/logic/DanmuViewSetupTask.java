/*
 * Rebuilds the danmu layer inside the manager's video view. run() detaches and drops any previous
 * danmu manager, then creates a new one whose type depends on the view class. When the video view
 * is a ViewGroup, it adds the new view there, hidden. It then passes the login cookie and starts
 * danmu if a start was already requested.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.danmu.core.DanmuViewFactory;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;

class DanmuViewSetupTask implements Runnable {
	final MediaPlayerManager manager;

	DanmuViewSetupTask(MediaPlayerManager manager) {
		this.manager = manager;
	}

    @Override
	public void run() {
		// Removing the old view first keeps repeated runs from stacking layers in the video view.
		if (this.manager.danmuManager != null){
			if (this.manager.videoView instanceof ViewGroup)
				((ViewGroup)this.manager.videoView).removeView(this.manager.danmuManager.getView());
			this.manager.danmuManager = null;
		}
		
		// scrolling video views get their own danmu view type
		if (this.manager.videoView != null && this.manager.videoView instanceof TVK_PlayerVideoView_Scroll)
			this.manager.danmuManager = DanmuViewFactory.create(this.manager.context, 2);
		else
			this.manager.danmuManager = DanmuViewFactory.create(this.manager.context, 1);
		if ((this.manager.danmuManager != null) && (this.manager.videoView != null)) {
			if ((this.manager.danmuManager != null) && (this.manager.videoView != null) && (this.manager.danmuManager != null) && (this.manager.videoView instanceof ViewGroup)) {
				// The danmu layer covers the whole video view.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				// The layer is added as GONE, so it stays hidden until other code changes its
				// visibility.
				this.manager.danmuManager.getView().setVisibility(View.GONE);
				((ViewGroup) this.manager.videoView).addView(this.manager.danmuManager.getView(), params);
			}
		}
		
		// userInfo is read with no null check, so it must be set before this runs. An empty cookie
		// is not passed on.
		if ((this.manager.danmuManager != null) && (!TextUtils.isEmpty(this.manager.userInfo.getLoginCookie())))
			this.manager.danmuManager.setLoginCookie(this.manager.userInfo.getLoginCookie());
		
		// A start requested while the status was STARTING is carried out now that the view exists.
		if (this.manager.danmuStatus == MediaPlayerManager.danmuState.STATE_STARTING)
			this.manager.startPlayDanmu();
	}
}
