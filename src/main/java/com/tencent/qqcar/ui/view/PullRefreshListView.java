/*
 * Extends ListViewEx with an optional pull-down header (ScalePullHeadView) and an optional
 * load-more footer (LoadAndRetryBar), switched on from XML attributes or the setHas methods.
 * dispatchTouchEvent runs the pull gesture as a state machine. A down at the top prepares, a
 * mostly vertical downward move beyond touchSlop becomes a pull that grows the header, and release
 * either starts a refresh through RefreshListener or lets the header settle. While refreshing,
 * touches go straight to the list until refresh(), the Refreshable callback handed to the header,
 * returns the state to idle. The list is its own scroll listener: reaching the last row while idle
 * calls LoadMoreListener and sets loading until the caller reports back through setLoadStatus or
 * updateLoadState.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.Refreshable;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持header-refresh 和 footer-loadmore 的 listview
 */
public class PullRefreshListView extends ListViewEx implements AbsListView.OnScrollListener,
        Refreshable {

    protected ScalePullHeadView headView;

    protected LoadAndRetryBar footView;

    protected RefreshListener refreshListener;

    protected LoadMoreListener loadMoreListener;

    protected boolean hasHeader;

    protected boolean hasFooter;

    /**
     * Assumed true until the caller reports otherwise, so the first scroll to the end can ask for
     * more.
     */
    protected boolean hasMore = true;

    /**
     * Blocks a second onLoadMore while one is outstanding. It is set when a load starts and
     * cleared only by updateLoadState.
     */
    protected boolean loading = false;

    protected boolean loadError = false;

    /**
     * When false, reaching the end does not load. The footer shows the manual state and loads on
     * tap instead.
     */
    protected boolean autoLoading = true;

    /**
     * Last values from onScroll, recorded only when there is a footer. onScrollStateChanged uses
     * them to tell whether the end is visible.
     */
    private int firstVisible;

    private int visibleCount;

    private int totalCount;

    /** 状态为空闲状态 */
    private static final int STATE_IDLE = 0;

    /** 状态为准备拉动状态 */
    private static final int STATE_PREPARING = 1;

    /** 状态为拉动状态 */
    private static final int STATE_PULL = 2;

    /** 状态为刷新状态 */
    private static final int STATE_REFRESH = 3;

    /**
     * Holds one of the STATE_ constants. STATE_REFRESH makes dispatchTouchEvent skip all pull
     * handling.
     */
    private int pullState; // 拉动状态

    /**
     * When true, dispatchTouchEvent consumes MOVE and UP events that have drifted more than
     * touchSlop vertically from the last DOWN, before any other handling.
     */
    private boolean moveIntercept = false;

    private int downY;

    private float lastY;

    private float lastX;

    // 滑动阈值，有header时取系统的值
    private int touchSlop = 8;

    // 下拉总长度
    private int pullOffset = 0;

    // 触点包括多点触摸
    private int activePointerId;

    /**
     * Created on first registration. Until then it stays null and the scroll callbacks skip
     * forwarding.
     */
    protected List<ScrollPositionListener> scrollListeners = null;

    private Context context;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // context must be set before readAttributes, because the setters it calls build the header
        // and footer views from it.
        this.context = context;
        readAttributes(attrs);
    }

    public PullRefreshListView(Context context) {
        super(context);

        this.context = context;
        readAttributes(null);
    }

    /**
     * Attribute index 1 is the header flag and index 0 the footer flag, defaulting to no header
     * and a footer. Without attrs both fields stay false, so a list built in code has neither
     * until the setters are called. The list registers itself as scroll listener, so outside code
     * observes scrolling through setOnScrollPositionListener.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PushListView);
            hasHeader = array.getBoolean(1, false);
            hasFooter = array.getBoolean(0, true);
            array.recycle();
        }

        this.setHasHeader(hasHeader);
        this.setHasFooter(hasFooter);
        super.setOnScrollListener(this);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Only a lift of the active pointer matters. Control passes to the other pointer (index 1 if
     * the lifted one was 0, else 0), and lastY is rebased on it so the next move does not jump by
     * the gap between fingers.
     */
    private void handlePointerUp(MotionEvent event) {

        // ACTION_POINTER_UP: a non-primary pointer up
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

        // no need to handle it, pointer id does not change
        if (pointerId != activePointerId) {
            return;
        }

        // the primary pointer is up

        final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
        // lastY range from primary pointer
        lastY = MotionEventCompat.getY(event, newPointerIndex);

        // activePointerId range from primary pointer
        activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
    }

    /**
     * 判断是否滑动到顶部
     * 
     * @return 是否滑动到顶部
     */
    private boolean isAtTop() {

        // 如果没有item，认为已经是滑动到顶部
        if (getChildCount() == 0) {
            // With no rows laid out there is nothing to scroll, so a pull may start.
            return true;
        }

        // 获得顶部item的位置
        final int firstPosition = getFirstVisiblePosition();
        final View firstChild = getChildAt(0);

        // 顶部item是否为有高度的下拉头部
        boolean hasHeight = firstChild instanceof ScalePullHeadView && firstChild.getHeight() > 0;

        // 如果firstChild的顶部正好为0，并且没有高度
        if (!hasHeight && firstChild.getTop() == 0 && firstPosition == 0) {
            // Top means adapter position 0 with its top edge at 0, and not a header that already
            // has height. An open header, for example 20 px tall, counts as not at top, so no new
            // pull is prepared.
            return true;
        }

        return false;
    }

    /**
     * Any exception from the normal dispatch is swallowed and the event is reported as consumed.
     */
    private boolean dispatchTouchEventSafely(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * 准备要下拉状态
     */
    private void prepareToPull() {
        // 如果要下拉，则显示显示顶部的下拉刷新页面
        if (isAtTop()) {
            pullState = STATE_PREPARING;
        }
    }

    /**
     * 释放下拉状态
     */
    private void releasePull() {
        // 如果下拉已到达要释放刷新的程度，则在释放后给用户刷新提示
        if (headView.isReadyToRefresh()) {
            // Past the refresh threshold, the header springs back, the state becomes REFRESH and
            // the listener is told once. Short of it, the header is set back to its resting state.
            headView.startBounceBack();

            // 目前状态为刷新状态
            pullState = STATE_REFRESH;

            if (refreshListener != null) {
                refreshListener.onRefresh();
            }

        } else {
            // 如果没有达到下拉的程度，则显示静止的状态
            headView.startRefreshing(0);
        }
    }

    /**
     * 完成刷新动作
     * 
     * @param success 刷新是否成功
     */
    public void finishRefresh(boolean success) {

        // Acts only while refreshing, and the success flag is not used. pullState is not changed
        // here, so it stays REFRESH until refresh() is called.
        if (headView != null && pullState == STATE_REFRESH) {
            headView.startRefreshing(0);
        }
    }

    public void setLoadStatus(boolean hasMore, boolean loadError) {
        // Keeps the current autoLoading setting.
        this.updateLoadState(this.autoLoading, hasMore, loadError);
    }

    public void updateLoadState(boolean autoLoading, boolean hasMore, boolean loadError) {

        // Cleared first, even without a footer. The flags below are stored only when a footer
        // exists.
        this.loading = false;

        LoadAndRetryBar footView = this.footView;

        if (!hasFooter || footView == null) {
            return;
        }

        this.hasMore = hasMore;
        this.autoLoading = autoLoading;
        this.loadError = loadError;

        // Priority is error, then no more data, then manual mode, then loading. For example,
        // loadError true with hasMore false shows LOAD_ERROR.
        if (this.loadError) {
            footView.setLoadState(LoadAndRetryBar.LoadBarState.LOAD_ERROR);
        } else if (!hasMore) {
            footView.setLoadState(LoadAndRetryBar.LoadBarState.COMPLETE);
        } else if (!autoLoading) {
            footView.setLoadState(LoadAndRetryBar.LoadBarState.MANUAL_LOADING);
        } else {
            footView.setLoadState(LoadAndRetryBar.LoadBarState.LOADING);
        }
    }

    public void hideFootView() {
        if (footView != null) {
            footView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (moveIntercept) {
            final int count = ev.getActionMasked();
            switch (count) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int moveY = (int) ev.getY();
                    if (Math.abs(moveY - downY) > touchSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveY = (int) ev.getY();
                    if (Math.abs(moveY - downY) > touchSlop) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        // Without a header, or during a refresh, the event goes straight to the list with no pull
        // tracking.
        if (!hasHeader) {
            return dispatchTouchEventSafely(ev);
        }

        if (pullState == STATE_REFRESH) {
            return dispatchTouchEventSafely(ev);
        }

        int action = ev.getAction();
        action &= MotionEvent.ACTION_MASK;

        switch (action) {
            // 手指按在屏幕上的时候
            case MotionEvent.ACTION_DOWN: {
                // Records the first pointer as active along with the start point, then prepares a
                // pull if the list is at the top.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastY = ev.getY();
                lastX = ev.getX();

                prepareToPull();
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // 没有有效触点
                if (activePointerId == -1) {
                    // -1 is set on UP and CANCEL, so moves with no tracked pointer are ignored.
                    break;
                }

                if (pullState == STATE_IDLE) {
                    // A move that began away from the top can still become a pull once the list
                    // scrolls back to it.
                    prepareToPull();
                }

                if (pullState == STATE_PREPARING) {
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    if (pointerIndex != -1) {
                        float y = MotionEventCompat.getY(ev, pointerIndex);
                        int offsetY = (int) (y - lastY);

                        int offsetX = (int) (MotionEventCompat.getX(ev, pointerIndex) - lastX);

                        // Becomes a pull only when the finger moves down by at least touchSlop and
                        // more vertically than horizontally. Otherwise the gesture returns to idle
                        // and the list scrolls normally.
                        if (offsetY > 0 && Math.abs(offsetY) >= touchSlop
                                && Math.abs(offsetY) >= Math.abs(offsetX)) {

                            lastY = y;
                            pullState = STATE_PULL;
                            // Sending CANCEL makes the list drop its own scroll or press handling
                            // before the pull takes over. The same event then falls into the pull
                            // branch below with zero offset, since lastY was just updated.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            dispatchTouchEventSafely(ev);
                        } else {
                            pullState = STATE_IDLE;
                        }
                    }
                }

                if (pullState == STATE_PULL) {
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                    if (pointerIndex != -1) {
                        float y = MotionEventCompat.getY(ev, pointerIndex);
                        int offsetY = (int) (y - lastY);
                        lastY = y;

                        // Header height is 4/9 of the total finger travel; for example, 90 px down
                        // gives 40 px. Returning true keeps the list itself from scrolling.
                        pullOffset += offsetY;
                        headView.setHeaderHeight((pullOffset * 4 / 9));

                        return true;
                    }
                }

                break;
            }

            case MotionEventCompat.ACTION_POINTER_DOWN: {

                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                // A new finger becomes the active one and lastY is rebased on it.
                lastY = MotionEventCompat.getY(ev, pointerIndex);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Ends pointer tracking. Only a gesture that reached the pull state is released.
                activePointerId = -1;
                if (pullState == STATE_PULL) {
                    releasePull();
                }

                break;
            }
        }

        return dispatchTouchEventSafely(ev);
    }

    public LoadAndRetryBar getFootView() {
        return this.footView;
    }

    public ScalePullHeadView getHeadView() {
        return this.headView;
    }

    @Override
    public void refresh() {
        // Also clears the accumulated pull distance, so the next pull starts from zero header
        // height.
        this.pullState = STATE_IDLE;
        this.pullOffset = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (hasFooter) {
            this.firstVisible = firstVisibleItem;
            this.visibleCount = visibleItemCount;
            this.totalCount = totalItemCount;
        }

        if (scrollListeners != null) {
            for (ScrollPositionListener listener : scrollListeners) {
                listener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At the end when the visible range reaches the total count, which includes header and
        // footer rows. For example, first 10 with 6 visible reaches a total of 16.
        boolean loadMore = hasFooter && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && totalCount > 0 ? (firstVisible + visibleCount >= totalCount) : false;

        // loading is set before the callback, so a scroll event raised during it cannot ask a
        // second time.
        if (hasMore && !loading && loadMore && autoLoading && loadMoreListener != null) {
            this.loading = true;
            this.loadMoreListener.onLoadMore();
        }

        if (scrollListeners != null) {
            for (ScrollPositionListener listener : scrollListeners) {
                listener.onScrollStateChanged2(view, scrollState);
            }
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Trackball events are consumed and never reach the list.
        return true;
    }

    // setting
    public void setAutoLoading(boolean autoLoading) {
        this.autoLoading = autoLoading;
    }

    public void setCompleteDrawable(int resId) {
        if (footView != null) {
            footView.setCompleteDrawable(resId);
        }
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;

        if (hasFooter) {
            if (footView == null) {
                // Created only once. The footer starts hidden and is attached as a list footer.
                footView = new LoadAndRetryBar(context);

                this.addFooterView(footView);
                footView.setVisibility(View.GONE);

                footView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A footer tap loads only after an error or in manual mode, while more
                        // data exists and nothing is loading. It shows the loading state at once.
                        if (hasMore && !loading && (loadError || !autoLoading)
                                && loadMoreListener != null) {
                            loading = true;
                            footView.setLoadState(LoadAndRetryBar.LoadBarState.LOADING);
                            loadMoreListener.onLoadMore();
                        }
                    }
                });
            }
        } else
        {
            // Dropping the reference makes later updateLoadState calls stop at the null check.
            if (footView != null) {
                this.removeFooterView(footView);
                footView = null;
            }
        }
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;

        if (hasHeader) {
            if (headView == null) {
                headView = new ScalePullHeadView(context);
                headView.setStateListener(this);
                this.setHeaderDividersEnabled(false);
                this.setFooterDividersEnabled(false);
                // Added as a non-selectable header, with header and footer dividers off.
                this.addHeaderView(headView, null, false);
                pullState = STATE_IDLE;

                
                ViewConfiguration vconfig = ViewConfiguration.get(context);
                
                if (vconfig != null) {
                    // The default slop of 8 px is replaced only here, so lists without a header
                    // keep it.
                    touchSlop = vconfig.getScaledTouchSlop();
                }
            }
        } else
        {
            if (headView != null) {
                this.removeHeaderView(headView);
                headView = null;
            }
        }
    }

    public void setOnClickFootViewListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnScrollPositionListener(ScrollPositionListener li) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<ScrollPositionListener>();
        }

        // There is no duplicate check, so registering the same listener twice makes it receive
        // each event twice.
        scrollListeners.add(li);
    }

    // interface define
    public interface RefreshListener {

        void onRefresh();
    }

    public interface LoadMoreListener {

        void onLoadMore();
    }

    public interface ScrollPositionListener {

        void onScrollStateChanged2(AbsListView view, int scrollState);

        void onScroll2(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount);
    }
}
