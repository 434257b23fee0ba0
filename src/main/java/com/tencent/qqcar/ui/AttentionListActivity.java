/*
 * Shows a paged ranking of car series for one level, picked from a horizontal row of levels read
 * from the condition cache. Picking a level, retrying or loading more calls searchCarReq(), which
 * sends a ranking request for the current level and mPage. onSuccess2 and onError2 branch on the
 * request tag: CAR_LIST replaces the list and CAR_LIST_MORE appends to it. Rows are kept in
 * mDatas, and every UI state change goes through mHandler, so hasMoreData and mPage must be set
 * before a message is posted. Tapping a row records a stat event and opens the series detail
 * screen.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.OnConditionItemCheckedListener;
import com.tencent.qqcar.listener.OnScrollListener;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.DataCacheManager;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.ChooseCarAdapter;
import com.tencent.qqcar.ui.view.HorizontalScrollView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.SingleLineLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ToastUtils;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 
 * 关注车系列表页面
 * 
 */
@SuppressLint("HandlerLeak")
public class AttentionListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnConditionItemCheckedListener, OnScrollListener {

	/** 页面状态 */
	protected static final int SHOW_LOADING = 0x100;
	private static final int SHOW_RESULT_LIST = 0x102;
	private static final int LIST_EMPTY 	  = 0x103;
	private static final int RESULT_NETWORK_ERROR = 0x105;

			
	private TitleBar mTitleBar;

	private SingleLineLayout levelLayout;
	private ConditionItem level;
	private HorizontalScrollView mScrollView;
	private ImageView mLeftImage;
	private ImageView mRightImage;

	/** 车系结果listview */
	private PullRefreshListView mResultListView;
	/** 车系数据全部数据 */
	private List<Car> mDatas = null;
	/** 车系Listview的Adapter */
	private ChooseCarAdapter mResultAdapter;
	private PushListViewFrameLayout mResultFramelayout;

	/**
	 * Set to false once a page comes back empty or with fewer than 20 rows; load-more only sends a
	 * request while it is true.
	 */
	private boolean hasMoreData = true;
	/**
	 * One-based page sent with each request. It is reset to 1 for a new level or a retry,
	 * incremented before a load-more request and decremented again if that request fails.
	 */
	private int mPage = 1;
	
