/*
 * Lays out ConditionItem entries as equal-width TextView cells in a grid with a fixed number of
 * columns, and tracks one selected cell in selectedView. setItems or setLevelConditions builds one
 * child for each non-null item. onMeasure derives a cell width from the available width, the
 * column count and the spacing, then measures every child at that width and records the tallest
 * one. onLayout places the children row by row, using that tallest height for every row. Clicks
 * and selectItem change the selection and report it to the TagVisibilityListener through
 * onTagShow.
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
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.List;

/**
 * 条件选择控件：column代表每行子控件的个数
 */
public class ConditionItemLayout extends ViewGroup implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {

    /**
     * Both values are recomputed in each onMeasure, and onLayout uses maxChildHeight as the height
     * of every row, so layout depends on a prior measure pass.
     */
    private int itemWidth, maxChildHeight;
    /**
     * screenHeight caps the height of wrap-content children in measureChildren, and screenWidth
     * minus the margins is the fallback width when the width spec is not EXACTLY.
     */
    private int screenHeight, screenWidth;
    private String type;
    private TagVisibilityListener conditionListener;
    private int horizontalSpacing, verticalSpacing;
    /**
     * The literal 10 is provisional: initAttributes replaces defaultSpacing with 10 * density. The
     * margins stay 0 unless the layout attributes give positive values.
     */
    private int defaultSpacing = 10, leftMargin = 0, rightMargin = 0;
    /** 选中的View */
    private View selectedView;
    /**
     * column is a divisor in onMeasure and onLayout, so it must be at least 1.
     */
    private int column, measuredWidth;
    /**
     * The list is kept so selectItem can map an item id to a child index.
     */
    private List<ConditionItem> items;
    private Context context;

    /**
     * Both defaults can be overridden by attributes, and they apply only to cells built without
     * level icons.
     */
    private int itemBackgroundRes = R.drawable.find_btn_selector;
    private int textColorRes = R.color.find_btn_color_selector;
    private int iconPadding;
    /** 是否用levels中的图标作为Item图标 */
    private boolean useLevelIcons;

    public ConditionItemLayout(Context context) {
        super(context);
        maxChildHeight = 0;
        screenHeight = 0;
        // A column count of 2 is kept when no attributes are given. The spacing set here is
        // overwritten by initAttributes.
        column = 2;
        horizontalSpacing = defaultSpacing;
        verticalSpacing = defaultSpacing;
        this.context = context;
        initAttributes(null);
    }

