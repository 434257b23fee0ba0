/*
 * Flow layout that places TextView children left to right and wraps them onto new lines. Each
 * child's width is its text width plus padding. onMeasure measures each child and counts lines to
 * get the height, and onLayout repeats the wrapping with the measured widths. setLayoutConfig
 * should run before measuring, and every child must be a TextView because onMeasure casts it.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoChangeLineLayout extends ViewGroup {

	/*
	 * 容器最大宽度
	 */
	private int maxWidth;
	/*
	 * 上下间隔
	 */
	private int verticalSpacing;
	/*
	 * 左右间隔
	 */
	private int horizontalSpacing;

	/*
	 * item左padding
	 */
	private int itemPaddingLeft;

	/*
	 * item右padding
	 */
	private int itemPaddingRight;

	/**
	 * item内容默认高度
	 */
	private int itemHeight;
	/**
	 * Extra height added below the last line.
	 */
	private int defaultMarginBottom = 60;
	private Paint textPaint = new Paint();

	public AutoChangeLineLayout(Context context) {
		super(context);
	}

	public AutoChangeLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoChangeLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Width is normally the painted text width plus both doubled paddings; for example, 80px of
	 * text with padding 5 on each side gives 100px. Height is the child's fixed layout height if
	 * positive, otherwise the stored itemHeight.
	 */
	private void measureChild(TextView child) {
		final int childWidthSpec = child.getMeasuredWidth();
		int desiredWidth;
		if (MeasureSpec.EXACTLY == MeasureSpec.getMode(childWidthSpec)) {
			desiredWidth = MeasureSpec.getSize(childWidthSpec);
		} else {
			textPaint.setTextSize(child.getTextSize());
			desiredWidth = (int) (textPaint.measureText(child.getText().toString()) + itemPaddingLeft + itemPaddingRight);
		}
		final ViewGroup.LayoutParams lp = child.getLayoutParams();

		int desiredHeight;
		if (lp.height > 0) {
			desiredHeight = lp.height;
			// A child with a fixed height also overwrites itemHeight, which later children and
			// onMeasure's total height then use.
			itemHeight = lp.height;
		} else {
			desiredHeight = itemHeight;
		}
		int childWidthSize = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
		int childHeightSize = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);

		child.measure(childWidthSize, childHeightSize);
	}

	/**
	 * Spacing and padding are stored doubled, so a horizontalSpacing of 4 leaves 8px between
	 * items. maxWidth is used only when the width spec is not EXACTLY.
	 */
	public void setLayoutConfig(int maxWidth, int verticalSpacing, int horizontalSpacing, int tagPaddingLeft, int tagPaddingRight, int tagHeight) {
		this.maxWidth = maxWidth;
		this.verticalSpacing = verticalSpacing * 2;
		this.horizontalSpacing = horizontalSpacing * 2;
		this.itemPaddingLeft = tagPaddingLeft * 2;
		this.itemPaddingRight = tagPaddingRight * 2;
		this.itemHeight = tagHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (0 == count) {
			return;
		}
		int mLeft = getPaddingLeft(), mTop = getPaddingTop();

		// Width inside the padding; both the wrap test and surplusWidth are measured against it.
		final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int surplusWidth = width;

		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// Wrap when the child is wider than the space left or would pass the right edge. It
			// then starts the new line at the left padding.
			if (surplusWidth < view.getMeasuredWidth() || view.getMeasuredWidth() + mLeft > width + getPaddingLeft()) {
				// A wrapped child goes one row lower: mTop advances by its own height plus the
				// vertical spacing, and it is placed at the left padding.
				mTop += (view.getMeasuredHeight() + verticalSpacing);
				view.layout(getPaddingLeft(), mTop, getPaddingLeft() + view.getMeasuredWidth(), mTop + view.getMeasuredHeight());
				mLeft = getPaddingLeft() + view.getMeasuredWidth() + horizontalSpacing;
				surplusWidth = width;
			} else {
				view.layout(mLeft, mTop, mLeft + view.getMeasuredWidth(), mTop + view.getMeasuredHeight());
				mLeft += (view.getMeasuredWidth() + horizontalSpacing);
				surplusWidth = surplusWidth - view.getMeasuredWidth() - horizontalSpacing;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		if (MeasureSpec.EXACTLY == widthSpecMode) {
			// An EXACTLY width from the parent replaces the configured maxWidth.
			maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		int count = getChildCount();
		// Even with no children one line is counted, so an empty layout still reports itemHeight
		// plus the bottom margin.
		int line = 1;

		int surplusWidth = maxWidth - getPaddingLeft() - getPaddingRight();

		for (int i = 0; i < count; i++) {
			TextView view = (TextView) getChildAt(i);
			measureChild(view);

			int childMeasureWidth = getChildAt(i).getMeasuredWidth();

			if (surplusWidth < childMeasureWidth) {
				line++;
				surplusWidth = maxWidth - getPaddingLeft() - getPaddingRight();
			}
			surplusWidth = surplusWidth - childMeasureWidth - horizontalSpacing;
		}
		// Height is lines of itemHeight plus the gaps between them plus the bottom margin; for
		// example 2 lines of 40 with a spacing of 10 and margin 60 give 80+10+60=150.
		setMeasuredDimension(maxWidth, itemHeight * line + (line - 1) * verticalSpacing + defaultMarginBottom);
	}

	/**
	 * 设置默认的marginBottom
	 * 
	 * @param margin
	 */
	public void setDefaultMarginBottom(int margin) {
		defaultMarginBottom = margin;
	}

}
