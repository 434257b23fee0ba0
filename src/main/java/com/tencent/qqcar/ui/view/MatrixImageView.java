/*
 * Measures an image view to a fixed 4:3 width-to-height ratio once a drawable is set, and falls
 * back to standard measuring when there is none.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 智能适应图片的控件,不拉伸，不变形
 *
 */
public class MatrixImageView extends ImageView
{
	private float aspectRatio = 4.0f/3.0f;
	
	public MatrixImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MatrixImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (getDrawable() == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			// With an exact width of 400, the height becomes 400 / (4/3) = 300.
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			
			if (widthMode == MeasureSpec.EXACTLY)
			{
				//如果宽度是精确值，就按照原比例调整高度
				setMeasuredDimension(widthSize, (int) (widthSize / aspectRatio));
			}
			else
			{
				//如果宽度不是精确值
				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				
				//按照比例计算需要的宽度，如果计算出来的宽度大于当前控件提供的宽度，按宽度计算，由于高度已经系统分配了，这时候有可能会拉伸
				if (heightSize * aspectRatio > widthSize)
				{
					// For example, with width 400 and height 400: 400 × 4/3 ≈ 533 exceeds 400, so
					// the height becomes 300 and the view measures 400 by 300.
					heightSize = (int) (widthSize / aspectRatio);
				}
				else
				{
					widthSize = (int) (heightSize * aspectRatio);
				}
				
				setMeasuredDimension(widthSize, heightSize);
			}
		}
	}
}
