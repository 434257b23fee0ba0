/*
 * Lists news for one category, passed in the arguments under "type", with pull-to-refresh and a
 * load-more footer. The first request is sent with empty ids and returns every news id of the
 * category plus the first page of items. Those ids are kept in newsIds, and each later page is
 * fetched by sending the next slice of up to 20 ids. Each request carries an attachment: 0 for a
 * first page or refresh, 1 for load more. The callbacks branch on that value. Results and screen
 * states go through a handler whose message codes switch between the list and the loading view. A
 * tap opens the detail screen that matches the item's type.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.InfoNews;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.ImageTextDetailActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.VideoAlbumListActivity;
import com.tencent.qqcar.ui.adapter.MainNewsAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class NewsListFragment extends BaseFragment<MainActivity> implements
        AdapterView.OnItemClickListener {
    private ViewGroup rootView;
    private PullRefreshListView listView; // 资讯列表控件
    private MainNewsAdapter newsAdapter; // 资讯列表适配器
    private LoadingView loadingView; // 各种Loading加载中图层

    private List<String> newsIds = new ArrayList<String>(); // 各个分类缓存的新闻ID
    private List<News> newsList; // 用于ListView展示的新闻列表

    private ConditionItem condition; // 当前新闻分类

    private int currentOffset; // 当前加载的数据偏移量
    private boolean hasMore = true; // 是否还有更多数据

    private boolean isRefreshing = false; // 是否是下拉刷新

    /**
     * Every view change after a response goes through this handler, so ListMessageCallback can
     * drop it once the activity is gone.
     */
    private Handler handler = new Handler(new ListMessageCallback());

    private void requestNews(boolean pullToRefresh, String ids) {
        // Without a category nothing is requested, and a loading screen posted by the caller stays
        // up.
        if (null == condition) return;
        // Set on every request and read by the callbacks. A load-more request resets it to false.
        isRefreshing = pullToRefresh;
        HttpRequest request = ApiRequests.createInfoNewsTabRequest(ids, this.condition.getId());
        // 0 为刷新，1 为加载更多
        request.setAttachment(TextUtils.isEmpty(ids) ? 0 : 1);
        // The request goes to executeRequest with this fragment as its callback, so the response
        // arrives in onSuccess2 or onError2.
        executeRequest(request, this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        // Responses for other request tags are ignored, and so is any error that arrives after the
        // activity is gone.
        if (!HttpTagDispatch.HttpTag.INFO_NEWS_TAB.equals(request.getTag())) return;
        if (!isActivityAlive()) return;
        int updateType = ((Integer) request.getAttachment());
        // On a failed first page, an active pull-to-refresh keeps the current list, ends the
        // refresh and shows a toast. Otherwise the full-screen network-error (2) or generic-error
        // (6) state replaces the list.
        if (updateType == 0) {
            if (null != errCode
                    && (HttpCode.ERROR_NO_CONNECT == errCode || HttpCode.ERROR_NET_TIMEOUT == errCode)) {
                if (!isRefreshing) {
                    handler.sendEmptyMessage(2);
                } else {
                    listView.finishRefresh(true);
                    ToastUtils.getInstance().show(getString(R.string.string_data_nonet));
                }
            } else {
                if (!isRefreshing) {
                    handler.sendEmptyMessage(6);
                } else {
                    listView.finishRefresh(true);
                    ToastUtils.getInstance().show(getString(R.string.string_common_failed));
                }
            }
        }

        // A failed load more leaves currentOffset untouched, so the next footer tap asks for the
        // same slice of ids again.
        if (1 == updateType) {
            listView.setLoadStatus(true, true);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (!HttpTagDispatch.HttpTag.INFO_NEWS_TAB.equals(request.getTag())) return;
        // The cast relies on the Integer attachment set in requestNews.
        int updateType = ((Integer) request.getAttachment());
        InfoNews info = (InfoNews) result;
        // A first page counts only when both the id list and the news list are non-empty.
        // Otherwise a refresh ends quietly with the old list, and an initial load shows the empty
        // state (1).
        if (updateType == 0) {
            if (null != info && null != info.getIds() && info.getIds().size() > 0
                    && null != info.getNewsList()
                    && info.getNewsList().size() > 0) {
                currentOffset = 0; // 重置偏移量

                // 缓存所有的新闻id
                newsIds.clear();
                newsIds.addAll(info.getIds());

                // 取出一页新闻ID后提取具体的新闻实体列表以便在ListView中展示
                List<News> dataList = info.getNewsList();

                // The first page is counted as covering the first 20 ids, so the offset becomes
                // 20. With 45 ids hasMore is then true; with 15 ids it is false.
                currentOffset = currentOffset + 20;
                hasMore = currentOffset < newsIds.size();

                Message msg = handler.obtainMessage(0,
                        dataList);
                msg.sendToTarget();
            } else if (isActivityAlive()) {
                if (isRefreshing) {
                    listView.finishRefresh(true);
                } else {
                    Message msg = handler.obtainMessage(1);
                    msg.sendToTarget();
                }
            }
        }

        if (1 == updateType) {
            // 加载完数据后更新偏移量
            currentOffset = currentOffset + 20;
            hasMore = currentOffset < newsIds.size() ? true : false;

            Message msg;
            if (null != info && null != info.getNewsList()
                    && info.getNewsList().size() > 0) {
                List<News> dataList = info.getNewsList();
                msg = handler.obtainMessage(7,
                        dataList);
            } else {
                // An empty page still posts message 7, so the footer status is updated from
                // hasMore.
                msg = handler.obtainMessage(7,
                        null);
            }

            msg.sendToTarget();
        }
    }

    @Override
    public void onCommonError(State state) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.fragment_news_list,
                null);
        initViews();
        setListeners();
        initData();
        return rootView;
    }

    private void initViews() {// 初始化界面控件
        listView = (PullRefreshListView) rootView.findViewById(R.id.news_list_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.news_list_loading_view);

        // 新闻列表控件初始化
        listView.setHasHeader(true);
        listView.setHasFooter(true);
    }

    private void initData() {
        if (null != getArguments()) {
            // The category comes from the "type" parcelable. If it is absent, condition stays
            // null: requestNews sends nothing and item taps do nothing.
            condition = getArguments().getParcelable("type");
        }
        newsList = new ArrayList<News>();
        // The adapter shares newsList, so the handler cases change that list in place and then
        // notify.
        newsAdapter = new MainNewsAdapter(activity, newsList);
        listView.setAdapter(newsAdapter);
        newsAdapter.notifyDataSetChanged();

        // The loading screen goes up first, then the initial request with empty ids, which marks
        // it as a first-page request.
        handler.obtainMessage(3).sendToTarget();
        requestNews(false, "");
    }

    private void setListeners() {
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over with the first-page request rather than repeating a failed
                // load more.
                handler.obtainMessage(3).sendToTarget();
                requestNews(false, "");
            }
        });

        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the first-page request but flags it as refreshing, so a
                // failure keeps the current list visible.
                requestNews(true, "");
            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Adapter positions are shifted by the header enabled in initViews; the item looked up is
        // null-checked before use.
        position = position - listView.getHeaderViewsCount();
        News news = ListUtils.get(newsList, position);
        if (null != condition && null != news) {
            // Marked as read before navigating; onResume notifies the adapter so the rows redraw
            // on return.
            AppConfig.markNewsRead(news.getNewsId());
            // Items in the "media" category open their url as a web page and are not added to
            // history or reported.
            if("media".equals(condition.getId())){
                if (!TextUtils.isEmpty(news.getUrl())){
                    NavigationHelper.openWebPageFrom(activity, news.getUrl(), "", WebViewEntity.FromType.FROM_KUAIBAO);
                }

            }else {
                Intent intent;
                // Type 1 opens the image-text screen and type 101 the video album list. Any other
                // type opens the article detail screen, which gets the "new_from_home" source that
                // NewsDetailFragment uses to pick its request.
                if (news.getType() == 1) {
                    intent = new Intent(activity, ImageTextDetailActivity.class);
                    intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
                } else if (news.getType() == 101) {
                    intent = new Intent(activity, VideoAlbumListActivity.class);
                    intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
                } else {
                    intent = new Intent(activity, NewsDetailsActivity.class);
                    intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
                    intent.putExtra("tencent.intent.extra.from", "new_from_home");
                }
                startActivity(intent);

                //加入历史记录
                NewsHistoryManager.getInstance().addHistory(news);

                // The item's type is sent along with the detail-enter event.
                Properties properties = new Properties();
                properties.put("newsType", news.getType());

                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_detail_enter", properties);
            }
        }
    }

    private class ListMessageCallback implements android.os.Handler.Callback {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                // 以下是加载更多显示更多新闻时候的展现数据链
                case 7: {
                    // Load-more page: its items are appended to the list. For an empty page the
                    // footer status gets hasMore for both flags.
                    List<News> objects = (List<News>) msg.obj;
                    if (null != objects && objects.size() > 0) {
                        listView.setLoadStatus(hasMore, false);
                        loadingView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        newsList.addAll(objects);
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        listView.setLoadStatus(hasMore, hasMore);
                    }
                    break;
                } // 以下是显示新闻时候的数据链
                case 0: {
                    // First page or refresh: replaces the whole list and ends any pull-to-refresh.
                    // An empty list changes nothing here, and onSuccess2 only posts 0 when it has
                    // items.
                    List<News> objects = (List<News>) msg.obj;
                    if (null != objects && objects.size() > 0) {
                        listView.finishRefresh(true);
                        listView.setLoadStatus(hasMore, false);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        newsList.clear();
                        newsList.addAll(objects);
                        newsAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 2: {
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    // Clears the items already shown, so an initial load or a retry starts from an
                    // empty list under the loading screen.
                    if (null != newsAdapter) {
                        newsList.clear();
                        newsAdapter.notifyDataSetChanged();
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    break;
                }
                case 6: {
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    listView.setVisibility(View.GONE);
                    break;
                }
            }
            return true;
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Once every cached id has been used, nothing is requested and the footer is switched off
        // instead.
        if (currentOffset < newsIds.size()) {
            int nextPageLastOffset = currentOffset + 20;
            String ids;
            // The last slice may be short: with 45 ids and offset 40, the target 60 is past the
            // end, so ids 40 to 44 are sent.
            if (nextPageLastOffset > newsIds.size()) {
                List<String> lastIds = newsIds.subList(currentOffset, newsIds.size());
                ids = StringUtils.join(lastIds);
            } else {
                List<String> lastIds = newsIds.subList(currentOffset,
                        currentOffset + 20);
                ids = StringUtils.join(lastIds);
            }
            requestNews(false, ids);
        } else {
            listView.setLoadStatus(false, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Queued messages are dropped so a late response cannot touch views after detach. Then the
        // cached ids are cleared and the root view is emptied.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != newsIds && newsIds.size() > 0) {
            newsIds.clear();
        }
        if (rootView != null) {
            rootView.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment comes back, for example after an item was marked as
        // read.
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }
}
