/*
 * Draws an adapter's items as a five-row vertical picker whose middle row is the current item, and
 * turns drags and flings into a pixel offset from that item. Finger moves and Scroller steps both
 * feed scrollBy, which folds whole rows of offset into currentItem, stops at both ends and
 * notifies listeners of each change. When a touch ends slowly, or a scroll finishes between rows,
 * justify scrolls to the nearest row, and computeScroll feeds the scroller's progress back into
 * scrollBy. Row height, measured height and drawing all follow the adapter's text size.
 */
package com.tencent.qqcar.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tencent.qqcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 转轮选择控件：竖向显示 VISIBLE_ITEMS 项，中间一项为当前项。可拖动和甩动，停下时对齐到最近的一项。
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /** 行高是字号的倍数 */
    private static final float LINE_SPACING = 2.2f;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;
    /** 相对当前项的滚动偏移，向上为正 */
    private int scrollOffset = 0;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int normalColor;
    private final int centerColor;
    private final int markColor;

    private final Scroller scroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel, so it is non-null only while
     * a finger is down. computeScroll relies on that to avoid settling under the finger.
     */
    private VelocityTracker velocityTracker;
    private float lastY;
    /**
     * Scroller position at the previous computeScroll. Each fling or settle starts the scroller at
     * 0, so this is reset to 0 before each one.
     */
    private int lastScrollerY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Listeners are called in the order added, and a listener added twice is called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        normalColor = getResources().getColor(R.color.wheel_text_normal);
        centerColor = getResources().getColor(R.color.wheel_text_center);
        markColor = getResources().getColor(R.color.wheel_text_mark);
        linePaint.setColor(getResources().getColor(R.color.wheel_line));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        // Keeps the current item inside the new range without notifying listeners. An empty
        // adapter leaves it at 0.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        // Row height follows the adapter's text size, so the measured height may change.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // Stops any fling or settle, which would otherwise keep moving the wheel away from the new
        // item.
        scroller.forceFinished(true);
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getTextSize() {
        return adapter != null ? adapter.getTextSize()
                : (int) (18 * getResources().getDisplayMetrics().scaledDensity);
    }

    private int getItemHeight() {
        // With a text size of 54 px, 54 × 2.2 = 118.8, truncated to 118.
        return (int) (getTextSize() * LINE_SPACING);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding, e.g. 5 × 118 = 590 px before padding. resolveSize lets the
        // parent's spec cap or fix it.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;

        // 中间项上下的两条线
        canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2 + 1, linePaint);
        canvas.drawRect(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2 + 1, linePaint);
        if (count == 0) {
            return;
        }

        textPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this moves the baseline down by half the glyph height and centers
        // the text on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // half is 3, so seven rows are drawn: the five visible ones plus one past each edge, which
        // slides into view while scrolling.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollOffset;
            // A row counts as center while it is less than half a row from the middle.
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            // The marked item keeps the mark color even when it sits at the center.
            if (index == adapter.getSelectedIndex()) {
                textPaint.setColor(markColor);
            } else {
                textPaint.setColor(center ? centerColor : normalColor);
            }
            textPaint.setTypeface(center && adapter.getItemStyle() == ArrayWheelAdapter.STYLE_BOLD
                    ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(adapter.getItemText(index).toString(), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollerY = 0;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Velocity is negated because a finger moving up gives a negative Y velocity
                    // but must raise scrollOffset. The huge bounds leave stopping at the ends to
                    // scrollBy.
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                } else {
                    justify();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 按像素滚动，越过半项时换当前项；到两端时停住
     */
    private void scrollBy(int dy) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        scrollOffset += dy;
        int old = currentItem;
        // Whole rows of offset move the current item, truncated toward zero. With row height 100,
        // current 3 and offset 250, next is 5 and the offset becomes 50. An offset of -150 gives
        // current 2 and offset -50.
        int steps = scrollOffset / itemHeight;
        int next = currentItem + steps;
        // Past an end, the item stops at the first or last one and any leftover offset pointing
        // beyond it is dropped. For example, current 1 with offset -250 gives item 0 and offset 0.
        if (next < 0) {
            next = 0;
            scrollOffset = Math.max(scrollOffset - steps * itemHeight, 0);
            steps = 0;
        } else if (next >= count) {
            next = count - 1;
            scrollOffset = Math.min(scrollOffset - steps * itemHeight, 0);
            steps = 0;
        } else {
            scrollOffset -= steps * itemHeight;
        }
        // Stops the first row from being pulled down, or the last row up, past the center.
        if (next == 0 && scrollOffset < 0) {
            scrollOffset = 0;
        } else if (next == count - 1 && scrollOffset > 0) {
            scrollOffset = 0;
        }
        currentItem = next;
        if (old != currentItem) {
            notifyChanged(old, currentItem);
        }
        invalidate();
    }

    /**
     * 对齐到最近的一项
     */
    private void justify() {
        int itemHeight = getItemHeight();
        int target = 0;
        // If the wheel is more than half a row off center and a row exists on that side, the
        // target is that neighbor; otherwise it is the current row.
        if (scrollOffset > itemHeight / 2 && currentItem < getItemsCount() - 1) {
            target = itemHeight;
        } else if (scrollOffset < -itemHeight / 2 && currentItem > 0) {
            target = -itemHeight;
        }
        lastScrollerY = 0;
        // Scrolls from 0 by the remaining distance. Offset 70 with row height 100 scrolls 30 more,
        // and scrollBy then moves to the next item with offset 0.
        scroller.startScroll(0, 0, 0, target - scrollOffset, 300);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The scroller reports positions, but scrollBy takes deltas.
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                scrollBy(delta);
            }
            // A fling that stops between rows is followed by a settle.
            if (scroller.isFinished() && scrollOffset != 0) {
                justify();
            }
            invalidate();
        } else if (scrollOffset != 0 && velocityTracker == null) {
            justify();
            invalidate();
        }
    }
}
