/*
 * Shows keyword search results for news articles as a paged list inside a SearchCarActivity.
 * search() takes the first page from the host, the footer fetches further pages, and the retry
 * button or onResume requests page 1. onSuccess2 and onError2 adjust page and hasMore, then post
 * messages to a Handler whose NewsResultHandler switches the screen between the list and the
 * LoadingView states. All paths share page, hasMore, keyword, searchValid and newsList, which the
 * adapter renders directly.
 */
package com.tencent.qqcar.ui.fragment;

import android.annotation.SuppressLint;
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
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.SearchCarActivity;
import com.tencent.qqcar.ui.adapter.MainNewsAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SearchNewsFragment extends BaseFragment<SearchCarActivity> implements AdapterView.OnItemClickListener {
    private MainNewsAdapter newsAdapter;
    private LoadingView loadingView;
    /**
     * Shared with MainNewsAdapter. It stays the same instance and is only changed in place,
     * followed by notifyDataSetChanged.
     */
    private List<News> newsList = new ArrayList<News>();
    /**
     * Page of the current request, starting at 1.
     */
    private int page = 1;
    private PullRefreshListView listView;

    private boolean hasMore = true;
    /**
     * False means a keyword arrived with no results and page 1 still has to be fetched on resume.
     */
    private boolean searchValid = true;
    /**
     * Bound to the looper of the constructing thread; every view change goes through its callback.
     */
    private Handler handler = new Handler(new NewsResultHandler());
    private String keyword;

    private void initViews(View ll) {
        listView = (PullRefreshListView)ll.findViewById(R.id.hotlist_listview);
        loadingView = (LoadingView)ll.findViewById(R.id.hotlist_loading_view);
        loadingView.setEmptyImage(R.drawable.ic_no_search_result);
        loadingView.setEmptyText(getString(R.string.search_car_empty));
        listView.setDividerHeight(0);// 消除ListView默认的divider
    }


    private void handleFirstPage(List<News> newsList){
        if(newsList != null && newsList.size() > 0){
            page = 1;
            // Exactly 20 items marks a full page: 20 keeps paging open, while 7 closes it.
            hasMore = newsList.size() == 20;
            handler.obtainMessage(NewsResultHandler.LOAD_FINISHED, newsList).sendToTarget();
        }else{
            hasMore = false;
            // A null or empty first page shows the no-result image and text set in initViews.
            handler.sendEmptyMessage(NewsResultHandler.LOAD_EMPTY);
        }
    }
    
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page goes up on every tap, but the request is sent only if the last page was
                // full.
                page++;
                if(page > 0 && hasMore){
                    requestPage();
                }
            }
        });
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts from page 1 with the loading state shown.
                page = 1;
                handler.sendEmptyMessage(NewsResultHandler.LOADING);
                requestPage();
            }
        });
        
    }

    private void initAdapter() {
        // Depends on listView being assigned in initViews.
        newsAdapter = new MainNewsAdapter(activity, newsList);
        listView.setAdapter(newsAdapter);        
    }

    private void requestPage() {
        // The reply is routed back to onSuccess2 or onError2 carrying the AUTO_SEARCH_NEWS tag.
        executeRequest(ApiRequests.createAutoSearchNewsRequest(keyword, page), this);
    }

    @Override
    public void onError2(HttpRequest req, HttpCode code, State state) {
        if(HttpTagDispatch.HttpTag.AUTO_SEARCH_NEWS.equals(req.getTag())){
            if (page == 1) {// 首页的错误提示与加载更多的错误提示不一样  
                // 错误情况区分,分为1.网络错误 2.通用错误
                if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                    handler.sendEmptyMessage(NewsResultHandler.NETWORK_ERROR);
                } else {
                    // Any other code, including null, shows the common error screen.
                    handler.sendEmptyMessage(NewsResultHandler.COMMON_ERROR);
                }
            } else if (page > 1) {
                // Only a failed load-more reaches here; rolling back page makes the next tap ask
                // for the same page again.
                if(isActivityAlive()){
                    page--;// 回滚到当前数字
                    listView.setLoadStatus(true, true);
                }
            }
            
        }
    }

    @Override
    public void onSuccess2(HttpRequest req, Object response) {
        // Only the tag is checked here. Liveness is checked in the handler and before the direct
        // footer update below.
        if(HttpTagDispatch.HttpTag.AUTO_SEARCH_NEWS.equals(req.getTag())){
            if(page == 1){
                List<News> discounts = (List<News>)response;
                handleFirstPage(discounts);
            }else if(page > 1){
                List<News> discounts = ((List<News>)response);
                if(discounts != null && discounts.size() > 0){
                    // A full page of 20 keeps the footer active; fewer items end paging.
                    hasMore = discounts.size() == 20;
                    handler.obtainMessage(NewsResultHandler.LOAD_ADDTO_TAIL, discounts).sendToTarget();
                }else if(isActivityAlive()){
                    hasMore = false;
                    listView.setLoadStatus(hasMore, false);
                }
                
            }
        }
    }

    /**
     * Called by the host with the first page for keyword. Page 1, a keyword and 20 items shows
     * them with paging on. Page 1, a keyword and no items leaves the screen as is and lets
     * onResume fetch. An empty keyword shows the empty state.
     */
    public void search(List<News> newsList, int page, String keyword) {
        this.keyword = keyword;
        this.searchValid = true;
        if(page > 0 && !TextUtils.isEmpty(keyword)){
            if(newsList != null && newsList.size() > 0){
                handleFirstPage(newsList);
            }else{
                searchValid = false;
            }
        }else{
            handler.sendEmptyMessage(NewsResultHandler.LOAD_EMPTY);
        }
    }
    
    public void clearResults(){
        if(newsAdapter != null && newsList != null && newsList.size() > 0){
            page = 1;
            keyword = "";
            // Also resets searchValid, so a pending fetch on resume no longer happens.
            searchValid = true;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Each message code selects one screen state, and nothing runs once the activity is gone.
     */
    private class NewsResultHandler implements Handler.Callback {
        protected static final int NETWORK_ERROR = 2;
        protected static final int COMMON_ERROR = 6;
        protected static final int LOAD_FINISHED = 0;
        protected static final int LOAD_EMPTY = 1;
        protected static final int LOADING = 3;
        protected static final int LOAD_ADDTO_TAIL = 7;

        @Override
        public boolean handleMessage(Message msg) {
            if(!isActivityAlive()){
                return true;
            }
            switch (msg.what) {
                case LOAD_FINISHED:
                    List<News> newsList = (List<News>)msg.obj;
                    if (newsList != null && newsList.size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        listView.setLoadStatus(hasMore, false);
                        // Replaces the whole list with the first page.
                        SearchNewsFragment.this.newsList.clear();
                        SearchNewsFragment.this.newsList.addAll(newsList);
                        newsAdapter.notifyDataSetChanged();
                        // Scrolls to the top after a first page.
                        if(page == 1){
                            listView.setSelection(0);
                        }
                    }
                    break;
                case LOAD_EMPTY:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.INVISIBLE);
                    break;
                case NETWORK_ERROR:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.setVisibility(View.INVISIBLE);
                    break;
                case COMMON_ERROR:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    listView.setVisibility(View.INVISIBLE);
                    break;
                case LOADING:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.INVISIBLE);
                    break;
                    
                case LOAD_ADDTO_TAIL:
                    List<News>  dds = (List<News>)msg.obj;
                    if (dds != null && dds.size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        listView.setLoadStatus(hasMore, false);
                        // Load-more results go after the existing rows.
                        SearchNewsFragment.this.newsList.addAll(dds);
                        newsAdapter.notifyDataSetChanged();
                    }
                    break;

            }
            return true;
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means the root's layout params are not applied from a container, and
        // lint is silenced above. Views are set up first, then listeners, then the adapter.
        View ll = LayoutInflater.from(activity).inflate(R.layout.fragment_hotlist, null);
        // 初始化视图
        initViews(ll);
        // 绑定listener
        bindListeners();
        // 初始化数据
        initAdapter();
        return ll;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops queued messages so no view update runs after detach.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= newsList.size()) {
            return;
        }
        News news = newsList.get(position);
        if(news != null){ // 项目容错机制
            Properties prop = new Properties();
            prop.put("newsTitle", news.getTitle());
            // Logs the article title before opening it.
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_searchResultList_news", prop);
            NewsHistoryManager.getInstance().addHistory(news);
            Intent intent = new Intent(activity, NewsDetailsActivity.class);
            //添加新闻的来源为主页面
            intent.putExtra("tencent.intent.extra.from", "new_from_home");
            // Opens the article by its id, with the source extra set above.
            intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
            startActivity(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetches page 1 once after an empty search; clearing searchValid stops a repeat on the
        // next resume.
        if(!searchValid && newsList.size() == 0){
            page = 1;
            searchValid = true;
            handler.sendEmptyMessage(NewsResultHandler.LOADING);
            requestPage();
        }
    }


}
