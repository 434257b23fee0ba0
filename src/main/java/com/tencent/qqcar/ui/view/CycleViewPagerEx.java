/*
 * Shows a looping paging banner whose pages come from a LoopPagerAdapter, with dot indicators and
 * an optional timed auto-advance. init reads XML attributes for slide duration, dot spacing, dot
 * drawable and dot alignment before inflating the layout. setAdapter resets the dots and pager,
 * adds one dot per adapter item, installs the adapter, jumps to its start position and starts
 * auto-play. ViewPagerEx reports settled pages to onPagerFinished, which maps them to a real
 * index, updates the dots and forwards the index to the outside listener. Auto-play also stops on
 * detach from the window and on touch-down, and restarts on attach and on release.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewIndexListener;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.LoopPagerAdapter;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 循环滚动广告控制器，自动或手动跳转并且包含滚动条
 */
public class CycleViewPagerEx extends RelativeLayout implements ViewPagerEx.PagerFinishedListener {

	private LoopPagerAdapter adapter;// 内容适配器
	private ViewPagerEx viewPager;// 内容主体
	private Context context;

	private float density = 1;// 手机屏幕密度
	private int screenWidth;// 手机屏幕宽度
	private int defaultHeight;// 默认高度
	private int lastPosition = 0;
	private LinearLayout indicatorLayout;// 滚动标签
	private int indicatorMargin = 5;// 滚动标签间隔
	private ViewPagerEx.PagerFinishedListener pagerFinishedListener;

	/**
	 * Indexed by the offset attribute: 0 left, 1 centre (the default), 2 right; any other offset
	 * throws ArrayIndexOutOfBoundsException in init.
	 */
	private final int[] indicatorRules = { ALIGN_PARENT_LEFT, CENTER_HORIZONTAL, ALIGN_PARENT_RIGHT };
	/**
	 * init always sets this field, so this initial value is never the one a dot uses.
	 */
	private int indicatorDrawable = R.drawable.viewpager_indicator_selector;
	
	// 用于分发本控件触摸事件的接口
	private OnDispatchTouchListener dispatchTouchListener;
	private boolean autoPlay = false;// 是否自动播放
	private int intervalTime = 3000;// 间隔时长
	private int durationTime = 800;// 滑动时长
	private boolean showIndicator = true;
	private ViewIndexListener itemClickListener;
	private Handler handler = new Handler();// 用于处理事件

	private ViewPagerAutoRunTask autoRunTask;// 自动滚动任务

	public interface OnDispatchTouchListener {
		public void onDispatchTouchEvent(MotionEvent motionEvent);
	}

	public CycleViewPagerEx(Context context) {
		super(context);
		init(context, null);
	}

