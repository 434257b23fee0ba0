/*
 * Shows the dealers for one car model, series and city, and returns the tapped dealer's id and
 * short name to the caller as the activity result. onCreate prepares the list, reads the three ids
 * from the intent, and either starts the request or finishes at once if any id is missing. Network
 * callbacks never touch views: they post numbered messages to a Handler whose callback switches
 * between loading, list, empty and error displays. A retry on the loading view repeats the same
 * request.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.KouBeiDealerModel;
import com.tencent.qqcar.model.KoubeiDealerListResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.KoubeiDealerListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 口碑经销商列表
 */
public class KouBeiDealerListActivity extends BaseActivity {
    @BindView(R.id.koubei_dealerlist_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.koubei_dealer_list)
    PullRefreshListView mListView;
    @BindView(R.id.koubei_dealer_loading_view)
    LoadingView mLoadingView;
    /**
     * Built once over dealerList and never replaced; the handler refreshes it with
     * notifyDataSetChanged.
     */
    private KoubeiDealerListAdapter adapter;
    /**
     * Shared backing list: the adapter holds this same instance, so the handler changes it in
     * place with clear and addAll instead of assigning a new list.
     */
    private List<KouBeiDealerModel> dealerList = new ArrayList<>();
    private String serialId;// 车系id
    private String cityId;// 城市id
    private String modelId;// 车型id
    /**
     * Every view change is funneled through this handler's callback, so the callbacks below only
     * post message codes.
     */
    private Handler handler = new Handler(new DealerMessageCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koubei_dealer);
        ButterKnife.bind(this);
        // The adapter is set up before the intent is read because readIntentExtras may start
        // loading, and handling the loading message notifies that adapter.
        getNewsId();
        readIntentExtras();
        bindListeners();
    }

    /**
     * Turns off the list's header and footer, shows the title bar's bottom line and attaches the
     * adapter over dealerList.
     */
    private void getNewsId() {
        mListView.setHasFooter(false);
        mListView.setHasHeader(false);

        mTitleBar.setBottomLineVisible(true);
        adapter = new KoubeiDealerListAdapter(this, dealerList);
        mListView.setAdapter(adapter);
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        if (i != null) {
            serialId = i.getStringExtra("serial_id");
        }
        if (i != null) {
            cityId = i.getStringExtra("city_id");
        }
        if (i != null) {
            modelId = i.getStringExtra("model_id");
        }
        // All three ids must be non-empty; e.g. a missing city_id finishes the activity with no
        // request sent and no result set.
        if (!StringUtils.isNullOrEmpty(serialId) && !StringUtils.isNullOrEmpty(cityId) && !StringUtils.isNullOrEmpty(modelId)) {
            loadDealers();
        } else {
            // 车系id 车型id或城市id不存在时不处理
            finish();
        }
    }

    private void bindListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the full load, so the loading view reappears before the new request
                // goes out.
                loadDealers();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent data = new Intent();
                // The clicked position is used directly as the index into dealerList. If that
                // entry is null, RESULT_OK is still returned, but with no dealer extras.
                KouBeiDealerModel model = dealerList.get(i);
                if (model != null) {
                    data.putExtra("dealer_id", model.getId());
                    data.putExtra("dealer_name", model.getShort_name());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void requestDealers() {
        // Passes this activity as the callback target, so the outcome arrives in onSuccess2 or
        // onError2.
        sendRequest(ApiRequests.createKoubeiDealerListRequest(modelId, cityId, serialId), this);
    }

    private void loadDealers() {
        // 3: show loading state
        handler.obtainMessage(3).sendToTarget();
        requestDealers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending status messages so none is handled after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onError2(HttpRequest httpRequest, HttpCode httpCode, State state) {
        // Only the dealer list request is handled; responses with other tags are ignored here.
        if (HttpTagDispatch.HttpTag.KOUBEI_DEALER_LIST.equals(httpRequest.getTag())) {
            // No connection and timeout show the network error view; any other code, including
            // null, shows the common error view.
            if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest httpRequest, Object response) {
        if (HttpTagDispatch.HttpTag.KOUBEI_DEALER_LIST.equals(httpRequest.getTag())) {
            KoubeiDealerListResp resp = (KoubeiDealerListResp) response;
            Message message;
            // A response with a non-null list goes to message 0 even when the list is empty; a
            // null response or null list becomes message 6.
            if (resp != null && resp.getKouBeiDealerList() != null) {
                message = handler.obtainMessage(0, resp.getKouBeiDealerList());
            } else {
                message = handler.obtainMessage(6);
            }
            message.sendToTarget();
        }
    }

    /**
     * Message codes: 0 data loaded, 1 empty, 2 network error, 3 loading, 6 common error.
     */
    private class DealerMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            // Messages that arrive after finish() are consumed without touching views.
            if (isFinishing()) {
                return true;
            }
            switch (message.what) {
                case 0:
                    List<KouBeiDealerModel> list = (List<KouBeiDealerModel>) message.obj;
                    // For an empty result, stale entries are cleared and message 1 is posted, so
                    // the empty view appears on a later pass through this callback.
                    if (list != null && list.size() > 0) {
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        mListView.setVisibility(View.VISIBLE);

                        dealerList.clear();
                        dealerList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (dealerList != null && dealerList.size() > 0) {
                            dealerList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        handler.obtainMessage(1).sendToTarget();
                    }
                    break;
                case 1:
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    mListView.setVisibility(View.GONE);
                    break;
                case 2:
                    mListView.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 3:
                    // Clears earlier entries so a retry does not leave old results behind the
                    // loading view.
                    if (adapter != null) {
                        dealerList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    mListView.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 6:
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    mListView.setVisibility(View.GONE);

                    break;
            }
            // Returning true marks every code, including unknown ones, as handled.
            return true;
        }
    }

}