	private List<ConditionItem> levels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_attention_list);
		
		initView();
		initListener();
		initData();
	}
	
	private void initView() {
		mTitleBar   	  = (TitleBar)findViewById(R.id.attention_title_bar);
		mScrollView 	  = (HorizontalScrollView)findViewById(R.id.attention_level_scrollView);
		mLeftImage		  = (ImageView) findViewById(R.id.attention_left_image);
		mRightImage		  = (ImageView) findViewById(R.id.attention_right_image);
		mResultFramelayout = (PushListViewFrameLayout) findViewById(R.id.attention_listview);
		mResultListView   = mResultFramelayout.getPullToRefreshListView();
		levelLayout		  = (SingleLineLayout) findViewById(R.id.attention_level_layout);
		setEnableFling(false);
	}

	private void initListener() {
		//返回 
		mTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//回到顶部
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
				// Retry restarts from page 1 so the handler rebuilds the adapter instead of
				// appending.
				mPage = 1;
				mHandler.sendEmptyMessage(SHOW_LOADING);
				searchCarReq();
			}
		});

		// 加载更多点击事件
		mResultListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				mPage += 1;
				if (mPage > 0 && hasMoreData) {
					searchCarReq();
				}
			}
		});

		levelLayout.setOnConditionItemCheckedListener(this);
		
		mScrollView.setOnScrollListener(this);
	}

	private void initData() {

		mResultAdapter = new ChooseCarAdapter(this, mResultListView);
		mResultListView.setAdapter(mResultAdapter);

		mDatas = new ArrayList<Car>();
		
		SearchConfig config = DataCacheManager.readConditionCache();

		if (config != null && config.isValid()) {
			levels = config.getLevel();
			levelLayout.setDatas(levels);
			// Preselects the third level (index 2), so the cached level list must hold at least
			// three items; when the cache is missing or invalid the screen closes instead.
			level = levels.get(2);
			levelLayout.setSelectedView(2);
			mHandler.sendEmptyMessage(SHOW_LOADING);
			searchCarReq();
		}else{
			finish();
		}
	
	}

	private void searchCarReq(){
		// With no level selected nothing is sent and the view keeps its current state.
		if (level != null) {
			sendRequest(ApiRequests.createAttentionRankingRequest(level.getId(), mPage), this);
		}
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so the header count is subtracted to index into
		// mDatas; taps on headers, the footer or positions past the data are ignored.
		position -= mResultListView.getHeaderViewsCount();
		if(position < 0 || position >= mDatas.size() || mDatas.get(position)== null){
			return ;
		}
		//统计点击数据
		Properties properties = new Properties();
		properties.put("serialname", mDatas.get(position).getSerialName());
		StatService.trackCustomKVEvent(this, "qqcar_attentionlist_selection", properties);

		Intent intent = new Intent(this, CarseriesDetailActivity.class);
		intent.putExtra("serial_id", mDatas.get(position).getSerialId());
		intent.putExtra("serial_name", mDatas.get(position).getSerialName());
		startActivity(intent);
	}

	@Override
	public void onSuccess2(HttpRequest request, Object rspObject) {
		HttpTagDispatch.HttpTag tag = request.getTag();

		if(HttpTagDispatch.HttpTag.CAR_LIST.equals(tag)){
			// A first-page response always discards earlier rows, even when it turns out to be
			// empty.
			mDatas.clear();

			CarList carList = (CarList) rspObject;
			if(carList != null && carList.getData() != null && carList.getData().size() > 0) {

				List<Car> list = carList.getData();

				// This branch answers a first-page request, so paging restarts at 1; for example
				// 20 rows set hasMoreData to true, 13 rows set it to false.
				mPage = 1;
				// 每页20条，满页说明可能还有更多
				hasMoreData = list.size() == 20;
				mDatas.addAll(list);
				mHandler.sendEmptyMessage(SHOW_RESULT_LIST);

			}else{
				hasMoreData = false;
				mHandler.sendEmptyMessage(LIST_EMPTY);
			}
		}else if(HttpTagDispatch.HttpTag.CAR_LIST_MORE.equals(tag)){

			CarList carList = (CarList) rspObject;

			if(carList != null && carList.getData() != null && carList.getData().size() > 0) {

				List<Car> listNew = carList.getData();
				mDatas.addAll(listNew);
				// Same rule as the first page: only a full page of 20 allows another load-more.
				hasMoreData = listNew.size() == 20;
				// The new page goes in msg.obj so the handler appends only these rows; for example
				// a first page of 20 followed by 7 more leaves 27 rows and stops further loading.
				mHandler.obtainMessage(SHOW_RESULT_LIST, listNew).sendToTarget();
			}else{

				hasMoreData = false;
				// 没有更多数据
				mResultListView.setLoadStatus(false, false);

			}
		}
	}

	@Override
	public void onError2(HttpRequest request, HttpCode arg1, State state) {
		HttpTagDispatch.HttpTag tag = request.getTag();
		if(HttpTagDispatch.HttpTag.CAR_LIST.equals(tag)){
			mHandler.sendEmptyMessage(RESULT_NETWORK_ERROR);
		}else if(HttpTagDispatch.HttpTag.CAR_LIST_MORE.equals(tag)){
			// Undoes the increment made in onLoadMore so the next attempt asks for the same page
			// again.
			mPage--;
			mResultListView.setLoadStatus(true, true);
		}
	}

	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_RESULT_LIST:
				mResultFramelayout.setStateType(LoadingView.ShowType.LIST);
	        	// The footer state follows hasMoreData, which is why the response handlers set it
	        	// before posting this message.
	        	mResultListView.setLoadStatus(hasMoreData, false);

				// On page 1 a fresh adapter replaces the old one so rows from an earlier level or
				// request disappear; first-page messages carry no obj, so the whole mDatas list is
				// added.
				if(mPage == 1){
					mResultAdapter = new ChooseCarAdapter(AttentionListActivity.this, mResultListView);
				  	mResultListView.setAdapter(mResultAdapter);
				}
	        	mResultAdapter.addDataList(msg.obj != null ? (List<Car>) msg.obj : mDatas);
	        	mResultAdapter.notifyDataSetChanged();
				break;

			case LIST_EMPTY:
				mResultFramelayout.setStateType(LoadingView.ShowType.EMPTY);
				break;
				
			case RESULT_NETWORK_ERROR:
				ToastUtils.getInstance().showError(getString(R.string.string_http_data_nonet));
				mResultFramelayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
				break;

			case SHOW_LOADING:
				mResultFramelayout.setStateType(LoadingView.ShowType.LOADING);
				break;
			}
		}
	};

	@Override
	public void onItemChecked(String groupName, View v, boolean isFirst) {
		ConditionItem item = (ConditionItem) v.getTag();
		if(item != null){
			//统计点击数据
			Properties properties = new Properties();
			properties.put("levelname", item.getName());
			StatService.trackCustomKVEvent(this, "qqcar_attentionlist_level_selection", properties);				
			
			// A level change shows the loading state and restarts paging from page 1 for the new
			// level.
			mHandler.sendEmptyMessage(SHOW_LOADING);
			mPage = 1;
			level = item;
			searchCarReq();
		}
	}

	@Override
	public void onItemSelected(String groupName, View v, boolean isCanceled) {

	}

	@Override
	public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt){

		// maxScroll is the farthest the level row can scroll and curScroll is the distance left to
		// its right end. Example: range 900 and width 600 give maxScroll 300; at l = 100 curScroll
		// is 200 and both arrows show, at l = 300 curScroll is 0 and the right arrow hides.
		int maxScroll = mScrollView.getComputeHorizontalScrollRange() - mScrollView.getWidth();
		int curScroll = maxScroll - l;

		if(l > 0 && curScroll > 0){
			mLeftImage.setVisibility(View.VISIBLE);
			mRightImage.setVisibility(View.VISIBLE);
		}

		if(l <= 0){
			mLeftImage.setVisibility(View.GONE);
		}

		if(curScroll <= 0){
			mRightImage.setVisibility(View.GONE);
		}
	}
	
}
