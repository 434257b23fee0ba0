/*
 * A VideoView whose measured size can be fixed by setVideoSize; until that call it measures like a
 * plain VideoView.
 */
package com.tencent.tads.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AdVideoView extends VideoView {
	private int videoWidth;
	private int videoHeight;
	private boolean customSizeSet;

	public AdVideoView(Context context) {
		super(context);
	}

	public AdVideoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public AdVideoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The flag is never cleared, so once a size is set the parent's measure specs are ignored
		// for good.
		if (customSizeSet) {
			setMeasuredDimension(videoWidth, videoHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * This does not request a layout itself, so the new size only takes effect on the next measure
	 * pass.
	 */
	public void setVideoSize(int videoWidth, int videoHeight) {
		customSizeSet = true;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}
}
