/*
 * Shows the followed cars and opens a series detail page when one is tapped. Each onResume starts
 * loadCachedCars on a pool worker, which either posts the AttentionManager list to mHandler or, at
 * most once per instance, asks the server through requestAttentionList. Server results come back
 * through onSuccess2 and onError2, which also only post messages to mHandler, so view updates are
 * left to MyAttentionHandlerCallback. Message 0 carries a car list, 1 is sent for an empty result,
 * 2 for a request error and 3 before loading starts.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.tencent.qqcar.R;
import com.tencent.qqcar.cache.CarCache;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.CarListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyAttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private TitleBar mTitleBar;
    PullRefreshListView mListView;
    LoadingView mLoadingView;
    CarListAdapter mAdapter;
    /**
     * Created in initAdapter and handed to the adapter, so the adapter and onItemClick read the
     * same list object.
     */
    List<Car> mCars = null;
    /**
     * Starts false; while it stays false, a tap still opens the detail page but with empty serial
     * id and name.
     */
    boolean mItemClickEnabled = false;
	private Button mAskFriendButton;
	/**
	 * Guards the single network fetch made from loadCachedCars; it is never set back to true in
	 * this class.
	 */
	boolean mNeedsFetch = true;
	
	/**
	 * Built at field initialisation, so it binds to the looper of the thread that constructs the
	 * activity.
	 */
	Handler mHandler = new Handler(new MyAttentionHandlerCallback(this));
	
	/**
	 * The cache write runs on a pool worker so the response callback does not wait for
	 * it. The same list object is also posted to mHandler as message 0, so neither side should
	 * modify it.
	 */
	private void saveCarsToCache(final ArrayList<Car> list) {
    	TaskHelper.postToPool(new NamedRunnable() {
			
			@Override
			public void execute() {
				CarCache.saveCars(list);
			}

			@Override
			public String getThreadName() {
				return MyAttentionActivity.class.getSimpleName() + ".saveCarsToCache";
			}
		});
    }
	
	private void bindViews() {
		mTitleBar = (TitleBar) findViewById(R.id.myattention_title_bar);
		mListView = (PullRefreshListView) findViewById(R.id.myattention_listview);
		mLoadingView = (LoadingView) findViewById(R.id.myattention_loading_view);
		mLoadingView.setEmptyText(getString(R.string.setting_myattention_none));
		mLoadingView.setEmptyImage(R.drawable.ic_default_follow);
		mAskFriendButton = (Button)findViewById(R.id.myattention_ask_friend_btn);
	}
	
	private void initListeners() {
		mTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setTopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
		mListView.setOnItemClickListener(this);
		mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts only the network request, not the cache pass, and posts message 3 just
				// as loadCachedCars does before loading.
				requestAttentionList();
				mHandler.obtainMessage(3).sendToTarget();
			}
		});
		mAskFriendButton.setOnClickListener(new MyAttentionAskFriendListener(this));
	}
	
	private void initAdapter() {
		mCars = new ArrayList<Car>();
		mAdapter = new CarListAdapter(this);
		mAdapter.setCars(mCars);
		mListView.setAdapter(mAdapter);
	}
	
	final void requestAttentionList() {
        HttpRequest request = ApiRequests.createMyAttentionsRequest();
        sendRequest(request, this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
    	// Responses with other tags are ignored here.
    	if (HttpTag.MY_ATTENTIONS.equals(request.getTag())) {
    		mHandler.sendEmptyMessage(2);    		
    	}
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
    	if (HttpTag.MY_ATTENTIONS.equals(request.getTag())) {
    		CarList list = (CarList) response;
    		// A null response, null data or an empty list all count as empty and skip the cache
    		// write.
    		if (list == null || list.getData() == null || list.getData().size() <= 0) {
    			mHandler.obtainMessage(1).sendToTarget();
    		} else{
    			// Started before message 0 is posted; both get the same list, which the cache task
    			// reads on another thread.
    			saveCarsToCache(list.getData());
    			mHandler.obtainMessage(0, list.getData()).sendToTarget();
    		}
    	}
    }

    /**
     * Runs on a pool worker and reaches the UI only through mHandler. A non-empty
     * AttentionManager list is posted as message 0. With an empty cache, at most one network fetch
     * is made per activity instance; later passes post message 1 directly.
     */
    public void loadCachedCars(){
    	TaskHelper.postToPool(new NamedRunnable() {
			
			@Override
			public String getThreadName() {
				return MyAttentionActivity.class.getSimpleName() + ".loadCachedCars";
			}

			@Override
			public void execute() {
				// Sending through the handler lets this worker thread signal the handler's thread
				// directly.
				mHandler.sendEmptyMessage(3);
				List<Car> carList = AttentionManager.getInstance().getCars();
				if(carList != null && carList.size() > 0){
					mHandler.obtainMessage(0, carList).sendToTarget();
				}else{
					//无缓存，如果已登录，请求后台
					if(mNeedsFetch && UserManager.getInstance().isLoggedIn()){
						// Cleared before the request goes out, so a second onResume while it is
						// pending falls through to message 1 instead of sending again.
						mNeedsFetch = false;
						requestAttentionList();
					}else{
						mHandler.obtainMessage(1).sendToTarget();						
					}
				}
			}
		});
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattention);
        bindViews();
        initListeners();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops messages still queued for the callback once the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Resets the manager's changed flag as this screen closes.
        AttentionManager.getInstance().setChanged(false);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String serialid = "";
		String serialName = "";
		// Converts the list position to an index into mCars; with one header view, position 1
		// becomes index 0.
		position -= mListView.getHeaderViewsCount();
		//item点击
		if(mItemClickEnabled && mCars != null && mCars.size() > 0){
			serialid = mCars.get(position).getSerialId();
			serialName = mCars.get(position).getSerialName();
		}
		Intent intent = new Intent(this, SerialDetailActivity.class);
		intent.putExtra("serial_id", serialid);
		intent.putExtra("serial_name", serialName);
		//区分跳转来源
		intent.putExtra("serial_from", 7);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so returning to the screen re-reads AttentionManager's list.
		loadCachedCars();
		super.onResume();
	}
}
