package com.tencent.qqcar.ui.view.swipelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一行：内容占满宽度，按钮区紧贴在内容右侧，向左滚动即露出按钮
 */
class SwipeItemLayout extends ViewGroup {

    private View contentView;
    private final View menuView;
    private final int menuWidth;
    int position;

    SwipeItemLayout(Context context, View contentView, View menuView, int menuWidth) {
        super(context);
        this.contentView = contentView;
        this.menuView = menuView;
        this.menuWidth = menuWidth;
        setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view != contentView) {
            removeView(contentView);
            contentView = view;
            addView(view, 0);
        }
    }

    int getMenuWidth() {
        return menuWidth;
    }

    /**
     * @param offset 露出的按钮宽度，0 为收起
     */
    void setOffset(int offset) {
        scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
    }

    int getOffset() {
        return getScrollX();
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        menuView.layout(width, 0, width + menuWidth, contentView.getMeasuredHeight());
    }
}
