/*
 * Sizes a SurfaceView to a video's aspect ratio during measurement. setVideoSize supplies the
 * video dimensions and setScaleMode chooses how onMeasure fits them into the parent's space.
 * setScale switches to the fit-inside mode and multiplies the result by a factor. These values are
 * only read in onMeasure, so a change shows after the next layout pass.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ScaleSurfaceView extends SurfaceView
{
	private int scaleMode;
	private int videoWidth;
	private int videoHeight;
	private float scale = 1;

	public ScaleSurfaceView(Context context, boolean isOnTop, boolean isOverlay)
	{
		super(context);
		scale = 1.0f;
		scaleMode = 0;
		
		// The z-order flags are applied only when requested; the holder gets a transparent pixel
		// format and the push-buffer type.
		if(isOnTop == true)
			setZOrderOnTop(isOnTop);
		if(isOverlay == true)
			setZOrderMediaOverlay(isOverlay);
		
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	public void setScaleMode(int mode)
	{
		scaleMode = mode;
		scale = 1.0f;
	}
	
	public void setVideoSize(int width, int height)
	{
		videoWidth = width;
		videoHeight = height;
	}
	
	public void setScale(int offsetX, int offsetY, float ratio)
	{
		// A non-positive ratio is ignored. A positive one forces mode 0, the fit-inside branch,
		// and scales the measured size: 1.5 turns a 562-pixel height into 843.
		if(ratio > 0)
		{
			scaleMode = 0;
			scale = ratio;
		}
	}
	
	// Mode 2 fills the view, 1 keeps the measured size, 4 and 3 fit one side only, any other mode fits inside
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// getDefaultSize returns the spec's size under AT_MOST or EXACTLY, and the video size only
		// when the spec is unspecified.
		int computedWidth = getDefaultSize(videoWidth, widthMeasureSpec);
		int computedHeight = getDefaultSize(videoHeight, heightMeasureSpec);
		
		// Without a known video size the spec size is kept and only the scale factor applies.
		if(videoWidth > 0 && videoHeight > 0)
		{
			if(scaleMode == 2)
			{
				if(videoWidth * computedHeight > videoHeight * computedWidth)
					computedWidth = videoWidth * computedHeight / videoHeight;
				else if(videoWidth * computedHeight < videoHeight * computedWidth)
					computedHeight = videoHeight * computedWidth / videoWidth;
			}
			else if(scaleMode == 1)
			{
				
			}
			else if(scaleMode == 4)
			{
				if(videoWidth * computedHeight < videoHeight * computedWidth)
					computedWidth = videoWidth * computedHeight / videoHeight;
			}
			else if(scaleMode == 3)
			{
				if(videoWidth * computedHeight > videoHeight * computedWidth)
					computedHeight = videoHeight * computedWidth / videoWidth;
			}
			else
			{
				// Example: a 1920x1080 video in 1000x1000 gives 1920*1000 > 1080*1000, so height
				// becomes 1080*1000/1920 = 562 by integer division; mode 2 would instead widen to
				// 1777.
				if (videoWidth * computedHeight > videoHeight * computedWidth) 
				{
					computedHeight = videoHeight * computedWidth / videoWidth;
				} 
				else if (videoWidth * computedHeight < videoHeight * computedWidth) 
				{
					computedWidth = videoWidth * computedHeight / videoHeight;
				}
			}
		}
		// scale multiplies the fitted size and the product is truncated to int.
		setMeasuredDimension((int)(computedWidth * scale), (int)(computedHeight * scale));
	}
}
