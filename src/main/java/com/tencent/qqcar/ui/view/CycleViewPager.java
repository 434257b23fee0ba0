/*
 * Shows a paging banner of images loaded from a list of URL strings, with a row of dot indicators
 * and an optional timed auto-advance. setData rebuilds the page views and the dots, hands the
 * views to a new ViewListPagerAdapter and jumps to the adapter's loop-count position. ViewPagerEx
 * reports each settled page through onPagerFinished, which maps the pager position to a real
 * index, moves the selected dot and forwards the index to the outside listener. Auto-play is a
 * Handler-posted task that a touch-down cancels and a release starts again. Width is always the
 * screen width, and height falls back to two thirds of it unless the parent fixes it exactly.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewIndexListener;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚动广告控制器，自动或手动跳转并且包含滚动条
 */
public class CycleViewPager extends RelativeLayout implements OnClickListener, ViewPagerEx.PagerFinishedListener {

	private ViewListPagerAdapter adapter;// 内容适配器
	private ViewPagerEx viewPager;// 内容主体
	private Context context;

	/**
	 * Page views in pager order; with two URLs this is not URL order, because setData adds four
	 * views for them.
	 */
	private List<View> views = new ArrayList<View>();// 内容项视图
	/**
	 * URLs copied in by the last non-empty setData; its size decides whether auto-play may start.
	 */
	private List<String> urls = new ArrayList<>();
	
	private float density = 1;// 手机屏幕密度
	private int screenWidth;// 手机屏幕宽度
	private int defaultHeight;// 默认高度
	/**
	 * Last pager position seen by onPagerFinished; a report of the same position again is ignored.
	 */
	private int lastPosition = 0;
	private LinearLayout indicatorLayout;// 滚动标签
	private int indicatorMargin = 5;// 滚动标签间隔
	private ViewPagerEx.PagerFinishedListener pagerFinishedListener;
	
	// 用于分发本控件触摸事件的接口
	private OnDispatchTouchListener dispatchTouchListener;
	// 加载图片资源失败的默认图
	private int defaultImageResource = R.drawable.small_default_car;
	private boolean autoPlay = false;// 是否自动播放
	private int intervalTime = 3000;// 间隔时长
	private int durationTime = 800;// 滑动时长
	private boolean showIndicator = true;
	private ViewIndexListener itemClickListener;
	private Handler handler = new Handler();// 用于处理事件
	/**
	 * Number of URLs, not of views; a value of 2 switches on the special layout in setData and the
	 * folding in onPagerFinished.
	 */
	private int pageCount = 0;// 项总数

	private ViewPagerAutoRunTask autoRunTask;// 自动滚动任务

	public interface OnDispatchTouchListener {
		public void onDispatchTouchEvent(MotionEvent motionEvent);
	}

	public CycleViewPager(Context context) {
		super(context);
		init(context);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Restarts the task at once, but startAutoPlay only schedules it when there is more than one
	 * URL.
	 */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		startAutoPlay();
	}

	public void setDefaultImageResource(int defaultImageResource) {
		this.defaultImageResource = defaultImageResource;
	}

	/**
	 * A non-positive value, or a call before the pager exists, is ignored.
	 */
	public void setDurationTime(int durationTime) {
		if (durationTime > 0 && viewPager != null) {
			this.durationTime = durationTime;
			viewPager.setViewPagerDuration(this.durationTime);
		}
	}

	/**
	 * alignment is a RelativeLayout rule such as ALIGN_PARENT_RIGHT; the margins 12, 0, 12, 12 are
	 * dp values scaled by density in setIndicatorLayout.
	 */
	public void setIndicatorAlignment(int alignment) {
		setIndicatorLayout(alignment, 12, 0, 12, 12);
	}

	/**
	 * Non-positive values are ignored; a running task uses the new value from its next reschedule,
	 * because run reads the field each time.
	 */
	public void setIntervalTime(int intervalTime) {
		if (intervalTime > 0)
			this.intervalTime = intervalTime;
	}

	public void setOnDispatchTouchListener(OnDispatchTouchListener dispatchTouchListener) {
		this.dispatchTouchListener = dispatchTouchListener;
	}

	public void setOnPageItemClickListener(ViewIndexListener listener) {
		itemClickListener = listener;
	}

