/*
 * Lists sales advisors for a car series, or for a dealer when opened from a dealer page, in pages
 * of up to 20, and opens an advisor's details on tap. initData reads the intent extras, posts
 * message 3 and calls requestAdvisors, which picks the request by mIsEnterFromDealerHome.
 * Responses tagged GET_ADVISORS post message 0 with the list, 1 when empty, 2 for no connection or
 * timeout and 6 for other errors; GET_ADVISORS_MORE results post message 7. mAdvisors is shared
 * with the adapter, and SerialAdvisorHandlerCallback applies each message.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.AdvisorListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SerialAdvisorActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private TitleBar mTitleBar;
    PushListViewFrameLayout mFrameLayout;
    PullRefreshListView mListView;
    String serialId;
    String serialName;
    AdvisorListAdapter mAdapter;
    /**
     * Shared with AdvisorListAdapter and read by onItemClick, so both see the same entries.
     */
    List<Advisor> mAdvisors = new ArrayList<Advisor>();
    /**
     * Set from each page's size: a full page of 20 means another page may exist.
     */
    boolean mHasMore = true;
    /**
     * Sent with every request; starts at 1 and is set back to 1 after a first-page result, and it
     * is not advanced in this class.
     */
    int mPageIndex = 1;
    private String dealerId;
    /**
     * 是否是从车商详情页面跳转而来
     */
    private boolean mIsEnterFromDealerHome;
	/** 城市id */
	private String cityId;
	private LoadingView loadingView;

    Handler mHandler = new Handler(new SerialAdvisorHandlerCallback(this));

    private void bindViews() {
        mTitleBar = (TitleBar) findViewById(R.id.counselor_title_bar);
        mFrameLayout = (PushListViewFrameLayout) findViewById(R.id.counselor_framelayout);
        // The list and loading view both come from the frame layout, so bindViews must run before
        // initListeners and initData use them.
        mListView = mFrameLayout.getPullToRefreshListView();
        loadingView = mFrameLayout.getLoadingView();
        loadingView
                .setEmptyText(getString(R.string.buycar_consult_none));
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
        mFrameLayout.setRetryButtonClickedListener(new SerialAdvisorRefreshListener(this));
        // Tapping the list footer is handled by a listener holding this activity.
        mListView.setOnClickFootViewListener(new SerialAdvisorListRefreshListener(this));
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        serialId = getIntent().getStringExtra("serial_id");
        dealerId = getIntent().getStringExtra("dealer_id");
        mIsEnterFromDealerHome = getIntent().getBooleanExtra(
                "is_enter_from_dealer_home", false);
        serialName = getIntent().getStringExtra("serial_name");
		cityId = getIntent().getStringExtra("city_id");
        mTitleBar.setTitleText(R.string.serial_detail_advisor);
        mAdapter = new AdvisorListAdapter(this, mAdvisors);
        mListView.setAdapter(mAdapter);

        // Posted before the request, so the callback handles it ahead of any response message.
        mHandler.sendEmptyMessage(3);
        requestAdvisors();
    }

    final void requestAdvisors() {
		// 区分顾问来源, 车商详页还是车型详情页
		if (mIsEnterFromDealerHome) {
			HttpRequest request = ApiRequests.createDealerAdvisorsRequest(dealerId, cityId,
					mPageIndex);
			sendRequest(request, this);

		} else {
			HttpRequest request = ApiRequests
					.createSerialAdvisorsRequest(serialId, cityId, mPageIndex);
			sendRequest(request, this);
		}
	}

    @Override
    public void onError2(HttpRequest request, HttpCode code,
            State state) {
        if (HttpTag.GET_ADVISORS.equals(request.getTag())) {
            // A null code falls into the general error branch, message 6.
            if (code != null
                    && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                mHandler.sendEmptyMessage(2);
            } else {
                mHandler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        if (HttpTag.GET_ADVISORS.equals(request.getTag())) {
            ArrayList<Advisor> list = null;
            list = (ArrayList<Advisor>) response;
            if (list == null || list.size() <= 0) {
                mHasMore = false;
                mHandler.sendEmptyMessage(1);
            } else {
                mPageIndex = 1;
                // Page size check: 20 items sets mHasMore true, while 13 sets it false.
                if (list.size() == 20) {
                    mHasMore = true;
                } else {
                    mHasMore = false;
                }
                mHandler.obtainMessage(0, list).sendToTarget();
            }
        } else if (HttpTag.GET_ADVISORS_MORE.equals(request.getTag())) {
            ArrayList<Advisor> list = null;
            list = (ArrayList<Advisor>) response;
            if (list == null || list.size() <= 0) {
                // A finishing activity skips the list update, and mHasMore then stays as it was.
                if (!isFinishing()) {
                    mHasMore = false;
                    mListView.setLoadStatus(false, false);
                }
            } else {
                if (list.size() == 20) {
                    mHasMore = true;
                } else {
                    mHasMore = false;
                }
                // Message 7 carries the extra page; the first page uses message 0.
                mHandler.obtainMessage(7, list).sendToTarget();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counselor);
        bindViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Opens details only when ListUtils.get returns a non-null advisor at position. The same
        // position then indexes mAdvisors directly.
        if (ListUtils.get(mAdvisors, position) != null) {
            StatReporter.trackEvent(CarApplication.getInstance(),
                    "qqcar_carserial_adviser_list_item_click");
            Intent intent = new Intent(this, AdvisorDetailsActivity.class);
            intent.putExtra("serial_id", serialId);
            intent.putExtra("serial_name", serialName);
            // The advisor object travels as an intent extra, so its type must be one an Intent can
            // store.
            intent.putExtra("serial_advisor", mAdvisors.get(position));
            startActivity(intent);
        }
    }
}
