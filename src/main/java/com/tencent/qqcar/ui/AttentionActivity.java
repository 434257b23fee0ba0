/*
 * Shows the user's followed car series in a pull-refresh list. On every resume, a background task
 * reads AttentionManager's local cache. If the cache is empty on the first load and the user is
 * logged in, it asks the server instead. Server results are saved to AttentionDao on a pool
 * thread. Every outcome is posted to one Handler, which switches the LoadingView between loading,
 * empty, list and network-error states and fills the shared attentionList. Item clicks open
 * SerialDetailActivity and report statistics.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.db.AttentionDao;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.CarListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 关注的车型列表页面
 * 
 */
public class AttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Wraps attentionList itself, so the handler's in-place clear/addAll plus notifyDataSetChanged
	 * refreshes the rows.
	 */
	private CarListAdapter adapter;
	
	private LoadingView loadingView;
	private PullRefreshListView listView;
	private TitleBar titleBar;
	/** 关注列表 */
	private List<Car> attentionList = null;
	/** 是否已经加载完毕数据 */
	private boolean dataLoaded = false;
	/**
	 * Allows the server fallback only once; after it is cleared, a later resume that finds an
	 * empty cache shows the empty view instead of requesting again.
	 */
	private boolean firstLoad=true;
	
	/**
	 * 在后台保存关注数据
	 * @param data 待保存的数据
	 */
	private void insertAttentions(final ArrayList<Car> data) {
		// Runs the DAO write on a pool thread, so the caller that delivered the server response
		// does not wait for the database.
		TaskHelper.postToPool(new NamedRunnable() {
			
			@Override
			public String getThreadName() {
				return AttentionActivity.class.getSimpleName() + 
						".insertAttentions";
			}
			
			@Override
			public void execute() {
				AttentionDao.submitCars(data);
			}
		});
	}
	
	/**
	 * Binds the views; it must run after setContentView and before initListeners, which uses all
	 * three fields.
	 */
	private void getNewsId() {
		titleBar = (TitleBar) findViewById(R.id.myattention_title_bar);
		listView = (PullRefreshListView) findViewById(R.id.myattention_listview);
		loadingView = (LoadingView) findViewById(R.id.myattention_loading_view);
		loadingView.setEmptyText(getString(R.string.setting_myattention_none));
		loadingView.setEmptyImage(R.drawable.ic_default_follow);
	}

	/**
	 * 响应监听事件
	 */
	private void initListeners() {
		titleBar.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTopClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v) {
				listView.setSelection(0);
			}
		});
		listView.setOnItemClickListener(this);
		
		// Retry shows the loading state, then asks the server directly, skipping the local cache.
		loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				handler.obtainMessage(HANDLE_LOADING_DATA).sendToTarget();
				requestAttentions();
			}
		});
	}

	/**
	 * Must run before the first handler message, since HANDLE_LOAD_SUCCESS writes into
	 * attentionList and notifies adapter.
	 */
	private void initAdapter() {
		attentionList = new ArrayList<Car>();
		adapter = new CarListAdapter(this);
		adapter.setCars(attentionList);
		listView.setAdapter(adapter);
	}
	
	private void requestAttentions() {
		HttpRequest request = ApiRequests.createMyAttentionsRequest();
		sendRequest(request, this);
	}
	
	/**
	 * Background tasks and HTTP callbacks post here, so all view updates run on the looper of the
	 * thread that built the activity.
	 */
	private Handler handler = new Handler(new AttentionHandler());
	
	private static final int HANDLE_LOAD_SUCCESS = 0;
	private static final int HANDLE_LOAD_FINISH_NO_DATA = 1;
	private static final int HANDLE_LOAD_NETWORK_ERROR = 2;
	private static final int HANDLE_LOADING_DATA = 3;
	
	private class AttentionHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Once the activity is finishing, late messages are consumed without touching views.
			if(isFinishing())
				return true;
			switch (msg.what) {
				// 尚未加载数据,显示加载提示框
				case HANDLE_LOADING_DATA:
					loadingView.switchShowType(LoadingView.ShowType.LOADING);
					listView.setVisibility(View.GONE);
					break;
				// 加载完成(没有数据返回)
				case HANDLE_LOAD_FINISH_NO_DATA:
					loadingView.switchShowType(LoadingView.ShowType.EMPTY);
					listView.setVisibility(View.GONE);
					break;
				// 加载完成(成功返回数据)
				case HANDLE_LOAD_SUCCESS:
					loadingView.switchShowType(LoadingView.ShowType.LIST);
					listView.setVisibility(View.VISIBLE);
					
					// A success message with a null obj keeps the current rows and only switches
					// to the list view.
					if (msg.obj != null) {
						attentionList.clear();
						attentionList.addAll((List<Car>)msg.obj);
						adapter.notifyDataSetChanged();
					}
					// Until this is set, onItemClick ignores taps.
					dataLoaded = true;
					break;
				// 网络错误，提示用户重新获取
				case HANDLE_LOAD_NETWORK_ERROR:
					loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
					listView.setVisibility(View.GONE);
					break;
			}
			return true;
		}
	}
	
	/**
	 * 加载用户关注数据,优先从本地加载	
	 */
	public void loadMyAttentions() {
		TaskHelper.postTask(new NamedRunnable() {
			
			@Override
			public String getThreadName() {
				return AttentionActivity.class.getSimpleName() + ".getMyAttentionData";
			}
			
			@Override
			public void execute() {
				handler.sendEmptyMessage(HANDLE_LOADING_DATA);
				AttentionManager am = AttentionManager.getInstance();
				List<Car> carList = am.getCars();
				Message msg;
				// Example: empty cache, logged in, first resume: the server is asked and no
				// message is sent, so the loading state stays until onSuccess2 or onError2. A
				// later resume with the cache still empty posts HANDLE_LOAD_FINISH_NO_DATA.
				if (carList == null || carList.size() <= 0) {
					// 首次加载且已登录时,本地没有数据则从服务器获取
					if(firstLoad&&UserManager.getInstance().isLoggedIn())
					{
						firstLoad = false;
						//通过网络更新数据
						requestAttentions();
						return;
					}
					msg = handler.obtainMessage(HANDLE_LOAD_FINISH_NO_DATA);
					
				} else {
					msg = handler.obtainMessage(HANDLE_LOAD_SUCCESS, carList);
				}
				msg.sendToTarget();
			}
		});
	}
	
	@Override
	public void onError2(HttpRequest request, HttpCode error, State state) {
		// Only the MY_ATTENTIONS tag is handled; failures of other requests leave the view
		// unchanged.
		if (HttpTagDispatch.HttpTag.MY_ATTENTIONS.equals(request.getTag())) {
			handler.sendEmptyMessage(HANDLE_LOAD_NETWORK_ERROR);
		}
	}


	@Override
	public void onSuccess2(HttpRequest request, Object data) {
		if (HttpTagDispatch.HttpTag.MY_ATTENTIONS.equals(request.getTag())) {
			CarList resp = (CarList) data;
			
			// 显示服务器返回结果
			Message msg;
			// A null response, null data or an empty list all lead to the empty view, and nothing
			// is saved.
			if (resp == null || resp.getData() == null
					|| resp.getData().size() <= 0) {
				msg = handler.obtainMessage(HANDLE_LOAD_FINISH_NO_DATA);
			} else {
				// 保存到本地
				insertAttentions(resp.getData());
				
				// 通知Handler显示结果
				msg = handler.obtainMessage(HANDLE_LOAD_SUCCESS,
						resp.getData());
			}
			msg.sendToTarget();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before getNewsId looks up the views, and adapter setup needs
		// listView.
		setContentView(R.layout.activity_attention);
		getNewsId();
		initListeners();
		initAdapter();
		//埋点统计关注页pv的次数
		StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myattention_pv");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A null token removes every pending message and callback, so queued results are not
		// handled after destroy.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		AttentionManager.getInstance().asynchronizedSubmit(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//减去HeaderView的个数，才是真正的position
		position = position - listView.getHeaderViewsCount();
		if (dataLoaded) {
			Car car = ListUtils.getElement(attentionList, position);
			// A null element from ListUtils.getElement ends the click with no navigation and no
			// report.
			if (car == null) {
				return;
			}
			
			// 查看车款详情
			Intent intent = new Intent(this, SerialDetailActivity.class);
			intent.putExtra("serial_id", car.getSerialId());
			intent.putExtra("serial_name", car.getSerialName());
			intent.putExtra("serial_from", 7);
			startActivity(intent);
			
			//埋点统计item点击
			Properties props = new Properties();
			props.put("serialId", car.getSerialId());
			props.put("serialName", car.getSerialName());
			// Reports the index after the header adjustment, not the raw list position.
			props.put("position", position);
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myattention_item_click", props);
		}		
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the list reloads from the cache, for example after returning
		// from the detail page.
		loadMyAttentions();
		super.onResume();
	}
	
}
