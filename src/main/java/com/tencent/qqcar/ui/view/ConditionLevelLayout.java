/*
 * Multi-select grid of level conditions: each non-null ConditionItem becomes a TextView showing
 * its level icon above its name, and any number of cells can be selected. setItems builds the
 * children and pre-selects those whose ids appear in a selection string. When there is nothing to
 * show, it hides the view and an optional title bar. Each click toggles one child and rebuilds the
 * comma-terminated selectedIds and selectedNames from the children's state, then calls onTagHide
 * on the listener. Measuring and layout follow the same fixed-column scheme as
 * ConditionItemLayout: equal cell width, and the tallest child sets every row's height.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.List;

/**
 * 条件选择控件：级别等多选
 */
public class ConditionLevelLayout extends ViewGroup implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {

    /**
     * maxChildHeight is recomputed in each onMeasure and used by onLayout as the row height.
     * column is a divisor, so it must be at least 1.
     */
    private int itemWidth, maxChildHeight, column;
    private int screenHeight, screenWidth, iconPadding;
    private Context context;
    private String type;
    private TagVisibilityListener listener;
    /**
     * initAttributes replaces the literal 10 with 10 * density. The margins stay 0 unless positive
     * attribute values are given.
     */
    private int defaultSpacing = 10, leftMargin = 0, rightMargin = 0;
    private int horizontalSpacing, verticalSpacing, measuredWidth;
    private List<ConditionItem> items;

    /**
     * These hold comma-terminated lists of the selected items, for example "a,b," for ids a and b,
     * and are empty when nothing is selected. They reflect the children only as of the last
     * updateSelectedText or clearSelection.
     */
    private String selectedIds = "";
    private String selectedNames = "";

    public ConditionLevelLayout(Context context) {
        super(context);
        // The spacing set here is provisional and is overwritten in initAttributes.
        column = 2;
        maxChildHeight = 0;
        screenHeight = 0;
        horizontalSpacing = defaultSpacing;
        verticalSpacing = defaultSpacing;
        this.context = context;
        initAttributes(null);
    }

