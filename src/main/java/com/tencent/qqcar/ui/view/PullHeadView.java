/*
 * A pull-to-refresh header whose own height is set from outside, with its single inflated child
 * pinned to its bottom edge. While idle, setHeaderHeight picks a pull-down frame from the current
 * height. After startUpdate marks it ready, the next height change starts a handler-driven run of
 * refresh frames that ends in a looping animation. startUpdate and reset each start a CloseTimer
 * that eases the height toward a target, calling setHeaderHeight on every tick and once at the
 * end; mUpdatingStatus, mHeight, mInitHeight and mDistance are shared between the public methods
 * and these timers.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.tencent.qqcar.R;

/**
 * 此类的功能如下：
 * 自定义的下拉刷新头控件
 * 1.根据手指的Y坐标中间范围显示不同的动画
 * 2.当处于 释放刷新状态～进入刷新状态的切换的时候显示刷新动画
 * 3.提供接口setHeaderHeight(int height) 方便外部调用设置高度
 * 4.支持手机屏幕分辨率的兼容
 */
public class PullHeadView extends ViewGroup {

    /**
     * Cubic ease-out: t = input - 1, result t³ + 1. Input 0 gives 0, 1 gives 1, and 0.5 gives
     * -0.125 + 1 = 0.875, so most of the movement happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float input) {
            float result;
            float t = input - 1f;
            result = t * t * t + 1;
            return result;
        }
    };

    /**
     * 空闲状态 UPDATING_IDLE
     * 只角松下来的状态　　UPDATING_READY
     * 刷新过程中　　UPDATING_ON_GOING
     * 刷新结收后，还未复位状态　　UPDATING_FINISH
     */
    private static final int UPDATING_IDLE = 0;
    private static final int UPDATING_READY = 1;
    private static final int UPDATING_ON_GOING = 2;
    private static final int UPDATING_FINISH = 3;
    private static final int INVALID_STATE = -1;
    /**
     * Moves IDLE to READY in startUpdate, READY to ON_GOING on the next setHeaderHeight, ON_GOING
     * to FINISH in reset, and back to IDLE whenever the height reaches 0.
     */
    int mUpdatingStatus = UPDATING_IDLE;
    /**
     * Pixel offset subtracted from the height before a pull-down frame is chosen.
     */
    private static final int IMG_BOTTOM = 20;

    /**
     * 最大的下拉高度
     */
    private static final int MAX_PULL_HEIGHT_DP = 120;
    /**
     * In pixels; setHeaderHeight ignores any larger height.
     */
    private int mMaxPullHeight;
    /**
     * In dp; converted to mUpdateHeight, the height startUpdate settles at and isUpdateNeeded
     * compares against.
     */
    private static final int MAX_UPDATE_HEIGHT = 50;
    /**
     * 回弹的最大时间
     */
    private static final int MAX_DURATION = 350;
    private CloseTimer mUpdateTimer;
    private CloseTimer mResettimer;
    private boolean mImediateUpdate = false;
    private OnStateListerer mListener;
    /**
     * Only compared with INVALID_STATE: it is set by reset and cleared when that timer finishes,
     * which decides whether the listener is told.
     */
    private int mNextState = INVALID_STATE;
    private int mHeight;
    /**
     * mDistance is how far the running timer shrinks the header from mInitHeight, its height when
     * the timer was started.
     */
    private int mDistance;
    private int mInitHeight;
    private int mUpdateHeight;
    private ImageView mIvArrow;
    private ImageView mIvLoading;

    public PullHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullHeadView(Context context) {
        super(context);
        initView(context);
    }

