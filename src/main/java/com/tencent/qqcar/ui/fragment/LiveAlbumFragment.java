/*
 * Shows live albums in a two-column pull-to-refresh grid, loaded in one request with no paging.
 * requestData sends that single request. onSuccess2 and onError2 handle only the LIVE_ALBUM tag
 * and post numbered messages (3 loading, 2 network error, 6 other error, 0 albums, 1 empty) to the
 * handler, whose callback switches the loading view and hands the albums to the adapter.
 * GridSpacingDecoration reads each item's padding value to space the grid columns, mapping wrapper
 * positions back to the inner adapter. All setup runs from onCreateView.
 */
package com.tencent.qqcar.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoItem;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.adapter.LiveSelectedAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.recyclerView.HeaderFooterAdapter;
import com.tencent.qqcar.ui.view.recyclerView.OnLoadMoreListener;
import com.tencent.qqcar.ui.view.recyclerView.OnRefreshListener;
import com.tencent.qqcar.ui.view.recyclerView.PullRefreshRecyclerView;

import java.util.List;

public class LiveAlbumFragment extends BaseFragment<MainActivity> implements View.OnClickListener {
    private PullRefreshRecyclerView recyclerView;
    private LoadingView loadingView;

    private LiveSelectedAdapter adapter;


    /**
     * Bound to the looper of the thread that creates the fragment; network callbacks reach the
     * views only through it.
     */
    private Handler handler = new Handler(new LiveAlbumHandlerCallback());


    private void initView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.live_album_loading_view);
        recyclerView = (PullRefreshRecyclerView) view.findViewById(R.id.live_album_recycler_view);

        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);

        int spacing = getResources().getDimensionPixelSize(R.dimen.px_2);
        // The decoration keeps the recycler so it can look up its wrapper adapter for header and
        // footer positions.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, recyclerView));
        adapter = new LiveSelectedAdapter(activity);
        // The album adapter is set as the inner adapter, then wrapped; positions the recycler
        // reports are wrapper positions.
        recyclerView.setInnerAdapter(adapter);
        recyclerView.bindWrapperAdapter();
    }

    private void initListeners() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list without showing the loading state; the
                // result handler ends the refresh.
                requestData();
            }
        });

        recyclerView.setOnClickFootViewListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There is no paging, so any load-more request is answered at once with the footer
                // result (false, false).
                recyclerView.setLoadResult(false, false);
            }
        });
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retry shows the loading state and sends the same request again.
                handler.sendEmptyMessage(3);
                requestData();
            }
        });
    }

    private void initData() {
        handler.sendEmptyMessage(3);
        requestData();
    }

    private void requestData() {
        HttpRequest request = ApiRequests.createLiveAlbumRequest();
        executeRequest(request, this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        if (HttpTagDispatch.HttpTag.LIVE_ALBUM.equals(request.getTag())) {
            // Only no-connection and timeout map to the network error view; other codes, including
            // null, map to the generic error.
            if ((errorCode != null)
                    && ((HttpCode.ERROR_NO_CONNECT == errorCode) || (HttpCode.ERROR_NET_TIMEOUT == errorCode))) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.LIVE_ALBUM.equals(request.getTag())) {
            // The result is taken as a raw list; null or empty shows the empty state.
            List albums = (List) result;
            if (albums == null || albums.size() <= 0) {
                handler.obtainMessage(1).sendToTarget();
                return;
            }
            handler.obtainMessage(0, albums).sendToTarget();
        }
    }

    @Override
    public void onLoadStart() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onLoadEnd() {
        super.onLoadEnd();
        // Tracks a page view each time a load ends.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_lm_pv");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_live_album, null);

        initView(view);
        initListeners();
        initData();

        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page ends any refresh still running so the indicator does not stay up.
        if (!isVisibleToUser && recyclerView != null) {
            recyclerView.finishRefresh();
        }
    }

    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private PullRefreshRecyclerView recyclerView;

        public GridSpacingDecoration(int spacing, PullRefreshRecyclerView recyclerView) {
            super();
            this.spacing = spacing;
            this.recyclerView = recyclerView;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Header and footer positions get no offsets.
            HeaderFooterAdapter adapter = recyclerView.getWrapperAdapter();
            int position = parent.getChildAdapterPosition(view);
            boolean isFooter = adapter.isFooterPosition(position);
            boolean isHeader = adapter.isHeaderPosition(position);
            if (!isFooter && !isHeader) {
                // Wrapper positions count the headers, so they are removed to index the album
                // adapter: with one header, child position 3 is album item 2.
                int wrapperPosition = position - adapter.getHeadersCount();
                VideoItem item = LiveAlbumFragment.this.adapter.getVideoItem(wrapperPosition);
                // Padding 1 adds spacing on the left only and returns, padding 2 adds it on the
                // right, and any other value or a missing item leaves no offset.
                if (item != null) {
                    // 左边
                    if (item.getPadding() == 1) {
                        outRect.left = spacing;
                        return;
                    }
                    // 右边
                    if (item.getPadding() == 2) {
                        outRect.right = spacing;
                    }
                }
            }
        }
    }


    private class LiveAlbumHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            // All messages are ignored once the activity is gone.
            if (isActivityAlive()) {
                LoadingView.ShowType type;
                switch (msg.what) {
                    case 3: // 加载中
                        type = LoadingView.ShowType.LOADING;
                        loadingView.switchShowType(type);
                        // Loading hides the grid entirely.
                        recyclerView.setVisibility(View.GONE);
                        break;

                    case 2: // 网络错误
                        // Errors stop the refresh indicator but leave the grid's visibility
                        // unchanged.
                        loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        recyclerView.finishRefresh();
                        break;

                    case 6: // 其他错误
                        loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        recyclerView.finishRefresh();
                        break;

                    case 0: { // 加载成功
                        // Albums pass to the adapter as the raw list from onSuccess2, which is
                        // never empty here.
                        List albums = (List) msg.obj;

                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        recyclerView.finishRefresh();
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setAlbums(albums);

                    }
                    break;
                    case 1: // 没有数据
                        type = LoadingView.ShowType.EMPTY;
                        loadingView.switchShowType(type);
                        // An empty result hides the grid.
                        recyclerView.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
            }
            return true;
        }
    }
}
