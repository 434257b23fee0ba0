/*
 * Holds a slide-out panel with a pull-to-refresh car list and a loading view, inflated from
 * view_right_cover at 80% of screen width. The panel moves by changing this layout's scroll
 * offset. show() and hide() animate the offset through a Scroller that computeScroll advances each
 * frame; drags set it directly, and the release decides whether the panel settles open or closed.
 * A mask view given to setMaskView fades along with it, and statusListener is told of each open or
 * close. The scrolling flag blocks show() and hide() while an animation runs.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

public class OpenCarView extends RelativeLayout{
    public interface OnSlideStatusListener{
        public void onShow();
        public void onHide();
    }

    private Context context;

    private int screenWidth = 0;
    /**
     * Touch positions in pixels relative to this view. deltaX is the horizontal drag since
     * ACTION_DOWN and is positive when moving right.
     */
    private int downX = 0;
    private int downY = 0;
    private int moveX = 0;
    private int moveY = 0;
    private int deltaX = 0;
    private int deltaY = 0;
    private Scroller scroller;
    // 滑出面板的宽度
    private int menuWidth = 0;
    // 判断菜单是否显示
    public boolean shown = false;
    /**
     * True while the Scroller runs; set by smoothScrollTo and cleared by computeScroll once the
     * scroll ends.
     */
    private Boolean scrolling = false;
    //是否允许从右边向左边滑出
    public boolean slidingEnabled = true;

    //显示遮罩层
    private View maskView;
    public OnSlideStatusListener statusListener;

    public PullRefreshListView listView;
    public LoadingView loadingView;

    /**
     * Animation lengths in milliseconds for opening and closing.
     */
    public int showDuration = 800;
    public int hideDuration = 500;

    public OpenCarView(Context context) {
        super(context);
        init(context);
    }

    public OpenCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpenCarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int getScreenWidth(Context context) {
        WindowManager winMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        winMgr.getDefaultDisplay().getMetrics(outMetrics); // 获取屏幕宽高,单位为px
        return outMetrics.widthPixels;
    }

    private void init(Context context){
        this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        this.setFocusable(true);
        this.context = context;
        scroller = new Scroller(context);
        screenWidth = getScreenWidth(context);
        // E.g. a screen 1080 px wide gives menuWidth 864.
        menuWidth = (int)(screenWidth * 0.8);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_right_cover, null);
        listView = (PullRefreshListView)v.findViewById(R.id.lv_car);
        loadingView = (LoadingView) v.findViewById(R.id.car_carlist_loading_layout);
        addView(v, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
        // Starting offset menuWidth shifts the panel content left by its full width.
        scrollTo(menuWidth, 0);
    }

    private void startShowAnimation() {
        // Fades the mask in and makes it VISIBLE when the fade ends. maskView must be set before
        // show() runs.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.car_alpha_in);
        maskView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                maskView.clearAnimation();
                maskView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startHideAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.car_alpha_out);
        maskView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // The mask is marked INVISIBLE as soon as the fade-out starts.
                maskView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                maskView.clearAnimation();
            }
        });
    }

    public void show(){
        // Ignored when the panel is already shown or a scroll is running.
        if (!shown && !scrolling) {
            // 向左边滚动
            smoothScrollTo(-menuWidth, menuWidth, showDuration);
            shown = true;
            LogUtil.logDebug("isShow", "true");
            startShowAnimation();
            notifyStatus();
        }
    }


    /**
     * dstX goes to Scroller.startScroll as a distance, so the scroll ends at srcX + dstX.
     * invalidate() starts the computeScroll loop.
     */
    public void smoothScrollTo(int srcX, int dstX, int duration){
        scrolling = true;
        scroller.startScroll(srcX, 0, dstX, 0, duration);
        invalidate();
    }

    public void hide(){
        if (shown && !scrolling) {
            // 向右边滚动
            smoothScrollTo(0, -menuWidth, hideDuration);
            shown = false;
            LogUtil.logDebug("isShow", "false");
            startHideAnimation();
            notifyStatus();
        }
    }

    /**
     * Reports the current value of shown, so it must be called after shown is updated.
     */
    public void notifyStatus(){
        if(statusListener != null) {
            if (shown) {
                statusListener.onShow();
            } else {
                statusListener.onHide();
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and requests another frame. Once the
        // scroll finishes, scrolling is cleared, which re-enables show() and hide().
        if (scroller.computeScrollOffset()) {
            scrolling = true;
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            scrolling = false;
        }
        super.computeScroll();
    }

    public PullRefreshListView getListView() {
        return listView;
    }

    public LoadingView getLoadingView(){
        return loadingView;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX =  (int) event.getX();
                moveY =  (int) event.getY();
                deltaX = moveX - downX;
                deltaY = moveY - downY;
                // Takes over a gesture that moves more than 10 px horizontally and more
                // horizontally than vertically, so vertical list scrolling still reaches the
                // children.
                if (slidingEnabled && Math.abs(deltaX) > 10 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                // While shown, claims the whole gesture so its MOVE and UP events arrive here.
                if (shown) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!slidingEnabled) {
                    break;
                }
                moveX =  (int) event.getX();
                deltaX = moveX - downX;
                if (deltaX > 0) {
                    if (shown) {
                        // A rightward drag while open sets the offset to -deltaX; a 200 px drag
                        // gives -200.
                        scrollTo(-Math.abs(deltaX), 0);
                    }
                } else {
                    // A leftward drag while closed sets offset |menuWidth - deltaX|; menuWidth 864
                    // with deltaX -100 gives 964. This applies only when the view's left edge is
                    // within menuWidth of the screen's right edge.
                    if ((screenWidth - getLeft() <= menuWidth) && !shown) {
                        int tmpDeltaX = Math.abs(menuWidth - deltaX);
                        scrollTo(tmpDeltaX, 0);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (shown) {
                    // Released at or past -(menuWidth/4), the panel finishes closing to
                    // -menuWidth; otherwise it springs back to 0 and stays open. With menuWidth
                    // 864 the threshold is -216, so a release at -300 scrolls -564 further, to
                    // -864.
                    if (getScrollX() <= -(menuWidth / 4)) {
                        smoothScrollTo(getScrollX(), -menuWidth - getScrollX(), hideDuration);
                        shown = false;
                        startHideAnimation();
                    } else {
                        smoothScrollTo(getScrollX(), -getScrollX(), hideDuration);
                        shown = true;
                    }
                    notifyStatus();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return false;
    }

    public void setListViewAdapter(ListAdapter adapter){
        listView.setAdapter(adapter);
    }

    public void setListViewOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    public void setMaskView(View view) {
        this.maskView = view;
    }

    public void setOnStatusListener(OnSlideStatusListener listener){
        this.statusListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }
}