	public void setOnPagerFinishedListener(ViewPagerEx.PagerFinishedListener listener) {
		this.pagerFinishedListener = listener;
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
		// INVISIBLE rather than GONE keeps the dot row's space in the layout; setData applies this
		// visibility again.
		indicatorLayout.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		density = AppConfig.getInstance().getDensity();
        screenWidth = AppConfig.getInstance().getScreenWidth();
		// Default height is two thirds of the screen width, e.g. 1080 px gives 720 px; onMeasure
		// uses it when the height is not exact.
		defaultHeight = screenWidth * 2 / 3;
		// 初始化界面内容
		LayoutInflater.from(this.context).inflate(R.layout.view_cycle_viewpager, this, true);
		viewPager = (ViewPagerEx) findViewById(R.id.cycle_viewPager);
		viewPager.setViewPagerDuration(durationTime);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params);
		indicatorLayout = (LinearLayout) findViewById(R.id.cycle_viewpager_indicator_ll);
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
		indicatorParams.addRule(CENTER_HORIZONTAL);
		indicatorParams.bottomMargin = (int) (10 * density);
		indicatorLayout.setLayoutParams(indicatorParams);
		// Each dot gets one dp of margin on both sides.
		indicatorMargin = (int) (1 * density);
	}

	/**
	 * A dot's disabled state marks it as the current page, so dot 0 starts disabled to match the
	 * first page shown.
	 */
	private void addIndicator(int index) {
		if (showIndicator) {
			ImageView indicator = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.leftMargin = indicatorMargin;
			params.rightMargin = indicatorMargin;
			indicator.setBackgroundResource(R.drawable.viewpager_indicator_selector);
			if (index == 0)
				indicator.setEnabled(false);
			indicatorLayout.addView(indicator, params);
		}
	}

	private void resetViews() {
		// Stopping first keeps a pending auto-run from advancing the pager while its pages are
		// being cleared.
		stopAutoPlay();
		urls.clear();
		views.clear();
		if (indicatorLayout != null)
			indicatorLayout.removeAllViews();
		if (adapter != null) {
			// The adapter releases its views from the pager before the change is announced, so the
			// old pages do not stay attached.
			adapter.clearViews(viewPager);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 增加页面
	 * 
	 * @param position
	 */
	private void addPage(int position) {
		// Builds a new image view on every call, even for a URL already used, because the two-URL
		// case adds each URL twice.
		AsyncImageView imageView = new AsyncImageView(context);// 图片
		imageView.setImageUrl(urls.get(position), defaultImageResource);
		// The tag is the URL index, which onClick passes to the item listener; duplicate pages
		// report the same index.
		imageView.setTag(position);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setDefaultImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
		views.add(imageView);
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

	/**
	 * 开启自动滚动任务
	 */
	public void startAutoPlay() {
		// Cancelling first ensures at most one task is ever posted.
		stopAutoPlay();
		// With zero or one URL no task is created, so a single image never scrolls.
		if (autoPlay && urls.size() > 1) {
			autoRunTask = new ViewPagerAutoRunTask();
			autoRunTask.start(intervalTime);
		}
	}

	@Override
	public void onPagerFinished(int position) {
		if (position != lastPosition) {
			lastPosition = position;
			// With two URLs the pager holds four views, so the adapter's real position is folded
			// to 0 or 1 to match the two dots, e.g. 3 becomes 1.
			position = adapter.getRealPosition(position);
			// 滚动两个图时特殊处理
			if (pageCount == 2)
				position = position % 2;
			setCurrentIndicatorSelected(position);
			if (pagerFinishedListener != null)
				pagerFinishedListener.onPagerFinished(position);
		}
	}

	/**
	 * Replaces the whole layout params, so the CENTER_HORIZONTAL rule and 10 dp bottom margin from
	 * init are dropped; margins are given in dp.
	 */
	public void setIndicatorLayout(int alignment, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(alignment);
		params.leftMargin = (int) (leftMargin * density);
		params.topMargin = (int) (topMargin * density);
		params.rightMargin = (int) (rightMargin * density);
		params.bottomMargin = (int) (bottomMargin * density);
		indicatorLayout.setLayoutParams(params);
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
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The outside listener sees every event first, including ones a child page later consumes.
		if (dispatchTouchListener != null)
			dispatchTouchListener.onDispatchTouchEvent(event);
		int action = event.getAction();
		switch (action) {
		// Any end of a gesture restarts auto-play, so the next automatic move comes a full
		// interval after the finger lifts.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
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
		// Always passes the event on, so the pager and the pages still get normal touch handling.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The tag was stored as an Integer by addPage and is unboxed here.
		int position = (int) v.getTag();
		if (itemClickListener != null)
			itemClickListener.onItemSelected(v, position);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is forced to the screen width whatever the parent asks; height is kept only when
		// EXACTLY, e.g. WRAP_CONTENT on a 1080 px screen measures 1080 x 720.
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY)
			height = defaultHeight;
		super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * 设置数据源
	 * This method should be called after the method of  setDefaultImageResource has been set.
	 * @param dataList
	 */
	public void setData(List<String> dataList) {
		// Null or empty data hides the whole view and keeps the previous pages and auto-play state
		// untouched.
		if (dataList == null || dataList.size() <= 0) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		// Clears URLs, views, dots and adapter pages so repeated calls do not add to the old
		// content.
		resetViews();// 重置各控件顺序和状态
		urls.addAll(dataList);
		// 添加视图
		pageCount = urls.size();
		if (pageCount > 2) {
			// 正常个数大于2个 多个滚动控件
			indicatorLayout.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
			for (int i = 0; i < pageCount; i++) {
				addPage(i);
				addIndicator(i);
			}
		} else if (pageCount == 2) {
			// 单独处理只有两个滚动条的情况
			indicatorLayout.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
			// Two URLs become four pages in URL order 1, 0, 1, 0 but only two dots, dot 0 starting
			// selected.
			addPage(1);
			addPage(0);
			addIndicator(0);
			addPage(1);
			addIndicator(1);
			addPage(0);
			
		} else {
			// 当项数小于2个 直接显示图片
			addPage(0);
			indicatorLayout.setVisibility(View.INVISIBLE);
		}
		
		// 设置适配器并刷新
		adapter = new ViewListPagerAdapter();
		viewPager.setAdapter(adapter);
		adapter.setViews(views);
		adapter.notifyDataSetChanged();
		viewPager.setPagerFinishedListener(this);
		// Starting at the adapter's loop count, with lastPosition set to the same value, keeps the
		// initial settle from being reported as a page change.
		lastPosition = adapter.getLoopCount();
		viewPager.setCurrentItem(lastPosition);
		// Restarted after the data is in place, since resetViews stopped it and the URL count gate
		// now sees the new list.
		startAutoPlay();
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

		/**
		 * Advances one item and reposts itself; the chain ends once autoPlay is off or the
		 * Activity is finishing, and the context must be an Activity because of the cast.
		 */
		@Override
		public void run() {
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
