/*
 * Shows a paged list of discounts for one car series in one city, both taken from intent extras.
 * onCreate looks up views, sets listeners, reads the extras and sends the first request.
 * onSuccess2 and onError2 tell a first load from a load-more by pageIndex (1 or above 1) and pass
 * results as what codes 0, 1, 2, 3, 6 and 7 to HandlerCallback, which switches the LoadingView and
 * edits discountList. Each response's groups are flattened into one list, and hasMore, pageIndex,
 * car and discountList are shared between the listeners, the callbacks and the handler.
 */
package com.tencent.qqcar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.DiscountDetail;
import com.tencent.qqcar.model.DiscountDetailResp;
import com.tencent.qqcar.model.FavorableGroup;
import com.tencent.qqcar.model.FavorableList;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.DiscountDetailAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 优惠列表
 */
public class DiscountDetailsActivity extends BaseActivity {

	/**
	 * Kept so the item click listener can start the next activity without naming the outer class.
	 */
	private Context context = this;
	private TitleBar titleBar;
	private PullRefreshListView listView;
	private LoadingView loadingView;

	private DiscountDetailAdapter adapter;
	/**
	 * Page sent with each request; 1 is the first load, load-more raises it before requesting and
	 * onError2 lowers it again when that page fails.
	 */
	private int pageIndex = 1;
	/**
	 * The adapter is built with this same list, so every change is made in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<DiscountDetail> discountList = new ArrayList<>();
	/**
	 * Set from each response's group count and checked by onLoadMore before it requests another
	 * page.
	 */
	private boolean hasMore = true;
	private String cityId = "";
	private String serialId = "";
	/**
	 * Not reassigned in this class, so every request uses this sort value.
	 */
	private String sortType = "2";
	/**
	 * A Handler built with only a callback binds to the looper of the thread creating the
	 * activity, so all list and loading-view changes in HandlerCallback run there.
	 */
	private Handler handler = new Handler(new HandlerCallback());
	/**
	 * Taken from the first-page response only and handed to the adapter when that page is shown.
	 */
	private Car car;

	/**
	 * 平铺车型分组
	 */
	private List<DiscountDetail> flattenGroups(FavorableList list) {
		// Callers check that list is non-null before calling.
		List<FavorableGroup> groupList = list.getGroupList();
		List<DiscountDetail> discountDetailList = new ArrayList<>();
		if (groupList != null) {
			for (FavorableGroup group : groupList) {
				List<DiscountDetail> discounts = group.getList();
				if (discounts != null) {
					for (int i = 0; i < discounts.size(); i++) {
						DiscountDetail discount1 = discounts.get(i);
						// Example: groups with 3 and 2 discounts give 5 items, each carrying its
						// group's model, with items 0 and 3 flagged as heads.
						discount1.setModel(group.getModel());
						if (i == 0) {
							discount1.setHasMaskHead(true);
						}
					}
					discountDetailList.addAll(discounts);
				}
			}
		}
		return discountDetailList;
	}

