/*
 * Shows a list of image URLs as a grid of square cells: one row for up to three images, 2 by 2 for
 * four, 2 by 3 for five or six, and 3 by 3 for seven or more. onLayout takes the width and derives
 * the cell size. The first layout posts populateViews, which rebuilds all children, sizes the
 * layout height to the row count and positions each image itself. After that first layout,
 * setUrlList posts the refresh directly; pendingLoad switches between the two paths.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * BBS 九宫格图片容器
 */
public class BBSNineGridLayout extends ViewGroup {
    protected Context context;

    private int layoutWidth;
    /** 行列数 **/
    private int columnCount, rowCount;
    /** 小正方形的间距 **/
    private float spacing = 3;
    /** 每个小正方形的大小 **/
    private int cellSize;

    /** 是否需要加载 **/
    private boolean pendingLoad = true;
    /** URL List **/
    private List<String> urlList = new ArrayList<String>();

    public BBSNineGridLayout(Context context) {
        super(context);
        init(context);
    }

    public BBSNineGridLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.BBSNineGridLayout);
        spacing = array.getDimension(0, spacing);
        array.recycle();
        init(context);
    }

    private AsyncImageView createImageView(int position, String url) {
        AsyncImageView view = new AsyncImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    /**
     * Calculate grid size.
     */
    private void computeGridSize(int count) {
        // Zero images give one row of zero columns.
        if (count <= 3) {
            this.rowCount = 1;
            this.columnCount = count;
        } else if (count <= 6) {
            this.rowCount = 2;
            this.columnCount = 3;
            if (count == 4) {
                this.columnCount = 2;
            }
        } else {
            this.rowCount = 3;
            this.columnCount = 3;
        }
    }

    private void init(Context context) {
        this.context = context;
        if (ListUtils.size(urlList) == 0) {
            setVisibility(GONE);
        }
    }

    private void layoutItem(AsyncImageView child, int position, String url) {
        // Every cell is a third of the width minus two gaps, even with fewer columns, so a
        // two-column grid leaves the right side empty. With width 300 and spacing 3, (300 - 6) / 3
        // = 98, and column 1 starts at 101.
        int calculatedCellSize = (int) ((layoutWidth - 2 * spacing) / 3f);

        int[] p = findCellPosition(position);

        int left = (int) (p[1] * (calculatedCellSize + spacing));
        int top = (int) (p[0] * (calculatedCellSize + spacing));

        // Children are placed here rather than in onLayout, so their bounds stay as set until the
        // next refresh.
        child.layout(left, top, left + calculatedCellSize, top + calculatedCellSize);
        this.addView(child);

        child.setImageUrl(url, R.drawable.small_default_car);
    }

    /**
     * Find a cell position based on the photo index.
     */
    private int[] findCellPosition(int posi) {
        int[] result = new int[2];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Row-major order, with index = row * columnCount + column; e.g. index 3 with 2
                // columns is row 1, column 1. The break leaves only the inner loop, and an index
                // outside the grid keeps [0, 0].
                if (columnCount * i + j == posi) {
                    result[0] = i;
                    result[1] = j;
                    break;
                }
            }
        }
        return result;
    }

    private void populateViews() {
        // Rebuilds from scratch on every refresh, so repeated calls do not stack duplicate image
        // views.
        this.removeAllViews();
        int len = ListUtils.size(urlList);
        // 图片数目大于0
        if (len > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // 只有一张图片
        if (len == 1) {
            String url = urlList.get(0);
            AsyncImageView v = createImageView(0, url);
            LayoutParams lyp = this.getLayoutParams();

            // A single image gets one cell, and the layout is exactly one cell tall.
            lyp.height = cellSize;
            this.setLayoutParams(lyp);

            v.layout(0, 0, cellSize, cellSize);
            layoutItem(v, 0, url);
            return;
        }
        computeGridSize(len);
        updateHeight();
        for (int i = 0; i < len; i++) {
            String url = urlList.get(i);
            AsyncImageView v = createImageView(i, url);
            layoutItem(v, i, url);
        }
    }

    /**
     * Update the layout height according to the row count.
     */
    private void updateHeight() {
        int h = cellSize;
        LayoutParams lyp = this.getLayoutParams();
        // For example, 2 rows of 98 px with 3 px spacing give 199 px.
        lyp.height = (int) (h * rowCount + spacing * (rowCount - 1));
        this.setLayoutParams(lyp);
    }

    /**
     * Post refreshing views task.
     */
    public void scheduleRefresh() {
        // Posting runs populateViews on the UI thread after the current layout pass, instead of
        // changing layout params and children inside onLayout. The TimerTask serves only as a
        // Runnable here.
        this.post(new TimerTask() {
            @Override
            public void run() {
                populateViews();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutWidth = r - l;
        // populateViews needs this cell size, which is why loading waits for the first layout.
        cellSize = (int) ((layoutWidth - 2 * spacing) / 3f);
        if (pendingLoad) {
            scheduleRefresh();
            pendingLoad = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set spacing
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * Set url list
     */
    public void setUrlList(List<String> urlList) {
        // An empty list only hides the view and keeps the previous URLs.
        if (ListUtils.size(urlList) == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.urlList.clear();
        this.urlList.addAll(urlList);
        // 已经布局过时直接刷新，否则由onLayout触发
        if (!pendingLoad) {
            scheduleRefresh();
        }
    }
}
