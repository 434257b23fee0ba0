/*
 * Shows a paged list of price discounts filtered by city and sort order, with the brand taken from
 * the launching intent. The first load, a retry, and each city or sort change reset mPage to 1
 * before calling searchCarReq, while a footer tap moves to the next page. onSuccess2 and onError2
 * branch on mPage: page 1 replaces mDatas and later pages append to it. hasMoreData is true only
 * when a page brought exactly 20 items. View-state changes go through mHandler, and a chosen city
 * is also stored in AppParam and persisted through ConfigUtils.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.ConfigUtils;
import com.tencent.qqcar.listener.OnItemClickedListener;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.model.DiscountResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.ui.adapter.DiscountAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.CityFilterDialog;
import com.tencent.qqcar.ui.view.FilterDialog;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 降价汇界面
 */
@SuppressLint("HandlerLeak")
public class PriceDiscountActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnItemClickedListener,
		CityFilterDialog.OnCityItemClickedListener {
	/**
	 * 标题
	 */
	private TitleBar mTitleBar;

	/**
	 * 城市布局
	 */
	private RelativeLayout mCountryLayout;
	/**
	 * 城市值
	 */
	private TextView mCountryText;

	/**
	 * 排序方式布局
	 */
	private RelativeLayout mSortLayout;
	/**
	 * 排序方式值
	 */
	private TextView mSortByText;

	/**
	 * 排序筛选对话框适配数据
	 */
	private ArrayList<ConditionItem> sortBys;

	/**
	 * 结果ListView
	 */
	private PullRefreshListView mResultListView;

	/**
	 * 结果Adapter
	 */
	private DiscountAdapter mResultAdapter;

	/**
	 * TencentCarApi
	 */

	// extra data
	private String brandId;// 品牌ID
	/**
	 * Read from the intent; in this class it only decides which stats event onItemClick reports.
	 */
	private String serialId;// 车系ID
	/**
	 * Sort value sent with every request; it starts as "2", matching the first ConditionItem built
	 * in initData.
	 */
	private String sortId;// 排序ID
	private String cityId;// 城市ID

	/**
	 * Created on first use and then reused for later taps.
	 */
	private CityFilterDialog countryCialog;

	/**
	 * Shared with DiscountAdapter, so adding to or clearing this list changes what the adapter
	 * shows after a notify.
	 */
	private List<Discount> mDatas = null;

	/**
	 * 控制加载更多数据
	 */
	protected boolean hasMoreData = true;

	/**
	 * 请求的分页
	 */
	private int mPage = 1;
	private static final int SHOW_RESULT_LIST = 0x102;
	// 服务器错误
	private static final int RESULT_NETWORK_ERROR = 0x105;
	/**
	 * Passed to FilterDialog as the data type of the sort options.
	 */
	private static final int PARAM_SORT = 0x003;
	// 搜索结果为空
	private static final int LIST_EMPTY = 0x103;

	private PushListViewFrameLayout mResultFramelayout;

	protected static final int SHOW_LOADING = 0x100;

	/**
	 * One Properties object shared by all stats events, cleared before each use.
	 */
	private Properties property = new Properties();

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_LOADING:
				// 加载中
				mResultFramelayout.setStateType(LoadingView.ShowType.LOADING);
				break;
			case LIST_EMPTY:
				// 无数据
				mResultFramelayout
						.setStateType(LoadingView.ShowType.EMPTY);
				break;
			case SHOW_RESULT_LIST:
				mResultListView.finishRefresh(true);
				// 显示列表
				mResultFramelayout.setStateType(LoadingView.ShowType.LIST);
				// The footer follows hasMoreData as set by the last successful response.
				mResultListView.setLoadStatus(hasMoreData, false);
				// Page 1 binds a fresh adapter, which also resets the list position; later pages
				// only notify the existing one.
				if (mPage == 1) {
					mResultAdapter = new DiscountAdapter(
							PriceDiscountActivity.this, mDatas);
					mResultListView.setAdapter(mResultAdapter);
				}
				mResultAdapter.notifyDataSetChanged();
				break;
			case RESULT_NETWORK_ERROR:
				// 加载失败
				mResultFramelayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_discount);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.discount_title_bar);
		mCountryLayout = (RelativeLayout) findViewById(R.id.discount_country_layout);
		mSortLayout = (RelativeLayout) findViewById(R.id.discount_sort_layout);
		mCountryText = (TextView) findViewById(R.id.discount_country);
		mSortByText = (TextView) findViewById(R.id.discount_sort);

		// 结果列表
		mResultFramelayout = (PushListViewFrameLayout) findViewById(R.id.discount_listview);
		mResultListView = mResultFramelayout.getPullToRefreshListView();
		mResultListView.setSelector(R.color.transparent_color);
		// The empty-state text is set only when the frame provides a loading view.
		if (mResultFramelayout.getLoadingView() != null) {
			mResultFramelayout.getLoadingView().setEmptyText(
					getString(R.string.discount_none_tip));
		}
	}

	private void initListener() {
		mTitleBar.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitleBar.setTopClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mResultListView.setSelection(0);
			}
		});
		mResultListView.setOnItemClickListener(this);
		mResultFramelayout.setRetryButtonClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying always restarts from page 1.
				mPage = 1;
				mHandler.sendEmptyMessage(SHOW_LOADING);
				searchCarReq();
			}
		});
		mResultListView
				.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {

					@Override
					public void onLoadMore() {
						// The page advances before the request, and onError2 steps it back
						// on failure.
						mPage = mPage + 1;
						// A request is sent only while the last response left hasMoreData true.
						if (mPage > 0 && hasMoreData) {
							searchCarReq();
						}
					}
				});
		mCountryLayout.setOnClickListener(this);
		mSortLayout.setOnClickListener(this);
	}

	private void initData() {
		// Binds an empty list first, so the list view has an adapter before the first response
		// arrives.
		mDatas = new ArrayList<Discount>();
		mResultAdapter = new DiscountAdapter(this, mDatas);
		mResultListView.setAdapter(mResultAdapter);
		brandId = getIntent().getStringExtra("brand_id");
		serialId = getIntent().getStringExtra("serial_id");
		// Uses the saved city when one exists; otherwise cityId stays null for the request.
		if (!TextUtils.isEmpty(AppParam.getInstance().cityId)) {
			cityId = AppParam.getInstance().cityId;
			mCountryText.setText(AppParam.getInstance().cityName);
		}
		sortBys = new ArrayList<ConditionItem>();
		String[] array = getResources().getStringArray(
				R.array.disount_sort_array);
		// The first name is shown as the default sort, and sortId "2" is the id built for that
		// first entry.
		mSortByText.setText(array[0]);
		sortId = "2";
		if (array != null && array.length > 0) {
			int len = array.length;
			// The ids count up from 2, so a three-name array yields ids "2", "3" and "4".
			for (int i = 0; i < len; ++i) {
				// +2 是因为list的第一个从2开始标识的
				sortBys.add(new ConditionItem(2 + i + "", array[i]));
			}
		}
		mPage = 1;
		mHandler.sendEmptyMessage(SHOW_LOADING);
		searchCarReq();
	}

	private void searchCarReq() {
		// Sends the current city, brand, sort and page; results return through onSuccess2 or
		// onError2.
		TaskHelper.sendRequest(ApiRequests.createDiscountPriceRequest(cityId,
				brandId, sortId, null, "", mPage), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discount_country_layout:

			if (countryCialog == null) {
				countryCialog = new CityFilterDialog(this);
				countryCialog.setOnCityItemClickedListener(this);
			}

			countryCialog.show();
			break;
		case R.id.discount_sort_layout:

			// A new sort dialog is built on every tap, each time with the same sortBys list.
			FilterDialog dialog = new FilterDialog(this);
			dialog.setDatas(PARAM_SORT, sortBys);
			dialog.setOnItemClickedListener(this);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!TextUtils.isEmpty(serialId)){ //车型详情页模块点击进入
			property.clear();
			property.put("discountId", mDatas.get(position).getSid());
			StatService.trackCustomKVEvent(this, "qqcar_carserial_discount", property);
		}else{ //降价汇单独模块进入
			property.clear();
			property.put("discountId", mDatas.get(position).getSid());
			StatService.trackCustomKVEvent(this, "qqcar_discount_detailpage_enter", property);
		}
		
		Intent intent = new Intent(PriceDiscountActivity.this,
				DiscountDetailActivity.class);
		// The discount's sid is passed to the detail screen as the "low_id" extra.
		intent.putExtra("low_id", mDatas.get(position).getSid());
		startActivity(intent);
	}

	@Override
	public void onSuccess2(HttpRequest request, Object response) {
		// Responses with any other tag are ignored.
		if (HttpTagDispatch.HttpTag.DISCOUNT_PRICE.equals(request.getTag())) {
			if (mPage == 1) {
				// Cleared before the body is checked, so an empty page-1 response leaves no old
				// rows and shows the empty view.
				mDatas.clear();
				DiscountResp resp = (DiscountResp) response;
				if (resp != null && resp.getList() != null
						&& resp.getList().size() > 0) {
					List<Discount> colorList = resp.getList();
					mPage = 1;
					// 每页20条，满一页说明可能还有更多
					hasMoreData = (colorList.size() == 20);
					mDatas.addAll(colorList);
					mHandler.sendEmptyMessage(SHOW_RESULT_LIST);
				} else {
					// 缺省页
					hasMoreData = false;
					mHandler.sendEmptyMessage(LIST_EMPTY);
				}
			} else if (mPage > 1) {
				DiscountResp resp = (DiscountResp) response;
				if (resp != null && resp.getList() != null
						&& resp.getList().size() > 0) {
                    List<Discount> colorList = resp.getList();
                    mDatas.addAll(colorList);
                    hasMoreData = (colorList.size() == 20);
                    mHandler.sendEmptyMessage(SHOW_RESULT_LIST);
				} else {
					// 没有更多数据
					hasMoreData = false;
					// An empty later page only turns the footer off; the rows already loaded stay.
					mResultListView.setLoadStatus(false, false);
				}
			}
		}

	}

	@Override
	public void onError2(HttpRequest request, HttpCode httpCode, State state) {
		if (HttpTagDispatch.HttpTag.DISCOUNT_PRICE.equals(request.getTag())) {
			// A failed first page shows the error view. A failed later page steps mPage back, so
			// the next footer tap asks for the same page again.
			if (mPage == 1) {
				mHandler.sendEmptyMessage(RESULT_NETWORK_ERROR);
			} else if (mPage > 1) {
				mPage = mPage - 1;
				mResultListView.setLoadStatus(true, true);
			}
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		// Sort picks are reported to stats, applied, and then reloaded from page 1.
		if (sortBys.get(position) != null) {
			property.clear();
			property.put("pricename", sortBys.get(position).getName());
			StatService.trackCustomKVEvent(this, "qqcar_discount_pricebutton_click", property);
			mHandler.sendEmptyMessage(SHOW_LOADING);
			sortId = sortBys.get(position).getId();
			mSortByText.setText(sortBys.get(position).getName());
			mPage = 1;
			searchCarReq();
		}

	}

	@Override
	public void onCityItemClick(CarCity item) {
		if (item != null) {
			property.clear();
			property.put("cityname", item.getCityname());
			StatService.trackCustomKVEvent(this, "qqcar_discount_citybutton_click", property);
			mHandler.sendEmptyMessage(SHOW_LOADING);
			// Switching city reloads from page 1 and also saves the choice below.
			cityId = item.getCityid();
			mCountryText.setText(item.getCityname());

			saveAppParamCity(item); // 记录用户的选中的城市信息

			mPage = 1;
			searchCarReq();
		}

	}

	/**
	 * 记录用户的选中的城市信息
	 * 
	 * @param item 选中的城市
	 */
	private void saveAppParamCity(CarCity item) {
		// Updates the shared AppParam, which initData reads on the next launch, and persists the
		// same three values through ConfigUtils.
		AppParam param = AppParam.getInstance();
		param.cityId = item.getCityid();
		param.cityName = item.getCityname();
		param.provinceid = item.getProvinceid();

		ConfigUtils.writeCurrentCity(param.cityId, param.cityName,
				param.provinceid);
	}

}
