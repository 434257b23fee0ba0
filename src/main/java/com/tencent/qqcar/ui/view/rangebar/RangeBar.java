/*
 * Draws a horizontal track with a highlighted span between two round thumbs and lets the user drag
 * either thumb over 105 ticks, indices 0 to 104. Each thumb is held both as a tick index and as a
 * pixel x: indexToX maps an index to x, and xToIndex rounds back. While dragging, x follows the
 * finger freely and the indices are recomputed, with onRangeChanging fired only when one changes.
 * release() snaps x back onto its tick and reports onRangeChanged. leftIndex never exceeds
 * rightIndex.
 */
package com.tencent.qqcar.ui.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqcar.R;

/**
 * 区间选择条（如价格区间）：一条分成 tickCount - 1 段的横条和左右两个滑块，滑块停在刻度上。
 * 拖动中回调 onRangeChanging，松手后回调 onRangeChanged（附两滑块的横坐标）。
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex);

        void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, float leftPinValue,
                float rightPinValue);
    }

    /** 刻度数，价格条为 0-104 */
    private static final int DEFAULT_TICK_COUNT = 105;

    /**
     * Fixed at 105 ticks, which gives 104 equal intervals.
     */
    private final int tickCount = DEFAULT_TICK_COUNT;
    private int leftIndex = 0;
    /**
     * Starting at the last tick means a new bar selects the whole range.
     */
    private int rightIndex = DEFAULT_TICK_COUNT - 1;
    /**
     * Thumb centres in pixels; they equal indexToX of the indices except during a drag.
     */
    private float leftX;
    private float rightX;
    /** 正在拖动的滑块：0 无，1 左，2 右 */
    private int dragging = 0;
    /** 按下时两滑块重合则记下按下的横坐标，第一次移动时按方向选滑块；否则为 NaN */
    private float pickFromX = Float.NaN;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float barHeight;

    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sizes are in dp; at density 2 the thumb radius is 24 px and the track 6 px tall.
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        barHeight = 3 * density;
        barPaint.setColor(getResources().getColor(R.color.range_bar_normal));
        rangePaint.setColor(getResources().getColor(R.color.range_bar_selected));
        thumbPaint.setColor(getResources().getColor(R.color.range_bar_thumb));
        thumbBorderPaint.setColor(getResources().getColor(R.color.range_bar_selected));
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(density);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 把两个滑块放到给定刻度，越界的值收到两端
     */
    public void setPinIndices(int leftPinIndex, int rightPinIndex) {
        // Arguments are ordered and clamped, e.g. (80, 20) gives 20..80 and (−5, 200) gives
        // 0..104; before layout the width is 0, so onSizeChanged recomputes the x positions.
        leftIndex = clamp(Math.min(leftPinIndex, rightPinIndex));
        rightIndex = clamp(Math.max(leftPinIndex, rightPinIndex));
        updateThumbPositions();
        invalidate();
    }

    /**
     * 回到整个区间
     */
    public void reset() {
        setPinIndices(0, tickCount - 1);
    }

    /**
     * 外层滚动时松开正在拖动的滑块，免得手指离开后滑块还跟着走
     */
    public void onParentScrolled() {
        // Releasing here also snaps the thumbs and reports onRangeChanged, as a finger-up would.
        if (dragging != 0) {
            release();
        }
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, tickCount - 1));
    }

    private float getBarLeft() {
        // The track is inset by one thumb radius, so thumbs at either end stay fully inside the
        // padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float getBarLength() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float indexToX(int index) {
        // E.g. bar left 24 and length 1040: index 24 maps to 24 + 1040 × 24 / 104 = 264.
        return getBarLeft() + getBarLength() * index / (tickCount - 1);
    }

    private int xToIndex(float x) {
        float length = getBarLength();
        // A zero-length track would divide by zero, so every x maps to index 0.
        if (length <= 0) {
            return 0;
        }
        // E.g. bar left 24, length 1040, x 261: (261 − 24) × 104 / 1040 = 23.7, which rounds to
        // 24.
        return clamp(Math.round((x - getBarLeft()) * (tickCount - 1) / length));
    }

    private void updateThumbPositions() {
        leftX = indexToX(leftIndex);
        rightX = indexToX(rightIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Thumb diameter plus padding plus 2 px, e.g. 48 + 2 = 50 px at density 2 with no padding.
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()) + 2;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pixel positions depend on width, so they are recomputed whenever the size changes.
        updateThumbPositions();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the content area, shared by the track and the thumbs.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getBarLeft();
        float right = left + getBarLength();
        canvas.drawRect(left, cy - barHeight / 2, right, cy + barHeight / 2, barPaint);
        // Each thumb is drawn as a fill and then a border; the right one is drawn last, so it sits
        // on top when they overlap.
        canvas.drawRect(leftX, cy - barHeight / 2, rightX, cy + barHeight / 2, rangePaint);
        canvas.drawCircle(leftX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(leftX, cy, thumbRadius, thumbBorderPaint);
        canvas.drawCircle(rightX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rightX, cy, thumbRadius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 取较近的滑块；重合时按移动方向在 MOVE 中决定
                float dl = Math.abs(x - leftX);
                float dr = Math.abs(x - rightX);
                // A down farther than two radii from both thumbs returns false, so the rest of the
                // gesture goes elsewhere.
                if (Math.min(dl, dr) > thumbRadius * 2) {
                    return false;
                }
                // The nearer thumb is picked; at equal distance a touch left of leftX takes the
                // left thumb, otherwise the right.
                dragging = dl < dr ? 1 : (dl > dr ? 2 : (x < leftX ? 1 : 2));
                pickFromX = leftX == rightX ? x : Float.NaN;
                // Keeps an enclosing scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    return false;
                }
                // With both thumbs on one spot, the first movement picks the thumb: left movement
                // drags the left thumb, right movement the right.
                if (!Float.isNaN(pickFromX) && x != pickFromX) {
                    dragging = x < pickFromX ? 1 : 2;
                    pickFromX = Float.NaN;
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    release();
                }
                // Up and cancel are always consumed, even if no thumb was being dragged.
                return true;
            default:
                return false;
        }
    }

    private void moveThumb(float x) {
        float min = getBarLeft();
        float max = min + getBarLength();
        // x is clamped to the track and cannot pass the other thumb, which keeps leftX ≤ rightX
        // and so leftIndex ≤ rightIndex.
        x = Math.max(min, Math.min(x, max));
        if (dragging == 1) {
            leftX = Math.min(x, rightX);
        } else {
            rightX = Math.max(x, leftX);
        }
        int newLeft = xToIndex(leftX);
        int newRight = xToIndex(rightX);
        invalidate();
        if (newLeft != leftIndex || newRight != rightIndex) {
            leftIndex = newLeft;
            rightIndex = newRight;
            if (listener != null) {
                listener.onRangeChanging(this, leftIndex, rightIndex);
            }
        }
    }

    private void release() {
        dragging = 0;
        // Snaps both thumbs from the free finger position back onto their ticks before reporting.
        updateThumbPositions();
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftIndex, rightIndex, leftX, rightX);
        }
    }
}
