/*
 * Shop owner home page: fetches shop info over HTTP and shows a header (name, rating, avatar), a
 * status-dependent top area and a paged list of entry cards. HTTP callbacks never touch views;
 * onSuccess2 and onError2 only post message codes to messageHandler, and HomeMessageCallback
 * applies them to the UI. Two pieces of state are shared by all paths: homeData, the latest shop
 * response, and enterCardModels, the list the adapter was built on, which is always mutated in
 * place and followed by notifyDataSetChanged. onResume registers a local refresh receiver and
 * either requests data or opens login; onPause unregisters it.
 */
package com.tencent.qqcar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.Shop;
import com.tencent.qqcar.model.ShopAuthInfo;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.ShopHomeData;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.ShopHomeProductAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.ShopHomeNavigationView;
import com.tencent.qqcar.ui.view.ShopHomeStateView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;

public class ShopHomeActivity extends BaseActivity implements ShopHomeStateView.ConfirmListener {

	@BindView(R.id.shop_home_root_layout)
	RelativeLayout mRootLayout;
	@BindView(R.id.shop_home_titlebar)
	TitleBar mTitleBar;
	@BindView(R.id.shop_home_header_img)
	AsyncImageView mHeadImageView;
	@BindView(R.id.shop_home_header_rating)
	RatingBar mHeadRatingBar;
	@BindView(R.id.shop_home_header_name)
	TextView mHeadName;

	@BindView(R.id.shop_home_listview)
	PullRefreshListView mListView;
	@BindView(R.id.shop_loading_view)
	LoadingView mLoadingView;

	RelativeLayout topTipLayout;
	TextView topTipTitleView;
	TextView topTipContentView;
	ShopHomeNavigationView navigationView;

	ShopHomeStateView stateView;
	BroadcastReceiver refreshReceiver;

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_NETWORK_ERROR = 2;
	private static final int MSG_LOADING = 3;
	private static final int MSG_COMMON_ERROR = 6;
	private static final int MSG_REFRESH_HAND_ROM = 256;
	private static final int MSG_REFRESH_HAND_ROM_FAIL = 257;
	private static final int MSG_REFRESH_WITHDRAW = 258;

	private ShopHomeData homeData;
	private ArrayList<ShopEnterCardModel> enterCardModels = new ArrayList<ShopEnterCardModel>();

	private ShopHomeProductAdapter productAdapter;

	private Handler messageHandler = new Handler(new HomeMessageCallback());

