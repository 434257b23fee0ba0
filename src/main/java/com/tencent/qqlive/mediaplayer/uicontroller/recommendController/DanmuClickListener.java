/*
 * Toggles the complete view's bullet-comment button by swapping its label, colour and background
 * image and flipping the view's mIsBullet flag, which records which state is shown.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.graphics.Color;
import android.view.View;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

/**
 * Turns the bullet comments of the new video-complete view on and off.
 */
class DanmuClickListener implements View.OnClickListener {
	final VideoCompleteViewNew videoView;

	DanmuClickListener(VideoCompleteViewNew videoView) {
		super();
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		// Without the button nothing changes, not even mIsBullet.
		if (videoView.mDanmu == null) {
			return;
		}
		if (videoView.mIsBullet) {
			videoView.mDanmu.setText("弹幕");
			videoView.mDanmu.setTextColor(Color.WHITE);
			// Both images are loaded at four fifths of Utils.density, e.g. a density of 2.0 gives
			// 1.6.
			videoView.mDanmu.setBackgroundDrawable(Utils.loadDrawable("bullet_off.png",
					Utils.DIRECTORY.COMMON, videoView.mContext, Utils.density * 4 / 5));
			videoView.mIsBullet = false;
		} else {
			videoView.mDanmu.setText("     弹幕");
			videoView.mDanmu.setTextColor(Color.rgb(255, 112, 0));
			videoView.mDanmu.setBackgroundDrawable(Utils.loadDrawable("bullet_on.png",
					Utils.DIRECTORY.COMMON, videoView.mContext, Utils.density * 4 / 5));
			videoView.mIsBullet = true;
		}
	}
}
