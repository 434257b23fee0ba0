/*
 * Lets list rows slide left to reveal a strip of buttons behind them. setAdapter wraps the
 * caller's adapter so that every row is a SwipeRowLayout, with the buttons underneath and the real
 * item view on top; swiping moves that view's translationX. onInterceptTouchEvent records the down
 * point and claims horizontal drags, while onTouchEvent drags, settles and cancels the list's own
 * gesture. touchedRow, openedRow, touchState and closingTouch carry state between the two. Buttons
 * are built from swipeItems when a row is created, so the items must be set before rows exist.
 */
package com.tencent.qqcar.ui.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可左滑露出按钮（如“删除”）的列表：横向拖动一行把内容左移，松手时超过一半就完全打开，否则合上。
 * 同时只开一行；点别处先合上已打开的行。
 */
public class SwipeListView extends ListView {

    public interface SwipeItemClickListener {
        /**
         * 点了行 position 上第 index 个按钮；返回 true 时该行保持打开，false 时合上
         */
        boolean onSwipeItemClick(int position, SwipeItem item, int index);
    }

    public interface SwipeStateListener {
        void onSwipeStart();

        void onSwipeEnd();
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPING = 1;

    /**
     * An empty list turns swiping off, since isHorizontalSwipe then always returns false.
     */
    private final List<SwipeItem> swipeItems = new ArrayList<SwipeItem>();
    private SwipeItemClickListener itemClickListener;
    private SwipeStateListener stateListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState = STATE_NONE;
    /**
     * Row under the finger at the last down, or null outside all rows; openedRow is the single row
     * left open, or null.
     */
    private SwipeRowLayout touchedRow;
    private SwipeRowLayout openedRow;
    /** 按下时合上了打开的行：这次触摸到抬起为止都不再当作点击或滑动 */
    private boolean closingTouch = false;
    private SwipeAdapter swipeAdapter;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 每行一个“删除”按钮，宽 widthDp
     */
    public void setDefaultSwipeItemCreator(int widthDp) {
        swipeItems.clear();
        // dp to pixels, e.g. 80 dp at density 2 gives a 160 px button.
        int width = (int) (widthDp * getResources().getDisplayMetrics().density);
        swipeItems.add(new SwipeItem(getResources().getString(R.string.swipe_delete),
                getResources().getColor(R.color.swipe_delete_bg), getResources().getColor(R.color.swipe_delete_text), width));
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSwipeStateListener(SwipeStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the previously wrapped adapter stops it from notifying this list; a
        // null adapter passes through unwrapped.
        if (swipeAdapter != null) {
            swipeAdapter.adapter.unregisterDataSetObserver(swipeAdapter.observer);
        }
        swipeAdapter = adapter == null ? null : new SwipeAdapter(adapter);
        super.setAdapter(swipeAdapter);
    }

    /**
     * 合上已打开的行
     */
    private void closeOpenedRow() {
        if (openedRow != null) {
            openedRow.smoothClose();
            // Cleared at once while the close still animates, so the next touch already sees no
            // open row.
            openedRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Every down resets the swipe state, the target row and the closing flag, so each
                // gesture starts fresh.
                touchState = STATE_NONE;
                touchedRow = findRow(ev);
                closingTouch = false;
                // A down anywhere but the open row, including outside all rows, only closes that
                // row; with closingTouch set, onTouchEvent swallows the rest of the gesture, so no
                // click or scroll follows.
                if (openedRow != null && openedRow != touchedRow) {
                    // 点在其他地方：只合上打开的行
                    closeOpenedRow();
                    closingTouch = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Claiming a horizontal drag here takes the events away from the row's children.
                if (isHorizontalSwipe(ev)) {
                    startSwipe();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every event of a closing gesture until it ends, then clears the flag for the
        // next one.
        if (closingTouch) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                closingTouch = false;
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (openedRow != null && findRow(ev) != openedRow) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == STATE_NONE && isHorizontalSwipe(ev)) {
                    startSwipe();
                }
                if (touchState == STATE_SWIPING) {
                    // An open row's drag starts from its open offset, e.g. menu 160 px, open row,
                    // finger 50 px right: moveContent(−110).
                    float base = touchedRow == openedRow ? -touchedRow.getMenuWidth() : 0;
                    touchedRow.moveContent(base + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == STATE_SWIPING) {
                    touchState = STATE_NONE;
                    // settle picks open or closed from the current offset and openedRow follows
                    // it; only this row can be open, because any other was closed at the down.
                    if (touchedRow.settle()) {
                        openedRow = touchedRow;
                    } else if (openedRow == touchedRow) {
                        openedRow = null;
                    }
                    if (stateListener != null) {
                        stateListener.onSwipeEnd();
                    }
                    // A copy with ACTION_CANCEL lets ListView clear its press state without
                    // treating the swipe as an item click; the copy is recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // Only an up on the open row left of its button strip lands here; touches on the
                // strip fall through to super.
                if (openedRow != null && ev.getAction() == MotionEvent.ACTION_UP && findRow(ev) == openedRow
                        && ev.getX() < openedRow.getWidth() - openedRow.getMenuWidth()) {
                    // 点在打开行的内容上：合上，不当作点击
                    closeOpenedRow();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        if (touchedRow == null || swipeItems.isEmpty()) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Needs more than the touch slop and at least twice as much horizontal as vertical
        // movement, e.g. with slop 16, dx 30 and dy 10 swipes while dx 30 and dy 20 does not.
        return dx > touchSlop && dx > dy * 2;
    }

    private void startSwipe() {
        // Returns early when already swiping, so onSwipeStart fires once per gesture although both
        // touch methods call this.
        if (touchState == STATE_SWIPING) {
            return;
        }
        touchState = STATE_SWIPING;
        // Keeps an enclosing scroll container from stealing the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (stateListener != null) {
            stateListener.onSwipeStart();
        }
    }

    private SwipeRowLayout findRow(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == INVALID_POSITION) {
            return null;
        }
        // The child index is the position minus the first visible position; a point outside all
        // rows, or a child that is not a SwipeRowLayout, gives null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRowLayout ? (SwipeRowLayout) child : null;
    }

    /**
     * 一行：底下是右对齐的按钮，上面是可左移的内容
     */
    private class SwipeRowLayout extends FrameLayout {
        private final LinearLayout menuLayout;
        private View contentView;
        /**
         * Set by the adapter on each getView, so button clicks report the row's current position
         * after recycling.
         */
        int position;
        /**
         * Runs at the end of close and settle animations; the isOpen check keeps the buttons shown
         * if the row was dragged open again in the meantime.
         */
        private final Runnable hideMenuIfClosed = new Runnable() {
            @Override
            public void run() {
                if (!isOpen()) {
                    menuLayout.setVisibility(INVISIBLE);
                }
            }
        };

        SwipeRowLayout(Context context) {
            super(context);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
            // Added before the content, so FrameLayout draws the buttons underneath it.
            addView(menuLayout, params);
            // 合上时按钮不露出（内容背景透明时也看不到）
            menuLayout.setVisibility(INVISIBLE);
            for (int i = 0; i < swipeItems.size(); i++) {
                final SwipeItem item = swipeItems.get(i);
                final int index = i;
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setBackgroundColor(item.getBackgroundColor());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener the row always closes; a true return keeps it open.
                        boolean keepOpen = itemClickListener != null
                                && itemClickListener.onSwipeItemClick(position, item, index);
                        if (!keepOpen) {
                            close();
                            if (openedRow == SwipeRowLayout.this) {
                                openedRow = null;
                            }
                        }
                    }
                });
                menuLayout.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        void setContent(View content) {
            // The wrapped adapter may return the same view it was given, so the content is
            // re-added only when it actually changes.
            if (content != contentView) {
                if (contentView != null) {
                    removeView(contentView);
                }
                contentView = content;
                addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        View getContent() {
            return contentView;
        }

        /**
         * Sum of all button widths, e.g. 160 + 120 = 280 px, and so the furthest the content can
         * slide.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeItem item : swipeItems) {
                width += item.getWidth();
            }
            return width;
        }

        boolean isOpen() {
            // Any leftward offset counts as open, even a partial one.
            return contentView != null && contentView.getTranslationX() < 0;
        }

        void moveContent(float x) {
            if (contentView != null) {
                // Clamped to [−menuWidth, 0], so the content never moves right or past the
                // buttons; the buttons show only while the content is shifted.
                float translation = Math.max(-getMenuWidth(), Math.min(0, x));
                contentView.setTranslationX(translation);
                menuLayout.setVisibility(translation < 0 ? VISIBLE : INVISIBLE);
            }
        }

        /**
         * 松手：过半打开，否则合上；返回是否打开
         */
        boolean settle() {
            // More than half opens: with a 160 px menu an offset of −81 animates open to −160,
            // while −80 closes to 0.
            boolean open = contentView != null && -contentView.getTranslationX() > getMenuWidth() / 2f;
            if (contentView != null) {
                contentView.animate().translationX(open ? -getMenuWidth() : 0).setDuration(200)
                        .withEndAction(hideMenuIfClosed).start();
            }
            return open;
        }

        void smoothClose() {
            if (contentView != null) {
                contentView.animate().translationX(0).setDuration(200).withEndAction(hideMenuIfClosed).start();
            }
        }

        void close() {
            if (contentView != null) {
                // A pending animation is cancelled first so that it cannot move the content after
                // the instant reset.
                contentView.animate().cancel();
                contentView.setTranslationX(0);
            }
            menuLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 把原适配器的每一行包进 SwipeRowLayout
     */
    private class SwipeAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // The observer stays registered while this wrapper is in use; setAdapter unregisters
            // it when a new adapter replaces this one.
            adapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // 数据变了，打开的行不再对应原来的数据
                    if (openedRow != null) {
                        openedRow.close();
                        openedRow = null;
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Every adapter query delegates unchanged, so counts, ids and view types match the wrapped
         * adapter.
         */
        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRowLayout row;
            View content;
            if (convertView instanceof SwipeRowLayout) {
                row = (SwipeRowLayout) convertView;
                // The row's old content goes back as convertView so the wrapped adapter can
                // recycle it.
                content = adapter.getView(position, row.getContent(), row);
                // A recycled row may now show another item, so it is reset to closed and no longer
                // counts as the open row.
                if (row == openedRow) {
                    openedRow = null;
                }
                row.close();
            } else {
                row = new SwipeRowLayout(parent.getContext());
                // The new row is passed as parent, so the wrapped adapter can inflate against it.
                content = adapter.getView(position, null, row);
            }
            row.setContent(content);
            row.position = position;
            return row;
        }
    }
}
