/*
 * Lists news articles for one car serial page by page, with pull-to-refresh, a load-more footer
 * and a retry button, and opens an article when a row is tapped. page and hasNext are shared
 * state. Refresh and retry reset page to 1, and load-more increments it before requesting.
 * onSuccess2 and onError2 then read page to decide whether a reply replaces the list or appends to
 * it. Those callbacks only post numbered messages to handler, and NewsMessageCallback makes the
 * changes to the news list and the frame layout state. A failed later page moves page back by one,
 * so the next load-more asks for the same page again.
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
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.SerialsNewsResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.NewsAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@SuppressLint("InflateParams")
public class SerialNewsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TitleBar titleBar;
    private PullRefreshListView listView;
    private PushListViewFrameLayout frameLayout;

    private NewsAdapter adapter;
    /**
     * Filled from the "serial_id" extra. A null or empty value makes initData finish.
     */
    private String serialId = "";
    /**
     * Counts from 1, and page 1 is the one whose reply replaces the whole list.
     */
    private int page = 1;
    /**
     * Stays true until a reply has a hasNext value other than 1, or brings an empty page.
     */
    private boolean hasNext = true;

    /**
     * The adapter keeps this same list instance, so rows are cleared and added in place.
     */
    private ArrayList<News> news = new ArrayList<News>();

    /**
     * The codes are 0 for the first page, 1 for empty, 2 for network error, 3 for loading, 6 for
     * common error, 7 for an appended page, 256 when no more pages come and 257 when a load-more
     * fails.
     */
    Handler handler = new Handler(new NewsMessageCallback());

    private void bindListeners() {

        titleBar.setBackClickListener(this);
        titleBar.setTopClickListener(this);
        listView.setOnItemClickListener(this);

        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The increment comes before the request. For example, page goes from 1 to 2, and
                // requestNews then asks for page 2.
                page++;
                if (page > 0 && hasNext) {
                    requestNews();
                }
            }
        });
        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
			@Override
			public void onRefresh() {
				// With page back at 1, onSuccess2 treats the reply as a first page and case 0
				// replaces the whole list.
				page = 1;
				requestNews();
				
				Properties properties = new Properties();
				properties.put("type", "carDetailInfoSaleGuide");
				StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_downpull_refresh_action",properties);
			}
		});
        frameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over from the first page and shows the loading state while it runs.
                page = 1;
                handler.obtainMessage(3).sendToTarget();
                requestNews();
            }
        });
    }

    private void initData() {
		StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_detailinfo_saleguid_pv");

        serialId = getIntent().getStringExtra("serial_id");
        if (StringUtils.isEmpty(serialId)) {
            // The return leaves adapter null, which is why onResume checks it for null.
            finish();
            return;
        }

        titleBar.setTitleText(R.string.serial_detail_news);
        handler.obtainMessage(3).sendToTarget();
        news.clear();
        adapter = new NewsAdapter(this, news, false);
        listView.setAdapter(adapter);
        requestNews();
    }

    private void requestNews() {
        // page is read when the request is sent, and onSuccess2 and onError2 read it again when
        // the reply arrives.
        sendRequest(ApiRequests.createNewsListRequest(serialId, page), this);
    }

    @Override
    public void onError2(HttpRequest req, HttpCode errCode, State errDes) {
        if (HttpTagDispatch.HttpTag.NEWS_LIST.equals(req.getTag())) {
            // A first-page failure changes the whole screen, while a later-page failure keeps the
            // rows already shown.
            if (page == 1) {
                if (errCode != null
                 && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    handler.obtainMessage(6).sendToTarget();
                }
            } else if (page > 1){
                // Rolls back the increment from onLoadMore. For example, a failed page 3 sets page
                // to 2, so the next load-more asks for page 3 again.
                page--;
                handler.obtainMessage(257).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest req, Object result) {
        if (HttpTagDispatch.HttpTag.NEWS_LIST.equals(req.getTag())) {
            SerialsNewsResp resp;
            if (page == 1) {
                resp = (SerialsNewsResp) result;
                if (resp != null
                 && resp.getNewslist() != null
                 && resp.getNewslist().size() > 0) {
                    page = 1;
                    // More pages are expected only when the server returns exactly 1.
                    hasNext = resp.getHasNext() == 1;
                    handler.obtainMessage(0, resp.getNewslist()).sendToTarget();
                } else {
                    // An empty first page means there are no pages at all, so the empty state
                    // appears.
                    hasNext = false;
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (page > 1) {
                resp = (SerialsNewsResp) result;
                if (resp != null
                        && resp.getNewslist() != null
                        && resp.getNewslist().size() > 0) {
                    hasNext = resp.getHasNext() == 1;
                    handler.obtainMessage(7, resp.getNewslist()).sendToTarget();
                } else {
                    hasNext = false;
                    // An empty later page ends paging, and the footer shows that nothing more will
                    // load.
                    handler.obtainMessage(256).sendToTarget();
                }
            }
        }
    }

    public void initViews() {
        titleBar = (TitleBar) findViewById(R.id.common_title_bar);
        frameLayout = (PushListViewFrameLayout) findViewById(R.id.common_frame_layout);
        listView = frameLayout.getPullToRefreshListView();
        // With a header row in the list, onItemClick has to shift positions by one.
        listView.setHasHeader(true);
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.getBackButton()) {
            finish();
        } else if (view == titleBar.getTitleTv()) {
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
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The list has a header, so item positions are shifted by one
        int position = arg2 - 1;
        News news = ListUtils.getItem(this.news, position);
        if (news != null) {
			// Marks the article as read before opening it.
			AppConfig.markNewsRead(news.getNewsId());

			Properties properties = new Properties();
			// The tracked position is the zero-based index into news, not the raw list position.
			properties.put("position", "" + position);
			properties.put("title", news.getTitle());
			Intent intent = new Intent(SerialNewsActivity.this,
					NewsDetailsActivity.class);
			intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
			intent.putExtra("tencent.intent.extra.from",
					"news_from_serial");
			startActivity(intent);
			StatReporter.trackEvent(CarApplication.getInstance(),
					"qqcar_detailinfo_saleguid_article",properties);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the rows on return, including after onItemClick has called markNewsRead.
            adapter.notifyDataSetChanged();
        }
    }

    class NewsMessageCallback implements Handler.Callback {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case 0: {
                    List<News> list = (List<News>) msg.obj;
                    // A null or empty list clears the rows and posts message 1 back to this same
                    // handler to show the empty state.
                    if (list == null || list.size() <= 0) {
                        news.clear();
                        adapter.notifyDataSetChanged();
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        // Ends any pull-to-refresh in progress and sets the footer from hasNext
                        // before the rows are replaced.
                        listView.finishRefresh(true);
                        listView.setLoadStatus(hasNext, false);
                        frameLayout.setStateType(LoadingView.ShowType.LIST);
                        news.clear();
                        news.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 1: {
                    frameLayout.setStateType(LoadingView.ShowType.EMPTY);
                    break;
                }
                case 2: {
                    frameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.finishRefresh(true);
                    break;
                }
                case 3: {
                    frameLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                }
                case 6: {
                    frameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    listView.finishRefresh(true);
                    break;
                }
                case 7: {
                    List<News> list = (List<News>) msg.obj;
                    // The footer and list state are updated before the empty check, so they
                    // reflect hasNext even when no rows are added.
                    listView.setLoadStatus(hasNext, false);
                    frameLayout.setStateType(LoadingView.ShowType.LIST);
                    if (list == null || list.size() <= 0) {
                        break;
                    }
                    news.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 256:
                    listView.setLoadStatus(false, false);
                    break;
                case 257:
                    // Sent only after a failed later page, once onError2 has already moved page
                    // back.
                    listView.setLoadStatus(true, true);
                    break;
                default: {
                    break;
                }
            }
            return true;
        }

    }
}
