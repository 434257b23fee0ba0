/*
 * Shows one dealer's list of model discounts and opens the article for a tapped entry. The dealer
 * id comes from the intent, and one request fetches the list. onSuccess2 and onError2 turn the
 * outcome into handler codes: 0 for data, 1 for empty, 2 for network error, 3 for loading and 6
 * for other errors. DealerMessageHandler is the only code that switches views. favorableList is
 * the same object the adapter holds, so each refill is made in place and followed by
 * notifyDataSetChanged.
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
import com.tencent.qqcar.model.Favorable;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.FavorableAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Dealer主页车款优惠信息列表页面
 */
@SuppressLint("InflateParams")
public class DealerFavorableActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullRefreshListView listView;  // 经销商优惠信息及详情
    private LoadingView loadingView;       // loading View
    private TitleBar titleBar;

    /**
     * Created once in initData and handed to the adapter; the handler only clears and refills this
     * same list, so the adapter keeps seeing the current data.
     */
    private ArrayList<Favorable> favorableList;
    private FavorableAdapter adapter;

    /**
     * Built with no Looper argument, so it runs on the thread creating the activity; all view
     * changes arrive here as message codes.
     */
    private Handler handler = new Handler(new DealerMessageHandler());
    private String dealerId;


    /**
     * 获取控件
     */
    private void getNewsId() {
        listView = (PullRefreshListView) findViewById(R.id.dis_list_plv);
        loadingView = (LoadingView) findViewById(R.id.dis_loading);
        titleBar = (TitleBar) findViewById(R.id.dis_titlebar);
    }

    /**
     * 绑定监听器。
     */
    private void bindListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDiscounts();
            }
        });

        listView.setOnItemClickListener(this);
    }

    /**
     * 初始化
     */
    private void initData() {
        dealerId = StringUtils.getStringExtra(getIntent(), "dealer_id");
        titleBar.setTitleText(R.string.dealer_home_discount_title);
        favorableList = new ArrayList<Favorable>();
        adapter = new FavorableAdapter(this, favorableList);
        listView.setAdapter(adapter);
        // The first load starts as soon as the list and adapter exist; retry repeats it through
        // loadDiscounts.
        loadDiscounts();
    }

    /**
     * 加载经销商的优惠信息
     */
    private void loadDiscounts() {
        // The loading state is queued before the request, so it shows until a result message
        // replaces it.
        handler.obtainMessage(3).sendToTarget();
        sendRequest(ApiRequests.createDealerSimpleDiscountRequest(dealerId), this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.DEALER_SIMPLE_DISCOUNT.equals(request.getTag())) {
            // Only no-connection and timeout show the network-error view (2); any other code, null
            // included, shows the generic error (6).
            if (code != null && ( code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTagDispatch.HttpTag.DEALER_SIMPLE_DISCOUNT.equals(request.getTag())) {
            // The data is cast without a type check; null or an empty list shows the empty state
            // (1), otherwise the list travels to the handler as msg.obj in message 0.
            ArrayList<Favorable> favorables = (ArrayList<Favorable>) data;
            if (favorables != null && favorables.size() > 0) {
                handler.obtainMessage(0, favorables).sendToTarget();
            } else {
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_discount);
        getNewsId();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a late response from reaching the views after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position for which ListUtils.get yields null is ignored; otherwise the same position
        // indexes favorableList for the title and sid.
        if (ListUtils.get(favorableList, position) == null) {
            return;
        }
        Properties properties = new Properties();
        properties.put("newsTitle", favorableList.get(position).getTitle());
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_discount_detail_list_item_click", properties);
        Intent intent = new Intent(this, DiscountToDetailsActivity.class);
        // The detail screen receives the item's sid as article_id.
        intent.putExtra("article_id", favorableList.get(position).getSid());
        startActivity(intent);
    }

    /**
     * 经销商优惠信息列表的message handler.
     */
    private class DealerMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish are consumed and ignored.
            if (DealerFavorableActivity.this.isFinishing()) {
                return true;
            }
            switch(msg.what) {
                case 0: // 加载成功
                    listView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    // A null payload only switches the views; the list keeps its previous
                    // contents.
                    if (msg.obj != null) {
                        // Clearing and adding in place keeps the adapter's list reference valid.
                        favorableList.clear();
                        favorableList.addAll((List<Favorable>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3: // loading
                    loadingView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 2: // 网络错误
                    loadingView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 6: // 请求出错
                    loadingView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 1: // 无数据
                    loadingView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                default:
            }
            return true;
        }
    }
}
