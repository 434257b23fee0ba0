/*
 * Shows a paged list of KoubeiModel entries for one serial, loaded over HTTP page by page.
 * onCreate binds the views and listeners, and initData then reads the intent extras and starts the
 * first load through reloadList. Each request is sent with loadKoubeiList, and its reply reaches
 * onSuccess2 or onError2. Those callbacks drop stale replies, update page and hasMore, and post a
 * message code to the handler. MessageHandler then does every view change: it fills or appends
 * koubeiList, refreshes the adapter, and switches between the list, the empty view and the loading
 * view.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.KoubeiListResp;
import com.tencent.qqcar.model.KoubeiModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.KoubeiListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class KouBeiListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Page number of the request in flight or last answered, starting at 1. Reload and
     * pull-to-refresh set it back to 1, load-more raises it by one, and a failed load-more lowers
     * it again. The reply callbacks use page == 1 to replace the list and page > 1 to append to
     * it.
     */
    private int page = 1;
    private String serialId;
    private String serialName;
    private String brandId;
    /**
     * Given to the adapter when it is created and afterwards only changed in place with clear or
     * addAll, each time followed by notifyDataSetChanged.
     */
    private List<KoubeiModel> koubeiList = new ArrayList<>();
    /**
     * True while the server total is larger than the number of items received. It stops load-more
     * and is passed to setLoadStatus for the footer.
     */
    private boolean hasMore = true;
    /**
     * The list request sent last; replies to any earlier list request are ignored.
     */
    private HttpRequest koubeiRequest;
    /**
     * Stays null until initData gets past its extras check, which is why message 3 tests it before
     * touching the list.
     */
    private KoubeiListAdapter adapter;
    // 控件
    @BindView(R.id.koubei_list_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.koubei_list_view)
    PullRefreshListView mListView;
    @BindView(R.id.koubei_list_loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.koubei_list_empty_rl)
    LinearLayout mEmptyRl;
    @BindView(R.id.koubei_list_empty_create_btn)
    Button mEmptyCreateBtn;

    /**
     * Every view change goes through this handler as a numbered message. handleMessage in
     * MessageHandler decodes the numbers.
     */
    private Handler handler = new Handler(new MessageHandler());

    private void getNewsId() {
        // A header row is turned on here, so onItemClick has to subtract the header count from
        // each click position.
        mListView.setHasHeader(true);
    }

    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            serialId = intent.getStringExtra("serial_id");
            serialName = intent.getStringExtra("serial_name");
            brandId = intent.getStringExtra("brandid");
        }

        // Without a serial id or name there is nothing to load or title, so the activity closes.
        // The return stops the adapter setup and the request. brandId may still be null.
        if (StringUtils.isNullOrEmpty(serialId) || StringUtils.isNullOrEmpty(serialName)) {
            finish();
            return;
        }

        mTitleBar.setTitleText(getResources().getString(
                R.string.koubei_list_title, serialName));
        mTitleBar.setRightButtonText(getResources().getString(
                R.string.koubei_list_create));
        mTitleBar.setBottomLineVisible(true);
        mTitleBar.getRightButton().setTextColor(
                getResources().getColor(R.color.common_app_main_color));

        adapter = new KoubeiListAdapter(this, koubeiList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Shows the loading state and requests page 1.
        reloadList();

        Properties props = new Properties();
        props.put("carserials", serialName);
        StatReporter.trackEvent(CarApplication.getInstance(),
                "qqcar_koubei_list", props);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koubei_list);
        // The bound view fields are null until this call, so it has to run before getNewsId,
        // bindListeners and initData, which all use them. Listeners are also attached before
        // initData sends the first request.
        ButterKnife.bind(this);
        getNewsId();
        bindListeners();
        initData();
    }

    private void bindListeners() {

        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StatReporter.trackEvent(CarApplication.getInstance(),
                        "qqcar_koubei_list_create");
                Intent intent = new Intent(KouBeiListActivity.this, KouBeiCreateFirstActivity.class);
                intent.putExtra("serial_id", serialId);
                intent.putExtra("serial_name", serialName);
                intent.putExtra("brandid", brandId);
                // The create screen receives the same serial id, name and brand id that this list
                // was opened with.
                AppHelper.startLoginRedirectWithIntent(KouBeiListActivity.this, null, intent);
            }
        });
        // Does the same as the title bar's right button, but without the stat event.
        mEmptyCreateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KouBeiListActivity.this, KouBeiCreateFirstActivity.class);
                intent.putExtra("serial_id", serialId);
                intent.putExtra("serial_name", serialName);
                intent.putExtra("brandid", brandId);
                AppHelper.startLoginRedirectWithIntent(KouBeiListActivity.this, null, intent);
            }
        });
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page advances before the check so the request asks for the next page. If that
                // request fails, onError2 steps page back.
                page = page + 1;
                if (page > 0 && hasMore) {
                    loadKoubeiList();
                }
            }
        });
        // Tapping the title bar scrolls the list back to the top.
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    mListView.smoothScrollToPosition(0);
                }
            }
        });
        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike reloadList, this does not post message 3, so the current items stay on
                // screen until the reply replaces them.
                page = 1;
                loadKoubeiList();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    private void loadKoubeiList() {
        HttpRequest request = ApiRequests.createKoubeiListRequest(serialId,
                page);
        // Only the latest request is kept, and the callbacks compare against it by identity. A
        // slow reply to an older request, such as a refresh overtaken by a reload, is ignored that
        // way.
        koubeiRequest = request;
        sendRequest(request, this);
    }

    /**
     * 重新加载列表
     */
    private void reloadList() {
        this.page = 1;
        // 显示加载中
        handler.obtainMessage(3).sendToTarget();
        loadKoubeiList();
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {

        // The reply must carry the list tag and be the latest request, or it is dropped.
        if (HttpTagDispatch.HttpTag.KOUBEI_LIST.equals(request.getTag()) && request == koubeiRequest) {
            if (page == 1) {
                // No connection or a timeout shows the network error view (message 2). Any other
                // failure, including a null code, shows the common error view (message 6).
                if (errCode != null
                        && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    handler.obtainMessage(2)
                            .sendToTarget();
                } else {
                    handler.obtainMessage(6)
                            .sendToTarget();
                }
            } else if (page > 1) {
                // A failed later page steps page back, so the next load-more asks for the same
                // page again. The items already shown are kept.
                page--;
                mListView.setLoadStatus(true, true);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object obj) {
        if (HttpTagDispatch.HttpTag.KOUBEI_LIST.equals(request.getTag()) && request == koubeiRequest) {
            if (page == 1) {
                Message msg = null;
                KoubeiListResp resp = (KoubeiListResp) obj;
                if (resp != null && resp.getKouBeiList() != null && resp.getKouBeiList().size() > 0) {
                    page = 1;
                    // Example: a server total of 45 with 20 items received gives hasMore true. A
                    // total of 20 gives false.
                    hasMore = resp.getTotal() > resp.getKouBeiList().size();
                    msg = handler.obtainMessage(0, resp.getKouBeiList());
                } else {
                    hasMore = false;
                    // A null or empty first page leads to the empty view through message 1.
                    msg = handler.obtainMessage(1);
                }
                msg.sendToTarget();
            } else if (page > 1) {
                KoubeiListResp resp = (KoubeiListResp) obj;
                if (resp != null && resp.getKouBeiList() != null) {
                    // koubeiList does not yet hold the new items, because the handler appends them
                    // later, so both sizes are added here. Example: 40 items shown plus 20 new,
                    // against a server total of 60, makes hasMore false.
                    int total = resp.getKouBeiList().size() + koubeiList.size();
                    hasMore = resp.getTotal() > total;
                    Message msg = handler.obtainMessage(7,
                            resp.getKouBeiList());
                    msg.sendToTarget();
                } else {
                    hasMore = false;
                    mListView.setLoadStatus(false, false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages so that none of them touches views after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {

        // Adapter positions count the header row, so the header count is subtracted to index into
        // koubeiList.
        int itemIdx = position - mListView.getHeaderViewsCount();
        KoubeiModel item = ListUtils.getItem(koubeiList, itemIdx);
        if (item != null) {
            Intent intent = new Intent(KouBeiListActivity.this, KouBeiDetailActivity.class);
            intent.putExtra("serial_id", serialId);
            intent.putExtra("serial_name", serialName);
            // The detail screen is opened by the clicked entry's comment id, together with the
            // serial id and name.
            intent.putExtra("koubei_param_commentid", item.getCommentId());
            startActivity(intent);
        }

    }

    /**
     * Runs each message code on the handler's looper. Once the activity is finishing, every
     * message is skipped. Every path returns true, marking the message as handled.
     */
    private class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case 0: // 刷新列表
                    // Code 0 replaces the whole list with a first page. It turns the footer on
                    // with the current hasMore and shows the list.
                    mListView.finishRefresh(true);
                    mEmptyRl.setVisibility(View.GONE);
                    List<KoubeiModel> itemList = (List<KoubeiModel>) msg.obj;
                    if (itemList != null && itemList.size() > 0) {
                        mListView.setHasFooter(true);
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        mListView.setVisibility(View.VISIBLE);
                        koubeiList.clear();
                        koubeiList.addAll(itemList);
                        adapter.notifyDataSetChanged();
                        break;
                    } else {
                        Properties props = new Properties();
                        props.put("carserials", serialName);
                        StatReporter.trackEvent(CarApplication.getInstance(),
                                "qqcar_koubei_list_empty", props);

                        // Any stale items are cleared before the empty view is shown through a new
                        // message 1. The early return skips the final return.
                        if (koubeiList != null && koubeiList.size() > 0) {
                            koubeiList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        handler.obtainMessage(1).sendToTarget();
                        return true;
                    }

                // Code 7 appends a later page. An empty page only updates the footer and leaves
                // the list as it is.
                case 7: // 加载更多
                    List<KoubeiModel> nextList = (List<KoubeiModel>) msg.obj;
                    if (nextList != null && nextList.size() > 0) {
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.setVisibility(View.GONE);
                        mEmptyRl.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setLoadStatus(hasMore, false);
                        break;
                    }
                    koubeiList.addAll(nextList);
                    adapter.notifyDataSetChanged();
                    break;
                // Code 1 hides the list and the loading view and shows the empty view with its
                // create button.
                case 1: // 空数据
                    mListView.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.GONE);
                    mEmptyRl.setVisibility(View.VISIBLE);
                    break;
                // Code 2 shows the network error view, and its retry button calls reloadList.
                case 2: // 网络错误
                    mListView.setVisibility(View.GONE);
                    mEmptyRl.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 6: // 通用错误
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    mListView.setVisibility(View.GONE);
                    mEmptyRl.setVisibility(View.GONE);
                    break;
                // Code 3 empties the list before showing the loading view, so stale items cannot
                // be tapped during a reload.
                case 3: // 加载中
                    if (adapter != null) {
                        koubeiList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    mListView.setVisibility(View.GONE);
                    mEmptyRl.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
            } // end switch
            return true;
        }
    }

}