	/**
	 * Every UI change driven by a network result goes through here; messages that arrive after
	 * finish() has started are ignored, and every message is reported as handled.
	 */
	private class HomeMessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case MSG_SUCCESS:
					// The stored response replaces any earlier one before the page is redrawn from
					// it.
					homeData = (ShopHomeData) msg.obj;
					refreshContent();
					break;
				// Error and loading states all hide the state view, the top tip and the title-bar
				// message icon, leaving the loading view as the only visible state.
				case MSG_NETWORK_ERROR:
					mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
					stateView.setVisibility(View.GONE);
					topTipLayout.setVisibility(View.GONE);
					mTitleBar.getRightImage().setVisibility(View.GONE);
					break;
				case MSG_LOADING:
					mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
					stateView.setVisibility(View.GONE);
					topTipLayout.setVisibility(View.GONE);
					mTitleBar.getRightImage().setVisibility(View.GONE);
					break;
				case MSG_COMMON_ERROR:
					mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
					stateView.setVisibility(View.GONE);
					topTipLayout.setVisibility(View.GONE);
					mTitleBar.getRightImage().setVisibility(View.GONE);
					break;
				case MSG_REFRESH_HAND_ROM:
					// The payload is the object passed to onSuccess2 for a load-more request; a
					// null or empty list appends nothing but the load state is still updated.
					ArrayList<ShopEnterCardModel> models = (ArrayList<ShopEnterCardModel>) msg.obj;
					if (models != null && models.size() > 0) {
						enterCardModels.addAll(models);
						productAdapter.notifyDataSetChanged();
					}
					mListView.updateLoadState(true, hasMoreEnterCards(), false);
					break;
				case MSG_REFRESH_HAND_ROM_FAIL:
					mListView.updateLoadState(false, hasMoreEnterCards(), true);
					break;
				case MSG_REFRESH_WITHDRAW:
					ToastUtils.getInstance().showSimpleToast(getString(R.string.shop_home_withdraw_fail_tips));
					refreshContent();
					break;
				default:
					break;
				}
			}
			return true;
		}
	}

	/**
	 * Returns 0 when there is no shop data yet, which makes hasMoreEnterCards false.
	 */
	private int getTotalCount() {
		if (homeData != null && homeData.getShop() != null) {
			return homeData.getShop().getTotal();
		}
		return 0;
	}

	private boolean hasMoreEnterCards() {
		// Example: total 25 with 20 loaded gives true; total 25 with 25 loaded gives false; a
		// total of 0 gives false even when the list is empty.
		return getTotalCount() > 0 && enterCardModels.size() < getTotalCount();
	}

	/**
	 * Does nothing until a response has arrived; a response without auth info is turned into a
	 * common-error message, which the handler runs after this method returns.
	 */
	private void refreshContent() {
		if (homeData == null)
			return;

		mLoadingView.switchShowType(LoadingView.ShowType.LIST);

		ShopAuthInfo authInfo = homeData.getAuthinfo();
		if (authInfo == null) {
			messageHandler.obtainMessage(MSG_COMMON_ERROR).sendToTarget();
			return;
		}

		updateMsgIcon();
		Shop shop = homeData.getShop();
		if (shop != null) {
			mHeadName.setText(shop.getShopName());
			mHeadRatingBar.setRating(shop.getShopScore());
			mHeadImageView.setImageUrl(shop.getHeadUrl(), R.drawable.common_avatar_default);
		}
		navigationView.setShopInfo(authInfo.getStatus(), shop, authInfo);
		stateView.setData(authInfo, shop, this);
		// Status 0 shows the list with its footer; 1 to 3 empty the list and hide the footer; 4
		// shows the goods if any plus the top tip with the auth title and message; other values
		// leave the list and tip as they were.
		switch (authInfo.getStatus()) {
		case 0:
			topTipLayout.setVisibility(View.GONE);
			mListView.getFootView().setVisibility(View.VISIBLE);
			// When status 0 comes with no goods, the list already shown is kept unchanged instead
			// of being cleared.
			if (shop != null && ListUtils.size(shop.getGoods()) > 0) {
				enterCardModels.clear();
				enterCardModels.addAll(shop.getGoods());
				productAdapter.notifyDataSetChanged();
				mListView.updateLoadState(true, hasMoreEnterCards(), false);
			}
			break;
		case 1:
		case 2:
		case 3:
			topTipLayout.setVisibility(View.GONE);
			enterCardModels.clear();
			productAdapter.notifyDataSetChanged();
			mListView.getFootView().setVisibility(View.GONE);
			break;
		case 4:
			if (shop != null && ListUtils.size(shop.getGoods()) > 0) {
				enterCardModels.clear();
				enterCardModels.addAll(shop.getGoods());
				productAdapter.notifyDataSetChanged();
				mListView.updateLoadState(true, hasMoreEnterCards(), false);
				mListView.getFootView().setVisibility(View.VISIBLE);
			} else {
				mListView.updateLoadState(false, false, false);
				mListView.getFootView().setVisibility(View.GONE);
			}
			topTipLayout.setVisibility(View.VISIBLE);
			topTipTitleView.setText(authInfo.getTitle());
			topTipContentView.setText(authInfo.getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * The null check keeps the receiver from being registered twice; every broadcast with this
	 * action triggers a fresh shop-info request.
	 */
	private void registerRefreshReceiver() {
		if (refreshReceiver == null) {
			refreshReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					requestHomeData();
				}
			};
			IntentFilter filter = new IntentFilter("com.tencent.qqcar.action.shop_home_new_msg_notify");
			LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
		}
	}

	/**
	 * The field is reset so the next onResume builds and registers a new receiver.
	 */
	private void unregisterRefreshReceiver() {
		if (refreshReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}

	private void initTopLayout() {
		// Login mode 2 and request code 10013 match the login launch in onResume.
		setLoginParams(2, 10013);
		// The top layout becomes list header 0, which is why item clicks subtract one from the
		// position.
		LinearLayout topLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_shop_home_top_layout, null);
		navigationView = (ShopHomeNavigationView) topLayout.findViewById(R.id.shop_home_top_navigation_view);
		topTipLayout = (RelativeLayout) topLayout.findViewById(R.id.shop_home_top_tip_layout);
		topTipTitleView = (TextView) topLayout.findViewById(R.id.shop_home_top_tip_title_tv);
		topTipContentView = (TextView) topLayout.findViewById(R.id.shop_home_top_tip_content_tv);
		topTipLayout.setVisibility(View.GONE);
		mListView.addHeaderView(topLayout);
		stateView = new ShopHomeStateView(this);

		// The state view fills the screen below the top item. Example: screen 1920, status bar 60,
		// top item 300 gives 1560 px, aligned to the root's bottom.
		int top_height = com.tencent.qqcar.system.AppConfig.getInstance().getScreenHeight()
				- com.tencent.qqcar.system.AppConfig.getInstance().getStatusBarHeight()
				- getResources().getDimensionPixelOffset(R.dimen.home_shop_top_item_height);
		RelativeLayout.LayoutParams topLy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				top_height);
		topLy.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRootLayout.addView(stateView, topLy);
		mTitleBar.setRightImageResource(R.drawable.shop_home_msg);
	}

	/**
	 * The icon is shown only when the shop has a notice URL; the red variant is used while the
	 * saved red-dot flag is set.
	 */
	private void updateMsgIcon() {
		if (homeData == null || homeData.getShop() == null || TextUtils.isEmpty(homeData.getShop().getNoticeUrl())) {
			mTitleBar.getRightImage().setVisibility(View.GONE);
		} else {
			mTitleBar.getRightImage().setVisibility(View.VISIBLE);
			mTitleBar.setRightImageResource(AppConfig.isShopRedDotShown() ? R.drawable.shop_home_msg_red
					: R.drawable.shop_home_msg);
		}
	}

	private void bindListeners() {

		mTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopHomeActivity.this.finish();
			}
		});

		mTitleBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (homeData != null && homeData.getShop() != null && !TextUtils.isEmpty(homeData.getShop().getNoticeUrl())) {
					NavigationHelper.openShopWebPage(ShopHomeActivity.this, homeData.getShop().getNoticeUrl(),
							"");
					// Opening the notice page clears the red-dot flag, and the icon is redrawn at
					// once to match.
					AppConfig.saveShopRedDotShown(false);
					updateMsgIcon();
				}
			}
		});

		mTitleBar.setTopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView != null) {
					mListView.smoothScrollToPosition(0);
				}
			}
		});

		mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestHomeData();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header added in initTopLayout, so position 1 maps to index 0
				// of enterCardModels.
				ShopEnterCardModel model = ListUtils.get(enterCardModels, position - 1);
				if (model != null && homeData != null && homeData.getAuthinfo() != null) {
					Intent intent = new Intent(ShopHomeActivity.this, ShopWebCustomActivity.class);
					intent.putExtra("web_type", 1);
					intent.putExtra("param_title", getResources().getString(R.string.shop_manage_card_title));
					intent.putExtra("param_url", model.getUrl());
					intent.putExtra("card_model", model);
					// The shop status is passed along so the web screen receives the same status
					// that drives this page's layout.
					intent.putExtra("shop_status", homeData.getAuthinfo().getStatus());
					startActivity(intent);
				}
			}
		});

		mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreEnterCards();
			}
		});
	}

	private void initAdapter() {
		// The adapter keeps this list instance; later code clears and appends to it instead of
		// assigning a new list.
		enterCardModels.clear();
		productAdapter = new ShopHomeProductAdapter(this, enterCardModels);
		mListView.setAdapter(productAdapter);
		productAdapter.notifyDataSetChanged();
	}

	private void requestHomeData() {
		// The loading view is only shown when nothing has been displayed yet; a refresh with data
		// on screen keeps the current content until the response arrives.
		if (homeData == null || homeData.getAuthinfo() == null) {
			messageHandler.obtainMessage(MSG_LOADING).sendToTarget();
			updateMsgIcon();
		}
		requestShopInfo();
	}

	private void requestShopInfo() {
		HttpRequest request = ApiRequests.createShopInfoRequest();
		sendRequest(request, this);
	}

	/**
	 * 加载商品贴模型对象
	 */
	private void loadMoreEnterCards() {
		if (hasMoreEnterCards()) {
			int total = enterCardModels.size();
			// Pages hold 10 items and the first page is 1. Examples: 0 loaded gives page 1, 20
			// loaded gives 20 / 10 + 1 = 3, 23 loaded gives ceil(2.3) = 3.
			int page = total % 10 == 0 ? total / 10 + 1 : (int) Math.ceil(total / 10.0);
			HttpRequest request = ApiRequests.createEnterCardListRequest(page, 10);
			sendRequest(request, this);
		} else {
			// With nothing more to load, only the list's load state is updated and no request is
			// sent.
			mListView.updateLoadState(false, false, true);
		}
	}

	@Override
	public void onError2(HttpRequest request, HttpCode retcode, State state) {

		// A shop-info failure only replaces the page when no data was ever shown; no-connection
		// and timeout map to the network-error view, every other code to the common error.
		if (HttpTagDispatch.HttpTag.SHOP_INFO.equals(request.getTag())) {
			if (homeData == null) {
				if (retcode != null && (retcode == HttpCode.ERROR_NO_CONNECT || retcode == HttpCode.ERROR_NET_TIMEOUT)) {
					messageHandler.obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
				} else {
					messageHandler.obtainMessage(MSG_COMMON_ERROR).sendToTarget();
				}
			}
		} else if (HttpTagDispatch.HttpTag.SHOP_GET_MORE_ENTER_CARD.equals(request.getTag())) {
			messageHandler.obtainMessage(MSG_REFRESH_HAND_ROM_FAIL).sendToTarget();
		} else if (HttpTagDispatch.HttpTag.SHOP_WITHDRAW_REGISTER.equals(request.getTag())) {
			messageHandler.obtainMessage(MSG_REFRESH_WITHDRAW).sendToTarget();
		}
	}

	@Override
	public void onSuccess2(HttpRequest request, Object object) {
		super.onSuccess2(request, object);
		// Shop info is only accepted as ShopHomeData; a null or other object under that tag
		// matches no later branch and ends in the common-error case.
		if (HttpTagDispatch.HttpTag.SHOP_INFO.equals(request.getTag()) && object != null && object instanceof ShopHomeData) {
			messageHandler.obtainMessage(MSG_SUCCESS, object).sendToTarget();
		} else if (HttpTagDispatch.HttpTag.SHOP_GET_MORE_ENTER_CARD.equals(request.getTag())) {
			messageHandler.obtainMessage(MSG_REFRESH_HAND_ROM, object).sendToTarget();
		} else if (HttpTagDispatch.HttpTag.SHOP_WITHDRAW_REGISTER.equals(request.getTag())) {
			// A withdraw result that is a ShopHomeData replaces homeData through the success path;
			// anything else shows the failure toast and redraws the old data.
			if (object == null || !(object instanceof ShopHomeData)) {
				messageHandler.obtainMessage(MSG_REFRESH_WITHDRAW).sendToTarget();
			} else {
				messageHandler.obtainMessage(MSG_SUCCESS, object).sendToTarget();
			}
		} else {
			// Also reached for any request tag not handled above.
			messageHandler.obtainMessage(MSG_COMMON_ERROR).sendToTarget();
		}
	}

	@Override
	public void getNewsId() {
		// The loading view is shown before the withdraw request so the page stays in a loading
		// state until a result message arrives.
		messageHandler.obtainMessage(MSG_LOADING).sendToTarget();
		sendRequest(ApiRequests.createShopWithdrawRegisterRequest(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_home);

		// Binding must come before initTopLayout and bindListeners, which use mListView,
		// mRootLayout and mTitleBar; initAdapter then attaches the list adapter.
		ButterKnife.bind(this);
		initTopLayout();
		bindListeners();
		initAdapter();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent before data is fetched
		// again.
		setIntent(intent);
		requestHomeData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The refresh receiver is only registered while the page is in the foreground.
		unregisterRefreshReceiver();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerRefreshReceiver();
		XGPushManager.onActivityStarted(this);
		// Without WeiXin user info, the login screen opens instead of loading data. Home data is
		// requested on the next resume. Coming back from login still without it finishes this
		// page (setLoginParams in initTopLayout), so login is not opened again.
		if (!UserManager.getInstance().hasWeiXinUserInfo()) {
			if (!isFinishing()) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("login_mode", 2);
				startActivityForResult(intent, 10013);
			}
		} else {
			requestHomeData();
		}
	}
}
