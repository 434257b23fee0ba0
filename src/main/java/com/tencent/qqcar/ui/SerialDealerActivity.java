/*
 * Shows the dealers for one car serial in the current city as a list, and opens a dealer page when
 * a row is tapped. onCreate runs initViews, bindListeners and initData in that order, because the
 * listeners and the data setup both use the views found first. The request goes out through
 * sendRequest, and the onSuccess2 and onError2 callbacks never touch views themselves. Instead
 * they post numbered messages to handler, whose DealerMessageCallback switches the frame layout
 * between loading, list, empty, network-error and common-error states. The dealers list is shared
 * with the adapter, so it is refilled in place rather than replaced.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.DealerInfo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.DealerAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.Properties;

@SuppressLint("InflateParams")
public class SerialDealerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TitleBar titleBar;
    private PullRefreshListView listView;
    private PushListViewFrameLayout frameLayout;
    private DealerAdapter dealerAdapter;
    private ArrayList<Dealer> dealers;
    /**
     * Built without a Looper argument, so messages run on the thread that creates the activity.
     * The codes are 0 for list data, 1 for empty, 2 for network error, 3 for loading and 6 for
     * common error.
     */
    private Handler handler = new Handler(new DealerMessageCallback());

    /**
     * Read once in initData, so the request always uses the city that was current when the screen
     * opened.
     */
    private String cityId;
    /**
     * Comes from the "serial" extra. When it is null, initData finishes before any adapter is
     * created.
     */
    private Car car;

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.common_title_bar);
        frameLayout = (PushListViewFrameLayout) findViewById(R.id.common_frame_layout);
        // The list view belongs to the frame layout, so frameLayout has to be found before this
        // call.
        listView = frameLayout.getPullToRefreshListView();
    }

    private void bindListeners() {
        titleBar.setBackClickListener(this);
        titleBar.setTopClickListener(this);
        frameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state first. If the screen is finishing or has no car, a
                // common error replaces it 50 ms later instead of a request being sent.
                handler.sendEmptyMessage(3);
                if (isFinishing() || car == null) {
                    handler.sendEmptyMessageDelayed(6, 50);
                } else {
                    requestDealers();
                }
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void initData() {
		StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_carserial_dealer_pv");
        cityId = AppConfig.getInstance().getCurrentCityId();
        car = getIntent().getParcelableExtra("serial");
        if (car == null) {
            // The return leaves dealers and dealerAdapter null, which is why onPause checks the
            // adapter for null.
            finish();
            return;
        }
        titleBar.setTitleText(R.string.serial_detail_dealer);
        // Shows the loading state before the request goes out, so nothing stale is visible while
        // it runs.
        handler.obtainMessage(3).sendToTarget();

        dealers = new ArrayList<Dealer>();
        dealerAdapter = new DealerAdapter(this, car);
        // The adapter keeps this same list instance, and message 0 clears and refills it.
        dealerAdapter.setDealers(dealers);
        listView.setAdapter(dealerAdapter);
        requestDealers();
    }

    private void requestDealers() {
        if(car != null) {
            sendRequest(ApiRequests.createModelDealerListRequest(cityId, car.getSerialId()), this);
        } else {
            // With no car there is nothing to ask for, so the common error state appears after 500
            // ms.
            handler.sendEmptyMessageDelayed(6, 500);
        }
    }

    @Override
    public void onError2(HttpRequest req, HttpCode errCode, State errDes) {
        // Replies carrying any other tag are ignored here.
        if (HttpTagDispatch.HttpTag.MODEL_DEALER_LIST.equals(req.getTag())) {
            // Only no-connection and timeout count as network errors. A null code or any other
            // code shows the common error instead.
            if (errCode != null
             && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest req, Object result) {
        if (HttpTagDispatch.HttpTag.MODEL_DEALER_LIST.equals(req.getTag())) {
            DealerInfo dealerInfo = (DealerInfo) result;
            // Only a non-empty list reaches the list view. A null result, a null list or a list of
            // size 0 all send message 1, the empty state.
            if (dealerInfo != null
             && dealerInfo.getList() != null
             && dealerInfo.getList().size() > 0) {
            	
                // The list travels as the message's obj and is cast back in case 0.
                handler.obtainMessage(0, dealerInfo.getList()).sendToTarget();
                
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.getBackButton()) {
            finish();
        } else if (view == titleBar.getTitleTv()) {
            // Tapping the title scrolls the list back to its first row.
            listView.setSelection(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);

        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message, including the delayed error messages
            // posted by retry or requestDealers, so none of them runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Dealer dealer = ListUtils.getItem(dealers, arg2);
        // A null item or a missing car means nothing is opened and no click is tracked.
        if (dealer != null && car != null) {
            Intent intent = new Intent(this, DealerHomeActivity.class);
            intent.putExtra("dealer_id", dealer.getId());
            startActivity(intent);
			Properties properties = new Properties();
			properties.put("dealerId", dealer.getId());
			properties.put("dealerName", dealer.getDealer_name());
			StatReporter.trackEvent(CarApplication.getInstance(),
					"qqcar_carserial_dealer_item_click",properties);
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		if (dealerAdapter != null) {
			// The adapter is null when initData finished early.
			dealerAdapter.cancelPendingAsk();
		}
	}
    private class DealerMessageCallback implements Handler.Callback {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are consumed without touching
            // views. Returning true marks them as handled.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case 0: {
                    listView.setVisibility(View.VISIBLE);
                    frameLayout.setStateType(LoadingView.ShowType.LIST);
                    // A null obj keeps the current rows and only switches to the list state.
                    if (msg.obj != null) {
                        dealers.clear();
                        dealers.addAll((ArrayList<Dealer>) msg.obj);
                        dealerAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 1: {
                    listView.setVisibility(View.GONE);
                    frameLayout.setStateType(LoadingView.ShowType.EMPTY);
                    break;
                }
                case 2: {
                    listView.setVisibility(View.GONE);
                    frameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                }
                case 3: {
                    listView.setVisibility(View.GONE);
                    frameLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                }
                case 6: {
                    listView.setVisibility(View.GONE);
                    frameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                }
                default: {
                    break;
                }
            }
            return true;
        }

    }

}
