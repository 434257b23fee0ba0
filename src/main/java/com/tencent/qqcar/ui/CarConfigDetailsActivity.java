/*
 * Shows the configuration list for one car type. onCreate finds the views and binds listeners
 * before reading car_type_id, because loadArguments uses the title bar and list. With an id, it
 * sets the adapter, sends message 3 and requests the config list. onSuccess2 and onError2 turn the
 * response into handler messages for ConfigHandlerCallback: 0 after receivedConfigs is filled, 1
 * when the map has no entry for this id, 2 on no connection or timeout, and 6 on any other error.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.model.CarConfig;
import com.tencent.qqcar.model.ConfigItem;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.CarConfigAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class CarConfigDetailsActivity extends BaseActivity {
	private TitleBar titleBar;

	PinnedHeaderListView listView;
	CarConfigAdapter adapter = null;

	LoadingView loadingView;

	List<ConfigItem> configItems = null;

	private String carTypeId = null;

	ArrayList<CarConfig> carConfigs;

	/**
	 * 本次请求的所有配置
	 */
	List<CarConfig> receivedConfigs = null;

	/**
	 * Handler(Callback) uses the looper of the thread that constructs the activity, so
	 * ConfigHandlerCallback runs on that thread.
	 */
	Handler handler = new Handler(new ConfigHandlerCallback(this));

	/**
	 * 初始化View
	 */
	private void initViews() 
	{
		titleBar = (TitleBar) findViewById(R.id.car_config_title_bar);
		titleBar.setBackButtonVisible(true);
		titleBar = (TitleBar) findViewById(R.id.car_config_title_bar);

		listView = (PinnedHeaderListView) findViewById(R.id.car_config_listview);

		loadingView = (LoadingView) findViewById(R.id.car_config_loading_layout);

		TextView footView = new TextView(this);
		// Adds 20 dp of empty space below the list; at density 2.0 the footer is 40 px high.
		footView.setHeight((int) (20 * DeviceUtils.getDensity(this)));
		footView.setBackgroundColor(Color.TRANSPARENT);
		listView.addFooterView(footView);

		// Passing listView as parent with attachToRoot false gives the header the list's layout
		// params without adding it as a child.
		listView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_car_config_item, listView,false));

	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() 
	{
		this.titleBar.setBackClickListener(new ConfigTitleBarListener(this));

		this.loadingView.setRetryButtonClickedListener(new ConfigLoadingListener(this));

		titleBar.setRightClickListener(new ConfigTitleBarRightListener(this));
	}

	/**
	 * 初始化数据
	 */
	private void loadArguments() 
	{
		Bundle extras = getIntent().getExtras();
		carTypeId = extras.getString("car_type_id");

		// Without an id nothing can be requested, so the activity closes and the lists below stay
		// null.
		if (carTypeId == null || TextUtils.isEmpty(carTypeId)) 
		{
			finish();
		} 
		else 
		{
			titleBar.setTitleText("参数配置");
			adapter = new CarConfigAdapter(this);
			listView.setAdapter(adapter);

			receivedConfigs = new ArrayList<CarConfig>();
			configItems = new ArrayList<ConfigItem>();
			carConfigs = new ArrayList<CarConfig>();

			// Sent before the request, so message 3 is queued ahead of any result message.
			handler.sendEmptyMessage(3);
			requestConfigs();
		}
	}

	/**
	 * 请求配置数据
	 */
	final void requestConfigs() 
	{
		sendRequest(ApiRequests.createCarConfigListRequest(carTypeId), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_config_details);

		initViews();
		bindListeners();

		loadArguments();

	}

	@Override
	public void onError2(HttpRequest request, HttpCode error, State state) 
	{
		if (HttpTag.CAR_CONFIG_LIST.equals(request.getTag())) 
		{
			if (error != null && (error == HttpCode.ERROR_NO_CONNECT ||
					error == HttpCode.ERROR_NET_TIMEOUT)) 
			{
				handler.sendEmptyMessage(2);
			} 
			else
				handler.sendEmptyMessage(6);
		}
	}

	@Override
	public void onSuccess2(HttpRequest request, Object result) 
	{
		if (HttpTag.CAR_CONFIG_LIST.equals(request.getTag())) 
		{
			// Cleared first, so a later response replaces the earlier configs instead of being
			// appended to them.
			receivedConfigs.clear();

			@SuppressWarnings("unchecked")
			Map<String, ArrayList<CarConfig>> data = (Map<String, ArrayList<CarConfig>>) result;
			// Only the entry keyed by this carTypeId is used; a map holding other ids only ends in
			// message 1.
			if (data != null && data.size() > 0 && data.get(carTypeId) != null) 
			{
				receivedConfigs.addAll(data.get(carTypeId));
				handler.sendEmptyMessage(0);
			} 
			else
				handler.sendEmptyMessage(1);
		}
	}

}
