/*
 * Toggles the bullet-comment button of a VideoCompleteView between its on and off looks on each
 * click, and flips mIsBullet to match.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.graphics.Color;
import android.view.View;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class BulletToggleListener implements View.OnClickListener {
	final VideoCompleteView videoView;

	BulletToggleListener(VideoCompleteView videoView) {
		super();
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until the view has created its mDanmu button.
		if (videoView.mDanmu == null) {
			return;
		}
		if (videoView.mIsBullet) {
			/* 弹幕“亮”时，点击弹幕按钮弹幕消失 */
			videoView.mDanmu.setText("弹幕");
			videoView.mDanmu.setTextColor(Color.WHITE);
			// Both states scale their drawable by four fifths of the screen density, so the on and
			// off images keep the same size.
			videoView.mDanmu.setBackgroundDrawable(Utils.loadDrawable("bullet_off.png",
					Utils.DIRECTORY.COMMON, videoView.mContext, Utils.density * 4 / 5));
			// mIsBullet is flipped only after the new look is applied, so the next click always
			// takes the other branch.
			videoView.mIsBullet = false;
		} else {
			/* 弹幕“灭”时，点击弹幕按钮弹幕亮 */
			videoView.mDanmu.setText("     弹幕");
			videoView.mDanmu.setTextColor(Color.rgb(255, 112, 0));
			videoView.mDanmu.setBackgroundDrawable(Utils.loadDrawable("bullet_on.png", Utils.DIRECTORY.COMMON,
					videoView.mContext, Utils.density * 4 / 5));
			videoView.mIsBullet = true;
		}
	}
}