    public ConditionLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = 2;
        maxChildHeight = 0;
        screenHeight = 0;
        horizontalSpacing = defaultSpacing;
        verticalSpacing = defaultSpacing;
        this.context = context;
        initAttributes(attrs);
    }

    public ConditionLevelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        column = 2;
        maxChildHeight = 0;
        screenHeight = 0;
        horizontalSpacing = defaultSpacing;
        verticalSpacing = defaultSpacing;
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Builds the cell for the item at list index pos, with selected as its starting state. Text
     * may wrap, and no layout params are set here. addView therefore gives ViewGroup's default
     * WRAP_CONTENT params, and measureChildren caps the height at the screen height.
     */
    private View createItemView(final int pos, final ConditionItem item, boolean selected) {
        final TextView textView = new TextView(context);
        textView.setText(item.getName());
        textView.setTextAppearance(context, R.style.FindLevelStyle);
        Drawable drawable = context.getResources().getDrawable(R.drawable.searchcar_level_img_zx_selector);
        // The name is built from the id, as in searchcar_level_img_<id>_selector. An exception
        // falls back to the generic icon; a null result leaves the cell without an icon.
        if (item.getId() != null) {
            String itemThumbnail = "searchcar_level_img_" + item.getId() + "_selector";
            try {
                drawable = ImageUtils.getDrawableByName(itemThumbnail);
            } catch (Exception e) {
                LogUtil.handleException(e);
                drawable = context.getResources().getDrawable(R.drawable.searchcar_level_img_zx_selector);
            }
        }
        if (drawable != null) {
            // setCompoundDrawables draws only within explicit bounds, so the drawable is sized to
            // its minimum dimensions first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawablePadding(iconPadding);
            textView.setCompoundDrawables(null, drawable, null, null);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTag(R.string.tag_pos, pos + "");
        textView.setTag(R.string.tag_obj, item);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setSingleLine(false);
        textView.setMaxEms(6);
        textView.setSelected(selected);
        textView.setOnClickListener(this);
        return textView;
    }

    /**
     * Reads the same sources as ConditionItemLayout, except that item background and text color
     * are not read from the attributes.
     */
    private void initAttributes(AttributeSet attrs) {
        AppConfig app = AppConfig.getInstance();
        screenWidth = app.getScreenWidth();
        screenHeight = app.getScreenHeight();
        defaultSpacing = (int) (10 * app.getDensity());
        iconPadding = (int) (2 * app.getDensity());
        horizontalSpacing = verticalSpacing = defaultSpacing;
        if (attrs != null) {
            // 索引：2 列数，1 水平间距，6 垂直间距
            TypedArray _typedArray = context.obtainStyledAttributes(attrs, R.styleable.AverageGridLayout);
            column = _typedArray.getInt(2, 2);
            horizontalSpacing = (int) _typedArray.getDimension(1, defaultSpacing);
            verticalSpacing = (int) _typedArray.getDimension(6, defaultSpacing);
            _typedArray.recycle();
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_margin,
                    android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight });
            // -1 marks an absent value, and only positive values count, so a specific left or
            // right margin wins over the general one.
            int margin = ta.getDimensionPixelOffset(0, -1);
            int marginLeft = ta.getDimensionPixelOffset(1, -1);
            int marginRight = ta.getDimensionPixelOffset(2, -1);
            if (marginLeft > 0) {
                leftMargin = marginLeft;
            } else if (margin > 0) {
                leftMargin = margin;
            }
            if (marginRight > 0) {
                rightMargin = marginRight;
            } else if (margin > 0) {
                rightMargin = margin;
            }
            ta.recycle();
        }
        // This is the fallback width, which onMeasure uses when the width spec is not EXACTLY.
        measuredWidth = screenWidth - leftMargin - rightMargin;
        // Makes every child added later clickable through onClick.
        setOnHierarchyChangeListener(this);
    }

    /**
     * Pairs child i with item i, so the strings are rebuilt only when the item count equals the
     * child count. If setItems skipped null items, the counts differ and the old strings stay.
     * Order follows the children: children 0 and 2 selected, with ids a and c, give "a,c,".
     */
    private void updateSelectedText() {
        int count = getChildCount();
        if (items != null && items.size() == count) {
            ConditionItem item;
            StringBuilder names = new StringBuilder();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                item = items.get(i);
                if (child != null && child.isSelected() && item != null) {
                    names.append(item.getName() + ",");
                    ids.append(item.getId() + ",");
                }
            }
            selectedNames = names.toString();
            selectedIds = ids.toString();
        }
    }

    public MarginLayoutParams createMarginLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Resets both strings directly and unselects every child. The listener is not notified.
     */
    public void clearSelection() {
        selectedIds = "";
        selectedNames = "";
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (getChildAt(i) != null) {
                    getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * selectedIds is split with DeviceUtils.splitToList, and each item whose id is in the result
     * starts selected. The strings are then rebuilt from that state. An empty type or list hides
     * the view and leaves the previous items, children and strings as they were. titleBar, when
     * given, copies this view's final visibility in both cases.
     */
    public void setItems(String type, List<ConditionItem> items, String selectedIds, View titleBar) {
        if (TextUtils.isEmpty(type) || items == null || items.size() <= 0) {
            this.setVisibility(View.GONE);
        } else {
            this.type = type;
            this.items = items;
            this.setVisibility(View.VISIBLE);
            removeAllViews();
            ConditionItem item;
            List<String> list = DeviceUtils.splitToList(selectedIds);
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (item != null) {
                    addView(createItemView(i, item, list.contains(item.getId())));
                }
            }
            updateSelectedText();
        }
        if (titleBar != null) {
            titleBar.setVisibility(this.getVisibility());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createMarginLayoutParams(attrs);
    }

    /**
     * Returns the cached string, which changes only through onClick, setItems and clearSelection.
     */
    public String getSelectedItemIds() {
        return selectedIds;
    }

    public String getSelectedItemNames() {
        return selectedNames;
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int heightSpec, widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (getChildAt(i).getVisibility() != View.GONE) {
                params = child.getLayoutParams();
                if (params.height >= 0) {
                    heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
                } else {
                    heightSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST);
                }
                child.measure(widthSpec, heightSpec);
                int height = child.getMeasuredHeight();
                if (height > maxChildHeight) {
                    maxChildHeight = height;
                }
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, final View child) {
        child.setOnClickListener(this);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    @Override
    public void onClick(final View v) {
        v.setSelected(!v.isSelected());
        updateSelectedText();
        if (listener != null) {
            listener.onTagHide(type, v, v.isSelected());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0, count = getChildCount();
        int pos = 0, left = 0, right = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            right = left + child.getMeasuredWidth();
            child.layout(left, top, right, top + child.getMeasuredHeight());
            left = right + horizontalSpacing;
            pos++;
            if (pos % column == 0) {
                top += maxChildHeight + verticalSpacing;
                left = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            measuredWidth = screenWidth - leftMargin - rightMargin;
        }
        int childCount = getChildCount();
        maxChildHeight = 0;
        itemWidth = (measuredWidth - (column - 1) * horizontalSpacing) / column;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int h = childCount % column == 0 && childCount > 0 ? childCount / column : childCount / column + 1;
        setMeasuredDimension(measuredWidth, maxChildHeight * h + (h - 1) * verticalSpacing);
    }

    /**
     * The listener receives onTagHide after every click.
     */
    public void setOnConditionItemCheckedListener(TagVisibilityListener listener) {
        this.listener = listener;
    }
}
