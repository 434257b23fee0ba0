/*
 * A RecyclerView that adds pull-to-refresh and a load-more footer around a caller's adapter. XML
 * attributes read in the constructor decide whether a ScalePullHeadView and a LoadAndRetryBar are
 * created. Then setInnerAdapter wraps the adapter in a HeaderFooterAdapter with the pull head as
 * first header, addHeaderView may add more, and bindWrapperAdapter appends the footer bar and
 * installs the wrapper, in that order. dispatchTouchEvent turns a downward drag from the top into
 * header growth and, on release when the head view reports isReadyToRefresh, calls the
 * OnRefreshListener. Stopping on the last item calls the OnLoadMoreListener, and setLoadResult
 * sets the footer bar's state.
 */
package com.tencent.qqcar.ui.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.Refreshable;
import com.tencent.qqcar.ui.view.LoadAndRetryBar;
import com.tencent.qqcar.ui.view.ScalePullHeadView;

public class PullRefreshRecyclerView extends RecyclerView implements Refreshable {
    /**
     * Id of the pointer whose movement drives the pull; it is replaced when a second finger goes
     * down or this one lifts.
     */
    private int activePointerId;
    private Context context;
    // Vars for load more
    protected boolean hasMore;
    protected boolean loadError;

    // Vars for refresh
    protected ScalePullHeadView pullHeadView;
    // 下拉状态：0-未下拉 1-手势拖动 2-下拉头拖动 3-回弹中
    private int pullState;
    /**
     * Anchor of the last processed move, not only of the first touch: during a pull downY advances
     * on every move, so yDiff is the step since the previous event.
     */
    private int downX;
    private int downY;
    /**
     * The default of 8 px is replaced by the system's scaled slop once the pull head is created.
     */
    private int touchSlop;
    private boolean refreshEnabled;
    private boolean footerEnabled;
    /**
     * Sum of the finger's downward steps in the current pull; the header height is 4/9 of it. Only
     * refresh() resets it.
     */
    private int pullDistance;
    /**
     * True means the footer loads on scroll; false means the user must tap the bar.
     */
    protected boolean autoLoad;

    protected LoadAndRetryBar loadMoreBar;

