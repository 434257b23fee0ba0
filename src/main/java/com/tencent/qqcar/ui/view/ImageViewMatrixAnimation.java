/*
 * Animation that moves and resizes an ImageView inside a FrameLayout by rewriting its margins and
 * size on each frame. When a positive bound size is given, it also resets the image matrix through
 * ImageUtils.centerCropMatrix for the view's current size.
 */
package com.tencent.qqcar.ui.view;

import android.graphics.Matrix;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqcar.utils.ImageUtils;

public class ImageViewMatrixAnimation extends Animation {
	
	private ImageView imageView;
	private int boundWidth;
	private int boundHeight;
	private int startX;
	private int endX;
	private int startY;
	private int endY;
	private int startWidth;
	private int endWidth;
	private int startHeight;
	private int endHeight;
	
	public ImageViewMatrixAnimation(ImageView imageView, int boundW, int boundH, int startX, int endX, int startY,
			int endY, int startW, int endW,  int startH, int endH) {
		super();
		this.imageView = imageView;
		this.boundWidth = boundW;
		this.boundHeight = boundH;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.startWidth = startW;
		this.startHeight = startH;
		this.endWidth = endW;
		this.endHeight = endH;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation rounded by adding 0.5 before truncation: startX 0 and endX 100 at
		// time 0.25 give 25.5, so 25.
		int currentX = (int)(startX+.5+(endX-startX)*interpolatedTime);
		int currentY = (int)(startY+.5+(endY-startY)*interpolatedTime);
		int currentW = (int)(startWidth+.5+(endWidth-startWidth)*interpolatedTime);
		int currentH = (int)(startHeight+.5+(endHeight-startHeight)*interpolatedTime);
		
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = currentW;
		params.height = currentH;
		((FrameLayout.LayoutParams)params).setMargins(currentX, currentY, 0, 0);
		imageView.setLayoutParams(params);
		
		// A zero or negative bound skips the matrix step and leaves only the layout change.
		if(boundWidth <= 0 || boundHeight <=0) return;
		
		Matrix matrix = imageView.getImageMatrix();
		matrix = ImageUtils.centerCropMatrix(matrix, ImageView.ScaleType.CENTER_CROP, 
				imageView.getWidth(), boundWidth, imageView.getHeight(), boundHeight);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
	
}
