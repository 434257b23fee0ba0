/*
 * Shows a scrollable news list, first from the local database and then from the server. Database
 * reads run on background tasks and the server request is started on resume, refresh or retry.
 * Every result is funnelled through showData into mHandler, whose callback merges it into mNews,
 * drops duplicate ids, sorts, and switches the frame between loading, list, empty and error views.
 * mIsLoading stops server requests from overlapping and is cleared in each HTTP callback. Paging
 * uses the id list the server returns, kept in mNewsIds, to pick the next batch of up to 20 older
 * ids, reading them from the database first and fetching only the ids it lacks.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.db.NewsDao;
import com.tencent.qqcar.manager.QQCar;
import com.tencent.qqcar.manager.http.HttpEngine;
import com.tencent.qqcar.manager.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskManager;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.ui.adapter.NewsAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 新闻
 * <p/>
 * 先显示本地数据库中的新闻，再从服务器加载最新新闻
 */
public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected static final String TAG = NewsActivity.class.getSimpleName();

    /**
     * Message codes dispatched by HandlerCallback; each one selects how the list and frame state
     * are updated.
     */
    private static final int MSG_TYPE_SHOW_EMPTY = 256;
    private static final int MSG_TYPE_SHOW_LOADING = 257;
    private static final int MSG_TYPE_SHOW_ERROR = 258;
    private static final int MSG_TYPE_SHOW_LIST = 259;
    private static final int MSG_TYPE_NO_MORE_DATA = 260;

    private PullRefreshListView mListView;
    /**
     * Backing list handed to NewsAdapter in initData; it is changed only in addNews on the handler
     * thread and cleared in initData.
     */
    private ArrayList<News> mNews = new ArrayList<News>();
    // 用于判断是否已存在相同的资讯
    private HashMap<String, Integer> mNewsMap = new HashMap<String, Integer>();
    private NewsAdapter mAdapter;
    private PushListViewFrameLayout mFrameLayout;
    private TitleBar mTitleBar;
    /**
     * Server-supplied id list used to page older news; written in onHttpRecvOK and read in
     * getMoreNewsIds, both under a lock on this list.
     */
    private ArrayList<String> mNewsIds = new ArrayList<String>();

    /**
     * Set in startGetNewsRequest and reset in all three HTTP callbacks, so a second request cannot
     * start while one is in flight.
     */
    private volatile boolean mIsLoading = false;
    /**
     * Item cap: once mNews reaches this size, the footer is disabled and loadMoreData stops
     * fetching.
     */
    private final int MAX_ITEM_SIZE = 200;

    /**
     * Appends only items whose id is not yet in mNewsMap, which skips repeats within the batch and
     * across earlier batches. For example, if mNews holds A and B and the batch is A and C, only C
     * is added and all three are re-sorted. A null or empty batch still triggers the sort.
     */
    private void addNews(ArrayList<News> news) {
        if (news != null && news.size() > 0) {
            int length = news.size();
            for (int i = 0; i < length; i++) {
                News newsItem = news.get(i);
                if (!mNewsMap.containsKey(newsItem.getNewsId())) {
                    mNews.add(newsItem);
                    mNewsMap.put(newsItem.getNewsId(), 0);
                }
            }
        }
        Collections.sort(mNews);
    }

    /**
     * The footer is disabled once the list holds MAX_ITEM_SIZE or more items. Otherwise it
     * follows hasMore.
     */
    private void checkHasMoreData(boolean hasMore) {
        if (mNews.size() >= MAX_ITEM_SIZE) {
            mListView.setLoadStatus(false, false);
        } else {
            mListView.setLoadStatus(hasMore, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measures onCreate's duration for the debug log only.
        long time = System.currentTimeMillis();
        setContentView(R.layout.activity_news);
        setEnableFling(false);
        // initView must run first because initListener and initData use the views it looks up.
        initView();
        initListener();
        initData();
        time = System.currentTimeMillis() - time;
        LogUtil.d(TAG, "=============onCreate Cost:" + time + "================");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the server for the newest news each time the activity resumes; if a request is
        // already running, the call does nothing.
        startGetNewsRequest(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 发送消息，刷新ListView
     *
     * @param msgType 消息类型
     */
    private void sendMessage(int msgType) {
        // mHandler runs on the thread that built the activity, so the UI work in HandlerCallback
        // stays off the background tasks that call this.
        mHandler.obtainMessage(msgType).sendToTarget();
    }

    private void showData(ArrayList<News> result) {
        // A null result is still sent so the handler can end the refresh and choose between the
        // list and empty views.
        Message msg = mHandler.obtainMessage(MSG_TYPE_SHOW_LIST);
        msg.obj = result;
        msg.sendToTarget();
    }

    private void loadLocalData() {
        TaskManager.startRunnableRequest(new Runnable() {

            @Override
            public void run() {
                // Runs on a background task; an empty database posts nothing, leaving the loading
                // view until the server answers.
                ArrayList<News> newsList = NewsDao.getNewsBeforeThisId(0L);
                if (newsList.size() > 0) {
                    showData(newsList);
                }
            }
        });
    }

    private void startGetNewsRequest(String ids) {
        if (!mIsLoading) {
            mIsLoading = true;
            TaskManager.startHttpDataRequset(QQCar.getInstance().getNewsListRequest(ids), this);
        }
    }

    private void postGetNewsRequest(final String ids) {
        // Moves the request start onto the handler thread, so mIsLoading is checked and set there
        // and not on the background task.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                startGetNewsRequest(ids);
            }
        });
    }

    private void initView() {
        mFrameLayout = (PushListViewFrameLayout) findViewById(R.id.news_frame_layout);
        mListView = mFrameLayout.getPullToRefreshListView();
        // 加载中
        mFrameLayout.setStateType(LoadingView.ShowType.LOADING);
        mTitleBar = (TitleBar) findViewById(R.id.news_title_bar);
    }

    private void initData() {
        // mAdapter is assigned below before any queued message is handled, because those messages
        // run on this thread only after onCreate returns.
        sendMessage(MSG_TYPE_SHOW_LOADING);
        mNews.clear();
        mNewsMap.clear();
        loadLocalData();
        mAdapter = new NewsAdapter(this, mNews, false);
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The footer tap is the only trigger for paging.
                loadMoreData();
            }
        });
        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {

            @Override
            public void onRefresh() {
                startGetNewsRequest(null);
            }
        });
        mFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the loading view again before retrying with the same request used on
                // resume.
                sendMessage(MSG_TYPE_SHOW_LOADING);
                startGetNewsRequest(null);
            }
        });
        mTitleBar.getTitleTv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title scrolls the list back to its top.
                mListView.setSelection(0);
            }
        });
    }

    /**
     * Pages older news. If a server id list exists, it reads those ids from the database and
     * requests only the missing ones. Otherwise it reads older rows by id and falls back to the
     * server when it gets fewer or more than 20.
     */
    private void loadMoreData() {
        LogUtil.d(TAG, "load more news");
        if (mNews.size() < MAX_ITEM_SIZE) {
            if (mNews.size() > 0) {
                // needIds and lastId are captured here, before the background task starts, from
                // the list as it stands now.
                final ArrayList<String> needIds = getMoreNewsIds();
                // Ids are parsed as longs, so getNewsId must hold a numeric string.
                final long lastId = Long.valueOf(mNews.get(mNews.size() - 1).getNewsId());
                TaskManager.startRunnableRequest(new Runnable() {

                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        // 本地数据库中应该显示部分ids
                        if (needIds.size() > 0) {
                            // The result map carries the found News under "news" and the absent
                            // ids under "notfound".
                            HashMap result = NewsDao.getNewsByIds(needIds);
                            ArrayList<News> localNews = (ArrayList<News>) result.get("news");
                            ArrayList<String> notFoundIds = (ArrayList<String>) result.get("notfound");
                            if (localNews.size() > 0) {
                                showData(localNews);
                            }
                            if (notFoundIds.size() > 0) {
                                String requestIds = getRequestNewsIds(notFoundIds);
                                if (!TextUtils.isEmpty(requestIds)) {
                                    LogUtil.d(TAG, "load " + notFoundIds.size() + " news from server");
                                    postGetNewsRequest(requestIds);
                                }
                            } else {
                                LogUtil.d(TAG, "load " + localNews.size() + " news from local db");
                            }
                        } else {
                            // 没有可用的id列表，先从本地数据库读取，不足20条则从服务器加载
                            ArrayList<News> localNews = NewsDao.getNewsBeforeThisId(lastId);
                            // Only a full batch of exactly 20 is shown from the database. For
                            // example, 12 local rows lead to a server request instead.
                            if (localNews.size() == 20) {
                                showData(localNews);
                            } else {
                                // Passes an empty id string, unlike the null used for the
                                // newest-news request.
                                postGetNewsRequest("");
                            }
                        }
                    }
                });
            }
        } else {
            // At the item cap the footer is switched off through the handler, not by a request.
            mHandler.obtainMessage(MSG_TYPE_NO_MORE_DATA).sendToTarget();
        }
    }

    /**
     * Joins the ids with commas and no trailing comma. ["5","4","3"] gives "5,4,3", and a null or
     * empty list gives "".
     */
    private String getRequestNewsIds(ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String item = list.get(i);
                sb.append(item);
                if (i != size - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Scans mNewsIds in stored order and collects up to 20 ids that are numerically smaller than
     * the id of the last shown item. With lastId 100 and ids [105, 99, 98], it returns [99, 98].
     */
    private ArrayList<String> getMoreNewsIds() {
        ArrayList<String> needIds = new ArrayList<String>();
        int idSize = mNewsIds.size();
        if (idSize > 0) {
            long lastId = Long.valueOf(mNews.get(mNews.size() - 1).getNewsId());
            int i = 0;
            synchronized (mNewsIds) {
                // The size is read again inside the lock because onHttpRecvOK may have replaced
                // the list since the unlocked check above.
                idSize = mNewsIds.size();
                for (int j = 0; j < idSize; j++) {
                    String item = mNewsIds.get(j);
                    if (Long.valueOf(item) < lastId && i < 20) {
                        i++;
                        needIds.add(item);
                        if(i >= 20){
                            break;
                        }
                    }
                }
            }
        }
        return needIds;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Shifts the position back by one to skip the list's leading row; the range check then
        // drops that row and any row past the data.
        position--;
        if(position >= 0 && position < mNews.size()){
            Properties properties = new Properties();
            // Records the title and id as a single "title(id)" value for the stats event.
            properties.put("newsInfo", mNews.get(position).getTitle() + "(" + mNews.get(position).getNewsId() + ")");
            StatService.trackCustomKVEvent(this, "qqcar_news_detail_enter", properties);
            Intent i = new Intent(this, NewsDetailsActivity.class);
            i.putExtra("tencent.intent.extra.news_id", mNews.get(position).getNewsId());
            startActivity(i);
        }
    }

    @Override
    public void onHttpRecvOK(HttpTagDispatch.HttpTag tag, Object param, Object response) {
        // Cleared first so that later requests are allowed even if handling this response fails.
        mIsLoading = false;
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) response;
        if (map != null) {
            boolean shown = false;
            if(map.containsKey("newslist")){
                @SuppressWarnings("unchecked") final ArrayList<News> news = (ArrayList<News>) map.get("newslist");
                if (news.size() > 0) {
                    // New items are saved to the database on a background task while they are
                    // shown straight away.
                    TaskManager.startRunnableRequest(new Runnable() {

                        @Override
                        public void run() {
                            NewsDao.addNewsList(news);
                        }
                    });
                    showData(news);
                    shown = true;
                }
            }
            // An absent or empty "newslist" still posts a null result, which ends the refresh and
            // shows the list or empty view.
            if (!shown) {
                showData(null);
            }
            if (map.containsKey("ids")) {
                @SuppressWarnings("unchecked") ArrayList<String> ids = (ArrayList<String>) map.get("ids");
                // The stored id list is replaced only when exactly 200 ids arrive; any other count
                // keeps the previous list.
                if (ids != null && ids.size() == 200) {
                    synchronized (mNewsIds) {
                        mNewsIds.clear();
                        mNewsIds.addAll(ids);
                    }
                }
            }
        }
    }

    @Override
    public void onHttpRecvCancelled(HttpTagDispatch.HttpTag tag) {
        mIsLoading = false;
        // A cancelled request is treated like an empty response.
        showData(null);
    }

    @Override
    public void onHttpRecvError(HttpTagDispatch.HttpTag tag, HttpEngine.HttpCode httpCode, String msg) {
        mIsLoading = false;
        // Errors keep any items already shown; the handler shows the error view only when mNews is
        // empty.
        sendMessage(MSG_TYPE_SHOW_ERROR);
    }

    /**
     * Built as a field, so it binds to the looper of the thread that constructs the activity.
     */
    Handler mHandler = new Handler(new HandlerCallback());

    class HandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_SHOW_LIST:
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked") ArrayList<News> news = (ArrayList<News>) msg.obj;
                        addNews(news);
                    }
                    // The refresh spinner is finished only when there are items; with none, only
                    // the empty view is shown.
                    if (mNews.size() > 0) {
                        mListView.finishRefresh(true);
                        // 显示列表
                        mFrameLayout.setStateType(LoadingView.ShowType.LIST);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // 无数据
                        mFrameLayout.setStateType(LoadingView.ShowType.EMPTY);
                    }
                    // Every list update re-enables the footer unless the item cap has been
                    // reached.
                    checkHasMoreData(true);
                    break;
                case MSG_TYPE_SHOW_LOADING:
                    mFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                case MSG_TYPE_SHOW_EMPTY:
                    mFrameLayout.setStateType(LoadingView.ShowType.EMPTY);
                    break;
                case MSG_TYPE_SHOW_ERROR:
                    if (mNews.size() == 0) {
                        // 加载失败
                        mFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    }
                    checkHasMoreData(false);
                    // Ends the pull-to-refresh animation whether or not items were already shown.
                    mListView.finishRefresh(true);
                    break;
                case MSG_TYPE_NO_MORE_DATA:
                    mListView.setLoadStatus(false, false);
                    break;
            }
            return true;
        }
    }

}
