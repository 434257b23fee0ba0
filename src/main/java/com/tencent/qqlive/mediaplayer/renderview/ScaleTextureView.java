/*
 * Gives a TextureView the same aspect-fitting measurement as ScaleSurfaceView. setVideoSize,
 * setScaleMode and setScale feed onMeasure, which fits the video into the parent's space and then
 * multiplies by the scale factor.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.view.TextureView;

public class ScaleTextureView extends TextureView
{
	private int scaleMode;
	private int videoWidth;
	private int videoHeight;
	private float scale = 1;

	public ScaleTextureView(Context context)
	{
		super(context);
        setOpaque(false);
        // Starts non-opaque with alpha 0, so it shows nothing until chooseDisplayView makes it
        // opaque.
        setAlpha(0.0f);
         
        setScaleX(1.0001f);
        setScaleY(1.0001f);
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
		// Positive ratios switch to fit-inside mode 0 and set the factor; zero or negative ones
		// change nothing.
		if(ratio > 0)
		{
			scaleMode = 0;
			scale = ratio;
		}
	}
	
	// Mode 2 fills the view, 1 keeps the measured size, 4 and 3 fit one side only, any other mode fits inside
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int computedWidth = getDefaultSize(videoWidth, widthMeasureSpec);
		int computedHeight = getDefaultSize(videoHeight, heightMeasureSpec);
		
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
				// Example: a 640x480 video in 1280x720 gives 640*720 = 460800 < 480*1280 = 614400,
				// so width shrinks to 960 and height stays 720; a wider video keeps the full size.
				if(videoWidth * computedHeight < videoHeight * computedWidth)
					computedWidth = videoWidth * computedHeight / videoHeight;
			}
			else if(scaleMode == 3)
			{
				// Mode 3 only shrinks height, and only when the video is relatively wider than the
				// space.
				if(videoWidth * computedHeight > videoHeight * computedWidth)
					computedHeight = videoHeight * computedWidth / videoWidth;
			}
			else
			{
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
	
		setMeasuredDimension((int)(computedWidth * scale), (int)(computedHeight * scale));
	}
}
