/*
 * Wraps a PullRefreshListView and a LoadingView, both inflated from view_pushlist_framelayout, and
 * shows one of them at a time. The constructor reads the same PushListView attributes the list
 * uses and applies the header and footer flags to the list. It then registers itself for the
 * list's scroll callbacks, which it leaves empty. setStateType, also reached through showState via
 * LoadingView.toShowType, toggles visibility: LIST shows the list, and every other handled type
 * shows the loading view switched to that mode.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.tencent.qqcar.R;

/**
 * 带状态切换的 通用界面，包括list、loading、network error、common error、empty data。。。
 */
public class PushListViewFrameLayout extends FrameLayout implements PullRefreshListView.ScrollPositionListener {
    
    private PullRefreshListView listView;
    private LoadingView loadingView;
    private LoadingView.ShowType stateType;

    public PushListViewFrameLayout(Context context) {
        this(context, null);
    }

    public PushListViewFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PushListViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Read before inflating. With null attrs both flags fall back to no header and a footer.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PushListView);
        
        LayoutInflater.from(context).inflate(R.layout.view_pushlist_framelayout, this, true);
        listView = (PullRefreshListView) findViewById(R.id.pull_listview);
        
        boolean hasHeader = array.getBoolean(1, false);
        boolean hasFooter = array.getBoolean(0, true);
        array.recycle();
        
        // Applied after the inner list's own constructor has run, so these flags override whatever
        // it read from its own attributes.
        listView.setHasHeader(hasHeader);
        listView.setHasFooter(hasFooter);
        listView.setOnScrollPositionListener(this);
        
        loadingView = (LoadingView) findViewById(R.id.pull_loading_view);
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    
    /**
     * 按整数状态显示：0 列表，1 空，2 网络错误，3 加载中，其余为通用错误
     */
    public void showState(int state) {
        setStateType(LoadingView.toShowType(state));
    }

    /**
     * 设置listview的展示状态
     * @param type
     */
    public void setStateType(LoadingView.ShowType type) {
        
        switch (type) {
        // 显示loadingview
        case LOADING:
            loadingView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadingView.switchShowType(LoadingView.ShowType.LOADING);
            break;
        // Hides the loading view without changing its mode.
        case LIST:
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            break;
        case EMPTY:
            loadingView.setVisibility(View.VISIBLE);
            loadingView.switchShowType(LoadingView.ShowType.EMPTY);
            listView.setVisibility(View.GONE);
            break;
        case NETWORK_ERROR:
            loadingView.setVisibility(View.VISIBLE);
            loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
            listView.setVisibility(View.GONE);
            break;
        case COMMON_ERROR:
            loadingView.setVisibility(View.VISIBLE);
            loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
            listView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        
        // Stored even for a type no case handles, in which case visibility is left as it was.
        this.stateType = type;
    }

    public LoadingView getLoadingView() {
          return loadingView;
    }

    public PullRefreshListView getPullToRefreshListView() {
        return listView;
    }
    
    public LoadingView.ShowType getStateType() {
        return stateType;
    }
    
    public void setEmptyText(String text) {
        if(loadingView != null) {
            loadingView.setEmptyText(text);
        }
    }
    
    public void setRetryButtonClickedListener(View.OnClickListener listener) {
        loadingView.setRetryButtonClickedListener(listener);
    }

    public void setSelector(int resId) {
        listView.setSelector(resId);
    }
}
