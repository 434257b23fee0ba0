/*
 * Custom view that draws text wrapped by a TextLayout over at most maxLines lines, then a date
 * string and an optional bitmap icon near the right edge. Values from the TextViewEx styleable set
 * size, colors, line count and spacing, and initPaint derives the line height from them. onMeasure
 * lays the text out once, guarded by needMeasure, and shrinks the measured width to what the text
 * needs, while the height is maxLines times the line height. onDraw replays the laid-out lines top
 * to bottom, then places the date either on the last line, when all maxLines are used, or on the
 * line below.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

public class AbstractTextView extends View {

    private TextPaint paint;
    private TextLayout textLayout;
    /**
     * lineHeight is the font height plus lineSpacing; extraWidth is space kept free at the right
     * end of the lines and is subtracted when placing the date and icon.
     */
    private float lineHeight, extraWidth;
    private int measuredWidth, measuredHeight;
    private int textSize = 15;
    private int textColor, dateColor;
    private String text, dateText = "";
    private int maxLines = 1, lineSpacing;
    private int halfCharWidth;
    /**
     * True until layoutText runs with a nonzero width; after that measureWidth returns the cached
     * measuredWidth without laying out again.
     */
    private boolean needMeasure = true;

    private int iconPadding = 0, iconWidth = 0, iconHeight = 0;
    private Bitmap icon = null;
    private Rect iconRect;

    public AbstractTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.textLayout = new TextLayout();
        this.lineHeight = 0F;
        this.iconRect = new Rect();
        readAttributes(paramContext, paramAttributeSet);
        initPaint();
    }

    public AbstractTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.textLayout = new TextLayout();
        this.lineHeight = 0F;
        this.iconRect = new Rect();
        readAttributes(paramContext, paramAttributeSet);
        initPaint();
    }

    /**
     * Under UNSPECIFIED the spec size is not stored, so layout runs only if an earlier pass
     * already left measuredWidth nonzero.
     */
    private int measureWidth(int measureSpec) {
        int width = 0;
        if (!this.needMeasure) {
            width = this.measuredWidth;
        } else {
            width = MeasureSpec.getSize(measureSpec);
            if (MeasureSpec.getMode(measureSpec) != MeasureSpec.UNSPECIFIED)
                this.measuredWidth = width;

            layoutText();
            width = this.measuredWidth;
        }
        return width;
    }

    private void initPaint() {
        this.paint = new TextPaint();
        this.paint.setAntiAlias(true);
        this.paint.setTextSize((float) this.textSize);
        this.paint.setColor(this.textColor);
        this.textLayout.setPaint(paint);
        // Half the measured width of one sample character; layoutText adds it to extraWidth as the
        // reserve at the line end.
        this.halfCharWidth = ((int) this.paint.measureText("正") / 2);
        // Descent minus ascent is truncated to int before lineSpacing is added; for example ascent
        // -14, descent 4 and spacing 3 give 21.
        this.lineHeight = ((int) (this.paint.descent() - this.paint.ascent()) + this.lineSpacing);
    }

    private void readAttributes(Context paramContext, AttributeSet paramAttributeSet) {
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.TextViewEx);
        // Indexes follow the TextViewEx attribute order: 0 size (default 15 px), 1 max lines
        // (default 2), 2 text color, 3 date color, 4 line spacing.
        this.textSize = localTypedArray.getDimensionPixelSize(0, this.textSize);
        this.maxLines = localTypedArray.getInteger(1, 2);
        this.lineSpacing = localTypedArray.getDimensionPixelSize(4, 0);
        this.textColor = localTypedArray.getColor(2, 0);
        this.dateColor = localTypedArray.getColor(3, 0);

        localTypedArray.recycle();
    }

    private int measureHeight(int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        // Recomputes only when the offered size changed or the mode is UNSPECIFIED; otherwise the
        // cached height is returned.
        if ((size != this.measuredHeight) || (mode == MeasureSpec.UNSPECIFIED)) {

            // Empty text collapses the view to one line, and this overwrites maxLines for every
            // later measure and draw.
            if (StringUtils.isEmpty(this.text)) this.maxLines = 1;

            // The last line gets no spacing below it and 0.5 rounds; for example 2 lines of 21
            // with spacing 3 give 42 - 3 = 39, plus top and bottom padding.
            this.measuredHeight = ((int) (this.maxLines * this.lineHeight - this.lineSpacing + 0.5F) + (getPaddingTop() + getPaddingBottom()));
            // At AT_MOST the height is clamped to the space offered.
            if (mode == MeasureSpec.AT_MOST)
                this.measuredHeight = Math.min(size, this.measuredHeight);
        }

        return this.measuredHeight;

    }

    private void layoutText() {
        // Skipped while the width is still zero, so a later pass with a real width performs the
        // layout.
        if ((this.measuredWidth != 0) && (this.needMeasure)) {
            this.needMeasure = false;
            float reserve = 0F;
            // The reserve stays zero unless extraWidth is set, letting text use the full available
            // width.
            if (this.extraWidth != 0F)
                reserve = this.halfCharWidth + this.extraWidth;

            int availableWidth = this.measuredWidth - getPaddingLeft() - getPaddingRight();
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int textWidth = this.textLayout.layout(availableWidth, this.maxLines, this.text, this.paint, null, (int) reserve);
            // The width shrinks to the laid-out text width plus padding, so short text yields a
            // narrow view.
            this.measuredWidth = (textWidth + horizontalPadding);
        }
    }

    @Override
    public void onDraw(Canvas paramCanvas) {
        // Subtracting ascent moves the origin down to the first baseline, because drawText
        // positions text by its baseline.
        paramCanvas.translate(getPaddingLeft(), getPaddingTop() - this.paint.ascent());
        ArrayList<TextLine> lines = this.textLayout.getLines();
        this.paint.setColor(this.textColor);

        for (int i = 0; i < this.textLayout.getLineCount(); i++) {
            paramCanvas.drawText(lines.get(i).text, 0.0F, 0.0F, this.paint);
            // Each line advances one lineHeight, leaving the canvas one line below the last drawn
            // line.
            paramCanvas.translate(0.0F, this.lineHeight);
        }

        float dateOffsetY = - lineHeight;
        // When the lines fill maxLines, back up one line so the date sits on the last line;
        // otherwise it goes on the free line below.
        if (lines.size() < this.maxLines || lines.size() == 0)
            dateOffsetY = 0.0F;

        if (icon == null) {
            paramCanvas.translate(measuredWidth - getPaddingLeft() - getPaddingRight() - extraWidth, dateOffsetY);
            paint.setColor(dateColor);
            paramCanvas.drawText(this.dateText, 0.0F, 0.0F, this.paint);
        } else {
            if (!icon.isRecycled()) {
                // With an icon, the date moves left by the icon width plus padding to leave room
                // for the bitmap.
                paramCanvas.translate(measuredWidth - getPaddingLeft() - getPaddingRight() - extraWidth - iconWidth - iconPadding, dateOffsetY);
                paint.setColor(dateColor);
                paramCanvas.drawText(this.dateText, 0.0F, 0.0F, this.paint);
                paramCanvas.translate(0.0F, 0.0F);
                // The icon rectangle is relative to the date origin: it starts extraWidth plus
                // padding to the right and spans four fifths of its height above the baseline and
                // one fifth below.
                iconRect.set((int) (extraWidth + iconPadding), (-iconHeight * 4 / 5),
                        (int) extraWidth + iconPadding + iconWidth,
                        (iconHeight / 5));
                icon.prepareToDraw();
                paramCanvas.drawBitmap(icon, null, iconRect, null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }


    /**
     * Takes a color value despite the parameter name; the paint picks it up on the next onDraw.
     */
    public void setDateTextColor(int resid) {
        this.dateColor = resid;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.paint.setColor(color);
    }
}
