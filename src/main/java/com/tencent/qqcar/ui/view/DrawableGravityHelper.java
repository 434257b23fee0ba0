/*
 * Centres a TextView's text together with one compound drawable. It sets the view's gravity toward
 * that drawable's side, then translates the canvas so the combined block sits in the middle. Only
 * the first non-null drawable, checked in left, top, right, bottom order, is handled. The
 * translation affects only drawing done on this canvas afterwards.
 */
package com.tencent.qqcar.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

public final class DrawableGravityHelper {

	public static void drawCompoundDrawable(final TextView tv, final Canvas canvas) {
		Drawable[] drawables = tv.getCompoundDrawables();
		
		if (drawables[0] != null) {
	        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        drawDrawableAligned(tv, canvas, drawables[0], Gravity.LEFT);
		} else if (drawables[1] != null) {
			tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			drawDrawableAligned(tv, canvas, drawables[1], Gravity.TOP);
		} else if (drawables[2] != null) {
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			drawDrawableAligned(tv, canvas, drawables[2], Gravity.RIGHT);
		} else if (drawables[3] != null) {
			tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			drawDrawableAligned(tv, canvas, drawables[3], Gravity.BOTTOM);
		}
	}

	private static void drawDrawableAligned(final TextView tv, 
			final Canvas canvas, final Drawable drawable, final int gravity) {
		Paint.FontMetrics fm;
		float totalWidth;
		float totalHeight;
		int drawablePadding = tv.getCompoundDrawablePadding();
		
		switch (gravity) {
		case Gravity.LEFT:
			// Block width is text width plus drawable width, drawable padding, and left and right
			// padding. With a view of 300, text 100, icon 40, gap 10 and no padding, the block is
			// 150, so the shift is (300-150)/2 = 75 to the right.
			totalWidth = tv.getPaint().measureText(tv.getText().toString()) 
					+ drawable.getIntrinsicWidth() + drawablePadding 
					+ tv.getPaddingLeft() + tv.getPaddingRight();
	        canvas.translate((tv.getWidth() - totalWidth) / 2, 0);
			break;
		case Gravity.RIGHT:
			totalWidth = tv.getPaint().measureText(tv.getText().toString()) 
					+ drawable.getIntrinsicWidth() + drawablePadding 
					+ tv.getPaddingLeft() + tv.getPaddingRight();
	        // With RIGHT gravity the content starts at the right edge, so the same offset is
	        // applied toward the left.
	        canvas.translate(-(tv.getWidth() - totalWidth) / 2, 0);
			break;
		case Gravity.TOP:
			// Text height is taken as descent minus ascent (ascent is negative), which covers a
			// single line of text.
			fm = tv.getPaint().getFontMetrics();
			totalHeight = fm.descent - fm.ascent + drawable.getIntrinsicHeight() 
					+ drawablePadding + tv.getPaddingTop() + tv.getPaddingBottom();
	        canvas.translate(0, (tv.getHeight() - totalHeight) / 2);
			break;
		case Gravity.BOTTOM:
			fm = tv.getPaint().getFontMetrics();
			totalHeight = fm.descent - fm.ascent + drawable.getIntrinsicHeight() 
					+ drawablePadding + tv.getPaddingTop() + tv.getPaddingBottom();
	        canvas.translate(0, -(tv.getHeight() - totalHeight) / 2);
			break;
		default:
			break;
		}
	}
}