	/**
	 * Handler消息处理
	 */
	private class HandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages still queued while the activity finishes are dropped without touching
			// views.
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {
				case 0: // 请求成功，填充数据
					List<DiscountDetail> discountList = (List<DiscountDetail>) msg.obj;
					if (discountList != null && discountList.size() > 0) {
						loadingView.switchShowType(LoadingView.ShowType.LIST);
						listView.setLoadStatus(hasMore, false);
						listView.setVisibility(View.VISIBLE);
						adapter.setCar(car);
						// Code 0 is a first page, so the old rows are replaced rather than
						// appended to.
						DiscountDetailsActivity.this.discountList.clear();
						DiscountDetailsActivity.this.discountList.addAll(discountList);
						adapter.notifyDataSetChanged();
						if (pageIndex == 1) {
							listView.setSelection(0);
						}
					} else {
						// An empty first page takes the same route as code 1.
						handler.obtainMessage(1).sendToTarget();
					}
					break;
				case 1: // 请求成功，数据为空
					// The adapter is null when loadIntentData found no city or series id and sent
					// code 1 directly.
					if (adapter != null) {
						DiscountDetailsActivity.this.discountList.clear();
						adapter.notifyDataSetChanged();
					}
					loadingView.switchShowType(LoadingView.ShowType.EMPTY);
					break;
				case 2: // 请求失败，网络异常
					listView.setVisibility(View.INVISIBLE);
					ToastUtils.getInstance().show(getString(R.string.string_data_nonet));
					loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
					break;
				case 3: // 显示加载页面
					// Posted before a first load or a retry; rows are cleared so old data does not
					// show behind the loading state.
					loadingView.switchShowType(LoadingView.ShowType.LOADING);
					if (adapter != null) {
						DiscountDetailsActivity.this.discountList.clear();
						adapter.notifyDataSetChanged();
					}
					listView.setVisibility(View.INVISIBLE);
					break;
				case 6: // 请求失败
					listView.setVisibility(View.INVISIBLE);
					ToastUtils.getInstance().show(getString(R.string.string_common_failed));
					loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
					break;
				case 7: // 加载更多数据成功
					// Load-more results are appended after the rows already shown.
					List<DiscountDetail> discountList1 = (List<DiscountDetail>) msg.obj;
					if (discountList1 != null && discountList1.size() > 0) {
						loadingView.switchShowType(LoadingView.ShowType.LIST);
						listView.setLoadStatus(hasMore, false);
						listView.setVisibility(View.VISIBLE);
						DiscountDetailsActivity.this.discountList.addAll(discountList1);
						adapter.notifyDataSetChanged();
					} else {
						// An empty extra page adds no rows and only updates the footer status.
						listView.setLoadStatus(hasMore, true);
					}
					break;
				default:
					break;
			}
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_details);
		// Must run first, since the listeners and loadIntentData use the views it looks up.
		getNewsId();
		initListeners();
		loadIntentData();
	}

	private void getNewsId() {
		titleBar = (TitleBar) findViewById(R.id.dicount_detail_title_bar);
		listView = (PullRefreshListView) findViewById(R.id.dicount_detail_listview);
		loadingView = (LoadingView) findViewById(R.id.dd_loadingview);
	}

	private void initListeners() {
		titleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscountDetailsActivity.this.finish();
			}
		});

		titleBar.setTopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});

		loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry restarts at page 1 and shows the loading state before the request goes
				// out.
				pageIndex = 1;
				handler.sendEmptyMessage(3);
				requestDiscountList();
			}
		});

		listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// requestDiscountList reads pageIndex, so it is raised before the call; a failed
				// page is rolled back in onError2.
				pageIndex = pageIndex + 1;
				if (pageIndex > 0 && hasMore) {
					requestDiscountList();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item means the click is ignored.
				DiscountDetail discount = ListUtils.getItem(discountList, position);
				if(discount != null) {
					Properties props = new Properties();
					// The first event joins dealer, series and model names with spaces.
					props.put("dealerName", discount.getSdealer_name() + " " + discount.getSserial_name() + " " + discount.getSmodel_name());
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_discount_list_click", props);

					// The same Properties object is cleared and reused for the second event.
					props.clear();
					props.put("serialName", discount.getSserial_name());
					props.put("serialId", discount.getSserial_id());
					props.put("dealerName", discount.getSdealer_name());
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedown_discnt_dealerinfo", props);
					Intent intent = new Intent(context, DiscountToDetailsActivity.class);
					intent.putExtra("article_id", discount.getSarticle_id());
					intent.putExtra("city_id", cityId);
					context.startActivity(intent);
				}
			}
		});
	}

	private void loadIntentData() {
		// Missing extras give null, which TextUtils.isEmpty treats as empty below.
		cityId = getIntent().getStringExtra("city_id");
		serialId = getIntent().getStringExtra("serial_id");
		String serialName = getIntent().getStringExtra("serial_name");
		if(!TextUtils.isEmpty(serialName)) {
			titleBar.setTitleText(serialName);
		} else {
			titleBar.setTitleText(getString(R.string.car_discount_detail_title));
		}
		// Both ids are required; without them no adapter is made and the empty state is shown.
		if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(serialId)) {
			adapter = new DiscountDetailAdapter(this, discountList, cityId);
			listView.setAdapter(adapter);
			handler.sendEmptyMessage(3);
			requestDiscountList();
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 优惠列表
	 * */
	private void requestDiscountList() {
		// Built from the current city, series, sort and page fields, so these must be set before
		// calling.
		HttpRequest hr = ApiRequests.createDiscountDetailRequest(cityId, serialId, sortType, pageIndex);
		sendRequest(hr, this);
	}

	@Override
	public void onError2(HttpRequest httpRequest, HttpCode errorCode, State state) {
		if (HttpTagDispatch.HttpTag.DISCOUNT_DETAIL.equals(httpRequest.getTag())) {
			// pageIndex==1为第一次请求，大于1为加载更多
			if (pageIndex == 1) {
				// Only no-connection and timeout count as network errors (code 2); any other
				// error, including a null code, gives code 6.
				if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(6);
				}
			} else if (pageIndex > 1 && !isFinishing()) {
				// Going back one page lets the next load-more ask for the same page again.
				pageIndex--;
				listView.setLoadStatus(true, true);
			}
		}
	}

	@Override
	public void onSuccess2(HttpRequest httpRequest, Object response) {
		if (HttpTagDispatch.HttpTag.DISCOUNT_DETAIL.equals(httpRequest.getTag())) {
			Message msg;
			// pageIndex==1为第一次请求，大于1为加载更多
			if (pageIndex == 1) {
				DiscountDetailResp res = (DiscountDetailResp) response;
				// A first page without data or car is shown as empty and stops further paging.
				if(res == null || res.getData() == null || res.getCar() == null) {
					hasMore = false;
					handler.sendEmptyMessage(1);
					return;
				}
				car = res.getCar();
				List<DiscountDetail> discountList  = flattenGroups(res.getData());
				pageIndex = 1;
				// Counts groups, not discounts: 10 groups give hasMore true, 9 give false.
				hasMore = res.getData().getGroupList() != null && res.getData().getGroupList().size() == 10;
				msg = handler.obtainMessage(0, discountList);
			} else if (pageIndex > 1) {
				DiscountDetailResp resp1 = (DiscountDetailResp) response;
				List<DiscountDetail> discountList1;
				if(resp1 != null && resp1.getData() != null) {
					FavorableList resps = resp1.getData();
					discountList1 = flattenGroups(resps);
					hasMore = resps.getGroupList() != null && resps.getGroupList().size() == 10;
					msg = handler.obtainMessage(7, discountList1);
				} else {
					// A load-more with no data stops paging and, if the activity is still alive,
					// updates the footer without posting a message.
					if(!isFinishing()) {
						hasMore = false;
						listView.setLoadStatus(false, false);
					}
					return;
				}
			} else {
				return;
			}
			// Sent through the handler so the list change happens in HandlerCallback.
			msg.sendToTarget();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removes queued messages so none reach the callback after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
