/*
 * Shows the top three cars of a hot-ranking level on the home screen and opens other screens when
 * they are tapped. Each constructor stores the context and inflates the layout into this view,
 * binding child fields with ButterKnife. setData copies the level id, level name and first three
 * cars out of a Rank, then calls updateView, which fills in the pictures and names or hides the
 * whole view. onClick reads the same fields, reports a stat event and starts either the hot list
 * or a serial detail screen.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Rank;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.HotListActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;

import java.util.Properties;

public class HomeHotRankView extends LinearLayout implements View.OnClickListener{

	@BindView(R.id.home_hot_rank_tip)
	TextView mHomeHotRankTip;
	@BindView(R.id.home_hot_rank_all)
	TextView mHomeHotRankAll;
	@BindView(R.id.home_hot_rank_picture0)
	AsyncImageView mHomeHotRankPicture0;
	@BindView(R.id.home_hot_rank_name0)
	TextView mHomeHotRankName0;
	@BindView(R.id.home_hot_rank_layout0)
	RelativeLayout mHomeHotRankLayout0;
	@BindView(R.id.home_hot_rank_picture1)
	AsyncImageView mHomeHotRankPicture1;
	@BindView(R.id.home_hot_rank_name1)
	TextView mHomeHotRankName1;
	@BindView(R.id.home_hot_rank_layout1)
	RelativeLayout mHomeHotRankLayout1;
	@BindView(R.id.home_hot_rank_picture2)
	AsyncImageView mHomeHotRankPicture2;
	@BindView(R.id.home_hot_rank_name2)
	TextView mHomeHotRankName2;
	@BindView(R.id.home_hot_rank_layout2)
	RelativeLayout mHomeHotRankLayout2;
	/**
	 * Kept from the last setData call but read only inside setData itself.
	 */
	private Rank rank;
	private String levelId;
	private String levelName;
	private Car firstCar;
	private Car secondCar;
	private Car thirdCar;
	/**
	 * Used both to inflate the layout and to start activities from onClick.
	 */
	private Context context;

	public HomeHotRankView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public HomeHotRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public HomeHotRankView(Context context){
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Inflating with this as root and attachToRoot true adds the layout's children to this
	 * LinearLayout and returns this, so ButterKnife binds against the view itself.
	 */
	private void initView() {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.view_home_hot_rank, this, true);
		ButterKnife.bind(this, view);
	}


	@OnClick({R.id.home_hot_rank_all, R.id.home_hot_rank_layout0, R.id.home_hot_rank_layout1, R.id.home_hot_rank_layout2})
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.home_hot_rank_all://更多
				StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_home_hot_rank_more_click");
				intent = new Intent(context, HotListActivity.class);
				// levelId is "" after setData got a rank with fewer than three cars, and null if
				// setData has never been called.
				intent.putExtra("levelid",levelId);
				context.startActivity(intent);
				break;
			case R.id.home_hot_rank_layout0://第一辆车
				// firstCar stays null until setData receives a rank with at least three cars, so a
				// tap before then does nothing.
				if (firstCar != null) {
					trackItemClick(firstCar.getSerialId(),firstCar.getSerialName());
					intent = new Intent(context, SerialDetailActivity.class);
					intent.putExtra("serial_id",firstCar.getSerialId());
					intent.putExtra("serial_name",firstCar.getSerialName());
					context.startActivity(intent);
				}
				break;
			case R.id.home_hot_rank_layout1://第二辆车
				if (secondCar != null) {
					trackItemClick(secondCar.getSerialId(),secondCar.getSerialName());
					intent = new Intent(context, SerialDetailActivity.class);
					intent.putExtra("serial_id",secondCar.getSerialId());
					intent.putExtra("serial_name",secondCar.getSerialName());
					context.startActivity(intent);
				}
				break;
			case R.id.home_hot_rank_layout2://第三辆车
				if (thirdCar != null) {
					trackItemClick(thirdCar.getSerialId(),thirdCar.getSerialName());
					intent = new Intent(context, SerialDetailActivity.class);
					intent.putExtra("serial_id",thirdCar.getSerialId());
					intent.putExtra("serial_name",thirdCar.getSerialName());
					context.startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Properties is a Hashtable, so a null serial id or name makes put throw NullPointerException
	 * before the event is reported.
	 */
	private void trackItemClick(String serialId, String serialName) {
		Properties properties = new Properties();
		properties.put("serialId",serialId);
		properties.put("serialName",serialName);
		StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_home_hot_rank_item_click",properties);
	}

	private void updateView() {
		// setData sets all three cars together or clears all three, so this check is in effect
		// all-or-nothing.
		if (firstCar != null && secondCar != null && thirdCar != null) {
			setVisibility(VISIBLE);
			mHomeHotRankPicture0.loadImage(firstCar.getSerialPic(), R.drawable.small_default_car);
			mHomeHotRankName0.setText(firstCar.getSerialName());

			mHomeHotRankPicture1.loadImage(secondCar.getSerialPic(), R.drawable.small_default_car);
			mHomeHotRankName1.setText(secondCar.getSerialName());

			mHomeHotRankPicture2.loadImage(thirdCar.getSerialPic(), R.drawable.small_default_car);
			mHomeHotRankName2.setText(thirdCar.getSerialName());

			// A null or empty level name hides the tip rather than showing a blank label.
			if(TextUtils.isEmpty(levelName)) {
				mHomeHotRankTip.setVisibility(GONE);
			}else{
				mHomeHotRankTip.setText(levelName);
				mHomeHotRankTip.setVisibility(VISIBLE);
			}
		}else{
			setVisibility(GONE);
		}
	}
	/**
	 * For example, a rank with five cars shows cars 0 to 2 and ignores the rest; a null rank, a
	 * null car list or a list of two cars clears every field to "" or null, and updateView then
	 * hides the view.
	 */
	public void setData(Rank rank) {
		this.rank = rank;
		// Short-circuit order matters: rank and its car list are checked for null before size() is
		// called.
		if (this.rank != null && this.rank.getCar() != null && this.rank.getCar().size() >= 3) {
			levelId = this.rank.getLevelId();
			levelName = this.rank.getLevelName();
			firstCar = rank.getCar().get(0);
			secondCar = rank.getCar().get(1);
			thirdCar = rank.getCar().get(2);
		}else{
			levelId = "";
			levelName = "";
			firstCar = null;
			secondCar = null;
			thirdCar = null;
		}
		updateView();
	}

}
