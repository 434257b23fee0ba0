/*
 * Series detail tab that asks the server for the dealers of the current city and series and shows
 * them through a DealerAdapter. The request goes through TaskHelper with this fragment as
 * listener. The callbacks turn the outcome into handler messages: 0 for dealers, 1 for empty, 2
 * for a network error and 3 for any other error. The handler applies these to the loading view and
 * list on the main thread. The first request runs in onActivityCreated, and the retry button and
 * later tab settles repeat it until a list or an empty result has arrived.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.DealerInfo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.DealerAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.SerialTabPage;

import java.util.List;

/**
 * 车系详情：经销商页（当前城市售卖该车系的经销商）
 */
public class CSDDealerFragment extends SerialTabPage implements HttpResponseListener2 {

    private CSDFragmentActivity activity;
    private LoadingView loadingView;
    private ListView listView;
    private DealerAdapter dealerAdapter;
    /**
     * Set only by messages 0 and 1, so after an error it stays false and the next tab settle
     * requests again.
     */
    private boolean loaded = false;

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message that arrives after the fragment left its activity is dropped, so no views
            // are touched.
            if (activity == null || activity.isFinishing() || !isAdded()) {
                return true;
            }
            switch (msg.what) {
                case 0:
                    // The loading view is hidden so the list below it shows.
                    loaded = true;
                    loadingView.setVisibility(View.GONE);
                    dealerAdapter.setDealers((List<Dealer>) msg.obj);
                    dealerAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    loaded = true;
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                // Errors leave loaded false and keep the loading view visible with its retry
                // button.
                case 2:
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 3:
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
            }
            return true;
        }
    });

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CSDFragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_csd_dealer, container, false);
        loadingView = (LoadingView) root.findViewById(R.id.csd_dealer_loading);
        listView = (ListView) root.findViewById(R.id.csd_dealer_list);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDealers();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestDealers();
    }

    private void requestDealers() {
        // Car info on the activity may not have arrived yet; then car is null.
        Car car = activity.carInfo != null ? activity.carInfo.getCar() : null;
        // The adapter is rebuilt on every request once car info exists. Otherwise it is built only
        // once, with a placeholder Car made from getSerialId2 and an empty second argument.
        if (dealerAdapter == null || car != null) {
            // 询价需要车系信息，车系信息到了以后再建一次
            dealerAdapter = new DealerAdapter(activity, car != null ? car : new Car(activity.getSerialId2(), ""));
            listView.setAdapter(dealerAdapter);
        }
        // Shown before the request, so a retry after an error switches the page back to the
        // loading state.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.switchShowType(LoadingView.ShowType.LOADING);
        // The city comes from AppConfig at request time, so each retry uses the city selected at
        // that moment.
        TaskHelper.sendRequest(ApiRequests.createModelDealerListRequest(AppConfig.getInstance().getCurrentCityId(), activity.getSerialId2()), this);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        // Responses with any other tag are ignored.
        if (HttpTagDispatch.HttpTag.MODEL_DEALER_LIST.equals(request.getTag())) {
            DealerInfo dealerInfo = (DealerInfo) result;
            // A null info object, a null list or a list of size 0 all lead to message 1, the empty
            // state.
            if (dealerInfo != null && dealerInfo.getList() != null && dealerInfo.getList().size() > 0) {
                handler.obtainMessage(0, dealerInfo.getList()).sendToTarget();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode retCode, State state) {
        // No connection and timeout count as network errors; every other code shows the common
        // error.
        if (retCode == HttpCode.ERROR_NO_CONNECT || retCode == HttpCode.ERROR_NET_TIMEOUT) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onCommonError(State state) {
        // Any common error is shown the same way as a non-network request failure.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onPageSettled() {
        // loadingView is null before onCreateView, so a settle that early requests nothing;
        // onActivityCreated makes the first request.
        if (!loaded && loadingView != null) {
            requestDealers();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Any ask still pending in the adapter is cancelled before the fragment goes away.
        if (dealerAdapter != null) {
            dealerAdapter.cancelPendingAsk();
        }
        super.onDestroy();
    }
}
