/*
 * Container for a news article that switches among a loading overlay, a failure panel and a
 * NewsWebView. initView inflates the layout and inserts the web view. Callers then drive the
 * states with Loading, loadComplete and loadError, and reach the web view or its container through
 * the getters.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;

public class NewsDetailView extends FrameLayout {

    private LinearLayout mFailedLayout;
    private RelativeLayout mLoadingLayout;
    private FrameLayout mNewDetailLayout;
    private NewsWebView mWebView;

    public NewsDetailView(Context context) {
        super(context);
        initView(context);
    }

    public NewsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_news_detail_layout, this, true);
        mFailedLayout = (LinearLayout) findViewById(R.id.load_news_failed);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mNewDetailLayout = (FrameLayout) findViewById(R.id.news_detail_layout);
        mWebView = new NewsWebView(context);
        // Index 0 places the web view first in the container, so any other children of that
        // FrameLayout draw over it.
        mNewDetailLayout.addView(mWebView, 0);
    }

    public void Loading() {
        mLoadingLayout.setVisibility(VISIBLE);
        mFailedLayout.setVisibility(GONE);
    }

    public void loadComplete() {
        // Only the web view is made visible here; the loading layout keeps whatever visibility it
        // had.
        mWebView.setVisibility(VISIBLE);
    }

    public NewsWebView getNewsWebView() {
        return mWebView;
    }

    public FrameLayout getNewsDetailLayout() {
        return mNewDetailLayout;
    }
    
    public void loadError(){
    	// Posted to the UI thread through the application object, so loading code may report a
    	// failure from a background thread.
    	CarApplication.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				   mWebView.setVisibility(GONE);
			       mLoadingLayout.setVisibility(GONE);
			       mFailedLayout.setVisibility(VISIBLE);
				
			}
		});
    }


    public void setOnRetryClickListener(View.OnClickListener listener){
        // The whole failure panel acts as the retry target.
        mFailedLayout.setOnClickListener(listener);
    }
}
