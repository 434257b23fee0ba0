/*
 * Shows keyword search results for discounts as a paged list inside a SearchCarActivity. The host
 * hands in the first page through search(). Later pages are fetched by tapping the list footer,
 * and the retry button or onResume refetches page 1 when needed. The network callbacks onSuccess2
 * and onError2 update page and hasMore, then post messages to a Handler whose
 * DiscountResultHandler switches the screen between the list and the LoadingView's empty, error
 * and loading states. All these paths share page, hasMore, keyword and discounts, and the adapter
 * renders the same discounts list that the handler changes in place.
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
import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.DiscountDetailsActivity;
import com.tencent.qqcar.ui.SearchCarActivity;
import com.tencent.qqcar.ui.adapter.DiscountAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SearchDiscountFragment extends BaseFragment<SearchCarActivity> implements AdapterView.OnItemClickListener {
    private DiscountAdapter discountAdapter;
    private LoadingView loadingView;
    /**
     * Owned by this fragment and handed to the adapter. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing it.
     */
    private List<Discount> discounts = new ArrayList<Discount>();
    private PullRefreshListView listView;

    /**
     * Page number of the current request. It starts at 1, goes up on each footer tap and goes back
     * down after a failed load-more.
     */
    private int page = 1;
    /**
     * True when the last page returned exactly 20 items, meaning another page may exist.
     */
    private boolean hasMore = true;
    /**
     * Set false by search() when a keyword arrived with no results, which makes onResume fetch
     * page 1 itself.
     */
    private boolean searchValid = true;
    /**
     * Built without a Looper, so messages run on the looper of the thread that constructs the
     * fragment; every screen-state change goes through it.
     */
    private Handler handler = new Handler(new DiscountResultHandler());
    private String keyword;
    
    private void initViews(View ll) {
        listView = (PullRefreshListView)ll.findViewById(R.id.hotlist_listview);
        loadingView = (LoadingView)ll.findViewById(R.id.hotlist_loading_view);
        loadingView.setEmptyImage(R.drawable.ic_no_search_result);
        loadingView.setEmptyText(getString(R.string.search_car_empty));
        listView.setVerticalScrollBarEnabled(false);
    }
    
    /**
     * A full page is 20 items: 20 results give hasMore true, 13 give false. A null or empty list
     * shows the empty state instead.
     */
    private void handleFirstPage(List<Discount> discounts){
        if(discounts != null && discounts.size() > 0){
            page = 1;
            hasMore = discounts.size() == 20;
            // The list travels as msg.obj, and LOAD_FINISHED copies it into discounts.
            handler.obtainMessage(DiscountResultHandler.LOAD_FINISHED, discounts).sendToTarget();
        }else{
            hasMore = false;
            handler.sendEmptyMessage(DiscountResultHandler.LOAD_EMPTY);
        }
    }
    
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page is raised before the check and requested only while hasMore holds. For
                // example, after a first page of 20 items, a tap sets page to 2 and requests it.
                page++;
                if(page > 0 && hasMore){
                    requestPage();
                }
            }
        });
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1 and shows the loading state until a callback arrives.
                page = 1;
                handler.sendEmptyMessage(DiscountResultHandler.LOADING);
                requestPage();
            }
        });
        
    }

    private void initAdapter() {
        // Must run after initViews, because listView is assigned there.
        discountAdapter = new DiscountAdapter(activity, discounts);
        listView.setAdapter(discountAdapter);        
    }

    private void requestPage() {
        // The reply comes back to onSuccess2 or onError2 on this fragment, identified by the
        // request tag.
        executeRequest(ApiRequests.createAutoSearchDiscountRequest(keyword, page), this);
    }

    @Override
    public void onError2(HttpRequest req, HttpCode code, State state) {
        // Only this fragment's search requests are handled here; other tags fall through
        // untouched.
        if(HttpTagDispatch.HttpTag.AUTO_SEARCH_DISCOUNT.equals(req.getTag())){
            if (page == 1) {// 首页的错误提示与加载更多的错误提示不一样  
                // 错误情况区分,分为1.网络错误 2.通用错误
                if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                    handler.sendEmptyMessage(DiscountResultHandler.NETWORK_ERROR);
                } else {
                    handler.sendEmptyMessage(DiscountResultHandler.COMMON_ERROR);
                }
            } else if (page > 1) {
                // Rolling page back makes the next footer tap ask for the same page again: page 2
                // fails, page returns to 1, and the next tap requests 2.
                if(isActivityAlive()){
                    page--;// 回滚到当前数字
                    listView.setLoadStatus(true, true);
                }
            }
            
        }
    }

    @Override
    public void onSuccess2(HttpRequest req, Object response) {
        // Replies that arrive after the activity is gone are dropped.
        if(HttpTagDispatch.HttpTag.AUTO_SEARCH_DISCOUNT.equals(req.getTag()) && isActivityAlive()){
            if(page == 1){
                List<Discount> discounts = (List<Discount>)response;
                handleFirstPage(discounts);
            }else if(page > 1){
                List<Discount> discounts = ((List<Discount>)response);
                if(discounts != null && discounts.size() > 0){
                    // The 20-item rule also applies here; a short page ends paging.
                    hasMore = discounts.size() == 20;
                    handler.obtainMessage(DiscountResultHandler.LOAD_ADDTO_TAIL, discounts).sendToTarget();
                }else{
                    hasMore = false;
                    // An empty follow-up page only updates the footer; rows already shown stay.
                    listView.setLoadStatus(hasMore, false);
                }
                
            }
        }
    }

    /**
     * Entry point for the host, where discounts is the first page already fetched for keyword. A
     * blank keyword or non-positive page shows the empty state. A valid keyword with no results
     * defers the fetch to onResume through searchValid.
     */
    public void search(List<Discount> discounts, int page, String keyword) {
        this.keyword = keyword;
        this.searchValid = true;
        if(page > 0 && !TextUtils.isEmpty(keyword)){
            if(discounts != null && discounts.size() > 0){
                handleFirstPage(discounts);
            }else{
                // The list is left untouched here, so onResume finds it empty and requests page 1.
                searchValid = false;
            }
        }else{
            handler.sendEmptyMessage(DiscountResultHandler.LOAD_EMPTY);
        }
    }
    
    /**
     * Does nothing when the list is already empty. Otherwise it resets page and keyword but leaves
     * the LoadingView in whatever state it had.
     */
    public void clearResults(){
        if(discountAdapter != null && discounts != null && discounts.size() > 0){
            page = 1;
            keyword = "";
            discounts.clear();
            discountAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Each what code maps to one screen state, and every message is ignored once the activity is
     * no longer alive.
     */
    private class DiscountResultHandler implements Handler.Callback {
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
                    List<Discount> discounts = (List<Discount>)msg.obj;
                    if (discounts != null && discounts.size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        listView.setLoadStatus(hasMore, false);
                        // Replaces the rows rather than appending, so a repeated first page does
                        // not duplicate them.
                        SearchDiscountFragment.this.discounts.clear();
                        SearchDiscountFragment.this.discounts.addAll(discounts);
                        discountAdapter.notifyDataSetChanged();
                        // Scrolls back to the top when a first page arrives.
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
                    List<Discount>  dds = (List<Discount>)msg.obj;
                    if (dds != null && dds.size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        listView.setLoadStatus(hasMore, false);
                        // Load-more results are appended after the existing rows, keeping the
                        // scroll position.
                        SearchDiscountFragment.this.discounts.addAll(dds);
                        discountAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            return true;
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container; the lint warning is suppressed above. initViews must run first, since the
        // listener and adapter setup both use the views it finds.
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
        // Removes every pending message so no view update runs after detach.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Proceeds only when ListUtils returns an item for this position.
        if (ListUtils.getItemOrNull(discounts, position) != null) {
            Discount discount = discounts.get(position);
            Properties prop = new Properties();
            prop.put("serialName", discount.getSserial_name());
            // Records the tap with the series name before the details screen opens.
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_searchResultList_discnt", prop);
            DiscountHistoryManager.getInstance().addDiscountHistory(discount);
            Intent intent = new Intent(activity, DiscountDetailsActivity.class);
            // The details screen receives the tapped discount's series id, order "0" and city id.
            intent.putExtra("serial_id", discount.getSserial_id());
            intent.putExtra("order", "0");
            intent.putExtra("city_id", discount.getScity_id());
            startActivity(intent);
            
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after search() received a keyword with no results and nothing has loaded
        // since. The flag is cleared first so the fetch happens once.
        if(!searchValid && discounts.size() == 0){
            page = 1;
            searchValid = true;
            handler.sendEmptyMessage(DiscountResultHandler.LOADING);
            requestPage();
        }
    }


}
