/*
 * Lays out one selectable TextView per ConditionItem in a grid of equal-width columns and keeps
 * comma-separated ids and names of the selected items. setItems or setItemsWithSelection builds
 * the children. onMeasure derives a shared child width from the available width and records the
 * tallest child, which onLayout then uses as the row height. A click toggles a child's selected
 * state, rebuilds the id and name strings in updateSelection, and reports the new state through
 * the listener's onTagHide. setItemChecked selects an item in code and can report through
 * onTagShow instead.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.TagVisibilityListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.DeviceUtils;

import java.util.List;

/**
 * 多选条件布局
 */
public class MutiConditionItemLayout extends ViewGroup implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {

    /**
     * This context creates item views and reads resources and styled attributes. Each constructor
     * assigns it before readAttributes reads through it.
     */
    private Context context;

    /**
     * Starts at 10 px, but readAttributes replaces it with 10dp in pixels before any spacing is
     * used.
     */
    private int defaultSpacing = 10;
    private int leftMargin = 0;
    private int rightMargin = 0;
    private int horizontalSpacing = defaultSpacing;
    private int verticalSpacing = defaultSpacing;
    private int childWidth;
    /**
     * Holds the tallest child from the last measure pass; onLayout uses it as the height of every
     * row.
     */
    private int maxChildHeight = 0;
    private int itemBackground = R.drawable.find_btn_selector;
    private int availableWidth;
    private int availableHeight = 0;
    private int contentWidth;
    private int textColorRes = R.color.find_btn_color_selector;
    /**
     * The child count is captured at the start of onMeasure and onLayout. measureChildren iterates
     * over this value, so it relies on onMeasure setting it first.
     */
    private int cachedChildCount = 0;
    /**
     * Must stay above zero, because onMeasure divides by it and onLayout takes it as a modulus.
     */
    private int columns = 4;

    private List<ConditionItem> items;
    /**
     * When non-empty, both strings end with a trailing comma, as in "12,15,". setItems and
     * clearSelection empty them.
     */
    private String selectedIds = "";
    private String selectedNames = "";
    private String conditionType;

    private TagVisibilityListener checkedListener;

    public MutiConditionItemLayout(Context context) {
        super(context);
        this.context = context;
        readAttributes(null);
    }

    public MutiConditionItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public MutiConditionItemLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    private View createItemView(int position, ConditionItem item, boolean isChecked) {
        // Writes this layout's type into the item itself, so the shared ConditionItem carries its
        // type to listeners and to MoreFilterView.setConditionViewStatus.
        item.setType(conditionType);
        TextView view = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A fixed, non-negative height makes measureChildren measure the child at exactly this
        // height.
        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px_66);
        view.setLayoutParams(layoutParams);
        view.setText(item.getName());
        view.setBackgroundResource(itemBackground);
        // Listeners read the position and item tags back from the clicked view; the position is
        // stored as a string.
        view.setTag(R.string.tag_pos, position + "");
        view.setTag(R.string.tag_obj, item);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        view.setTextColor(context.getResources().getColorStateList(textColorRes));
        view.setMaxEms(7); // 防止过长

        // 更改check状态
        view.setSelected(isChecked);
        view.setOnClickListener(this);

