/*
 * Shows a live-stream home screen: a pull-to-refresh two-column grid whose header holds an
 * auto-playing banner pager and a reservation-count entry. The first load, pull-to-refresh, the
 * retry button and a return with request code 100 all go through loadData, which runs the home
 * request with the fragment as the listener. onSuccess2 and onError2 keep only that request's tag
 * and post a message to handler, and HomeMessageCallback then switches the loading view and feeds
 * the data into the banners, the reservation count and the adapter. Banner autoplay follows pause
 * and resume, the visibility hint and where the banner sits after scrolling stops.
 */
package com.tencent.qqcar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ViewIndexListener;
import com.tencent.qqcar.model.BBSBanner;
import com.tencent.qqcar.model.LiveHomeData;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoItem;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.system.UrlRouter;
import com.tencent.qqcar.ui.LiveOrderListActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.adapter.LiveSelectedAdapter2;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.CycleViewPager;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.recyclerView.HeaderFooterAdapter;
import com.tencent.qqcar.ui.view.recyclerView.OnLoadMoreListener;
import com.tencent.qqcar.ui.view.recyclerView.OnRefreshListener;
import com.tencent.qqcar.ui.view.recyclerView.PullRefreshRecyclerView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

/**
 * 直播精选
 */
public class LiveSelectedFragment extends BaseFragment<MainActivity> implements View.OnClickListener, CycleViewPager.OnDispatchTouchListener {

