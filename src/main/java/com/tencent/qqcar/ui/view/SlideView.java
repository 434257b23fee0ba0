/*
 * Right-side panel that slides its single child in and out by scrolling its own content. open
 * animates scrollX from -panelWidth to 0 over 500 ms, and close from 0 to -panelWidth over 300 ms.
 * Both flip opened, fade the shared mask and notify the listener at once, not when the animation
 * ends. While open, a rightward drag moves the panel with the finger, and release either closes it
 * or snaps it back depending on the distance. The animating flag makes open and close ignore calls
 * mid-animation.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 支持滑动的视图，只放置一个子视图，默认宽度为屏幕宽度的3/4
 */

public class SlideView extends LinearLayout {
	// 动画滚动
	private Scroller scroller;
	private Context context;
	private int screenWidth = 0;
	private float downX = 0;
	private float downY = 0;
	/**
	 * Set before each animation and cleared in computeScroll when the scroller stops.
	 */
	private Boolean animating = false;
	/**
	 * Zero until setRatio runs; setContentView and every scroll target rely on it.
	 */
	private int panelWidth = 0;
	private boolean opened = false;
    @SuppressWarnings("unused")
    private boolean slidingEnabled = true;
	private boolean disabled = false;
	/**
	 * Default until init replaces it with the system's scaled touch slop.
	 */
	private int touchSlop = 8;
	/**
	 * True once a gesture has moved past the slop; later events of that gesture skip the intercept
	 * checks until the next DOWN resets it.
	 */
	private boolean dragging = false;

	private View maskView;

    public StatusListener statusListener;

    // 监听open事件
    public interface StatusListener {
        public void onOpened();
        public void onClosed();
    }

