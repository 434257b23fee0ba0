package com.tencent.qqcar.ui.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区间滑动条：两个滑块在 0 到 tickCount-1 的刻度上取值，左滑块不超过右滑块。
 * 拖动中回调 onRangeChanging，松手后回调 onRangeChangeFinished。
 */
public class RangeBar extends View {

    /** 价格选车用的刻度数：0~100 万按 1 万一格，100 以上的几格表示不限上限 */
    private static final int DEFAULT_TICK_COUNT = 105;

    public interface OnRangeBarChangeListener {
        void onRangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex);

        void onRangeChangeFinished(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, float leftPinValue, float rightPinValue);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int tickCount = DEFAULT_TICK_COUNT;
    private int leftIndex = 0;
    private int rightIndex = DEFAULT_TICK_COUNT - 1;
    private float thumbRadius;
    private float barHeight;

    /** 0 未拖动，1 拖左滑块，2 拖右滑块 */
    private int dragging = 0;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        barHeight = 4 * density;
        barPaint.setColor(Color.parseColor("#FFDDDDDD"));
        rangePaint.setColor(Color.parseColor("#FF1E88E5"));
        thumbPaint.setColor(Color.parseColor("#FF1E88E5"));
        setMinimumHeight((int) (thumbRadius * 3));
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置两个滑块的位置，越界的值收到刻度范围内
     */
    public void setPinIndices(int left, int right) {
        left = clamp(left);
        right = clamp(right);
        if (left > right) {
            int t = left;
            left = right;
            right = t;
        }
        leftIndex = left;
        rightIndex = right;
        invalidate();
    }

    /**
     * 回到初始位置：左滑块在最左，右滑块在最右
     */
    public void reset() {
        dragging = 0;
        setPinIndices(0, tickCount - 1);
    }

    /**
     * 外层滚动时结束正在进行的拖动，并按当前位置回调一次结束
     */
    public void onParentScrolled() {
        if (dragging != 0) {
            dragging = 0;
            notifyFinished();
        }
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(int index) {
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    private int indexOf(float x) {
        float width = barRight() - barLeft();
        if (width <= 0) {
            return 0;
        }
        return clamp(Math.round((x - barLeft()) / width * (tickCount - 1)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawRect(barLeft(), cy - barHeight / 2, barRight(), cy + barHeight / 2, barPaint);
        float lx = xOf(leftIndex);
        float rx = xOf(rightIndex);
        canvas.drawRect(lx, cy - barHeight / 2, rx, cy + barHeight / 2, rangePaint);
        canvas.drawCircle(lx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rx, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float dl = Math.abs(x - xOf(leftIndex));
                float dr = Math.abs(x - xOf(rightIndex));
                if (Math.min(dl, dr) > thumbRadius * 2) {
                    return false;
                }
                // 两个滑块重叠时，往右按取右滑块，往左按取左滑块
                dragging = dl < dr || (dl == dr && x < xOf(leftIndex)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging == 0) {
                    return false;
                }
                int index = indexOf(x);
                boolean changed = false;
                if (dragging == 1) {
                    index = Math.min(index, rightIndex);
                    changed = index != leftIndex;
                    leftIndex = index;
                } else {
                    index = Math.max(index, leftIndex);
                    changed = index != rightIndex;
                    rightIndex = index;
                }
                if (changed) {
                    invalidate();
                    if (listener != null) {
                        listener.onRangeChanging(this, leftIndex, rightIndex);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    dragging = 0;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    notifyFinished();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onRangeChangeFinished(this, leftIndex, rightIndex, leftIndex, rightIndex);
        }
    }
}
