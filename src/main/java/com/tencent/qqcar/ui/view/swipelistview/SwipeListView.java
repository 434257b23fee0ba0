package com.tencent.qqcar.ui.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.tencent.qqcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可左滑露出按钮（默认是“删除”）的列表。同一时间只有一行是展开的。
 */
public class SwipeListView extends ListView {

    public interface SwipeItemClickListener {
        /**
         * @param position 行在数据中的位置
         * @param item     被点的按钮
         * @param index    按钮在该行按钮中的序号
         * @return true 保持展开，false 点完后收起
         */
        boolean onSwipeItemClick(int position, SwipeItem item, int index);
    }

    public interface SwipeStateListener {
        void onSwipeStart();

        void onSwipeEnd();
    }

    private final List<SwipeItem> swipeItems = new ArrayList<SwipeItem>();
    private SwipeItemClickListener swipeItemClickListener;
    private SwipeStateListener swipeStateListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean swiping = false;
    private SwipeItemLayout touchedRow;
    private SwipeItemLayout openRow;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 每行一个红底“删除”按钮
     *
     * @param widthDp 按钮宽度，dp
     */
    public void setDefaultSwipeItemCreator(int widthDp) {
        swipeItems.clear();
        int width = (int) (widthDp * getResources().getDisplayMetrics().density + 0.5f);
        swipeItems.add(new SwipeItem(getContext().getString(R.string.swipe_item_delete), Color.parseColor("#FFE53935"), Color.WHITE, width));
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SwipeAdapter) {
            ((SwipeAdapter) adapter).notifyChanged();
        }
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        this.swipeItemClickListener = listener;
    }

    public void setSwipeStateListener(SwipeStateListener listener) {
        this.swipeStateListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter != null ? new SwipeAdapter(adapter) : null);
    }

    /**
     * 收起展开的那一行
     */
    public void closeOpenedItem() {
        if (openRow != null) {
            openRow.setOffset(0);
            openRow = null;
        }
    }

    private SwipeItemLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt(downX, downY);
                if (openRow != null && openRow != touchedRow) {
                    // 点到别的行先收起已展开的行，这次按下不再往下传
                    closeOpenedItem();
                    return true;
                }
                downOffset = touchedRow != null ? touchedRow.getOffset() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipeIfNeeded(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipeIfNeeded(MotionEvent ev) {
        if (swiping || touchedRow == null || swipeItems.isEmpty()) {
            return swiping;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (swipeStateListener != null) {
                swipeStateListener.onSwipeStart();
            }
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startSwipeIfNeeded(ev)) {
                    touchedRow.setOffset(downOffset - (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // 拉开超过一半就展开，否则收起
                    if (touchedRow.getOffset() > touchedRow.getMenuWidth() / 2) {
                        touchedRow.setOffset(touchedRow.getMenuWidth());
                        openRow = touchedRow;
                    } else {
                        touchedRow.setOffset(0);
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    if (swipeStateListener != null) {
                        swipeStateListener.onSwipeEnd();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private View createMenu(final SwipeItemLayoutHolder holder) {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < swipeItems.size(); i++) {
            final SwipeItem item = swipeItems.get(i);
            final int index = i;
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setBackgroundColor(item.getBackground());
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeItemLayout row = holder.layout;
                    boolean keepOpen = swipeItemClickListener != null
                            && swipeItemClickListener.onSwipeItemClick(row.position, item, index);
                    if (!keepOpen) {
                        row.setOffset(0);
                        if (openRow == row) {
                            openRow = null;
                        }
                    }
                }
            });
            menu.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menu;
    }

    private int menuWidth() {
        int width = 0;
        for (SwipeItem item : swipeItems) {
            width += item.getWidth();
        }
        return width;
    }

    private static class SwipeItemLayoutHolder {
        SwipeItemLayout layout;
    }

    /**
     * 给每一行包上按钮区；行的复用、类型等都交给原适配器
     */
    private class SwipeAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;
        private final ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        void notifyChanged() {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
                observer.onChanged();
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeItemLayout row;
            if (convertView instanceof SwipeItemLayout
                    && ((SwipeItemLayout) convertView).getMenuWidth() == menuWidth()) {
                row = (SwipeItemLayout) convertView;
                row.setContentView(adapter.getView(position, row.getContentView(), parent));
            } else {
                SwipeItemLayoutHolder holder = new SwipeItemLayoutHolder();
                View content = adapter.getView(position, null, parent);
                row = new SwipeItemLayout(getContext(), content, createMenu(holder), menuWidth());
                holder.layout = row;
            }
            if (row == openRow && row.position != position) {
                // 展开的那一行被复用到了别的位置
                openRow = null;
            }
            row.position = position;
            if (row != openRow) {
                row.setOffset(0);
            }
            return row;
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
        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
            adapter.unregisterDataSetObserver(observer);
        }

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
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
