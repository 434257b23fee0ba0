/*
 * Leaves full screen through the controller listener when clicked, but only in landscape and only
 * when a listener is set.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.res.Configuration;
import android.view.View;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class ExitFullScreenListener implements View.OnClickListener {
	final VideoCompleteView videoView;

	ExitFullScreenListener(VideoCompleteView videoView) {
		super();
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		/* 竖屏下没有退出全屏一说 */
		if (Utils.getScreenOrientation(videoView.mContext) == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait, mIsfullScreen is left unchanged as well.
			return;
		}
		/* 点击全屏/退出全屏按钮 */
		if (videoView.mLis != null) {
			// The flag is cleared before exitFullScreen runs, so any code that reads it during
			// that call already sees false.
			videoView.mIsfullScreen = false;
			videoView.mLis.exitFullScreen();
		}
	}
}
