/*
 * A grid with a load-more footer bar. onScroll records the visible range. When scrolling goes idle
 * at the end while more data exists and manual mode is off, onScrollStateChanged marks a request
 * and calls the footer listener as if the footer had been tapped. In manual mode, tapping the
 * footer does the same. The caller must call setLoadState after each load, because only that call
 * clears loadingRequested so another request can go out.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView;

import com.tencent.qqcar.ui.view.LoadAndRetryBar.LoadBarState;

/**
 * 视频的网格
 */
public class VideoGridView extends GridViewWithHeaderAndFooter implements OnClickListener, OnScrollListener {
	
	/**
	 * Outside listener that receives forwarded events, because this view registers itself as the
	 * grid's own scroll listener.
	 */
	private OnScrollListener scrollListener;
	private View.OnClickListener footerClickListener;
	private LoadAndRetryBar footerBar;
	private Context context;
	
	/**
	 * The latest values from onScroll; onScrollStateChanged reads them to detect the end of the
	 * grid.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	
	/* 是否还有更多 */
	private boolean hasMore;
	/* 是否已经发出了加载请求 */
	private boolean loadingRequested;
	/* 是否是手动加载 */
	private boolean manualMode;
	
	public VideoGridView(Context context) {
		super(context);
		this.context = context;
		initFooter();
	}
	
	public VideoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initFooter();
	}
	
	private void initFooter(){
		footerBar = new LoadAndRetryBar(context);
		addFooterView(footerBar);
		footerBar.setVisibility(View.GONE);
		footerBar.setOnClickListener(this);
		// Uses super so this view itself receives the grid's scroll events.
		super.setOnScrollListener(this);
	}
	
	/**
	 * 设置加载状态
	 */
	public void setLoadState(boolean hasMore, boolean manualMode){
		// Manual mode shows MANUAL_LOADING whatever hasMore is. Otherwise hasMore=true gives
		// LOADING and false gives COMPLETE.
		loadingRequested = false;
		this.hasMore = hasMore;
		this.manualMode = manualMode;
		LoadBarState state;
		if(manualMode){
			state = LoadBarState.MANUAL_LOADING;
		}else{
			if(hasMore){
				state = LoadBarState.LOADING;
			}else{
				state = LoadBarState.COMPLETE;
			}
		}
    	footerBar.setLoadState(state);
	}
	
	/**
	 * Acts only in manual mode, with more data and no request pending; loadingRequested blocks
	 * repeat taps until setLoadState.
	 */
	@Override
	public void onClick(View v) {
		/* 如果是脚部被点击,则视有更多内容,且未发出加载请求,则发出加载请求 */
		if(v == footerBar && footerClickListener != null && hasMore && !loadingRequested && manualMode){
			/* 设置已经加载 */
			loadingRequested = true;
        	footerBar.setLoadState(LoadBarState.LOADING);
			footerClickListener.onClick(v);
		}
	}
	
	/**
	 * 监听滑动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		if(scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
	}

	/**
	 * 监听滑动状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/* 是否滑到底部 */
		boolean isScrollToEnd = false;
		// With first 20, visible 8 and total 28, the test 20 + 8 >= 28 holds, so an idle stop here
		// counts as the end.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount >= totalItemCount){
			isScrollToEnd = true;
		}
		// Once there is no more data, the footer is set to COMPLETE on every scroll state change.
		if(!hasMore){
			footerBar.setLoadState(LoadBarState.COMPLETE);
		}else{
			/* 滑动到底部且还未发起加载请求,则发起 */
			if(!loadingRequested && isScrollToEnd && !manualMode){
				// Auto-loading at the end is skipped in manualMode. The flag is set before the
				// callback so later idle events send no second request.
				loadingRequested = true;
	        	footerBar.setLoadState(LoadBarState.LOADING);
				/* 主动触发一次点击 */
				if(footerClickListener != null)
					footerClickListener.onClick(footerBar);
			}
		}
		// The outside listener is told after this view's own load handling.
		if(scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}
	
	/**
	 * 设置加载点击监听
	 */
    public void setOnFooterClickListener(View.OnClickListener listener){
    	this.footerClickListener = listener;
    }
    
    /**
     * 设置滑动监听
     */
	public void setOnGridScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
}
