/*
 * Shows a list of strings one at a time in a vertical ticker, swapping between two TextViews with
 * slide animations. setData copies the strings and calls startRolling, which shows the first item
 * and preloads the second. For two or more items it also starts a Timer that sends a numbered
 * message to rollHandler after 2 s and then every 3 s. The handler fills whichever TextView the
 * message number picks with the next string, slides it in and the other out, and advances
 * currentIndex, which onClick uses to report the visible item's position.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 跑马灯效果的view
 */

@SuppressLint("HandlerLeak")
public class CycleRollView extends LinearLayout implements View.OnClickListener {

	private ImageView iconView;
	private TextView firstTextView, secondTextView;
	private Timer rollTimer;//控制滚动的定时器
	/**
	 * currentIndex counts handled ticks and is reduced modulo itemCount only where it is used.
	 */
	private int currentIndex = 0, itemCount = 0;
	private List<String> dataList = new ArrayList<String>();//滚动的数据，目前先用文字代替。
	private Context context;
	private OnCycleRollItemClickListener itemClickListener;
	private Animation slideInAnimation, slideOutAnimation;

	public CycleRollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CycleRollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CycleRollView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(this.context).inflate(R.layout.view_cycle_roll, this, true);
		iconView = (ImageView) findViewById(R.id.cycle_roll_icon_iv);//默认图片放在这边
		firstTextView = (TextView) findViewById(R.id.cycle_roll_first_tv);
		secondTextView = (TextView) findViewById(R.id.cycle_roll_second_tv);
		setOnClickListener(this);
	}

	/**
	 * 
	 * 描述：将view设置为可见，并添加显示出来的动画
	 * @param view
	 */

	private void showWithAnimation(TextView view) {
		view.startAnimation(slideInAnimation);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 描述：开启滚动的定时器，同时在滚动过程中，做切换文字内容和动画操作
	 */

	private void startRolling() {

		// The old timer is cancelled and queued messages are removed, so a second setData does not
		// leave two timers or stale swaps running.
		if (rollTimer != null) {
			rollTimer.cancel();
			rollTimer = null;
		}

		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.down_to_up);
		slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.up_to_down);

		rollHandler.removeCallbacksAndMessages(null);
		firstTextView.setVisibility(View.VISIBLE);
		secondTextView.setVisibility(View.GONE);
		if (itemCount >= 2) {
			currentIndex = 0;
			firstTextView.setText(dataList.get(0));//默认给第一个view显示
			secondTextView.setText(dataList.get(1));//第二个view先设置内容，下次定时器触发时显示
			rollTimer = new Timer();
			rollTimer.schedule(new TimerTask() {

				// Message numbers start at 1, so the first tick shows secondTextView, which
				// already holds the second item.
				protected int what = 1;

				@Override
				public void run() {
					Message message = rollHandler.obtainMessage(what);
					rollHandler.sendMessage(message);
					what++;
				}
			}, 2000, 3000);
		} else {
			//如果数据只有一条，则不开启定时器，只显示第一条
			if (!TextUtils.isEmpty(dataList.get(0)))
				firstTextView.setText(dataList.get(0));
		}
	}

	/**
	 * Built with the default constructor, so it handles the timer's messages on the looper of the
	 * thread that created the view rather than on the Timer thread.
	 */
	Handler rollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The context is cast to Activity here, and ticks are ignored once that activity is
			// finishing.
			if(((Activity) context).isFinishing())
				return;
			
			try {
				// Odd numbers show secondTextView and even numbers firstTextView, so the two
				// alternate. With 3 items, tick 1 puts item 1 in the second view and sets
				// currentIndex to 1, and tick 2 puts item 2 in the first view and sets it to 2.
				// Tick 3 wraps to item 0 and sets it to 3.
				int whichViewFlag = msg.what % 2;
				currentIndex = currentIndex % itemCount;
				int nextDataIndex = (currentIndex + 1) % itemCount;
				if (whichViewFlag == 0) {
					firstTextView.setText(dataList.get(nextDataIndex));
					showWithAnimation(firstTextView);
					hideWithAnimation(secondTextView);
				} else if (whichViewFlag == 1) {
					secondTextView.setText(dataList.get(nextDataIndex));
					showWithAnimation(secondTextView);
					hideWithAnimation(firstTextView);
				}
				currentIndex++;
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}

	};

	/**
	 * 
	 * 描述：将view隐藏，并添加隐藏的动画
	 * @param view
	 */

	private void hideWithAnimation(TextView view) {
		view.startAnimation(slideOutAnimation);
		view.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 描述：停止滚动的定时器
	 */

	public void stopRolling() {
		// Only the timer is stopped; messages already queued are still handled.
		if (rollTimer != null) {
			rollTimer.cancel();
			rollTimer = null;
		}
	}

	/**
	 * 
	 * 描述：点击操作
	 */

	@Override
	public void onClick(View v) {
		if (itemClickListener != null && itemCount > 0) {
			// currentIndex modulo itemCount is the item on screen; after tick 3 of the 3-item
			// trace it is 3 % 3 = 0, the item just shown.
			int position = currentIndex % itemCount;
			itemClickListener.onItemClick(position);
		}
	}

	/**
	 * 
	 * 描述：设置数据，并开始定时器
	 * @param dataList
	 */

	public void setData(List<String> dataList) {
		// The caller's list is copied, so later changes to it do not affect the ticker.
		this.dataList.clear();

		if (dataList != null && dataList.size() > 0) {
			this.dataList.addAll(dataList);
			itemCount = this.dataList.size();
			startRolling();
		} else {
			// With no data the timer stops, and clicks report nothing because onClick requires
			// itemCount above 0.
			stopRolling();
			itemCount = 0;
		}
	}

	/**
	 * 
	 * 描述：设置图标
	 * @param resId
	 */

	public void setLeftIconResource(int resId) {
		try {
			iconView.setImageResource(resId);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
	}

	public void setOnCycleRollItemClickListener(OnCycleRollItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface OnCycleRollItemClickListener {
		public void onItemClick(int position);
	}
}