    /**
     * Null until setInnerAdapter is called.
     */
    private HeaderFooterAdapter wrapperAdapter;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener footClickListener;
    private OnScrollListener scrollListener;

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hasMore = true;
        loadError = false;
        autoLoad = true;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        downX = 0;
        downY = 0;
        touchSlop = 8;
        refreshEnabled = false;
        footerEnabled = false;
        pullDistance = 0;
        this.context = context;
        // Requests a page when scrolling stops with the last adapter position attached; hasMore
        // blocks requests once the last page is in.
        scrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (shouldLoadMore(recyclerView, newState) && footClickListener != null && hasMore) {
                    footClickListener.onLoadMore();
                }
            }
        };
        // Attributes must be read before setupListeners, because the scroll listener and the bar's
        // click handler are attached only if the footer was enabled and the bar built by then;
        // setupListeners is called only here.
        initAttributes(attrs);
        setupListeners();
        pullState = 0;
    }

    private int getPointerX(MotionEvent e, int index) {
        // Rounds to the nearest pixel, e.g. 10.6 becomes 11.
        return (int) (e.getX(index) + 0.5f);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Index 1 enables the pull header and index 0 the footer bar; both default to off.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PushListView);
            boolean refreshEnabled = array.getBoolean(1, false);
            boolean footerEnabled = array.getBoolean(0, false);
            array.recycle();
            setRefreshHeaderView(refreshEnabled);
            setLoadMoreFooterView(footerEnabled);
        }
    }

    private boolean dispatchSuperTouchEvent(MotionEvent event) {
        // Any exception from the normal dispatch is swallowed and the event is reported as
        // consumed.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return true;
        }
    }

    private int getPointerY(MotionEvent e, int index) {
        return (int) (e.getY(index) + 0.5f);
    }

    private void setRefreshHeaderView(boolean enable) {
        refreshEnabled = enable;
        if (enable) {
            if (pullHeadView == null) {
                pullHeadView = new ScalePullHeadView(context);
                pullHeadView.setStateListener(this);
                ViewConfiguration configuration = ViewConfiguration.get(context);
                if (configuration != null) {
                    touchSlop = configuration.getScaledTouchSlop();
                }
            }
        } else if (pullHeadView != null) {
            pullHeadView = null;
        }
    }

    private void setupListeners() {
        if (footerEnabled) {
            // Removing first keeps the listener from being registered twice.
            removeOnScrollListener(scrollListener);
            addOnScrollListener(scrollListener);
        } else {
            removeOnScrollListener(scrollListener);
        }
        if (loadMoreBar != null) {
            // Tapping the bar starts a load only in manual mode with more data pending; it shows
            // LOADING before calling the listener.
            loadMoreBar.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    if (hasMore && !autoLoad && footClickListener != null) {
                        loadMoreBar.setLoadState(LoadAndRetryBar.LoadBarState.LOADING);
                        footClickListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setLoadResult(boolean hasMore, boolean hasLoadError) {
        // Keeps the current autoLoad mode.
        updateLoadState(autoLoad, hasMore, hasLoadError);
    }

    public void updateLoadState(boolean auto, boolean hasMore, boolean hasLoadError) {
        // Without an enabled footer bar nothing is stored, so hasMore keeps its previous value.
        if (!footerEnabled || loadMoreBar == null) {
            return;
        }
        this.hasMore = hasMore;
        autoLoad = auto;
        loadError = hasLoadError;
        // Precedence is error, then no more data, then manual versus automatic. Example: hasMore
        // false with an error still shows LOAD_ERROR.
        if (loadError) {
            loadMoreBar.setLoadState(LoadAndRetryBar.LoadBarState.LOAD_ERROR);
            return;
        }
        if (!hasMore) {
            loadMoreBar.setLoadState(LoadAndRetryBar.LoadBarState.COMPLETE);
            return;
        }
        if (!auto) {
            loadMoreBar.setLoadState(LoadAndRetryBar.LoadBarState.MANUAL_LOADING);
        } else {
            loadMoreBar.setLoadState(LoadAndRetryBar.LoadBarState.LOADING);
        }
    }

    public boolean shouldLoadMore(RecyclerView recyclerView, int newState) {
        LayoutManager manager = recyclerView.getLayoutManager();
        // Counts come from the layout manager and so include the wrapper's headers and footer;
        // with a footer bar, the test passes when that bar, the final item, is attached. Example:
        // 20 inner items plus pull head and bar give total 22, so the last child must be at
        // position 21.
        int itemCount = manager.getChildCount();
        int visible = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        int total = manager.getItemCount();
        return itemCount > 0 && newState == SCROLL_STATE_IDLE && total - 1 == visible;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With refresh disabled, touches go straight to the list.
        if (!refreshEnabled) {
            return super.dispatchTouchEvent(event);
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                int index = MotionEventCompat.getActionIndex(event);
                // On ACTION_DOWN the action index is 0, so the first pointer becomes active and
                // its position becomes the anchor.
                activePointerId = event.getPointerId(0);
                downX = getPointerX(event, index);
                downY = getPointerY(event, index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While the header springs back, moves scroll the list normally.
                if (pullState == 3) {
                    return dispatchSuperTouchEvent(event);
                }

                int index = event.findPointerIndex(activePointerId);
                // If the active pointer is not in this event, the move is dropped and not passed
                // to the list.
                if (index < 0) {
                    return false;
                }

                int x = getPointerX(event, index);
                int y = getPointerY(event, index);
                int xDiff = x - downX;
                int yDiff = y - downY;
                if (pullState == 0) {
                    // A pull can only start when the list shows its first child at the very top.
                    if (isAtTop()) {
                        pullState = 1;
                    }
                }

                if (pullState == 1) {
                    // Needs a downward move of at least touchSlop from the anchor that is no more
                    // horizontal than vertical. Example with slop 8: a move of (3, 10) starts the
                    // pull, (12, 10) does not. Failing drops back to 0, so the test repeats on the
                    // next move while at the top.
                    if (yDiff > 0 && Math.abs(yDiff) >= touchSlop && Math.abs(yDiff) >= Math.abs(xDiff)) {
                        // The anchor is reset so the first pulling step starts here, not at the
                        // touch-down point.
                        downY = y;
                        downX = x;
                        pullState = 2;
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        dispatchSuperTouchEvent(event);  //取消列表已有的滑动状态(惯性滑动)
                    } else {
                        pullState = 0;
                    }
                }
                if (pullState == 2) {
                    // Each move adds only the step since the last one, so 90 px of total pull sets
                    // a 40 px header. Returning true keeps the list from scrolling with the
                    // finger.
                    downY = y;
                    pullDistance = pullDistance + yDiff;
                    pullHeadView.setHeaderHeight(pullDistance * 4 / 9);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = MotionEventCompat.getActionIndex(event);
                // The new finger takes over, and re-anchoring avoids a jump in yDiff.
                activePointerId = event.getPointerId(index);
                downX = getPointerX(event, index);
                downY = getPointerY(event, index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = MotionEventCompat.getActionIndex(event);
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // When the active finger lifts, the other of the first two pointers takes
                    // over: index 0, or index 1 if the lifted one was 0.
                    int newPointerIndex = pointerIndex != 0 ? 0 : 1;
                    downX = getPointerX(event, newPointerIndex);
                    downY = getPointerY(event, newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Release only matters during a pull. A ready header starts bouncing back, enters
                // state 3 and the refresh listener runs; otherwise the head view's
                // startRefreshing(0) is called. Either way the event still reaches the list.
                if (pullState == 2) {
                    if (pullHeadView.isReadyToRefresh()) {
                        pullHeadView.startBounceBack();
                        pullState = 3;
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        pullHeadView.startRefreshing(0);
                        break;
                    }
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void addHeaderView(View v) {
        // Null views are ignored. setInnerAdapter must run first, since wrapperAdapter is null
        // until then; headers added here sit below the pull head.
        if (v != null) {
            wrapperAdapter.addHeaderView(v);
        }
    }

    public boolean isAtTop() {
        int childCount = this.getChildCount();
        // An empty list counts as being at the top.
        if (childCount == 0) {
            return true;
        }
        View firstChild = this.getChildAt(0);
        // A pull head that still has height means a pull or bounce is in progress, so a new pull
        // is not started.
        if (firstChild instanceof ScalePullHeadView && firstChild.getHeight() > 0) {
            return false;
        }
        return firstChild.getTop() == 0;
    }

    public HeaderFooterAdapter getWrapperAdapter() {
        return wrapperAdapter;
    }

    @Override
    public void refresh() {
        // Part of Refreshable, and the pull head is given this view as its state listener.
        // Clearing both fields returns the gesture to idle, so the next drag starts from zero
        // height.
        pullState = 0;
        pullDistance = 0;
    }

    public void setInnerAdapter(Adapter innerAdapter) {
        // Each call builds a new wrapper, dropping headers added to the previous one; the pull
        // head is added only if refresh was enabled before this call.
        wrapperAdapter = new HeaderFooterAdapter(innerAdapter);
        if (refreshEnabled && pullHeadView != null) {
            wrapperAdapter.addHeaderView(pullHeadView);
        }
    }

    public void setLoadMoreFooterView(boolean enable) {
        // Enabling keeps an existing bar; disabling drops the bar reference.
        footerEnabled = enable;
        if (enable) {
            if (loadMoreBar != null) {
                return;
            }
            loadMoreBar = new LoadAndRetryBar(context);
        } else if (loadMoreBar == null) {
            return;
        } else {
            loadMoreBar = null;
        }
    }

    public void setOnClickFootViewListener(OnLoadMoreListener onLoadMoreListener) {
        this.footClickListener = onLoadMoreListener;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void bindWrapperAdapter() {
        // The footer goes in after the inner adapter and headers, and setAdapter comes last so the
        // list starts with the full item count.
        if (footerEnabled && loadMoreBar != null) {
            wrapperAdapter.addFooterView(loadMoreBar);
        }
        setAdapter(wrapperAdapter);
    }

    public void finishRefresh() {
        // Acts only after a release that started a refresh, which is when pullState is 3.
        if (pullHeadView != null && pullState == 3) {
            pullHeadView.startRefreshing(0);
        }
    }
}
