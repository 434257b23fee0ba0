/*
 * Lays children out in rows of columnCount equal-width cells, with each row spaced by the height
 * of the tallest measured child, and reports a click on any child to a listener along with that
 * child's index. Spacing and column count come from XML attributes or from density-scaled
 * defaults. onMeasure derives the per-column width, and measureChildren applies it to each child
 * while collecting the tallest height. onLayout reuses both values to place children left to
 * right, wrapping after each full row. Children are tagged with their index as they are added, so
 * onClick can pass that index on.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemLongClickListener;
import com.tencent.qqcar.system.AppConfig;

/**
 * 按列数等分宽度排列子view的网格布局，子view被点击时回调其位置。
 */
public class AverageGridLayout extends ViewGroup implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {
    /**
     * Must be at least 1, since it is a divisor in onMeasure and in the wrap test in onLayout.
     */
    private int columnCount = 2;
    private int contentWidth;
    /**
     * Width in pixels given to every child. onMeasure computes it before calling measureChildren,
     * which reads it.
     */
    private int childWidth;
    /** 水平间距 **/
    private int horizontalSpacing;
    /** 竖直间距 **/
    private int verticalSpacing;
    private int defaultSpacing = 10;

    private int screenWidth, screenHeight;
    /** 外边距：左 **/
    private int marginLeft = 0;
    /** 外边距：右 **/
    private int marginRight = 0;

    /** 行高 **/
    private int maxChildHeight = 0;

    /** 各item点击事件监听器 **/
    private ItemLongClickListener itemClickListener;

    private Context context;

    public AverageGridLayout(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    public AverageGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public AverageGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    /** 初始化相关属性 **/
    private void initAttributes(AttributeSet attrs) {

        AppConfig config = AppConfig.getInstance();
        screenWidth = config.getScreenWidth();
        screenHeight = config.getScreenHeight();
        // The literal 10 is scaled by screen density, e.g. 20 px at density 2. That value becomes
        // both spacings and the fallback for the XML attributes below.
        horizontalSpacing = verticalSpacing = defaultSpacing = (int) (config.getDensity() * defaultSpacing);

        if (null != attrs) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AverageGridLayout);

            // The indices point into the R.styleable.AverageGridLayout array, so they
            // must follow that array's order.
            columnCount = ta.getInt(2, 2);
            horizontalSpacing = (int) ta.getDimension(1, defaultSpacing);
            verticalSpacing = (int) ta.getDimension(6, defaultSpacing);
            ta.recycle();

            ta = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_margin, android.R.attr.layout_marginLeft,
                    android.R.attr.layout_marginRight });
            // Absent attributes read as -1, so only a positive value counts. A side-specific
            // margin wins over layout_margin, e.g. margin 16 with marginLeft 8 gives left 8 and
            // right 16.
            int m = ta.getDimensionPixelOffset(0, -1);
            int l = ta.getDimensionPixelOffset(1, -1);
            int r = ta.getDimensionPixelOffset(2, -1);

            if (l > 0) {
                marginLeft = l;
            } else if (m > 0) {
                marginLeft = m;
            }

            if (r > 0) {
                marginRight = r;
            } else if (m > 0) {
                marginRight = m;
            }

            ta.recycle();

        }

        // Only a first estimate, because onMeasure recomputes contentWidth on every pass.
        contentWidth = screenWidth - marginLeft - marginRight - getPaddingLeft() - getPaddingRight();
        // Registers this view as its own hierarchy listener, so every added child receives an
        // index tag and the click handler.
        this.setOnHierarchyChangeListener(this);
    }

    public MarginLayoutParams createMarginLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createMarginLayoutParams(attrs);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);

            if (getChildAt(i).getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams lp = child.getLayoutParams();

            // A non-negative height is a fixed pixel size. MATCH_PARENT and WRAP_CONTENT are
            // negative constants and fall to the AT_MOST branch, capped at the screen height. The
            // incoming specs are overwritten, and every child is given exactly childWidth.
            if (lp.height >= 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
            }

            int childHeight = child.getMeasuredHeight();

            // maxChildHeight only grows here, and onMeasure resets it to 0 before each pass.
            if (childHeight > maxChildHeight) {
                maxChildHeight = childHeight;
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The listener runs after the child has been added, so for a child appended at the end
        // this tag equals its index, e.g. the third child gets 2.
        child.setTag(Integer.valueOf(getChildCount() - 1));
        child.setOnClickListener(this);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    @Override
    public void onClick(View v) {
        // Forwards a plain click to the listener's onItemLongClick together with the tag index.
        // Views without a tag are ignored.
        if (this.itemClickListener != null && v.getTag() != null) {
            itemClickListener.onItemLongClick(v, (Integer) v.getTag());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            childLeft += childWidth + horizontalSpacing;
            // Wraps after every columnCount children. With 2 columns, children 0 and 1 share row
            // 0; after i = 1, the next row starts one tallest-child height plus verticalSpacing
            // lower.
            if ((i + 1) % columnCount == 0) {
                childLeft = getPaddingLeft();
                childTop += maxChildHeight + verticalSpacing;
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // With an EXACTLY spec, the measured width is the spec size. Otherwise it falls back to
        // the screen width minus the margins, and padding is taken out later when the column width
        // is computed.
        if (widthMode == MeasureSpec.EXACTLY) {
            contentWidth = widthSize;
        } else {
            contentWidth = screenWidth - marginLeft - marginRight;
        }

        int childCount = getChildCount();

        // ************ 初始化相关变量 **************//
        maxChildHeight = 0;
        // Splits the width left after the horizontal padding and the gaps, e.g. with no padding
        // (1000 - 30 * 2) / 3 = 313 px per column.
        childWidth = (contentWidth - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (columnCount - 1)) / columnCount;

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        /** 当子view数目不能被列数整除 **/
        int rows;
        // Rounds up, so 5 children in 2 columns give 5 / 2 + 1 = 3 rows. With no children the else
        // branch yields 1 row of height 0, so the height is just the vertical padding.
        if (childCount % columnCount == 0 && childCount > 0) {
            rows = childCount / columnCount;
        } else {
            rows = childCount / columnCount + 1;
        }

        // Height is the row count times the tallest child plus the gaps between rows, e.g. 3 rows
        // of 100 px with 20 px spacing give 340 px before padding.
        setMeasuredDimension(contentWidth, rows * maxChildHeight + (rows - 1) * verticalSpacing + getPaddingTop() + getPaddingBottom());
    }

    public void setOnItemClickListener(ItemLongClickListener listener) {
        this.itemClickListener = listener;
    }
}
