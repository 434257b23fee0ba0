package com.tencent.qqcar.listener;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 用于监听RecyclerView item拖动/滑动的callback
 *
 */
public class SwipeCallback extends android.support.v7.widget.helper.a.a_2 {

    private final SwipeListener listener;

    private int minPosition = -1;
    private int maxPosition = Integer.MAX_VALUE;
    private boolean swipeEnabled = false;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * 确认{@param position}是否在可以操作的范围内
     */
    private boolean isInRange(float position) {
        return position >= minPosition && position <= maxPosition;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.u vh) {
        int dragFlags;
        int swipeFlags = 0;     // item无法滑动
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = 15;
        } else {
            dragFlags = 3;
        }
        return b(dragFlags, swipeFlags);
    }

    /**
     * 确定item可以滑动的范围
     */
    public void setSwipeStart(int startPosition) {
        swipeEnabled = true;
        minPosition = startPosition;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean a_6() {
        return false;
    }

    /**
     * 在确认能拖动的范围之外的位置上不启动交换
     */
    @Override
    public boolean b(RecyclerView recyclerView,
                     RecyclerView.u viewHolder,
                     RecyclerView.u target) {
        if (listener != null) {
            if (!swipeEnabled
                    || isInRange(viewHolder.b_3())
                    && isInRange(target.b_3())) {
                return listener.canMove(viewHolder.b_3(), target.b_3());
            }
        }
        return false;
    }

    /**
     * item滑出后通知宿主界面
     */
    @Override
    public void a(RecyclerView.u viewHolder, int direction) {
        if (listener != null) {
            listener.onSwiped(viewHolder.b_3());
        }
    }

    @Override
    public void b(RecyclerView.u viewHolder, int actionState) {
        // 非空闲状态
        if (actionState != 0) {
            if (viewHolder != null && viewHolder instanceof DragStateListener) {
                ((DragStateListener) viewHolder).onDragStart();
            }
        }
        super.b(viewHolder, actionState);
    }

    @Override
    public void a_5(RecyclerView recyclerView, RecyclerView.u viewHolder) {
        super.a_5(recyclerView, viewHolder);
        viewHolder.a_12.setAlpha(1.0f);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragEnd();
        }
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView,
                  RecyclerView.u viewHolder, float dX, float dY, int actionState,
                  boolean isCurrentlyActive) {
        // 滑动状态下随位移淡出
        if (actionState == 1) {
            float percent = 1.0f - Math.abs(dX) / viewHolder.a_12.getWidth();
            viewHolder.a_12.setAlpha(percent);
            viewHolder.a_12.setTranslationX(dX);
        } else {
            super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
