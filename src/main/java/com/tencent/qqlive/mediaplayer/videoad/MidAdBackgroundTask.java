/*
 * Paints the mid-ad's video view black. Any exception, such as a video view that is not a
 * ViewGroup or is null, is swallowed.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Color;
import android.view.ViewGroup;

/* package */ class MidAdBackgroundTask implements Runnable
{
	final VideoMidAdImpl midAdImpl;
	
	MidAdBackgroundTask(VideoMidAdImpl midAdImpl)
	{
		this.midAdImpl = midAdImpl;
	}
	
	@Override
	public void run() 
	{
		try
		{
			((ViewGroup)this.midAdImpl.videoView).setBackgroundColor(Color.BLACK);
		}
		catch (Exception e)
		{
		}
	}
}