        return view;
    }

    private void readAttributes(AttributeSet attributeSet){

        AppConfig appConfig = AppConfig.getInstance();
        availableWidth = appConfig.getScreenWidth();
        availableHeight = appConfig.getScreenHeight();
        // The spacing defaults become 10dp in pixels, for example 20 px at density 2, and apply
        // unless the attributes set their own spacing.
        defaultSpacing = (int)(10 * appConfig.getDensity());
        verticalSpacing = horizontalSpacing = defaultSpacing;
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AverageGridLayout);
            columns = typedArray.getInt(2, 4);
            horizontalSpacing = (int) typedArray.getDimension(1, defaultSpacing);
            verticalSpacing = (int) typedArray.getDimension(6, defaultSpacing);
            itemBackground = typedArray.getResourceId(0, R.drawable.find_btn_selector);
            textColorRes = typedArray.getResourceId(3, R.color.find_btn_color_selector);
            typedArray.recycle();

            typedArray = context.obtainStyledAttributes(attributeSet, new int []{
                    android.R.attr.layout_margin,
                    android.R.attr.layout_marginLeft,
                    android.R.attr.layout_marginRight
            });

            // -1 marks an absent margin, and only positive values count. An explicit left or right
            // margin wins over layout_margin, so layout_margin 20 with marginLeft 30 gives left 30
            // and right 20.
            int margin = typedArray.getDimensionPixelOffset(0, -1);
            int marginLeft = typedArray.getDimensionPixelOffset(1, -1);
            int marginRight = typedArray.getDimensionPixelOffset(2, -1);

            if(marginLeft > 0){
                leftMargin = marginLeft;
            } else if(margin > 0){
                leftMargin = margin;
            }

            if(marginRight > 0){
                rightMargin = marginRight;
            } else if(margin > 0){
                rightMargin = margin;
            }
            typedArray.recycle();
        }
        // This is the fallback content width when the parent does not fix the width: the screen
        // width minus these margins.
        contentWidth = availableWidth - leftMargin - rightMargin;
        // Registering this view as the hierarchy listener means every child added later gets this
        // view as its click listener in onChildViewAdded.
        setOnHierarchyChangeListener(this);
    }

    public ViewGroup.MarginLayoutParams createMarginLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Resets only the strings and the children's selected state; no listener is notified and items
     * is kept.
     */
    public void clearSelection(){
        selectedIds = "";
        selectedNames = "";
        int childCount = getChildCount();
        if (childCount > 0) {
            for(int i = 0; i < childCount; i ++){
                if(getChildAt(i) != null){
                    getChildAt(i).setSelected(false);
                }
            }
        }
    }

    public void setItems(String itemType, List<ConditionItem> list) {
        // An empty input hides the view and returns, leaving the old children, items and type in
        // place.
        if ( TextUtils.isEmpty(itemType) || list == null || list.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        this.conditionType = itemType;
        this.items = list;
        selectedIds = "";
        selectedNames = "";
        setVisibility(VISIBLE);
        // Old children are removed before the new ones are added. The selection strings are
        // emptied above because no new child starts selected.
        removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i ++) {
            // Null entries are skipped, so child indices then no longer match list indices.
            // updateSelection() stops working; setItemChecked() counts children, not entries.
            if (list.get(i) != null) {
                addView(createItemView(i, list.get(i), false));
            }
        }
    }

    public void setItemsWithSelection(String conditionType, List<ConditionItem> items, String chosenFilter, View divider) {
        // Unlike in setItems, the empty case does not return early, so the divider below still
        // follows the hidden state.
        if ( TextUtils.isEmpty(conditionType) || items == null || items.size() <= 0) {
            setVisibility(GONE);
        } else {
            this.conditionType = conditionType;
            this.items = items;
            setVisibility(VISIBLE);
            removeAllViews();
            // Children whose item id appears in this list start selected. updateSelection then
            // builds the strings, provided no entry is null.
            List<String> selectedItemsId = DeviceUtils.splitToList(chosenFilter); // 已选Item

            int size = items.size();
            for (int i = 0; i < size; i ++) {
                ConditionItem conditionItem = items.get(i);
                boolean hasSelected = conditionItem != null && selectedItemsId.contains(conditionItem.getId());
                if (conditionItem != null) {
                    addView(createItemView(i, conditionItem, hasSelected));
                }
            }
            updateSelection();
        }
        if (divider != null) {
            divider.setVisibility(getVisibility());
        }
    }

    /**
     * Only ever selects, never deselects. Null entries have no child, so only non-null entries are
     * counted towards the child index. With refresh true, a listener must already be set.
     */
    public void setItemChecked(String itemId, boolean refresh) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        // Example: for items [A, null, B] and the id of B, childIndex is 1, which is the second
        // child.
        int position = -1;
        int childIndex = 0;
        int count = items != null ? items.size() : 0;
        if (count > 0) {
            for (int i = 0; i < count; i ++) {
                if (items.get(i) != null) {
                    if (TextUtils.equals(itemId, items.get(i).getId())) {
                        position = childIndex;
                        break;
                    }
                    childIndex++;
                }
            }
        }

        // An id not found in items leaves position at -1, so the method returns without any
        // change.
        if (position < 0 || position >= getChildCount()) {
            return;
        }

        if (getChildAt(position) != null) {
            View child = getChildAt(position);
            child.setSelected(true);
            updateSelection();
            // This reports through onTagShow, whereas a click reports through onTagHide.
            if (refresh) {//发送刷新的通知
                checkedListener.onTagShow(conditionType, child, child.isSelected());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createMarginLayoutParams(attrs);
    }

    public String getSelectedItemIds() {
        return selectedIds;
    }

    public String getSelectedItemNames() {
        return selectedNames;
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the cachedChildCount and childWidth set by onMeasure and ignores both specs passed
        // in. Every visible child is forced to childWidth. Its height is exact when fixed, or at
        // most the screen height for WRAP_CONTENT or MATCH_PARENT.
        if (cachedChildCount > 0) {
            for (int i = 0; i < cachedChildCount; i ++) {
                View itemView = getChildAt(i);
                if (itemView == null || itemView.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams layoutParams = itemView.getLayoutParams();
                if(layoutParams.height >= 0){
                    itemView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
                } else {
                    itemView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
                }
                int height = itemView.getMeasuredHeight();
                // maxChildHeight only grows here; onMeasure resets it to 0 before each pass.
                if (height > maxChildHeight) {
                    maxChildHeight = height;
                }
            }
        }

    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Gives every added child this view as its click listener, including views added from
        // outside createItemView.
        child.setOnClickListener(this);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    @Override
    public void onClick(View v) {
        // Toggles the clicked child, then rebuilds the strings before the listener sees the new
        // state.
        v.setSelected(!v.isSelected());
        updateSelection();
        if (checkedListener != null) {
            checkedListener.onTagHide(conditionType, v, v.isSelected());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children left to right from this view's own origin, with no padding or margin
        // offset, and wraps after every columns-th child; GONE children still take a slot. Example
        // with 4 columns, spacing 20 and a measured width of 245: children 0 to 3 start at x 0,
        // 265, 530 and 795, and child 4 starts at x 0 one row down, at y maxChildHeight + 20.
        cachedChildCount = getChildCount();
        if (cachedChildCount <= 0) {
            return;
        }
        int childLeft = 0;
        int childTop = 0;
        for (int i = 0; i < cachedChildCount; i ++) {
            View itemView = getChildAt(i);
            if (itemView == null) {
                continue;
            }
            int childRight = childLeft + itemView.getMeasuredWidth();
            itemView.layout(childLeft, childTop, childRight, childTop + itemView.getMeasuredHeight());
            childLeft = childRight + horizontalSpacing;
            if ((i + 1) % columns == 0) {
                childLeft = 0;
                childTop = childTop + maxChildHeight + verticalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        cachedChildCount = getChildCount();
        if (cachedChildCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        //Getting Width Measure
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width is honoured, and any other mode uses the screen width minus the
        // margins. The height spec is ignored, since the height comes from the row count.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                contentWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
            default:
                contentWidth = availableWidth - leftMargin - rightMargin;
                break;
        }
        maxChildHeight = 0;
        // Example: a width of 1040 with 4 columns and spacing 20 gives (1040 - 60) / 4 = 245 px
        // per child. Integer division drops any remainder.
        childWidth =  (contentWidth - (columns - 1) * horizontalSpacing) / columns;

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 设置当前宽度和高度
        int rows = cachedChildCount % columns == 0 ? cachedChildCount / columns : (cachedChildCount / columns + 1);
        setMeasuredDimension(contentWidth, maxChildHeight * rows + verticalSpacing * (rows - 1));
    }

    public void setColumn(int col) {
        // The new count takes effect at the next measure and layout; this method does not request
        // one.
        columns = col;
    }

    private void updateSelection() {
        // Runs only when items and children have equal counts, which after setItems means items
        // has no null entry; otherwise the strings keep their previous values. Index i then
        // matches both a child and its item.
        int childCount = getChildCount();
        if (items == null || items.size() != childCount) {
            return;
        }
        StringBuilder nameBuilder = new StringBuilder();
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < childCount; i ++) {
            View childView = getChildAt(i);
            ConditionItem item = items.get(i);
            if (childView == null || !childView.isSelected() || item == null) {
                continue;
            }
            // Each name and id is followed by a comma, so two selected items with ids 3 and 7 give
            // "3,7,".
            nameBuilder.append(item.getName() + ",");
            idBuilder.append(item.getId() + ",");
        }
        selectedNames = nameBuilder.toString();
        selectedIds = idBuilder.toString();
    }

    public void setOnConditionItemCheckedListener(TagVisibilityListener listener) {
        // Replaces any earlier listener. Without a listener, clicks still toggle and update the
        // strings but report nothing.
        checkedListener = listener;
    }
}
