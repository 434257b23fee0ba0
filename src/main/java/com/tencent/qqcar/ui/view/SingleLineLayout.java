/*
 * Lays out one row of selectable text labels, one per ConditionItem given to setDatas, placed left
 * to right with no wrapping. Each child is measured to its text width plus padding on both sides
 * at a fixed height, and the layout's own size is the sum of those widths by that height. Children
 * get this view as their click listener as they are added. A tap selects that label, clears the
 * previous one and reports the tap to the listener. setSelectedView selects a label by position
 * without calling the listener.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.OnConditionItemCheckedListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppConfig;

import java.util.List;

/**
 * Description:单行Layout
 */
public class SingleLineLayout extends ViewGroup implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {
    /**
     * Sum of the visible children's measured widths; it is recomputed on each measureChildren pass
     * and used as this view's width.
     */
    private int totalWidth = 0;
    /**
     * Both are scaled by density in init, giving 10 dp padding per side and a 42 dp height; at
     * density 2.0 these are 20 px and 84 px.
     */
    private int itemPadding = 0, itemHeight;
    private TextView selectedView;//上次点击全局变量
    private Context context;

    /**
     * 条件数据
     */
    private List<ConditionItem> items;

    public SingleLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public SingleLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attr) {
        AppConfig screenAdapter = AppConfig.getInstance();
        // Registered first, so every child added later, including those from setDatas, gets this
        // view as its click listener.
        setOnHierarchyChangeListener(this);
        itemPadding = (int) (10 * screenAdapter.getDensity());// 单位dp
        itemHeight = (int) (42 * screenAdapter.getDensity());//标签高度
        // Template for the labels' params; setDatas copies it for each child, so the labels do not
        // share one params object.
        itemLayoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
    }

    private MarginLayoutParams itemLayoutParams;

    /**
     * Children declared in XML get margin params, the same kind that setDatas uses.
     */
    public MarginLayoutParams createLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        totalWidth = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v == null)
                continue;
            // The first pass lets the child size itself up to 1000 px wide at the fixed height;
            // the incoming width spec is not used, so the row can grow wider than its parent. For
            // example, text 60 px wide with 20 px padding is remeasured to exactly 100 px.
            measureChild(v, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            // Gone children are still measured in the first pass but add nothing to totalWidth.
            if (v.getVisibility() != View.GONE) {
                v.measure(MeasureSpec.makeMeasureSpec(v.getMeasuredWidth() + itemPadding * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                totalWidth += v.getMeasuredWidth();
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        child.setOnClickListener(this);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    @Override
    public void onClick(View v) {

        // Tapping the label that is already selected does nothing, so a second tap cannot deselect
        // it and the listener does not fire again.
        if (selectedView != null && selectedView == v) {
            return;
        }
        // The cast relies on every child being a TextView, as setDatas adds; any other child type
        // would throw ClassCastException here.
        TextView temp = (TextView) v;
        if (selectedView != null)
            selectedView.setSelected(false);
        temp.setSelected(true);
        if (selectListener != null)
            selectListener.onItemChecked("", temp, temp.isSelected());
        selectedView = temp;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = 0, top = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v == null)
                continue;
            // Children are placed edge to edge from the top left, each at its measured size, so
            // the only spacing is the padding inside each label.
            int mWidth = v.getMeasuredWidth();
            v.layout(left, top, left + mWidth, top + v.getMeasuredHeight());
            left += mWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The incoming specs are not consulted: the width is the sum from measureChildren and the
        // height is the fixed label height.
        setMeasuredDimension(totalWidth, itemHeight);
    }


    //对外的选择监听接口
    private OnConditionItemCheckedListener selectListener;

    public void setOnConditionItemCheckedListener(OnConditionItemCheckedListener listener) {
        this.selectListener = listener;
    }

    /**
     * 设置条件数据：每个条件一个TextView，tag为对应的ConditionItem，原有的选中状态清空
     *
     * @param datas
     */
    public void setDatas(List<ConditionItem> datas) {
        items = datas;
        // Cleared before the labels are removed, so no reference to a removed label remains; no
        // listener is called.
        selectedView = null;
        removeAllViews();
        if (items == null) {
            return;
        }
        for (ConditionItem item : items) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getResources().getColorStateList(R.color.single_line_item_text_color));
            textView.setText(item.getName());
            textView.setTag(item);
            // Each label gets its own copy of the template params, and adding it triggers
            // onChildViewAdded, which sets the click listener.
            addView(textView, new MarginLayoutParams(itemLayoutParams));
        }
    }

    /**
     * 外部调用接口，根据位置确定选中的view
     *
     * @param position
     */
    public void setSelectedView(int position) {
        // The position is checked against items instead of the child count; the two match because
        // setDatas adds one child per item. Unlike a tap, this does not notify the listener.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        if (selectedView != null)
            selectedView.setSelected(false);
        selectedView = (TextView) getChildAt(position);
        selectedView.setSelected(true);
    }
}