    private LoadingView loadingView;
    private PullRefreshRecyclerView recyclerView;
    private CycleViewPager adPager;
    private LiveSelectedAdapter2 adapter;
    private ArrayList<BBSBanner> bannerList;
    private RelativeLayout reserveLayout;
    private TextView reserveNumText;
    /**
     * Every screen-state change from a request result goes through this handler and
     * HomeMessageCallback, and onDetach clears its pending messages.
     */
    private Handler handler = new Handler(new HomeMessageCallback());
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        // Views are set up before listeners are bound, and both come before initData, because the
        // listeners and the first loading message touch these views.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_live_selected, null);
        initViews(view);
        bindListeners();
        initData();
        return view;
    }

    private void initViews(View view){
        loadingView = (LoadingView) view.findViewById(R.id.live_selected_loading_view);
        recyclerView = (PullRefreshRecyclerView) view.findViewById(R.id.live_selected_recycler_view);

        // The banner and reservation entry live in a separately inflated header view that the
        // wrapper adapter shows above the grid items.
        View topView = LayoutInflater.from(activity).inflate(R.layout.view_live_selected_top_layout, null);
        adPager = (CycleViewPager) topView.findViewById(R.id.live_selected_ad_aiv);
        adPager.setAutoPlay(true);
        adPager.setDefaultImageResource(R.drawable.ad_default_bg);
        adPager.setIndicatorLayout(RelativeLayout.CENTER_HORIZONTAL, 0, 0, 0, 5);
        reserveLayout = (RelativeLayout) topView.findViewById(R.id.live_selected_reserve_layout);
        reserveNumText = (TextView) topView.findViewById(R.id.live_selected_reserve_num);
        // Two columns per row; the gap between the two cells comes from SpacingItemDecoration, not
        // from the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.px_2);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, recyclerView));

        adapter = new LiveSelectedAdapter2(activity);
        recyclerView.setInnerAdapter(adapter);
        recyclerView.addHeaderView(topView);
        // Adapter positions now count the header first, which is why SpacingItemDecoration
        // subtracts the header count.
        recyclerView.bindWrapperAdapter();
    }

    private void bindListeners() {
        adPager.setOnDispatchTouchListener(this);
        adPager.setOnPageItemClickListener(new ViewIndexListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // The null check covers a position with no banner, and banners with no URL are
                // ignored and not counted.
                BBSBanner banner = ListUtils.getItem(bannerList, position);
                if(banner != null && !TextUtils.isEmpty(banner.getUrl())){
                    UrlRouter.getInstance().handleUrl(banner.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_jx_banner_click");
                }
            }
        });

        reserveLayout.setOnClickListener(this);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView.setOnClickFootViewListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // No further page is requested; the footer is handed a result straight away.
                recyclerView.setLoadResult(false, false);
            }
        });
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading state is shown first so the error view is replaced before the new
                // request starts.
                handler.sendEmptyMessage(HomeMessageCallback.MSG_DATA_LOADING); // 加载中
                loadData();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only once scrolling stops is the banner measured: autoplay runs while the top of
                // its visible rect is below y=0 and stops when it is 0 or less.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    Rect rect = new Rect();
                    adPager.getGlobalVisibleRect(rect);
                    controlAdPlay(rect.top > 0);
                }
            }
        });
    }

    private void initData() {
        // bannerList is created before the first load so the click listener and showBanners always
        // find a list.
        bannerList = new ArrayList<>();
        handler.sendEmptyMessage(HomeMessageCallback.MSG_DATA_LOADING); // 加载中
        loadData();
    }

    private void loadData(){
        // The request carries the LIVE_SELECTED_HOME tag that both result callbacks check before
        // acting.
        executeRequest(ApiRequests.createLiveSelectedHomeRequest(), this);
    }


    @Override
    public void onError2(HttpRequest request, HttpCode error, State state) {
        if(HttpTagDispatch.HttpTag.LIVE_SELECTED_HOME.equals(request.getTag())){
            // Only no-connection and timeout count as a network error; any other code, including
            // null, becomes a common error.
            if(error != null && (error == HttpCode.ERROR_NO_CONNECT || error == HttpCode.ERROR_NET_TIMEOUT)){
                handler.obtainMessage(HomeMessageCallback.MSG_NETWORK_ERROR).sendToTarget();
            }else{
                handler.obtainMessage(HomeMessageCallback.MSG_COMMON_ERROR).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if(HttpTagDispatch.HttpTag.LIVE_SELECTED_HOME.equals(request.getTag())){
            LiveHomeData liveHomeData = (LiveHomeData) data;
            Message msg = null;
            // Null data gives the empty state; any non-null result counts as success, even if its
            // lists are empty.
            if(liveHomeData != null){
                msg = handler.obtainMessage(HomeMessageCallback.MSG_DATA_LOAD_SUC, liveHomeData);
            }else{
                msg = handler.obtainMessage(HomeMessageCallback.MSG_DATA_LOAD_EMPTY);
            }
            msg.sendToTarget();
        }
    }

    @Override
    public void onLoadStart() {
        if(recyclerView != null){
            // Each load returns the grid to the top so the header with the banner is in view.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onLoadEnd() {
        super.onLoadEnd();
        // A page-view event is tracked each time a load ends, whatever its outcome.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_jx_pv");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 100 reloads the page with the loading state shown, whatever
        // resultCode is.
        if(requestCode == 100){
            handler.obtainMessage(HomeMessageCallback.MSG_DATA_LOADING).sendToTarget();
            loadData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_selected_reserve_layout: {
                Intent intent = new Intent(activity, LiveOrderListActivity.class);
                startActivity(intent);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_jx_yylist_click");
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(handler != null){
            // A null token removes every pending message, so no result can update views after the
            // fragment is detached.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent e) {
        // Down and move turn sliding on; every other action, such as up or cancel, turns it off.
        if(e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE){
            activity.setSlidingEnabled(true);
        }else{
            activity.setSlidingEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        controlAdPlay(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        controlAdPlay(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page ends a refresh still in progress, and autoplay then follows the new
        // visibility.
        if(isVisibleToUser == false && recyclerView != null){
            recyclerView.finishRefresh();
        }
        controlAdPlay(isVisibleToUser);
    }

    /**
     * 展示广告图
     */
    private void showBanners(LiveHomeData liveHomeData){
        try {
            // A null or empty banner list leaves the banners from the previous load in place.
            if(liveHomeData.getBanner() != null && liveHomeData.getBanner().size() > 0){
                bannerList.clear();
                bannerList.addAll(liveHomeData.getBanner());
                ArrayList<String> ads = new ArrayList<>();
                for (BBSBanner banner : bannerList) {
                    // The pager gets only picture strings in the same order as bannerList, so a
                    // clicked index maps back to its banner.
                    ads.add(banner.getPic());
                }
                adPager.setData(ads);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 控制广告图的播放与否
     */
    private void controlAdPlay(boolean play){
        // setUserVisibleHint can run before onCreateView has created the pager, so a missing pager
        // is skipped.
        if(adPager == null){
            return;
        }
        if(play == true){
            adPager.startAutoPlay();
        }else{
            adPager.stopAutoPlay();
        }
    }

    /**
     * 更新精选预约数量
     */
    private void updateReserveCount(LiveHomeData liveHomeData){
        // Zero or a negative count hides the entry; a count of 3 shows it with the text "3".
        if(liveHomeData.getOrderNum() > 0){
            reserveLayout.setVisibility(View.VISIBLE);
            reserveNumText.setText("" + liveHomeData.getOrderNum());
        }else{
            reserveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 精选直播列表间隔管理类, 用于设置RecyclerView item之间的space
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private PullRefreshRecyclerView listView;
        private int spacing;
        public SpacingItemDecoration(int spacing, PullRefreshRecyclerView listView) {
            this.spacing = spacing;
            this.listView = listView;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Header and footer positions get no offsets, so the full-width header keeps its
            // width.
            HeaderFooterAdapter adapter = listView.getWrapperAdapter();
            int position = parent.getChildAdapterPosition(view);
            if(adapter.isFooterPosition(position) || adapter.isHeaderPosition(position)){
                return;
            }
            // With one header, adapter position 1 maps to video item 0.
            int realPosition = position - adapter.getHeadersCount();
            VideoItem videoItem = LiveSelectedFragment.this.adapter.getVideoItem(realPosition);
            if(videoItem != null){
                // Padding 1 puts the gap on the left, 2 on the right, and any other value gives no
                // gap.
                if(videoItem.getPadding() == 1){
                    outRect.left = spacing;
                }else if(videoItem.getPadding() == 2) {
                    outRect.right = spacing;
                }
            }
        }
    }

    /**
     * Handler.Callback
     */
    private class HomeMessageCallback implements Handler.Callback {
        /**
         * The codes only need to differ from one another; their values carry no order.
         */
        private static final int MSG_DATA_LOADING = 3; // 加载中

        private static final int MSG_DATA_LOAD_SUC = 0;// 数据获取成功

        private static final int MSG_DATA_LOAD_EMPTY = 1; //返回为空值

        private static final int MSG_NETWORK_ERROR = 2; // 网路错误

        private static final int MSG_COMMON_ERROR = 6; // 通用网络错误

        @Override
        public boolean handleMessage(Message msg) {
            // 对Activity消失不做处理
            if (!isActivityAlive()) {
                // Returning true marks the message as handled even when it is dropped.
                return true;
            }
            switch (msg.what) {
                case MSG_DATA_LOADING: // 展示进度条
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    // The grid is hidden while loading so only the progress state shows.
                    recyclerView.setVisibility(View.GONE);
                    break;

                case MSG_DATA_LOAD_SUC: // 数据加载成功
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    // Success ends any running pull-to-refresh before showing the grid again.
                    recyclerView.finishRefresh();
                    recyclerView.setVisibility(View.VISIBLE);
                    LiveHomeData liveHomeData = (LiveHomeData) msg.obj;
                    // Banners, the reservation count and the grid are updated in turn from the
                    // same data.
                    if(liveHomeData != null){
                        showBanners(liveHomeData);
                        updateReserveCount(liveHomeData);
                        adapter.setLiveHomeData(liveHomeData);
                    }
                    break;

                case MSG_DATA_LOAD_EMPTY: // 数据为空
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    // An empty result hides the grid as loading does.
                    recyclerView.setVisibility(View.GONE);
                    break;

                case MSG_NETWORK_ERROR://网络异常
                    // Unlike loading and empty, the error cases leave the grid's visibility as it
                    // was and only stop the refresh.
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    recyclerView.finishRefresh();
                    break;

                case MSG_COMMON_ERROR://返回错误
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    recyclerView.finishRefresh();
                    break;

                 default:
                    break;
            }
            return true;
        }
    }


}
