/*
 * Pull-to-refresh header whose measured height is headerHeight. Its single inflated child is
 * pinned to the bottom edge, so a taller header shows more of the child, and the refresh image
 * scales with the height. Dragging code sets the height; startBounceBack then settles back by
 * triggerHeight, and startRefreshing collapses to zero. Each runs a BounceTimer that calls
 * setHeaderHeight on every tick. setHeaderHeight also drives the state: ST_MOVING becomes
 * ST_READY_TO_LOADING and posts a message that starts the loading animation, and height 0 resets
 * to ST_READY_TO_REFRESH. refreshState, shared with the timer, holds back the Refreshable call
 * until a collapse ends.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.Refreshable;

public class ScalePullHeadView extends ViewGroup {

    /**
     * Ease-out curve f(t) = (t-1)^3 + 1, with f(0) = 0 and f(1) = 1. At t = 0.5 it already gives
     * 0.875, so the header moves fast at first and slows near the end.
     */
    private static final Interpolator BOUNCE_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // cubic ease-out
            t -= 1.0f;
            return (t * t * t) + 1.0f;
        }
    };

    // view state
    private static final int ST_READY_TO_REFRESH = 0;
    /**
     * Within this class, ST_MOVING is set only by startBounceBack and lasts until the next
     * setHeaderHeight call; ST_LOADING is reached only from ST_READY_TO_LOADING in
     * startRefreshing.
     */
    private static final int ST_MOVING = 1;
    private static final int ST_READY_TO_LOADING = 2;
    private static final int ST_LOADING = 3;

    // Y minimum trigger height
    private int triggerHeight;
    // Y maximum trigger height
    private int maxHeaderHeight;

    // auto refresh key
    private static final int SH_UPDATE_IMAGE = 256;

    private ImageView refreshImage;
    private ImageView loadingImage;

    // current view height
    private int headerHeight;

    private BounceTimer headerAnimator;

    /**
     * Created with only a callback, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler handler;

    private int startHeight;

    /**
     * targetHeight is the distance to travel from startHeight, not the end height; the timer
     * finishes at startHeight - targetHeight.
     */
    private int targetHeight;

    // Is pulled up
    private boolean releaseFlag = false;

    // loading listener
    private Refreshable stateListener;

    /**
     * -1 means no refresh() call is pending. Any other value, stored by startRefreshing, makes the
     * end of the collapse, or its cancellation in startBounceBack, call refresh() once.
     */
    private int refreshState = -1;

    //the current state
    int state = ST_READY_TO_REFRESH;


    public ScalePullHeadView(Context context) {
        super(context);
        this.handler = new Handler(new LoadingCallback());
        initView(context);
    }

    public ScalePullHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(new LoadingCallback());
        initView(context);
    }

    public ScalePullHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.handler = new Handler(new LoadingCallback());
        initView(context);
    }

    /**
     * initialize the views
     *
     * @param context
     */
    private void initView(Context context) {
        // Converts dp to px with rounding: at density 3 this gives a 360 px maximum and a 150 px
        // trigger.
        maxHeaderHeight = (int) (120 * context.getResources().getDisplayMetrics().density + 0.5f);
        triggerHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
        LayoutInflater.from(context).inflate(R.layout.layout_pull_head, this, true);
        refreshImage = (ImageView) findViewById(R.id.imageview_refresh);
        loadingImage = (ImageView) findViewById(R.id.imageview_loading);

    }

    /**
     * update the refreshImage size
     */
    private void updateImageSize() {
        ViewGroup.LayoutParams lp = refreshImage.getLayoutParams();
        if (lp != null) {
            lp.height = headerHeight;
            // Keeps a 15:8 ratio using integer math; for example, height 80 gives width 150 and
            // height 81 gives 151.
            lp.width = headerHeight * 15 / 8;
            refreshImage.setLayoutParams(lp);
        }
    }

    /**
     * get the only child view, or null if there is not exactly one
     */
    private View getChildView() {
        if (getChildCount() != 1) {
            return null;
        }
        return getChildAt(0);
    }

    /**
     * bounce the header back to the trigger height and start moving
     */
    public void startBounceBack() {
        state = ST_MOVING;
        this.startHeight = headerHeight;
        // Settles back by one trigger height: from 300 px with a 150 px trigger, the distance is
        // 150 and the header ends at 150. Below the trigger, the distance becomes the whole height
        // and the header collapses to 0.
        this.targetHeight = startHeight - triggerHeight;
        if (targetHeight < 0) {
            targetHeight = startHeight;
        }
        // 3 ms per pixel, capped at 350 ms; 150 px would give 450, so 350 is used.
        int duration = targetHeight * 3;
        if (duration > 350) {
            duration = 350;
        }
        if (headerAnimator != null) {
            headerAnimator.cancel();
            // A cancelled collapse still ends its refresh: the listener call its onFinish would
            // have made is made now.
            if (refreshState != -1) {
                refreshState = -1;
                if (stateListener != null) {
                    stateListener.refresh();
                }
            }
        }
        headerAnimator = new BounceTimer(duration);
        headerAnimator.begin();
    }

    /**
     * collapse the header completely and notify the listener when done
     */
    public void startRefreshing(int refreshState) {
        // Only ST_READY_TO_LOADING advances to ST_LOADING; any other state stays until the height
        // reaches 0.
        if (state == ST_READY_TO_LOADING) {
            state = ST_LOADING;
        }
        this.startHeight = headerHeight;
        // Travels the whole current height at 4 ms per pixel, so the timer ends at 0 and
        // setHeaderHeight resets the state.
        this.targetHeight = startHeight;
        int duration = targetHeight * 4;
        if (duration > 350) {
            duration = 350;
        }
        // Overwrites any pending value. Cancelling here does not fire refresh() for the earlier
        // request, so overlapping calls produce a single refresh() at the end.
        this.refreshState = refreshState;
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = new BounceTimer(duration);
        headerAnimator.begin();
    }

    /**
     * whether the header was pulled far enough to trigger a refresh
     */
    public boolean isReadyToRefresh() {
        // A set releaseFlag answers true once and is cleared. Otherwise the header must be at
        // least triggerHeight tall; for example, 150 px passes with a 150 px trigger.
        if (this.releaseFlag) {
            this.releaseFlag = false;
            return true;
        } else {
            return headerHeight - this.triggerHeight >= 0 ? true : false;
        }

    }

    /**
     * Here layout the childView, make the ListView from the bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View childView = getChildView();
        if (childView == null) {
            return;
        } else {
            updateImageSize();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            int viewHeight = getMeasuredHeight();
            // Aligns the child's bottom with this view's bottom; when the header is shorter than
            // the child, only the child's lower part lies inside the view.
            childView.layout(0, viewHeight - childHeight, childWidth, viewHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Negative heights are clamped here, so the measured height is exactly the headerHeight
        // that setHeaderHeight set before calling requestLayout.
        if (this.headerHeight < 0) {
            this.headerHeight = 0;
        }
        int height = this.headerHeight;
        setMeasuredDimension(width, height);
        updateImageSize();
        View childView = getChildView();
        if (childView != null) {
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * set the header height, ignored when above {@code maxHeaderHeight}; also switches
     * between the refresh image and the loading animation depending on the state.
     *
     * @param headerHeight
     */
    public void setHeaderHeight(int headerHeight) {
        // A repeated 0 is ignored, and so is any height above maxHeaderHeight; the old height
        // stays rather than being clamped.
        if (this.headerHeight == headerHeight && headerHeight == 0) {
            return;
        } else if (headerHeight > this.maxHeaderHeight) {
            return;
        } else {
            this.headerHeight = headerHeight;
            if (state != ST_READY_TO_REFRESH) {
                // ST_MOVING is left on the first height update after startBounceBack.
                // ST_READY_TO_LOADING and ST_LOADING change nothing in this block.
                if (state == ST_MOVING) {
                    state = ST_READY_TO_LOADING;
                    refreshImage.setVisibility(View.INVISIBLE);
                    loadingImage.setVisibility(View.VISIBLE);
                    loadingImage.setBackgroundResource(R.drawable.pull_anim01);
                    handler.obtainMessage(SH_UPDATE_IMAGE).sendToTarget();
                }
            } else {
                // Drops a queued start message so that a reset header does not restart the loading
                // animation later.
                this.handler.removeMessages(SH_UPDATE_IMAGE);
                loadingImage.setVisibility(View.INVISIBLE);
                if (this.loadingImage.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable ad = (AnimationDrawable) this.loadingImage.getBackground();
                    if (ad != null && ad.isRunning()) {
                        ad.stop();
                    }
                }
                this.loadingImage.setBackgroundResource(R.drawable.pull_anim01);
                refreshImage.setVisibility(View.VISIBLE);
            }
            requestLayout();
            // Runs after the branches above, so a collapse that reaches 0 from a loading state
            // still ends in ST_READY_TO_REFRESH with the loading image hidden.
            if (headerHeight == 0) {
                //meanings reset the state
                state = ST_READY_TO_REFRESH;
                loadingImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setStateListener(Refreshable stateListener) {
        this.stateListener = stateListener;
    }

    private class BounceTimer extends CountDownTimer {

        private long startTime;

        private float scale;

        public BounceTimer(long duration) {
            super(duration, 15);
            // Turns elapsed milliseconds into progress from 0 to 1; for example, 1/350 for a 350
            // ms run with ticks every 15 ms.
            scale = 1.0f / duration;
        }

        public void begin() {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            start();
        }

        @Override
        public void onFinish() {
            // The pending listener call comes before the final height is applied. refreshState is
            // cleared first, so refresh() runs only once.
            if (refreshState != -1) {
                refreshState = -1;
                if (stateListener != null) {
                    stateListener.refresh();
                }
            }
            setHeaderHeight(startHeight - targetHeight);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress comes from elapsed time since begin(). For example, 175 of 350 ms gives 0.5
            // and factor 0.875; with start 300 and distance 150, the height becomes (int) 168.75 =
            // 168.
            int currentTime = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            float progress = currentTime * scale;
            float factor = BOUNCE_INTERPOLATOR.getInterpolation(progress);
            setHeaderHeight((int) (startHeight - targetHeight * factor));
        }

    }

    private class LoadingCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Swaps in the scale_referesh drawable; when it is an AnimationDrawable, it is set to
            // loop and started if not already running. Every message is reported as handled.
            if (msg.what == SH_UPDATE_IMAGE) {
                loadingImage.setBackgroundResource(R.drawable.scale_referesh);
                if (loadingImage.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable ad = (AnimationDrawable) loadingImage.getBackground();
                    ad.setOneShot(false);
                    if (!ad.isRunning()) {
                        ad.start();
                    }
                }

            }
            return true;
        }

    }

}
