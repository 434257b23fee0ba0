/*
 * Runnable that detaches the mid-roll video view: it unregisters the view callback, removes all
 * children, removes the view from its parent and clears the reference, doing nothing if the view
 * is null or already detached.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.View;
import android.view.ViewGroup;

class MidAdViewRemover implements Runnable
{
	final VideoMidAdImpl midAdImpl;

	MidAdViewRemover(VideoMidAdImpl videoMidAdImpl) {
		midAdImpl = videoMidAdImpl;
	}


	@Override
	public void run()
	{
		if (midAdImpl.videoView != null && ((View)midAdImpl.videoView).getParent() != null)
		{
			midAdImpl.videoView.removeViewCallBack(midAdImpl.videoViewCallBack);
			((ViewGroup) midAdImpl.videoView).removeAllViews();
			((ViewGroup)((View)midAdImpl.videoView).getParent()).removeView((View) midAdImpl.videoView);
			midAdImpl.videoView = null;
		}
	}
}
