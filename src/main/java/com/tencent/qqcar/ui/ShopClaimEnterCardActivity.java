/*
 * Shows a list of shop entry cards requested with an operator id from the launching intent.
 * Loading, empty, network error and general error states are shown in a frame layout. Every view
 * change goes through uiHandler messages: MSG_INIT shows loading, the HTTP callbacks post render,
 * empty or error messages, and the callback swaps the list contents. reload shows loading again
 * and requests again. It is triggered by the retry button, by a local broadcast while the screen
 * is resumed, and by any RESULT_OK activity result.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.ShopClaimListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车商入驻上报活动
 * 
 */
public class ShopClaimEnterCardActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private PullRefreshListView listView;
	private ShopClaimListAdapter adapter;
	/**
	 * The adapter is given this same list instance, so rendering clears and refills it in place
	 * and then notifies the adapter.
	 */
	private List<ShopEnterCardModel> cards = new ArrayList<ShopEnterCardModel>();
	/**
	 * The only parameter of the list request; it stays null when the intent has no extras.
	 */
	private String operatorId;
	private String shopId;
	/**
	 * Non-null only while registered, which lets registerShopReceiver and unregisterShopReceiver
	 * be called repeatedly without double registration.
	 */
	private BroadcastReceiver shopMsgReceiver;
	// 帧布局
	private PushListViewFrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_claim_list);
		initViews();
		bindListeners();
		initData();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.shop_claim_title);
		frameLayout  = (PushListViewFrameLayout) findViewById(R.id.shop_claim_title_fl);
		listView = frameLayout.getPullToRefreshListView();
		listView.setSelector(R.drawable.list_none);
		// uiHandler is a field initializer, so it already exists here; the loading state is queued
		// before the first request is sent.
		uiHandler.obtainMessage(MSG_INIT).sendToTarget();
	}

	private void bindListeners() {
		titleBar.setTopClickListener(this);
		titleBar.setBackClickListener(this);
		frameLayout.setRetryButtonClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			operatorId = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "param_shop_operator_id");
			shopId = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "param_shop_id");
		}
		adapter = new ShopClaimListAdapter(this);
		// Binding the shared cards list here is what later lets MSG_RENDER_DATA update the adapter
		// without handing it a new list.
		adapter.setCards(cards);
		listView.setAdapter(adapter);
		requestClaimList();
	}

	/**
	 * 请求数据
	 */
	private void requestClaimList() {
		HttpRequest request = ApiRequests.createShopClaimListRequest(operatorId);
		sendRequest(request, this);
	}

	/**
	 * 注册车商消息广播接收类，收到广播后刷新数据
	 */
	private void registerShopReceiver() {
		// Called from onResume, and paired with unregisterShopReceiver in onPause, so refresh
		// broadcasts reload the list only while the screen is in front.
		if (shopMsgReceiver == null) {
			shopMsgReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					reload();
				}
			};
			IntentFilter intentFilter = new IntentFilter("com.tencent.qqcar.action.shop_home_new_msg_notify");
			LocalBroadcastManager.getInstance(this).registerReceiver(shopMsgReceiver, intentFilter);
		}
	}

	private void unregisterShopReceiver() {
		if (shopMsgReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(shopMsgReceiver);
			shopMsgReceiver = null;
		}
	}

	/**
	 * 重新载入
	 */
	private void reload() {
		// Loading is posted before the request, so a fast response's render message is queued
		// after it and is not overwritten.
		uiHandler.sendEmptyMessage(MSG_INIT);
		requestClaimList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts; only the result code decides whether to reload.
		if (resultCode == Activity.RESULT_OK) {
			reload();
		}
	}

	/**
	 * The what values for uiHandler; only MSG_RENDER_DATA carries a payload, the card list in obj.
	 */
	private static final int MSG_INIT = 0x03;
	private static final int MSG_NETWORK_ERROR = 0x02;
	private static final int MSG_NO_DATA = 0x01;
	private static final int MSG_RENDER_DATA = 0x00;
	private static final int MSG_ERROR = 0x06;

	/**
	 * Created during construction, so it uses the main thread's Looper, and the HTTP callbacks
	 * change views only through it.
	 */
	private Handler uiHandler = new Handler(new ClaimMessageCallback());

	private class ClaimMessageCallback implements Handler.Callback {


		@Override
		public boolean handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, so views are not touched once the
			// activity is closing.
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {
			case MSG_RENDER_DATA: {
				listView.setLoadStatus(false, false);
				listView.setVisibility(View.VISIBLE);
				frameLayout.setStateType(LoadingView.ShowType.LIST);
				List<ShopEnterCardModel> list = (List<ShopEnterCardModel>) msg.obj;
				cards.clear();
				// A null or empty list still clears the old cards before the adapter is notified.
				if (list != null && list.size() > 0) {
					cards.addAll(list);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			case MSG_NO_DATA:
				listView.setVisibility(View.GONE);
				frameLayout.setStateType(LoadingView.ShowType.EMPTY);
				break;
			case MSG_NETWORK_ERROR: 
				frameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
				listView.setVisibility(View.GONE);
				break;
			case MSG_INIT:
				listView.setVisibility(View.GONE);
				frameLayout.setStateType(LoadingView.ShowType.LOADING);
				break;
			case MSG_ERROR:
				frameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
				listView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			return true;
		}

	}

	@Override
	public void onError2(HttpRequest request, HttpCode error, State state) {
		HttpTagDispatch.HttpTag tag = request.getTag();
		if (HttpTagDispatch.HttpTag.SHOP_CLAIM_LIST.equals(tag)) {
			// Only no-connection and timeout errors show the network error view; every other
			// HttpCode shows the common error view.
			if (error == HttpCode.ERROR_NO_CONNECT || error == HttpCode.ERROR_NET_TIMEOUT) {
				uiHandler.obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
			} else {
				uiHandler.obtainMessage(MSG_ERROR).sendToTarget();
			}
		}
	}

	@Override
	public void onSuccess2(HttpRequest request, Object result) {
		HttpTagDispatch.HttpTag tag = request.getTag();
		if (HttpTagDispatch.HttpTag.SHOP_CLAIM_LIST.equals(tag)) {
			List<ShopEnterCardModel> list = (List<ShopEnterCardModel>) result;
			Message msg = null;
			// A null or empty list is reported as the empty state rather than rendered.
			if (list != null && list.size() > 0) {
				msg = uiHandler.obtainMessage(MSG_RENDER_DATA, list);
			} else {
				msg = uiHandler.obtainMessage(MSG_NO_DATA);
			}
			msg.sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == titleBar.getBackButton()) {
			finish();
		} else if (v == titleBar.getTitleTv()) {
			// Tapping the title scrolls the list back to the top.
			listView.setSelection(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uiHandler != null) {
			// A null token removes all pending messages and callbacks, so nothing queued runs
			// after destruction.
			uiHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerShopReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterShopReceiver();
	}
}
