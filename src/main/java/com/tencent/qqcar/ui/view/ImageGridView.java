/*
 * Wraps a GridView of images with a full-screen LoadingView and a load-more bar, and setState's
 * code picks which of them is visible. Scroll events are recorded and passed on to an optional
 * outer listener. When scrolling stops at the end of the list and no load is pending, the bar
 * enters its loading state and the footer listener is called as the load-more trigger. The loading
 * flag then blocks further triggers until setState reports SUCCESS or MORE_SUCCESS, and
 * setMoreStatus(true) turns the trigger off. Touches reach the grid only after setEnable(true).
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.adapter.ImageGridAdapter;

/**
 * 组合控件：由网格图片列表
 */
public class ImageGridView extends RelativeLayout implements AbsListView.OnScrollListener {

    private GridView gridView;
    private LoadAndRetryBar moreBar;
    private LoadingView loadingView;
    /**
     * Last code passed to setState, stored even for values the switch does not handle.
     */
    private int stateType;
    private Context context;
    /**
     * Starts false, so touches are intercepted and not handled until setEnable(true) is called.
     */
    private boolean enabled;
    /**
     * True from a load-more trigger until setState gets SUCCESS or MORE_SUCCESS; no other state
     * clears it.
     */
    private boolean loading;
    private OnClickListener footerClickListener;
    private OnScrollListener scrollListener;

    /**
     * Latest values from onScroll, used by onScrollStateChanged to tell whether the end of the
     * grid is visible.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * When true, load-more is off and the bar stays hidden.
     */
    private boolean moreStatus;

    public ImageGridView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_image_grid, this, true);

        gridView = (GridView) findViewById(R.id.grid_images_view);
        moreBar = (LoadAndRetryBar) findViewById(R.id.grid_images_more);
        loadingView = (LoadingView) findViewById(R.id.grid_images_loading);

        loadingView.setErrorImage(R.drawable.ic_no_network_night);
        loadingView.setEmptyImage(R.drawable.ic_no_data_night);
        loadingView.setErrorTextColor(getResources().getColor(R.color.common_body_text_color));
        loadingView.setEmptyTextColor(getResources().getColor(R.color.common_body_text_color));
        // Opaque black in ARGB.
        loadingView.setNightBackgroundColor(0xFF000000);

        gridView.setOnScrollListener(this);
    }

    public void scrollToTop() {
        gridView.setSelection(0);
    }

    /**
     * Unknown codes change no visibility but are still recorded in stateType.
     */
    public void setState(int state) {
        switch (state) {
            case State.SUCCESS:
                loading = false;
                loadingView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                moreBar.setVisibility(View.GONE);
                break;
            case State.EMPTY:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                gridView.setVisibility(View.GONE);
                moreBar.setVisibility(View.GONE);
                break;
            case State.ERROR:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                gridView.setVisibility(View.GONE);
                moreBar.setVisibility(View.GONE);
                break;
            case State.LOADING:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.switchShowType(LoadingView.ShowType.LOADING);
                gridView.setVisibility(View.GONE);
                moreBar.setVisibility(View.GONE);
                break;
            case State.MORE_SUCCESS:
                loadingView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                moreBar.setVisibility(View.GONE);
                loading = false;
                break;
            case State.DATA_ERROR:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                gridView.setVisibility(View.GONE);
                moreBar.setVisibility(View.GONE);
                break;
        }
        stateType = state;
    }

    public GridView getGridView() {
        return gridView;
    }

    public int getStateType() {
        return stateType;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, every touch is intercepted, so the grid and the other children receive
        // none.
        if (enabled)
            return super.onInterceptTouchEvent(ev);
        else
            return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean scrollFooter = false;
        // Example: first 10, visible 6, total 16 gives 16 >= 16, so the end is reached; an empty
        // grid gives 0 >= 0 and also counts.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            scrollFooter = true;
        }

        if (moreStatus) {
            moreBar.setVisibility(View.GONE);
        } else if (!loading && scrollFooter) {
            // Set before the listener runs, so another idle event cannot start a second load while
            // this one is pending.
            loading = true;
            moreBar.setLoadState(LoadAndRetryBar.LoadBarState.LOADING);
            // The listener receives moreBar as its View argument.
            if (footerClickListener != null)
                footerClickListener.onClick(moreBar);
        }
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the event unconsumed, so it goes back to the
        // parent.
        if (enabled)
            return super.onTouchEvent(event);
        else
            return false;
    }

    public void setAdapter(ImageGridAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Also hides the bar at once; false turns the load-more trigger back on for the next idle
     * scroll at the end.
     */
    public void setMoreStatus(boolean moreSuccess) {
        moreStatus = moreSuccess;
        moreBar.setVisibility(View.GONE);
    }

    public void setOnFooterClickListener(OnClickListener listener) {
        footerClickListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setRetryButtonClickedListener(OnClickListener listener) {
        loadingView.setRetryButtonClickedListener(listener);
    }

    /**
     * Codes for setState; the class is package-private, so callers outside this package must pass
     * the raw numbers.
     */
    static class State {
        public static final int SUCCESS = 0;
        public static final int EMPTY = 1;
        public static final int ERROR = 2;
        public static final int LOADING = 3;
        public static final int MORE_SUCCESS = 4;
        public static final int DATA_ERROR = 6;
    }
}
