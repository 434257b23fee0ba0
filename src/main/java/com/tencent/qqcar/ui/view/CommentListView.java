/*
 * List view that fades its visible rows by their position on every scroll, and reports single taps
 * to a click listener. Each touch event goes through a GestureDetector before the normal ListView
 * handling. Of the gesture callbacks, only the single-tap one acts; the others return false or do
 * nothing. setOnClickListener is overridden to keep the listener here for onSingleTapUp instead of
 * handing it to View.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CommentListView extends ListViewEx implements
        GestureDetector.OnGestureListener{

    private GestureDetector gestureDetector;

    private OnClickListener clickListener;

    public CommentListView(Context context) {
        super(context);
        init(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("InflateParams")
    private void init(Context context, AttributeSet attrs) {

        gestureDetector = new GestureDetector(context, this);

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

        // 获取可视的第一个view
        int initPos = getFirstVisiblePosition();
        // 获取可视的最后一个view
        int last = getLastVisiblePosition();
        // Number of child views on screen; it is the denominator for every alpha value.
        int heightVisble = getChildCount();


        // 遍历设置alph值
        for (int i = initPos; i <= last; i++) {
            View itemView = getChildAt(i - initPos);
            if (itemView != null) {
                // Alpha rises evenly down the screen. With 4 children the rows get 0.25, 0.5, 0.75
                // and 1, so the top row is faintest and the bottom row fully opaque.
                itemView.setAlpha((float) ((i - initPos + 1) * 1.0 / heightVisble));
            }
        }

        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        if (clickListener != null) {
            // Fires on any single tap on the list, including taps on rows.
            clickListener.onClick(this);
        }

        // The return value has no effect, because onTouchEvent ignores the detector's result.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scrolling and item clicks still go through super, whatever the detector does.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Not passed to super, so View's own click handling never calls it; only onSingleTapUp
        // does.
        clickListener = l;
    }
}
