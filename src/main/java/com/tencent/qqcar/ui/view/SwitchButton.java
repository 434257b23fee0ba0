/*
 * Draws an on/off switch from three bitmaps (a track and two thumb images) and moves the thumb by
 * dragging, tapping or a timed animation. While the finger is down, touch events set mThumbX
 * directly. On release, a short tap goes through performClick and any other release goes straight
 * to startAnimation. Both paths end in SwitchAnimation, which steps mThumbX every 16 ms through
 * mHandler until it reaches mMinX or mMaxX. Reaching an end posts setChecked 10 ms later, which
 * snaps the thumb, swaps the thumb bitmap and notifies both listeners. The checked state lives in
 * mChecked, and the view's size comes from the track bitmap.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

public class SwitchButton extends CheckBox {
    private Bitmap mBackgroundBitmap;
    private Bitmap mCurrentBitmap;
    private float mDownX, mDownY;
    private Handler mHandler;
    private Paint mPaint;
    private Bitmap mPressedBitmap;
    private RectF mRect;

    /**
     * Runs the Runnable carried in any message whose what is 1000, and returns true for every
     * message, so the handler treats all of them as handled.
     */
    private static class MessageCallback
        implements Handler.Callback {
        public boolean handleMessage(Message message) {
            if ((message.what == 1000) && (message.obj != null)) {
                ((Runnable) message.obj).run();
            }
            return true;
        }
    }

    /**
     * One animation loop: run advances a frame and re-queues itself through mHandler every 16 ms
     * until stopAnimation clears mAnimating, after which the next queued run returns without
     * rescheduling.
     */
    private final class SwitchAnimation implements Runnable {
        public void requestAnimationFrame(Runnable runnable) {
            Message message = new Message();
            message.what = 1000;
            message.obj = runnable;
            mHandler.sendMessageDelayed(message, 16L);
        }

        @Override
        public void run() {
            if (!mAnimating) {
                return;
            }
            stepAnimation();
            requestAnimationFrame(this);
        }
    }
    
    /**
     * Posted from ACTION_UP so that a tap toggles through performClick after the current touch
     * event has been handled.
     */
    private class PerformClick implements Runnable {
        public void run() {
            performClick();
        }
    }

    // 不透明度
    private int mAlpha = 255;
    // 是否打开
    private boolean mChecked = true;
    // 拖动状态是否为“打开”状态，如果松开将自动切换到此状态
    private boolean mDragToChecked;

    // 动画
    private boolean mAnimating;
    // 当前动画的滚动位置
    private float mAnimPosition;
    // 当前动画的速度
    private float mAnimVelocity;
    // 滚动的速度（每秒）
    private float mAnimSpeed;

    // 托动的按钮的X轴的初始位置
    private float mDragStartX;
    // 可以滚动的范围
    private float mMaxX, mMinX;
    // 托动的按钮的宽度
    private float mThumbWidth;
    // 托动的按钮的位置信息
    private float mThumbX, mThumbY;

    // 点击的时间判断
    private int mTapTimeout;
    // 点击与托动的区别
    private int mTouchSlop;

    // 整个View的尺寸
    private float mWidth, mHeight;

    // 回调
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Set while listeners are being called; a setChecked made from inside a listener still updates
     * the state but skips notifying, so listeners are not re-entered.
     */
    private boolean mNotifying;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MessageCallback lets the messages built in SwitchAnimation.requestAnimationFrame run
        // their Runnable on this handler's looper.
        mHandler = new Handler(new MessageCallback());
        init(context, attrs);
    }

    /**
     * 初始化各参数
     */
    private void init(Context context, AttributeSet attrs) {

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);

        Resources res = context.getResources();

        // 在按下的过程中，判断是点击还是托动需要根据X，Y轴的滑动和点击时间来判断：
        // 点击时间需要在按下和抬起之间的某一个范围，抬起和按下的滑动的距离
        mTapTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        // A release counts as a tap only when it moved less than this slop on both axes and lasted
        // under mTapTimeout milliseconds.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 加载三个Bitmap，背景和按钮的两种状态
        mBackgroundBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_black);
        mNormalBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_normal);
        mPressedBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_press);

        // 根据是否打开，来选择加载哪一张图片
        mCurrentBitmap = isChecked() ? mNormalBitmap : mPressedBitmap;

        // The view's size is the track bitmap's size, and every position below is in pixels of
        // these bitmaps.
        mWidth = mBackgroundBitmap.getWidth();
        mHeight = mBackgroundBitmap.getHeight();

        mThumbWidth = mNormalBitmap.getWidth();

        // 计算可滚动的范围
        float density = res.getDisplayMetrics().density;
        // The thumb travels from a 2 dp inset on the left to the same inset on the right; at
        // density 2 with a 100 px track and a 50 px thumb, mMinX = 4 and mMaxX = 100 - 50 - 4 =
        // 46.
        mMinX = 2 * density;
        mMaxX = mWidth - mThumbWidth - mMinX;

        mThumbX = mChecked ? mMaxX : mMinX;
        mThumbY = (mHeight - mNormalBitmap.getHeight()) / 2;

        // 计算滚动的速度
        mAnimSpeed = (int) ((350 * density) + 0.5f);

        // 整个View需要重绘的大小
        mRect = new RectF(0, 0, mWidth, mHeight);
    }

    /**
     * 开始动画
     */
    private void startAnimation(boolean isOpen) {
        mAnimating = true;
        // The speed is 350 dp per second rounded to pixels, so at density 2 it is 700 px/s; a
        // positive velocity moves toward mMaxX, the on side.
        mAnimVelocity = isOpen ? mAnimSpeed : -mAnimSpeed;
        // The animation starts from wherever the thumb currently is, so a release mid-drag carries
        // on from the finger's position.
        mAnimPosition = mThumbX;
        // The first frame runs synchronously; later frames are queued 16 ms apart.
        new SwitchAnimation().run();
    }

    /**
     * 结束动画
     */
    private void stopAnimation() {
        mAnimating = false;
    }

    /**
     * 逐帧播放
     */
    private void stepAnimation() {
        // Each frame assumes 16 ms have passed: at 700 px/s the thumb moves 700 * 16 / 1000 = 11.2
        // px, so going from 4 to 46 takes four frames.
        mAnimPosition += mAnimVelocity * 16.0f / 1000.0f;
        // Reaching either end clamps the position, stops the loop and schedules the matching
        // checked state.
        if (mAnimPosition <= mMinX) {
            stopAnimation();
            mAnimPosition = mMinX;
            mCurrentBitmap = mPressedBitmap;
            setCheckedDelayed(false);
        } else if (mAnimPosition >= mMaxX) {
            stopAnimation();
            mAnimPosition = mMaxX;
            setCheckedDelayed(true);
        }
        mThumbX = mAnimPosition;
        invalidate();
    }

    /**
     * 动画设定后，延时切换"开关"状态
     *
     * @param isChecked
     *            回调中传递的参数，最后需要调用 {@link #setChecked(boolean)} 实现切换
     */
    private void setCheckedDelayed(final boolean isChecked) {
        // View.postDelayed runs the state change on the UI thread 10 ms after the final frame.
        postDelayed(new Runnable() {
            public void run() {
                setChecked(isChecked);
            }
        }, 10);
    }

    /** Switch Button 使用的Bitmap */
    private Bitmap mNormalBitmap;

    /**
     * Recycles all three bitmaps, skipping any that are null or already recycled; any Throwable
     * goes to LogUtil instead of propagating.
     */
    public void recycleBitmaps() {
        try {
            if ((mNormalBitmap != null) && (!mNormalBitmap.isRecycled())) {
                mNormalBitmap.recycle();
            }
            if ((mPressedBitmap != null) && (!mPressedBitmap.isRecycled())) {
                mPressedBitmap.recycle();
            }
            if ((mBackgroundBitmap != null) && (!mBackgroundBitmap.isRecycled())) {
                mBackgroundBitmap.recycle();
            }
        } catch (Throwable e) {
            LogUtil.handleThrowable(e);
        }
    }

    /**
     * Reports mChecked, the field this class keeps, since the setChecked override here does not
     * call the superclass.
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 根据Bitmap更新View
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The layer uses mAlpha, so track and thumb fade together: 255 when enabled, 0x55 (85)
        // when disabled.
        canvas.saveLayerAlpha(mRect, mAlpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG) ;
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, mPaint);
        // mThumbX is the thumb's left edge, and mThumbY centers it vertically within the track.
        canvas.drawBitmap(mCurrentBitmap, mThumbX, mThumbY, mPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Measure specs are ignored; the view is always exactly the track bitmap's size.
    	setMeasuredDimension((int)mWidth, (int)mHeight);
    }

    /**
     * 托动处理、切换状态
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;

        int action = event.getAction();

        float endX = event.getX();
        float endY = event.getY();

        // dx and dy are distances from the last ACTION_DOWN and are used only on ACTION_UP to tell
        // a tap from a drag.
        float dx = Math.abs(endX - mDownX);
        float dy = Math.abs(endY - mDownY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 按下时，如果被托动的是ScrollView，则不允许
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the gesture, so horizontal drags
                    // stay with the switch.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                mDownX = endX;
                mDownY = endY;

                mCurrentBitmap = mNormalBitmap;
                // The drag is measured from the thumb's resting position for the current state,
                // not from where the finger landed.
                mDragStartX = mChecked ? mMaxX : mMinX;
                mDragToChecked = mChecked;
                break;
            case MotionEvent.ACTION_MOVE:
                // 在移动过程汇总，滚动滑块，并记录状态
                mThumbX = mDragStartX + event.getX() - mDownX;
                if (mThumbX >= mMaxX) {
                    mThumbX = mMaxX;
                }
                if (mThumbX <= mMinX) {
                    mThumbX = mMinX;
                }
                // The release target is on when the thumb's left edge is past half the track minus
                // half the thumb; with a 100 px track and a 50 px thumb that means mThumbX > 25.
                mDragToChecked = (mThumbX > (mWidth / 2) - mThumbWidth / 2) ? true : false;
                break;
            case MotionEvent.ACTION_UP:
                // 抬起时，判断是点击还是托动
                mCurrentBitmap = mNormalBitmap;
                float duration = event.getEventTime() - event.getDownTime();
                // A tap needs less than mTouchSlop of movement on both axes and less than
                // mTapTimeout ms between down and up; any other release animates toward
                // mDragToChecked.
                if ((dy < mTouchSlop) && (dx < mTouchSlop) && (duration < mTapTimeout)) {
                    if (mPerformClick == null) {
                        mPerformClick = new PerformClick();
                    }
                    // If posting fails, the click runs immediately instead.
                    if (!post(mPerformClick)) {
                        performClick();
                    }
                } else {
                    startAnimation(mDragToChecked);
                }
        }
        invalidate();
        // Returns true only while enabled.
        return isEnabled() ? ret : false;
    }

    public boolean performClick() {
        // A click animates toward the opposite of the current state; mChecked flips only when the
        // animation reaches an end.
        startAnimation(!mChecked);
        return true;
    }
    
    private PerformClick mPerformClick;

    /**
     * 设定开关状态
     */
    @Override
    public void setChecked(boolean isChecked) {
        // Calls with the current state do nothing, so an animation that ends where it started
        // fires no callback.
        if (mChecked != isChecked) {
            mChecked = isChecked;
            mThumbX = isChecked ? mMaxX : mMinX;
            mCurrentBitmap = isChecked ? mNormalBitmap : mPressedBitmap;
            invalidate();

            // 回调
            if (mNotifying) {
                return;
            }
            mNotifying = true;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            if (mOnCheckedChangeWidgetListener != null) {
                mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
            }
            mNotifying = false;
        }
    }

    /**
     * 设定是否可用，以改变不透明度
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        mAlpha = isEnabled ? 255 : 0x55;
        super.setEnabled(isEnabled);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
    
    /**
     * A package-private second listener, called after the public one with the same arguments.
     */
    private OnCheckedChangeListener mOnCheckedChangeWidgetListener;
    
    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    /**
     * Toggles instantly, without animating.
     */
    public void toggle() {
        setChecked(!this.mChecked);
    }

}