	public CycleViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 * @param attrs 属性集
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		density = AppConfig.getInstance().getDensity();
        screenWidth = AppConfig.getInstance().getScreenWidth();
		defaultHeight = screenWidth * 2 / 3;
		// Without attributes the defaults are 800 ms, 4 dp dot margin, the white dot selector and
		// centred dots.
		int offset = 1;
		durationTime = 800;
		indicatorMargin = (int) (4 * density);
		indicatorDrawable = R.drawable.viewpager_white_indicator_selector;
		if (attrs != null) {
			try {
				TypedArray typedArray = context.obtainStyledAttributes(attrs,
						R.styleable.CycleViewPagerEx);
				// The styled attributes are read by index 0 to 3; with attributes present, a
				// missing value falls back to 1 dp margin and the plain selector instead of the
				// no-attribute defaults.
				durationTime = typedArray.getInt(3, 800);
				indicatorMargin = typedArray.getDimensionPixelSize(2, (int) (1 * density));
				indicatorDrawable = typedArray.getResourceId(1, R.drawable.viewpager_indicator_selector);
				offset = typedArray.getInt(0, 1);
				typedArray.recycle();
			} catch (Exception e) {
				// On failure the exception is logged and the fields keep whatever values were set
				// before it.
				LogUtil.handleException(e);
			}
		}
		// 初始化界面内容
		LayoutInflater.from(this.context).inflate(R.layout.view_cycle_viewpager, this, true);
		viewPager = (ViewPagerEx) findViewById(R.id.cycle_viewPager);
		viewPager.setViewPagerDuration(durationTime);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params);
		indicatorLayout = (LinearLayout) findViewById(R.id.cycle_viewpager_indicator_ll);
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Dots sit on the bottom edge of the pager, then the offset rule places them left, centre
		// or right.
		indicatorParams.addRule(ALIGN_BOTTOM, R.id.cycle_viewPager);
		indicatorParams.addRule(indicatorRules[offset]);
		indicatorParams.bottomMargin = (int) (10 * density);
		indicatorLayout.setLayoutParams(indicatorParams);
	}

	/**
	 * A dot's disabled state marks it as the current page, so dot 0 starts selected to match the
	 * start position.
	 */
	private void addIndicator(int index) {
		if (showIndicator) {
			ImageView indicator = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.leftMargin = indicatorMargin;
			params.rightMargin = indicatorMargin;
			indicator.setBackgroundResource(indicatorDrawable);
			if (index == 0)
				indicator.setEnabled(false);
			indicatorLayout.addView(indicator, params);
		}
	}

	/**
	 * 设置当前标签
	 * 
	 * @param index
	 */
	private void setCurrentIndicatorSelected(int index) {
		// The dot at index is disabled (selected) and every other dot is enabled; an index with no
		// dot leaves all of them enabled.
		if (showIndicator) {
			for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
				View view = indicatorLayout.getChildAt(i);
				if (view != null)
					view.setEnabled(!(i == index));
			}
		}
	}

	public void resetViews() {
		stopAutoPlay();
		if (indicatorLayout != null)
			indicatorLayout.removeAllViews();
		// Removes the pager's child views directly rather than through the adapter.
		viewPager.removeAllViews();
	}

	/**
	 * Registered only by setAdapter, so adapter is already set when this runs; the adapter's
	 * getRealPosition does all the folding.
	 */
	@Override
	public void onPagerFinished(int position) {
		if (position != lastPosition) {
			lastPosition = position;
			position = adapter.getRealPosition(position);
			setCurrentIndicatorSelected(position);
			if (pagerFinishedListener != null)
				pagerFinishedListener.onPagerFinished(position);
		}
	}

	/**
	 * rule is a RelativeLayout verb such as ALIGN_PARENT_LEFT; the params are replaced, dropping
	 * init's offset rule and 10 dp bottom margin, and the margins are dp values.
	 */
	public void setIndicatorLayout(int rule, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_BOTTOM, R.id.cycle_viewPager);
		params.addRule(rule);
		params.leftMargin = (int) (leftMargin * density);
		params.topMargin = (int) (topMargin * density);
		params.rightMargin = (int) (rightMargin * density);
		params.bottomMargin = (int) (bottomMargin * density);
		indicatorLayout.setLayoutParams(params);
	}

	/**
	 * 开启自动滚动任务
	 */
	public void startAutoPlay() {
		stopAutoPlay();
		// Only the flag is checked here, not the item count.
		if (autoPlay) {
			autoRunTask = new ViewPagerAutoRunTask();
			autoRunTask.start(intervalTime);
		}
	}

	/**
	 * 停止自动滚动任务
	 */
	public void stopAutoPlay() {
		if (autoRunTask != null) {
			autoRunTask.cancel();
			autoRunTask = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The outside listener sees every event first, including ones a child page later consumes.
		if (dispatchTouchListener != null)
			dispatchTouchListener.onDispatchTouchEvent(event);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		// Any end of a gesture restarts auto-play, so the next automatic move comes a full
		// interval after release.
		case MotionEvent.ACTION_UP:
			if (autoPlay)
				startAutoPlay();
			break;
		// A touch-down cancels auto-play, so a timed page change does not cut into a manual drag.
		case MotionEvent.ACTION_DOWN:
			if (autoPlay)
				stopAutoPlay();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is forced to the screen width; height is kept only when EXACTLY, otherwise it is
		// two thirds of the screen width, e.g. 1080 gives 720.
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY)
			height = defaultHeight;
		super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * 设置数据源
 	 * @param adapter
	 */
	public void setAdapter(LoopPagerAdapter adapter) {
		// The field is replaced even when the new adapter is null or has no items, in which case
		// the old dots and pages are left in place.
		this.adapter = adapter;
		if (this.adapter != null) {
			final int count = this.adapter.getItemCount();
			if (count > 0) {
				resetViews();// 重置各控件顺序和状态
				// 添加视图
				if (count > 1) {
					// 正常个数大于1个 多个滚动控件
					indicatorLayout.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
					for (int i = 0; i < count; i++)
						addIndicator(i);
				} else {
					// 只有一条数据，不显示滚动条
					indicatorLayout.setVisibility(GONE);
				}
				// 设置适配器并刷新
				viewPager.setAdapter(this.adapter);
				// lastPosition matches the start position, so the initial settle is not reported
				// as a page change.
				lastPosition = this.adapter.getStartPosition();
				viewPager.setCurrentItem(lastPosition);
				viewPager.setPagerFinishedListener(this);
				startAutoPlay();
			}
			// Together with setOnPageItemClickListener, this hands the click listener over
			// whichever of the two calls comes first.
			if (itemClickListener != null)
				this.adapter.setOnPageItemClickListener(itemClickListener);
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		startAutoPlay();
	}

	public void setDurationTime(int durationTime) {
		if (durationTime > 0 && viewPager != null) {
			this.durationTime = durationTime;
			viewPager.setViewPagerDuration(this.durationTime);
		}
	}

	public void setIndicatorAlignment(int alignment) {
		setIndicatorLayout(alignment, 12, 0, 12, 12);
	}

	public void setIntervalTime(int intervalTime) {
		if (intervalTime > 0)
			this.intervalTime = intervalTime;
	}

	public void setOnDispatchTouchListener(OnDispatchTouchListener dispatchTouchListener) {
		this.dispatchTouchListener = dispatchTouchListener;
	}

	public void setOnPageItemClickListener(ViewIndexListener listener) {
		itemClickListener = listener;
		if (adapter != null && itemClickListener != null)
			adapter.setOnPageItemClickListener(itemClickListener);
	}

	public void setOnPagerFinishedListener(ViewPagerEx.PagerFinishedListener listener) {
		this.pagerFinishedListener = listener;
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
		// GONE removes the dot row from layout; setAdapter applies its own visibility again.
		indicatorLayout.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
	}

	/**
	 * 自动滚动任务
	 */
	private class ViewPagerAutoRunTask implements Runnable {

		public ViewPagerAutoRunTask() {}

		private void cancel(Runnable runnable) {
			if (runnable != null)
				handler.removeCallbacks(runnable);
		}

		public void cancel() {
			cancel(this);
		}

		@Override
		public void run() {
			// Advances one item and reposts itself; the chain ends once autoPlay is off or the
			// Activity is finishing, and the context must be an Activity because of the cast.
			if (autoPlay && viewPager != null && context != null && !((Activity) context).isFinishing()) {
				int position = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(position);
				postDelayed(this, intervalTime);
			}
		}

		private void postDelayed(Runnable runnable, final int delayMillis) {
			if (runnable != null)
				handler.postDelayed(runnable, delayMillis);
		}

		/**
		 * Removes any pending post of this task, then schedules the first advance one intervalTime
		 * from now.
		 */
		public void start(final int delayMillis) {
			cancel(this);
			postDelayed(this, intervalTime);
		}

	}

}
