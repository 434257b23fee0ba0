/*
 * Horizontal container holding an image grid and a list, which slides its content sideways with a
 * Scroller. open and close animate scrollX between 0 and screenWidth minus marginWidth; close also
 * disables the grid, and open re-enables it. computeScroll advances each animation frame by frame.
 * Touches on the grid are handled only while it is closed and no animation runs. A rightward drag
 * pulls the content back, and on release the gesture either opens it or snaps back closed. Scroll
 * changes are forwarded to an optional ViewBoundsListener.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewBoundsListener;
import com.tencent.qqcar.system.AppConfig;

public class SlideImageLayout extends LinearLayout implements View.OnTouchListener {
    private ListViewEx listView;
    private ImageGridView gridView;
    private Scroller scroller;
    /**
     * downX and moveDistance are raw screen x values for the current gesture; the offset computed
     * on MOVE is read again on UP.
     */
    private int downX = 0;
    private int moveDistance = 0;
    private int screenWidth = 0;
    /**
     * Starts true after init; open, close and the touch handler keep it in step with the scroll
     * target.
     */
    private boolean opened = false;
    /**
     * Set when a slide starts and cleared by computeScroll once the scroller finishes; onTouch
     * ignores touches while it is set.
     */
    private boolean scrolling = false;
    private int marginWidth = 30;
    private int swipeThreshold = 30;

    private ViewBoundsListener scrollListener = null;

    public SlideImageLayout(Context context) {
        super(context);
        init(context);
    }

    public SlideImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        AppConfig appConfig = AppConfig.getInstance();
        // 15 dp in pixels; for example density 3 gives 45 px of movement before a release counts
        // as a swipe.
        swipeThreshold = (int) (appConfig.getDensity() * 15);

        // Prepare the scroller
        Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
        scroller = new Scroller(context, sInterpolator);
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_silde_images, this, true);
        gridView = (ImageGridView) findViewById(R.id.slider_images_grid);
        listView = (ListViewEx) findViewById(R.id.img_curtain_more);

        // The grid fills the screen width and the screen height minus the status bar and 50 dp.
        LinearLayout.LayoutParams lp = new LayoutParams(appConfig.getScreenWidth(), appConfig.getScreenHeight() - appConfig.getStatusBarHeight() - (int) (appConfig.getDensity() * 50));
        gridView.setLayoutParams(lp);

        // With a 1080 px screen at density 3, marginWidth is 1080 - 810 = 270 px, so the closed
        // position is scrollX 810.
        screenWidth = appConfig.getScreenWidth();
        //侧滑后留出的宽度
        marginWidth = (int) (screenWidth - appConfig.getDensity() * 270);
        opened = true;
        gridView.setEnable(true);
        gridView.setOnTouchListener(this);
    }

    public void refreshGrid() {
        gridView.scrollToTop();
    }

    /**
     * 初始化滚动
     */
    public void startSlide(int startAngle, int useTime) {
        // startAngle is the starting scroll x and useTime the x distance; the duration is always
        // 150 ms. Setting scrolling before the first frame blocks touches at once.
        scrolling = true;
        scroller.startScroll(startAngle, 0, useTime, 0, 150);
        invalidate();
    }

    /**
     * 图片墙是否处于可见状态
     */
    public boolean isOpened() {
        return opened;
    }

    public void open() {
        opened = true;
        gridView.setEnable(true);
        // Scrolls from wherever the content is back to 0.
        startSlide(getScrollX(), -getScrollX());
    }

    public void close() {
        opened = false;
        gridView.setEnable(false);
        // Targets screenWidth - marginWidth, 810 in the example above, whatever the current
        // scroll.
        startSlide(getScrollX(), screenWidth - marginWidth - getScrollX());
    }

    /**
     * 滚动图片墙
     */
    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's next point and requests another frame until the
        // animation ends, then clears scrolling.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            scrolling = true;
        } else {
            scrolling = false;
        }
        super.computeScroll();
    }

    public ListViewEx getColorLayout() {
        return listView;
    }

    public ImageGridView getImageGridView() {
        return gridView;
    }

    // 滑动监听
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null)
            scrollListener.onBoundsChanged(this, l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Touch事件处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 动画滚动中不处理touch事件
        if (scrolling)
            return false;
        // 已经展开，不处理touch事件
        if (opened) {
            return false;
        }
        // 控制移动距离
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 记录touch down的位置，用来计算手移动的距离
                downX = (int) event.getRawX();
                return true;
            }
            // Only rightward movement scrolls. The content tracks the finger by lowering scrollX
            // from the closed position, so a 100 px drag gives scrollX 710. Drags longer than the
            // full closed distance are ignored.
            case MotionEvent.ACTION_MOVE: {
                // 当前手指到屏幕左侧的距离
                int raw = (int) event.getRawX();
                // 手指移动的距离
                moveDistance = raw - downX;
                // 控制什么时候展开

                if (moveDistance > 0) {
                    if (moveDistance > screenWidth - marginWidth) {
                        break;
                    }
                    scrollTo(screenWidth - moveDistance - marginWidth, 0);
                }
                break;
            }
            // With the example widths, a swipe of at least 45 px that ends left of where it began
            // does nothing. A rightward swipe of 45 to 270 px, a third of 810, snaps back closed.
            // Any other movement, shorter or longer, opens the grid.
            case MotionEvent.ACTION_UP: {
                // 当前手指到屏幕左侧的距离
                int uoX = (int) event.getRawX();
                // 控制什么时候展开
                if (Math.abs(moveDistance) >= swipeThreshold) {
                    if (downX >= uoX) {
                        return false;
                    }
                    if (moveDistance <= (screenWidth - marginWidth) / 3) {
                        startSlide(getScrollX(), screenWidth - getScrollX() - marginWidth);
                        opened = false;
                        return false;
                    }
                }
                startSlide(getScrollX(), -getScrollX());
                opened = true;
                // Only this path and open re-enable the grid; the snap-back path leaves it
                // disabled.
                gridView.setEnable(true);
                return false;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * 设置滚动监听事件
     */
    public void setOnScrollListener(ViewBoundsListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
