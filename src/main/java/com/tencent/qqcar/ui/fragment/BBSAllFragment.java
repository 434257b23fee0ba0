/*
 * Shows the "all" forum tab: a pull-to-refresh list of articles, with a header holding hot topics
 * and one recommended article. Requests are paged by pageIndex. Both first-load and pull-refresh
 * fetch page 1, and load-more increments the page. Network callbacks only update fields such as
 * hasMore, recommendArticle and hotTopics, then post a code to MessageHandler, which changes
 * views, the articles list and the adapter. The refreshing flag set at request time decides
 * whether a page-1 failure replaces the list with an empty or error view or only shows a toast.
 * Load is deferred until the tab becomes visible, through lazyLoad and the needsReload flag.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.SimpleCallback;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSArticleListResp;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.BBSMainAdapter;
import com.tencent.qqcar.ui.view.BBSHotDiscussionView;
import com.tencent.qqcar.ui.view.BBSTopicView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BBSAllFragment extends LazyLoadFragment implements AdapterView.OnItemClickListener,
        SimpleCallback{
    private View rootView;
    private LoadingView loadingView;
    private PullRefreshListView listView;
    @BindView(R.id.bbs_headview_hot_discussion)
    BBSHotDiscussionView mHotDiscussionView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same instance.
     */
    private List<BBSArticle> articles;
    private BBSMainAdapter adapter;
    /**
     * Page number of the request in flight or last loaded; 1 means a full reload that replaces the
     * list.
     */
    private int pageIndex = 1;
    private boolean hasMore = true;
    /**
     * Set by requestList and read in the callbacks: true means the request came from the pull
     * gesture, so failures keep current content.
     */
    private boolean refreshing = false;
    private boolean firstLoad = false;
    private List<BBSTopic> hotTopics;
    @BindView(R.id.bbs_headview_topic)
    BBSTopicView mTopicView;
    /**
     * Set only from page 1 and kept for later pages, where it adds 1 to the count compared against
     * the server total.
     */
    private BBSArticle recommendArticle;
    /**
     * Set by execute while the tab is hidden, so the next lazyLoad reloads even if articles are
     * present.
     */
    private boolean needsReload = false;
    /**
     * The handler is built when the fragment is constructed, so messages run on that thread's
     * looper.
     */
    private Handler handler = new Handler(new MessageHandler());
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first; initViews then looks up the list and loading views, which
        // setListeners and initAdapter both use.
        rootView  = inflater.inflate(R.layout.fragment_bbs_all, container, false);
        initViews();
        setListeners();
        initAdapter();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    //首条为推荐帖时移出列表，单独显示在头部
    private void extractRecommend(List<BBSArticle> articleList) {
        // Reset first, so a response without a recommended first item clears the header article
        // from an earlier load.
        recommendArticle = null;
        if (articleList != null && articleList.size() > 0) {
            if (articleList.get(0) != null && articleList.get(0).getRecommend() == 1) {
                recommendArticle = articleList.get(0);
                // The caller's list is changed in place. For example, [A(recommend=1), B, C]
                // leaves recommendArticle=A and the list [B, C].
                articleList.remove(0);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(handler != null) {
            // Drops queued messages so none reaches views after the fragment leaves its activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 发送请求
     */
    private void requestList(boolean refresh) {
        this.refreshing = refresh;
        // Only pageIndex varies between calls; the other arguments stay fixed.
        HttpRequest request = ApiRequests.createBbsListRequest("0", pageIndex, null);
        executeRequest(request, this);
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        if(listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object httpRsp) {
        if (HttpTagDispatch.HttpTag.BBS_LIST.equals(request.getTag())) {
            Message message = null;
            // Page 1 replaces content; an empty or missing list picks the empty view or, after a
            // pull, keeps the content.
            if (pageIndex == 1) {
                BBSArticleListResp rsp = (BBSArticleListResp) httpRsp;
                if (rsp == null || rsp.getArticleList() == null || rsp.getArticleList().size() <= 0) {
                    hasMore = false;
                    if (refreshing) {
                        message = handler.obtainMessage(MessageHandler.NO_DATA_AFTER_REFRESHING);
                    } else {
                        message = handler.obtainMessage(MessageHandler.NO_DATA);
                    }
                } else {
                    extractRecommend(rsp.getArticleList());
                    this.hotTopics = rsp.getHotTag();
                    // The recommended item was taken out of the list, so it is added back before
                    // comparing with the total. For example, total 25 with 20 returned, 1 of them
                    // recommended: 19 remain, 19+1=20 and 25>20 gives hasMore=true.
                    pageIndex = 1;
                    hasMore = recommendArticle == null ? (rsp.getTotal() > rsp.getArticleList().size()) : (rsp.getTotal() > (rsp.getArticleList().size()+1));
                    message = handler.obtainMessage(MessageHandler.DATA_SUCCESS, rsp.getArticleList());
                }
            } else if (pageIndex > 1) {
                BBSArticleListResp rsp = (BBSArticleListResp) httpRsp;
                // An empty but non-null list still goes through the handler, which only updates
                // the footer status.
                if (rsp == null || rsp.getArticleList() == null) {
                    hasMore = false;
                    listView.setLoadStatus(false, false);
                    return;
                }

                // Counts everything loaded so far. For example, 19 shown, 20 new and a recommended
                // article: 19+20+1=40, and a total of 40 gives hasMore=false.
                int size = recommendArticle == null ? (rsp.getArticleList().size() + articles.size()) : (rsp.getArticleList().size() + articles.size()+1);
                hasMore = rsp.getTotal() > size;
                message = handler.obtainMessage(MessageHandler.DATA_MORE_SUCCESS, rsp.getArticleList());
            }

            if (message != null) {
                message.sendToTarget();
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State rspState) {
        if (HttpTagDispatch.HttpTag.BBS_LIST.equals(request.getTag())) {
            if (pageIndex == 1) {
                Message message = null;
                // Missing connection and timeout get the network-error view; every other code,
                // including null, gets the common error.
                if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    if (refreshing) {
                        message = handler.obtainMessage(MessageHandler.NETWORK_ERROR_AFTER_REFRESHING);
                    } else {
                        message = handler.obtainMessage(MessageHandler.NETWORK_ERROR);
                    }
                } else {
                    if (refreshing) {
                        message = handler.obtainMessage(MessageHandler.COMMON_ERROR_AFTER_REFRESHING);
                    } else {
                        message = handler.obtainMessage(MessageHandler.COMMON_ERROR);
                    }
                }
                // Every page-1 path above assigns a message, so the send always has one.
                message.sendToTarget();
            } else if (pageIndex > 1) {
                // Steps back so the next load-more asks for the same page again.
                pageIndex--;
                listView.setLoadStatus(true, true);
            }
        }
    }

    @Override
    public void onCommonError(State rspState) {

    }

    @Override
    protected void lazyLoad(boolean currentVisible) {
        // Loads only when nothing is shown yet or a reload is pending, so switching back to the
        // tab keeps the list.
        if (articles == null || articles.size() == 0 || needsReload) {
            needsReload = false;
            refresh();
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_recommend_page_pv");
        }
    }

    private void refresh() {
        this.pageIndex = 1;
        // The loading message is queued before the request is sent, so the list is cleared and the
        // spinner shown before any response is handled.
        handler.obtainMessage(MessageHandler.SHOW_LOADING_POINT).sendToTarget();
        requestList(false);
    }

    private void initViews() {
        listView = (PullRefreshListView) rootView.findViewById(R.id.main_bbs_all_list);
        loadingView = (LoadingView) rootView.findViewById(R.id.main_bbs_all_loading_view);
        listView.setHasHeader(true);

        // The header layout is inflated on its own and added as a non-selectable header, so list
        // positions start after it.
        LinearLayout head = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_bbs_headview_layout,null);
        listView.addHeaderView(head, null, false);
    }

    private void initAdapter() {
        articles = new ArrayList<>();
        adapter = new BBSMainAdapter(activity, articles);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setListeners() {
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the hasMore check.
                pageIndex++;
                if (pageIndex > 0 && hasMore) {
                    requestList(false);
                }
            }
        });

        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh keeps the current list on screen until the response arrives,
                // unlike refresh(), which clears it first.
                pageIndex = 1;
                requestList(true);
            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void execute() {
        // Does nothing before the view exists; lazyLoad covers the first load.
        if (getView() != null) {
            if (getUserVisibleHint()) {
                refresh();
            } else {
                needsReload = true;
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Click positions count header rows, so the header count is subtracted. For example, with
        // 2 headers, position 2 maps to articles[0].
        BBSArticle article = ListUtils.getItem(articles, position - listView.getHeaderViewsCount());
        // Items without an H5 URL are ignored, with no tracking and no navigation.
        if (article != null && !StringUtils.isNullOrEmpty(article.getH5Url())) {
            //qqcar_bbs_posts_click 社区页反馈打点
            Properties properties = new Properties();
            properties.put("tab",activity.getString(R.string.bbs_all));
            properties.put("articleId",article.getArticleId());
            properties.put("content",article.getContent());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_posts_click", properties);

            //qqcar_bbs_detail_pv
            EventArgs eventArgs = new EventArgs("qqcar_bbs_detail_pv");
            Properties properties2 = new Properties();
            properties2.put("from", "社区首页");
            eventArgs.setProperties(properties2);
            NavigationHelper.openBbsQuestion(activity, article.getH5Url(), eventArgs);
        }
    }

    /**
     * Turns request outcomes into view changes; each case sets the footer, the loading view and
     * the list contents together.
     */
    private class MessageHandler implements Handler.Callback {
        public static final int DATA_SUCCESS = 0x00;
        public static final int NO_DATA = 0x01;
        public static final int NETWORK_ERROR = 0x02;
        public static final int COMMON_ERROR = 0x06;
        public static final int DATA_MORE_SUCCESS = 0x07;

        /**
         * These codes mark page-1 results of a pull refresh and are handled so that existing
         * content is kept where possible.
         */
        private static final int NO_DATA_AFTER_REFRESHING = 997;
        private static final int COMMON_ERROR_AFTER_REFRESHING = 999;
        private static final int NETWORK_ERROR_AFTER_REFRESHING = 998;
        private static final int SHOW_LOADING_POINT = 0x03;

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity has gone are consumed without touching
            // views.
            if (!isActivityAlive()) {
                return true;
            }
            List<BBSArticle> rspContent;
            switch (msg.what) {
                case BBSAllFragment.MessageHandler.NO_DATA:
                    listView.setHasFooter(false);

                    if (articles != null) {
                        articles.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case BBSAllFragment.MessageHandler.SHOW_LOADING_POINT:
                    if(adapter!=null) {
                        articles.clear();
                        adapter.notifyDataSetChanged();
                    }
                    listView.setHasFooter(false);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;

                case BBSAllFragment.MessageHandler.COMMON_ERROR:

                    listView.setHasFooter(false);

                    if (articles != null) {
                        articles.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;

                case BBSAllFragment.MessageHandler.NETWORK_ERROR:

                    listView.setHasFooter(false);

                    if (articles != null) {
                        articles.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case BBSAllFragment.MessageHandler.DATA_SUCCESS:
                    // Ends the pull animation on every success, whether or not the load came from
                    // a pull.
                    listView.finishRefresh(true);
                    mTopicView.setData(hotTopics);
                    mHotDiscussionView.setData(recommendArticle);
                    rspContent = (List<BBSArticle>) msg.obj;
                    if (rspContent != null && rspContent.size() > 0) {
                        listView.setHasFooter(true);
                        listView.setLoadStatus(hasMore, false);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        articles.clear();
                        articles.addAll(rspContent);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty list is passed on as NO_DATA, so the empty view is shown by one
                        // code path.
                        if (articles != null && articles.size() > 0) {
                            articles.clear();
                            adapter.notifyDataSetChanged();
                        }

                        handler.obtainMessage(MessageHandler.NO_DATA).sendToTarget();
                    }
                    break;
                case BBSAllFragment.MessageHandler.DATA_MORE_SUCCESS:
                    rspContent = (List<BBSArticle>) msg.obj;
                    if (rspContent != null && rspContent.size() > 0) {
                        listView.setLoadStatus(hasMore, false);
                        loadingView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        articles.addAll(rspContent);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setLoadStatus(hasMore, false);
                    }
                    break;
                case MessageHandler.NO_DATA_AFTER_REFRESHING:
                    listView.setHasFooter(false);

                    listView.finishRefresh(true);
                    if (articles != null) {
                        articles.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);

                    break;
                case MessageHandler.NETWORK_ERROR_AFTER_REFRESHING:
                    // The footer is hidden only when nothing is shown; the current articles stay
                    // and a toast reports the failure.
                    if (articles == null || articles.size() == 0) {
                        listView.setHasFooter(false);
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    listView.finishRefresh(true);
                    break;
                case MessageHandler.COMMON_ERROR_AFTER_REFRESHING:
                    if (articles == null || articles.size() == 0) {
                        listView.setHasFooter(false);
                    }

                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    listView.finishRefresh(true);

                    break;
            }

            return true;
        }
    }
}