    /**
     * Uses the same field setup as the one-argument constructor, but reads the attributes from
     * attrs.
     */
    public ConditionItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxChildHeight = 0;
        screenHeight = 0;
        column = 2;
        horizontalSpacing = defaultSpacing;
        verticalSpacing = defaultSpacing;
        this.context = context;
        initAttributes(attrs);
    }

    public ConditionItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxChildHeight = 0;
        screenHeight = 0;
        column = 2;
        horizontalSpacing = defaultSpacing;
        verticalSpacing = defaultSpacing;
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Builds the cell for the item at list index pos and stamps the current type onto the item.
     * The view is tagged with pos as a string and with the item itself, so click handlers can
     * recover both. The height is fixed from a dimension resource, which makes measureChildren
     * measure it EXACTLY.
     */
    private View createItemView(final int pos, final ConditionItem item) {
        item.setType(type);
        final TextView textView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.px_66);
        textView.setLayoutParams(params);
        textView.setVisibility(View.VISIBLE);
        textView.setText(item.getName());
        if (useLevelIcons) {
            textView.setTextAppearance(context, R.style.FindLevelStyle);
            int drawableId = R.drawable.searchcar_level_img_zx_selector;
            // Without an id, the generic level icon stays. Otherwise a resource name is built from
            // the id: id "x" gives searchcar_level_img_x_selector. If the lookup throws, the
            // generic icon is kept.
            if (item.getId() != null) {
                String itemThumbnail = "searchcar_level_img_" + item.getId() + "_selector";
                try {
                    drawableId = ImageUtils.getDrawableId(itemThumbnail);
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
            textView.setCompoundDrawablePadding(iconPadding);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        } else {
            textView.setTextAppearance(context, R.style.FindTextStyle);
            textView.setBackgroundResource(itemBackgroundRes);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTag(R.string.tag_pos, pos + "");
        textView.setTag(R.string.tag_obj, item);
        // Size and color are set after setTextAppearance so that they override whatever the style
        // defines.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setSingleLine(true);
        textView.setMaxEms(6);
        textView.setTextColor(context.getResources().getColorStateList(textColorRes));
        // onChildViewAdded assigns this same listener again when the view is added.
        textView.setOnClickListener(this);
        return textView;
    }

    /**
     * Reads screen size and density from AppConfig. When attrs exist, it also reads the column
     * count, spacing, item background and text color from the AverageGridLayout styleable by
     * index, plus this view's own layout margins.
     */
    private void initAttributes(AttributeSet attrs) {
        AppConfig app = AppConfig.getInstance();
        screenWidth = app.getScreenWidth();
        screenHeight = app.getScreenHeight();
        defaultSpacing = (int) (10 * app.getDensity());
        iconPadding = (int) (2 * app.getDensity());
        horizontalSpacing = verticalSpacing = defaultSpacing;
        if (attrs != null) {
            // 索引：2 列数，1 水平间距，6 垂直间距，0 背景，3 文字颜色
            TypedArray _typedArray = context.obtainStyledAttributes(attrs, R.styleable.AverageGridLayout);
            column = _typedArray.getInt(2, 2);
            horizontalSpacing = (int) _typedArray.getDimension(1, defaultSpacing);
            verticalSpacing = (int) _typedArray.getDimension(6, defaultSpacing);
            itemBackgroundRes = _typedArray.getResourceId(0, R.drawable.find_btn_selector);
            textColorRes = _typedArray.getResourceId(3, R.color.find_btn_color_selector);
            _typedArray.recycle();
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_margin,
                    android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight });
            // -1 marks an absent value, and only positive values count, so an explicit 0 is
            // ignored. For example, marginLeft 0 with margin 16 gives leftMargin 16.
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
        // This is the fallback width, for example 1080 - 16 - 16 = 1048. onMeasure recomputes it
        // each pass.
        measuredWidth = screenWidth - leftMargin - rightMargin;
        // Registering as hierarchy listener makes every child added later, by any path, clickable
        // through onClick.
        setOnHierarchyChangeListener(this);
    }

    /**
     * generateLayoutParams calls this, so children inflated from XML receive MarginLayoutParams.
     */
    public MarginLayoutParams createMarginLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Unselects the current view but keeps the reference. A later click on that same view
     * therefore toggles it back on instead of treating it as a new choice. The listener is not
     * notified.
     */
    public void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
    }

    /**
     * Children are rebuilt only for a non-empty list. A null or empty list still replaces type and
     * items but leaves the existing children. Null entries get no child, so child indexes fall
     * behind list indexes, while the pos tag keeps the list index.
     */
    public void setItems(String type, List<ConditionItem> items) {
        this.type = type;
        this.items = items;
        if (this.items != null && this.items.size() > 0) {
            removeAllViews();
            ConditionItem item;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (item != null) {
                    addView(createItemView(i, items.get(i)));
                }
            }
        }
    }

    /**
     * 级别条件：每项在文字上方显示该级别的图标
     */
    public void setLevelConditions(String type, List<ConditionItem> items) {
        // The flag must be set before setItems because createItemView reads it. It stays true for
        // later setItems calls on this view.
        useLevelIcons = true;
        setItems(type, items);
    }

    /**
     * Selects the child whose item id equals id and reports it when shouldNotify is true. An empty
     * id or no match changes nothing.
     */
    public void selectItem(String id, boolean shouldNotify) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        int pos = -1;
        if (this.items != null && this.items.size() > 0) {
            ConditionItem item;
            // childIndex counts only non-null items, which matches setItems skipping nulls. For
            // items [A, null, B], B is list index 2 but child 1.
            int childIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (item != null && TextUtils.equals(id, item.getId())) {
                    pos = childIndex;
                    break;
                }
                if (item != null) {
                    childIndex++;
                }
            }
        }
        // Guards against children that no longer match the list, for example after setItems was
        // given an empty list.
        if (pos < 0 || pos >= getChildCount() || getChildAt(pos) == null) {
            return;
        }
        View curSelectedView = getChildAt(pos);
        // Unlike onClick, this never toggles: the target always ends up selected.
        if (selectedView != null && selectedView != curSelectedView) {
            selectedView.setSelected(false);
        }
        selectedView = curSelectedView;
        selectedView.setSelected(true);

        if (shouldNotify && conditionListener != null) {
            conditionListener.onTagShow(type, curSelectedView, curSelectedView.isSelected());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createMarginLayoutParams(attrs);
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
                    // A negative height such as WRAP_CONTENT is bounded by the screen height
                    // instead of the parent spec.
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
        if (selectedView != null && selectedView != v) {
            selectedView.setSelected(false);
        }
        selectedView = v;
        selectedView.setSelected(!selectedView.isSelected());

        if (conditionListener != null) {
            conditionListener.onTagShow(type, v, v.isSelected());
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
        // The row count rounds up: 7 children in 3 columns give 3 rows, and 6 give 2. With 0
        // children h is 1, but maxChildHeight is 0, so the height is 0.
        int h = childCount % column == 0 && childCount > 0 ? childCount / column : childCount / column + 1;
        // The height spec is not consulted. Example: 3 rows of 100 with spacing 30 give 3 * 100 +
        // 2 * 30 = 360.
        setMeasuredDimension(measuredWidth, maxChildHeight * h + (h - 1) * verticalSpacing);
    }

    /**
     * Takes effect on the next measure pass. The value must be at least 1.
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * The listener is called from onClick, and from selectItem when shouldNotify is true.
     */
    public void setOnConditionItemCheckedListener(TagVisibilityListener listener) {
        conditionListener = listener;
    }

    /**
     * pos is a child index. The child is selected without notifying the listener and without
     * changing the previously selected view's state.
     */
    public void setSingleItemChecked(int pos) {
        if (pos < 0 || pos >= getChildCount() || getChildAt(pos) == null) {
            return;
        }
        selectedView = getChildAt(pos);
        selectedView.setSelected(true);
    }
}
