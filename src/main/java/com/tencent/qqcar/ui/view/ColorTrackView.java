/*
 * Draws one line of text in two colours split at a moving point, so the text changes colour
 * gradually as progress goes from 0 to 1. onMeasure sizes the view from the text width and
 * computes startX, which centres the text. onDraw then draws the whole text twice, each time
 * clipped to one side of the split, once in originColor and once in changeColor. direction chooses
 * whether the changed colour grows from the left edge or from the right edge. setText and
 * setTextSize only update state, so the width and startX follow on the next measure pass.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tencent.qqcar.system.AppConfig;

/**
 * 文本有颜色渐变的控件
 */
public class ColorTrackView extends View {

    private Paint paint;

    /**
     * Drawn in both passes, and measured in onMeasure to get textWidth.
     */
    private String text = "";
    private int textWidth;
    /**
     * Starts as 15 raw pixels on the Paint; setTextSize replaces it with a value converted from
     * sp.
     */
    private int textSize = 15;
    /**
     * y of the text baseline, chosen so the font box is centred in viewHeight.
     */
    private float baseline;

    /**
     * Height of the view; onMeasure uses it whatever the height spec says. initPaint sets it to
     * 45dp.
     */
    private int viewHeight = 45;

    /**
     * Left x of the text, set in onMeasure. All clip ranges are measured from here.
     */
    private int startX;

    /**
     * 0 puts the changed colour on the left; any other value puts it on the right.
     */
    private int direction = 0;

    private int originColor = 0xFF000000;
    private int changeColor = 0xFFFF0000;

    /**
     * 移动进度值
     */
    private float progress;

    public ColorTrackView(Context context) {
        this(context, null);
    }

    public ColorTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * sp转px
     *
     * @param dp 输入sp值
     * @return 返回对应的px值
     */
    private int dpToPx(float dp) {
        // Uses COMPLEX_UNIT_SP, so the result scales with the font size setting; for example, 14
        // at a scaled density of 3 gives 42px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, getResources()
                .getDisplayMetrics());
    }

    private int measureSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            // AT_MOST and UNSPECIFIED use the text width plus the padding, with AT_MOST capped at
            // the spec size. EXACTLY keeps the spec size, which already holds the padding.
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = textWidth + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        // For example, text 200 plus padding 20 under AT_MOST 150 gives 150, while under
        // UNSPECIFIED it stays 220.
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        viewHeight = (int) (45 * AppConfig.getInstance().getDensity());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Puts the span from font top to font bottom halfway down viewHeight; subtracting bottom
        // moves from the lower edge of that span up to the baseline.
        baseline = viewHeight - (viewHeight - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom;
    }

    /**
     * 绘制右面的变色部分
     *
     * @param canvas 画布
     * @param middle 中线
     */
    private void drawChangeColorRight(Canvas canvas, int middle) {
        // The split point is mirrored from the right. Progress 0.25 on text 100 wide starting at
        // startX 100 gives end 175, so [175, 200] is drawn in changeColor.
        int end = (int) (startX + textWidth * (1 - progress));
        drawClipped(canvas, changeColor, end, startX + textWidth);
    }

    /**
     * 在中间位置进行剪切绘制
     *
     * @param canvas 画布
     * @param color 颜色值
     * @param left 截取区域左边
     * @param right 截取区域右边
     */
    private void drawClipped(Canvas canvas, int color, int left, int right) {
        paint.setColor(color);
        // save and restore keep each clip to one pass; without restore, the second pass would also
        // be limited by the first pass's rectangle.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        // 裁剪之后所有的操作，都被限制在裁剪的区域内
        canvas.clipRect(left, 0, right, getMeasuredHeight());
        // The full text is drawn each time, and the clip decides which of its pixels appear.
        canvas.drawText(text, startX, baseline, paint);
        canvas.restore();
    }

    /**
     * 绘制左边的原始颜色部分
     *
     * @param canvas 画布
     * @param middle 中线
     */
    private void drawOriginColorLeft(Canvas canvas, int middle) {
        int end = (int) (startX + textWidth * (1 - progress));
        drawClipped(canvas, originColor, startX, end);
    }

    /**
     * 绘制左边的变颜色的部分
     *
     * @param canvas 画布
     * @param middle 中线
     */
    private void drawChangeColorLeft(Canvas canvas, int middle) {
        // 绘制变色部分
        drawClipped(canvas, changeColor, startX, middle);
    }

    /**
     * 绘制右边的原始颜色部分
     *
     * @param canvas 画布
     * @param middle 中线
     */
    private void drawOriginColorRight(Canvas canvas, int middle) {
        drawClipped(canvas, originColor, middle, startX + textWidth);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress 0.25 with startX 100 and width 100 gives middle 125, so direction 0 paints
        // [100, 125] in changeColor and [125, 200] in originColor.
        int middle = (int) (startX + progress * textWidth);
        if (direction == 0) {
            drawChangeColorLeft(canvas, middle);
            drawOriginColorRight(canvas, middle);
        } else {
            drawOriginColorLeft(canvas, middle);
            drawChangeColorRight(canvas, middle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textWidth = (int) paint.measureText(text);
        int width = measureSize(widthMeasureSpec);
        // Height ignores heightMeasureSpec and is always viewHeight.
        setMeasuredDimension(width, viewHeight);
        // Centres the text in the space inside the padding; measured width 300, no padding and
        // textWidth 100 give startX 100.
        startX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2 - textWidth / 2;
    }

    public void setChecked(boolean checked) {
        // Either fully changed colour or fully original colour, with nothing in between.
        setProgress(checked ? 1.0f : 0.0f);
    }

    /**
     * 设置变色方向，0时变色部分在左侧，其他值时变色部分在右侧
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // 每次修改完progess 就要重绘，所以需要调用invalidate方法进行重绘
        invalidate();
    }

    public void setText(String text) {
        // Only stores the text. textWidth keeps the old text's width until the next onMeasure.
        this.text = text;
    }

    public void setTextChangeColor(int changeColor) {
        this.changeColor = changeColor;
        invalidate();
    }

    public void setTextOriginColor(int originColor) {
        this.originColor = originColor;
        invalidate();
    }

    /**
     * 设置文本大小
     *
     * @param textSize 文本大小，单位sp
     */
    public void setTextSize(int textSize) {
        // The argument is treated as sp and converted through dpToPx before it reaches the Paint.
        this.textSize = dpToPx(textSize);
        paint.setTextSize(this.textSize);
        // 计算基线的位置
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Centers the font box (bottom - top) vertically in viewHeight, as initPaint does for the
        // default size. viewHeight 135, top -40 and bottom 10 give textHeight 50 and baseline 135 -
        // 42.5 - 10 = 82.5.
        baseline = viewHeight - (viewHeight - textHeight) / 2 - fontMetrics.bottom;
    }
}