    public PullHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // dp to pixels, rounded: at density 2, 120 * 2 + 0.5 = 240.5 becomes 240.
        mMaxPullHeight = (int) (context.getResources().getDisplayMetrics().density
                * MAX_PULL_HEIGHT_DP + 0.5f);
        mUpdateHeight = (int) (context.getResources().getDisplayMetrics().density
                * MAX_UPDATE_HEIGHT + 0.5f);
        // Attaching the layout makes it a child; getChildView only works with exactly one child.
        LayoutInflater.from(context).inflate(R.layout.layout_pull_head, this, true);
        mIvArrow = (ImageView) findViewById(R.id.imageview_refresh);
        mIvLoading = (ImageView) findViewById(R.id.imageview_loading);
    }

    /**
     * 注册状态更新的接口
     */
    public void setStateListener(OnStateListerer listener) {
        this.mListener = listener;
    }

    /**
     * 触发刷新事件，需由外部来驱动
     * 启动定时器mUpdateTimer，使头部回弹到刷新高度
     */
    public void startUpdate() {
        // 更新状态到释放刷新状态
        mUpdatingStatus = UPDATING_READY;
        // 记录初始化的高度
        mInitHeight = mHeight;
        // 获取变化的高度
        mDistance = mInitHeight - mUpdateHeight;
        // 如果初始化的高度小于刷新高度
        // 那么则将变化的高度设为初始化的高度
        if (mDistance < 0) {
            // Example: at 200 px with a 100 px update height the distance is 100 and the header
            // stops at 100; at 60 px the distance of -40 becomes 60, so the header collapses to 0.
            mDistance = mInitHeight;
        }
        // 回弹时间与变化的高度成正比，但不超过最大时间
        int duration = 3 * mDistance;
        // 3 ms per pixel, capped: a distance of 100 gives 300 ms, 150 gives 450, capped to 350.
        duration = (duration > MAX_DURATION) ? MAX_DURATION : duration;
        mUpdateTimer = new CloseTimer(duration);
        mUpdateTimer.startTimer();
    }

    /**
     * 重置头部的高度，同样需要由外部来驱动
     * @param nextState 重置以后头部的状态
     */
    public void reset(int nextState) {
        // 刷新中状态改为刷新结束状态
        if (mUpdatingStatus == UPDATING_ON_GOING) {
            mUpdatingStatus = UPDATING_FINISH;
        }
        mInitHeight = mHeight;
        // Reset always collapses to 0, at 4 ms per pixel; 80 px gives 320 ms.
        mDistance = mInitHeight;
        int duration = 4 * mDistance;
        duration = (duration > MAX_DURATION) ? MAX_DURATION : duration;
        mNextState = nextState;
        if (mUpdateTimer != null) {
            // Stops the update timer so it no longer drives the height alongside the reset timer.
            mUpdateTimer.cancel();
        }
        mResettimer = new CloseTimer(duration);
        mResettimer.startTimer();
    }

    public boolean isUpdateNeeded() {
        // The flag set by moveToUpdateHeight is consumed here, so it forces true only once;
        // otherwise true when the height is at least mUpdateHeight.
        if (mImediateUpdate) {
            mImediateUpdate = false;
            return true;
        }
        return mHeight - mUpdateHeight < 0 ? false : true;
    }

    public void moveToUpdateHeight() {
        setHeaderHeight(mUpdateHeight);
        mImediateUpdate = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildView();
        if (child != null) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int height = getMeasuredHeight();
            // 设置子视图的布局，即以底部布局为主
            child.layout(0, height - childHeight, childWidth, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置自身的宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The measured height comes from mHeight, not from the spec; negative values are clamped
        // to 0.
        mHeight = mHeight < 0 ? 0 : mHeight;
        setMeasuredDimension(width, mHeight);

        // 设置子视图的宽高
        View child = getChildView();
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private View getChildView() {
        // Null unless there is exactly one child.
        return getChildCount() != 1 ? null : getChildAt(0);
    }

    /**
     * 自定义图片的播放
     */
    private final int MSG_START_ANIA = 0x100;
    // 当前第几张动画图片
    private int mAnimNum = 0;
    // 动画帧的间隔时长
    private int ANIM_DURATION = 60;
    /**
     * 下拉时显示动画的图片数组
     */
    private int[] mPullDownImg = new int[] {
            R.drawable.pull_down1, R.drawable.pull_down2,
            R.drawable.pull_down3, R.drawable.pull_down4,
            R.drawable.pull_down5, R.drawable.pull_down6,
            R.drawable.pull_down7, R.drawable.pull_down8,
            R.drawable.pull_down9, R.drawable.pull_down10,
            R.drawable.pull_down11, R.drawable.pull_down12,
            R.drawable.pull_down13, R.drawable.pull_down14,
            R.drawable.pull_down15
    };
    /**
     * 刷新时显示动画的图片数组
     */
    private int[] mRefreshImg = new int[] {
            R.drawable.refresh1, R.drawable.refresh2, R.drawable.refresh3,
            R.drawable.refresh4, R.drawable.refresh5, R.drawable.refresh6
    };

    /**
     * Bound to the looper of the thread that builds the view; it drives refresh frames at
     * ANIM_DURATION intervals.
     */
    private Handler mHandler = new Handler(new HanlderCallback());
    private class HanlderCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_ANIA:
                    // 当刷新图片都已播放完时
                    if (mAnimNum >= mRefreshImg.length) {
                        // 设置开始刷新时的图片
                        mIvLoading.setBackgroundResource(R.anim.referesh);
                        AnimationDrawable anim
                                = (AnimationDrawable) mIvLoading.getBackground();
                        anim.setOneShot(false);
                        if (!anim.isRunning()) {
                            anim.start();
                        }
                        break ;
                    }
                    // Starting from the message sent in setHeaderHeight, frames 0 to 5 appear at
                    // 0, 60 … 300 ms and the loop begins at about 360 ms.
                    mIvLoading.setBackgroundResource(mRefreshImg[mAnimNum]);
                    mAnimNum++;
                    // Both branches post the next frame after ANIM_DURATION. The extra message after the
                    // last frame switches to the looping animation.
                    if (mAnimNum < mRefreshImg.length) {
                        mHandler.sendEmptyMessageDelayed(MSG_START_ANIA, ANIM_DURATION);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_START_ANIA, ANIM_DURATION);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * 设置头部的高度
     */
    public void setHeaderHeight(int height) {
        // 当高度保持为0或者高度大于规定的最大高度时，高度不变
        if (mHeight == height && height == 0 || height > mMaxPullHeight) {
            return;
        }
        mHeight = height;
        if (mUpdatingStatus == UPDATING_IDLE) {
            // Idle: stop any refresh animation and pending frame messages, and show the pull-down
            // arrow instead.
            mIvLoading.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(MSG_START_ANIA);
            AnimationDrawable anim
                    = (AnimationDrawable) mIvLoading.getBackground();
            if (anim != null && anim.isRunning()) {
                anim.stop();
            }
            mIvArrow.setVisibility(View.VISIBLE);
            // One frame per 10 px, clamped to 0–14: height 95 gives 75 / 10 = 7; height 15 gives
            // -5 / 10 = 0 by truncation; height 300 gives 28, clamped to 14.
            int animIdx = (mHeight - IMG_BOTTOM) / 10;
            if (animIdx < 0) {
                animIdx = 0;
            } else if (animIdx >= mPullDownImg.length) {
                animIdx = mPullDownImg.length - 1;
            }
            Log.d("anim", "animIdx: " + animIdx + "height: " + mHeight);
            mIvArrow.setImageResource(mPullDownImg[animIdx]);
        } else if (mUpdatingStatus == UPDATING_READY) {
            // The first height change after startUpdate, normally the update timer's first tick,
            // switches to ON_GOING and starts the refresh frames; later ticks only change the
            // height.
            mUpdatingStatus = UPDATING_ON_GOING;
            mIvLoading.setVisibility(View.VISIBLE);
            mIvLoading.getBackground();
            mAnimNum = 0;
            mIvLoading.setBackgroundResource(mRefreshImg[0]);
            // 发送开始播放刷新动画的消息
            mHandler.sendEmptyMessage(MSG_START_ANIA);
            mIvArrow.setVisibility(View.INVISIBLE);
            mIvArrow.setImageResource(mPullDownImg[0]);
        }
        requestLayout();
        // 当高度为０时，更新头视图的状态
        if (mHeight == 0) {
            // Reaching 0 returns to IDLE from any status and restores the first arrow frame.
            mUpdatingStatus = UPDATING_IDLE;
            mIvArrow.setImageResource(mPullDownImg[0]);
            mIvLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * CountDownTimer ticking every 15 ms; the height is computed from elapsed animation time, not
     * from millisUntilFinished.
     */
    private class CloseTimer extends CountDownTimer {
        // 动画播放的时间间隔
        private static final int COUNT_DOWN_INTERVAL = 15;
        private float mDurationReciprocal;
        private long mStart;

        /**
         * 需调用startTimer启动该定时器
         * @param duration 执行的总时间
         */
        public CloseTimer(long duration) {
            super(duration, COUNT_DOWN_INTERVAL);
            mDurationReciprocal = 1.0f / duration;
        }

        public void startTimer() {
            mStart = AnimationUtils.currentAnimationTimeMillis();
            start();
        }

        /**
         * 动画结束后将执行的结束状态
         */
        @Override
        public void onFinish() {
            // The listener is notified before the final height is applied.
            if (mNextState != INVALID_STATE) {
                mNextState = INVALID_STATE;
                if (mListener != null) {
                    mListener.onReset();
                }
            }
            // Snaps to the exact target: mUpdateHeight (or 0) after startUpdate, 0 after reset.
            setHeaderHeight(mInitHeight - mDistance);
        }

        /**
         * 根据动画已经播放的时间设置头部高度
         * @param millisUntilFinished 距离动画结束的剩余时间
         */
        @Override
        public void onTick(long millisUntilFinished) {
            long nowTime = AnimationUtils.currentAnimationTimeMillis();
            int pastTime = (int) (nowTime - mStart);
            // Example: duration 300 ms and 150 ms elapsed give percent 0.5 and factor 0.875; from
            // 200 px with distance 100 the height becomes 200 - 87.5, cast to 112.
            float percent = pastTime * mDurationReciprocal;
            float factor = sInterpolator.getInterpolation(percent);
            setHeaderHeight((int) (mInitHeight - factor * mDistance));
        }
    }

    /**
     * 当头部的状态恢复后，会被调用的回调函数
     */
    public interface OnStateListerer {
        void onReset();
    }
}
