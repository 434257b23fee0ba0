/*
 * Extends a list view with a footer bar that loads further items. When canLoadMore is true,
 * loading starts on its own once the list is scrolled to the bottom; when it is false, loading
 * starts only when the footer is tapped. The loading flag blocks a second request until setHasMore
 * reports the result, and hasMore, together with any error recorded by setErrorCode, decides
 * whether the footer then shows an error or a no-more state. Scroll callbacks are stored for the
 * bottom check and passed on to each listener in scrollListeners.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SimpleListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {

	protected LoadAndRetryBar footerBar;

	protected boolean hasMore = true; // 是否还有更多结果
	protected boolean loading = false; //是否正在加载数据。
	protected PullRefreshListView.LoadMoreListener loadMoreListener;// 回调函数。点击重新加载

	protected boolean canLoadMore = true;  // 是否可以加载更多

	private List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	private boolean hasError = false;

	private int errorCode;

	private Context context;

	public SimpleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initFooter();
	}

	public SimpleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initFooter();
	}

	private void initFooter() {
		footerBar = new LoadAndRetryBar(context);
		// The footer is added as not selectable, and the list listens to its own scrolling.
		addFooterView(footerBar, null, false);
		footerBar.setOnClickListener(this);

		footerBar.setAutoLoadMode();
		setFooterDividersEnabled(false);  // 去除footer 的分隔线

		setOnScrollListener(this);
	}

	private void showFooterState() {
		// An error code of 0 shows the bar's default error instead of a coded one.
		if (hasError) {
			if (errorCode != 0) {
				footerBar.showError(errorCode);
			} else {
				footerBar.showError();
			}
		} else {
			footerBar.showNoMore();
		}
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
		hasError = true;
	}

	public void setOnLoadMoreListener(PullRefreshListView.LoadMoreListener l) {
		loadMoreListener = l;
	}

	public void setFooterVisible(boolean isVisible) {
		footerBar.setBarVisible(isVisible);
	}

	/**
	 * Must be called after each load finishes: it clears loading so the next load can start, then
	 * puts the footer into manual or auto mode when more remains, or into its end state when
	 * nothing does.
	 */
	public void setHasMore(boolean hasMore) {
		loading = false;
		this.hasMore = hasMore;
		if (footerBar != null) {
			if (!canLoadMore) {  //不能主动加载更多
				if (hasMore) {
					footerBar.setManualLoadMode();
				} else {
					showFooterState();
				}
			} else if (hasMore) {
				footerBar.setAutoLoadMode();
			} else {
				showFooterState();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == footerBar) {
			// Footer taps count only in manual mode and while no load is running; the listener is
			// called even when hasMore is false, and loading is set only if a listener exists.
			if (!canLoadMore && !loading) {
				if (hasMore) {
					footerBar.showLoading();
				} else {
					showFooterState();
				}
				if (loadMoreListener != null) {
					loading = true;
					loadMoreListener.onLoadMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

		if (scrollListeners != null && scrollListeners.size() > 0) {
			for (OnScrollListener listener : scrollListeners) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list counts as at the bottom once scrolling stops with the last visible position
		// reaching the total, for example a first visible item of 10 plus 5 visible items against
		// 15 in all.
		boolean isBottom = scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& this.firstVisibleItem + this.visibleItemCount >= this.totalItemCount;

		if (hasMore && !loading && isBottom && canLoadMore) {
			loading = true;
			footerBar.showLoading();
			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		}

		if (scrollListeners != null && scrollListeners.size() > 0) {
			for (OnScrollListener listener : scrollListeners) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}
	}

}
