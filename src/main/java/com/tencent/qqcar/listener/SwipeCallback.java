package com.tencent.qqcar.listener;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 用于监听RecyclerView item拖动/滑动的callback
 *
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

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
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder vh) {
        int dragFlags;
        int swipeFlags = 0;     // item无法滑动
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = 15;
        } else {
            dragFlags = 3;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 确定item可以滑动的范围
     */
    public void setSwipeStart(int startPosition) {
        swipeEnabled = true;
        minPosition = startPosition;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 在确认能拖动的范围之外的位置上不启动交换
     */
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        if (listener != null) {
            if (!swipeEnabled
                    || isInRange(viewHolder.getAdapterPosition())
                    && isInRange(target.getAdapterPosition())) {
                return listener.canMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }
        }
        return false;
    }

    /**
     * item滑出后通知宿主界面
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 非空闲状态
        if (actionState != 0) {
            if (viewHolder != null && viewHolder instanceof DragStateListener) {
                ((DragStateListener) viewHolder).onDragStart();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragEnd();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {
        // 滑动状态下随位移淡出
        if (actionState == 1) {
            float percent = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(percent);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