	public SlideView(Context context) {
		super(context);
		init(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化滑动动画所需要用到的参数
	 * 
	 * @param startAngle
	 *            起始位置
	 * @param useTime
	 *            滑动距离
	 * @param aniTime
	 *            滑动所需要的时间
	 */
	private void animateScroll(int startAngle, int useTime, int aniTime) {
		// Setting animating before the first frame makes open and close reject calls straight
		// away.
		animating = true;
		scroller.startScroll(startAngle, 0, useTime, 0, aniTime);
		invalidate();
	}

	private void init(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		// Prepare the scroller
		Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
		scroller = new Scroller(context, sInterpolator);
		screenWidth = AppConfig.getInstance().getScreenWidth();
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        if (configuration != null) {
            touchSlop = configuration.getScaledTouchSlop();
        }
	}

    // 通知 open 和 close 状态
    private void notifyStatus() {
        if (statusListener != null) {
            if (opened) {
                statusListener.onOpened();
            } else {
                statusListener.onClosed();
            }
        }
    }
	/**
	 * 渐显显示遮罩
	 */
	private void fadeInMask() {
		if (maskView != null) {
			Animation anim_mask_in = AnimationUtils.loadAnimation(context, R.anim.car_alpha_in);
			maskView.startAnimation(anim_mask_in);
			anim_mask_in.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					maskView.clearAnimation();
					// The mask is marked VISIBLE only when the fade-in ends.
					maskView.setVisibility(VISIBLE);
				}
			});
		}
	}

	/**
	 * 渐隐隐藏遮罩
	 */
	private void fadeOutMask() {
		if (maskView != null) {
			Animation anim_mask_out = AnimationUtils.loadAnimation(context, R.anim.car_alpha_out);
			maskView.startAnimation(anim_mask_out);
			anim_mask_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Marked INVISIBLE as soon as the fade-out starts.
					maskView.setVisibility(INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					maskView.clearAnimation();
				}
			});
		}
	}

	/**
	 * 控制滑动之前跟之后的状态
	 */

	public void open() {
		if (!opened && !animating) {
			// Always starts from -panelWidth, so a panel left at scrollX panelWidth by
			// setContentView jumps to the other side before sliding to 0.
			animateScroll(-panelWidth, panelWidth, 500);
			opened = true;
			fadeInMask();
            notifyStatus();
		}
	}

	public boolean isOpened() {
		return opened;
	}

	public void close() {
		if (opened && !animating) {
			// Always starts from 0; opened becomes false before the slide has run.
			animateScroll(0, -panelWidth, 300);
			opened = false;
			fadeOutMask();
            notifyStatus();
		}
	}

	// 计算滑动动画
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			animating = true;
		} else {
			animating = false;
		}
		super.computeScroll();
	}
	
	/**
	 * 滑动View的touch事件拦截, 横向向右滑动时拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			if (!disabled) {
				// DOWN records the start point and clears dragging. A MOVE beyond touchSlop is
				// intercepted only when it is rightward and more horizontal than vertical: with a
				// slop of 24, moving 30 px right and 10 px down returns true. A leftward or mostly
				// vertical move still sets dragging, so the rest of the gesture stays with the
				// children. onTouchEvent measures from the downX stored here when it gets no DOWN
				// of its own.
				final int action = MotionEventCompat.getActionMasked(ev);
				if (dragging && action != MotionEvent.ACTION_DOWN) {
					return super.onInterceptTouchEvent(ev);
				}
				switch (action) {
				case MotionEvent.ACTION_MOVE: {
					final float x = ev.getX();
					final float y = ev.getY();
					final float xDiff = Math.abs(x - downX);
					final float yDiff = Math.abs(y - downY);
					if (xDiff > touchSlop) {
						dragging = true;
						return yDiff < xDiff && x > downX;
					}
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					dragging = false;
					final float x = ev.getX();
					final float y = ev.getY();
					downX = x;
					downY = y;
					break;
				}
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and the default intercept decision is returned.
			LogUtil.handleException(e);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A closed or disabled panel does not consume touches.
		if (disabled || !opened) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// 记录touch down的位置，用来计算手移动的距离
			downX = (int) event.getX();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// 当前手指的横坐标
			int raw = (int) event.getX();
			// 手指移动的距离, b-当前水平方向上位移
			float b = raw - downX;
			// Rightward movement b gives scrollX -b, sliding the panel right with the finger.
			// opened is always true here, so zero or leftward movement returns true without
			// scrolling.
			if (b > 0) {
				b = -Math.abs(b);
			} else {
				if (screenWidth - getLeft() > panelWidth || opened) {
					return true;
				}
				b = Math.abs(panelWidth - b);
			}
			scrollTo((int) b, 0);
			break;
		}
		// Closes when dragged at least a quarter of the panel. For panelWidth 810 the limit is
		// 202: at scrollX -300 it animates -510 more to -810 and closes, while at -100 it animates
		// back to 0. The listener is notified in both cases, even when the state is unchanged.
		case MotionEvent.ACTION_UP: {
			// 滑出超过面板宽度的1/4则关闭，否则恢复到打开状态
			if (getScrollX() <= -(panelWidth / 4)) {
				animateScroll(getScrollX(), -(panelWidth + getScrollX()), 300);
				opened = false;
				fadeOutMask();
			} else {
				animateScroll(getScrollX(), -getScrollX(), 300);
				opened = true;
			}
            notifyStatus();
			break;
		}
		default:
			break;
		}
		return true;
	}

	public void setContentView(View view) {
		if (view != null) {
			// Replaces any existing child. The new child is panelWidth wide, and the content is
			// scrolled a full panel width so the child sits outside the view's bounds until open.
			this.removeAllViews();
			LayoutParams lp = new LayoutParams(panelWidth, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.RIGHT;
			this.addView(view, lp);
			scrollTo(panelWidth, 0);
		}
	}

	public void setMaskView(View view) {
		maskView = view;
	}

    public void setOnStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

	public void setRatio(float ratio) {
		// Out-of-range values, including 0, negatives, values above 1 and NaN, fall back to 0.75
		// before the width is computed.
		if (!(ratio > 0 && ratio <= 1)) {
			ratio = 0.75f;
		}
		panelWidth = (int) (screenWidth * ratio);
	}

    // 记录是否允许滑动
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

}
