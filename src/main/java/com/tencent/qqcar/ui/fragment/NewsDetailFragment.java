/*
 * Shows one news article in a web view, using the article id and source tag from the fragment
 * arguments. Setup first reads the local news cache on a background task. It asks the server for
 * the article only when the cached entry is missing or has no target id. Both paths build HTML
 * from the NewsDetail and post it to the handler. The handler makes every visibility switch
 * between the loading view and the web view, keyed by message codes 0, 1, 2, 3 and 6. A video
 * player controller is attached over the web view and reports full-screen changes back through
 * onPositive and onNegative.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.R;
import com.tencent.qqcar.db.NewsCache;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.listener.DialogCallback;
import com.tencent.qqcar.manager.VideoPlayerController;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.NewsWebView;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

public class NewsDetailFragment extends BaseFragment<NewsDetailsActivity> implements DialogCallback, NewsDetailsActivity.KeyInterceptor {
    private View rootView;
    private NewsWebView newsWebView; // 显示新闻和图文的WebView
    private NewsDetail newsDetail; // 新闻详情
    private String newsId;
    private String fromSource;

    // 自定义控件
    private LoadingView loadingView;
    /**
     * Video player placed in the web view's parent layout; paused and resumed with the fragment
     * and released in onDetach.
     */
    private VideoPlayerController webHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_details, container, false);
        // Argument reading is wrapped so that a bad bundle is only logged. Setup below still runs,
        // with newsId or fromSource possibly left null.
        try {
            if (getArguments() != null) {
                newsId = IntentExtrasUtils.getBundleString(getArguments(), "tencent.intent.extra.news_id");
                fromSource = IntentExtrasUtils.getBundleString(getArguments(), "tencent.intent.extra.from");
                // Articles opened from a serial page are counted under their own page-view event.
                // Every other source, including a missing one, counts as a general news-detail
                // view.
                if(null != fromSource && "news_from_serial".equals(fromSource)){
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_saleguid_detail_pv");
                }else{
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_pv");
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        // Order matters: the views must exist before listeners attach to loadingView, and the
        // cache load posts to the handler that drives those views.
        initWebView();
        setListeners();
        loadNewsDetailFromDatabase();
        return rootView;
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        RelativeLayout mWebViewParentView = (RelativeLayout) rootView.findViewById(R.id.news_details_layout);
        newsWebView = (NewsWebView)rootView.findViewById(R.id.news_details_webview);
        loadingView = (LoadingView) rootView.findViewById(R.id.news_details_loading_view);
        newsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The controller gets both the parent layout and the web view so it can place its player
        // in the same container. This fragment becomes its full-screen listener.
        webHelper = new VideoPlayerController(activity);
        webHelper.setFullScreenListener(this);
        webHelper.attachTo(mWebViewParentView);
        webHelper.setWebView(newsWebView);

    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        // Returns to the top whenever a new load starts, so a reloaded article does not keep the
        // old scroll position.
        newsWebView.scrollTo(0,0);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        // Only no-connection and timeout lead to the network-error screen (code 2). Any other
        // code, including a null one, shows the generic error screen (code 6).
        if(null != errCode && (HttpCode.ERROR_NO_CONNECT == errCode || HttpCode.ERROR_NET_TIMEOUT == errCode)){
            handler.sendEmptyMessage(2);
        }else{
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        // Result checking, caching and HTML building run on a background task. Only the finished
        // HTML string is handed to the handler, as message 0.
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return NewsDetailsActivity.class.getSimpleName() + ".onHttpRecvOK";
            }

            @Override
            public void execute() {
                // Stays true unless every step succeeds. A null result, a wrong result type or an
                // exception in any step ends on the generic error screen.
                boolean error = true ;
                try {
                    if(null != result && result instanceof NewsDetail){
                        newsDetail = (NewsDetail) result;

                        activity.refreshNewsDetail(newsDetail);

                        String htmlString = newsWebView.buildDetailHtml(newsDetail);

                        // Saving after a successful fetch lets loadNewsDetailFromDatabase serve
                        // the next open of the same id without a request.
                        NewsCache.saveNewsDetail(newsDetail);
                        handler.obtainMessage(0, htmlString).sendToTarget();
                        error = false;
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }

                if(error){
                    handler.sendEmptyMessage(6);
                }
            }
        });
    }

    @Override
    public void onCommonError(State state) {
    }

    private void setListeners() {

        // Registers this fragment as the activity's back-key interceptor; see onKeyEvent.
        activity.setBackKeyListener(this);

        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes straight to the network and skips the cache.
                showLoginDialog(newsId);
            }
        });

    }

    /**
     * Shows the loading screen (code 3) and then requests the article; an empty id does nothing at
     * all.
     */
    private void showLoginDialog(String newsId) {
        if(!TextUtils.isEmpty(newsId)){
            handler.obtainMessage(3).sendToTarget();
            HttpRequest request = null;
            // The request is chosen by source: home-list ids use the typed detail request with
            // argument "0", and serial-page ids use createPurchaseNewsDetailRequest. Any other
            // source returns without sending anything, and the loading screen stays up.
            if("new_from_home".equals(fromSource)){
                request = ApiRequests.createNewsDetailTypeRequest(newsId, "0");
            }else if("news_from_serial".equals(fromSource)){
                request = ApiRequests.createPurchaseNewsDetailRequest(newsId);
            }else{
                return;
            }
            // The request goes to executeRequest with this fragment as its callback, so the
            // outcome arrives in onSuccess2 or onError2.
            executeRequest(request, this);
        }
    }

    private void loadNewsDetailFromDatabase() {
        // The loading screen goes up before the background read, so nothing blank shows while the
        // cache is read.
        handler.sendEmptyMessage(3);
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return NewsDetailsActivity.class.getSimpleName() + ".getNewsDetailFromDatabase";
            }

            @Override
            public void execute() {
                newsDetail = NewsCache.getNewsDetail(newsId);
                // An entry without a target id is treated the same as a cache miss and fetched
                // from the server.
                if(null == newsDetail || StringUtils.isEmpty(newsDetail.getTargetid())){
                    showLoginDialog(newsId);
                }else{
                    activity.refreshNewsDetail(newsDetail);

                    String htmlString = newsWebView.buildDetailHtml(newsDetail);
                    handler.obtainMessage(0, htmlString).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping queued messages stops a late cache or network result from touching views after
        // detach. The web view and the player are then torn down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        newsDetail = null;

        if (newsWebView != null) {
            newsWebView.destroy();
        }

        if (webHelper != null) {
            webHelper.release();
        }
    }

    class DetailMessageCallback implements Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity is gone are consumed without touching any
            // view.
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                case 0: {
                    loadingView.setVisibility(View.GONE);
                    newsWebView.setVisibility(View.VISIBLE);
                    if(null != msg.obj && msg.obj instanceof String){
                        String htmlString = (String) msg.obj;
                        try {
                            // The asset base URL lets relative references in the generated HTML
                            // resolve against the app's bundled assets.
                            newsWebView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "UTF-8",
                                    null);
                        } catch (Exception e) {
                            LogUtil.handleException(e);
                        }
                    }
                    break;
                }
                // Codes 2, 3, 1 and 6 each hide the web view and switch loadingView to network
                // error, loading, empty or generic error.
                case 2: {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    newsWebView.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    newsWebView.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    newsWebView.setVisibility(View.GONE);
                    break;
                }
                case 6:{
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    newsWebView.setVisibility(View.GONE);
                    break;
                }
                default: {
                    break;
                }
            }
            return true;
        }
    }
    /**
     * Declared after the callback class but set when the fragment is constructed, so it exists
     * before onCreateView posts to it.
     */
    Handler handler = new Handler(new DetailMessageCallback());

    /**
     * 全屏监听
     */
    @Override
    public void onNegative() {
        // Shows the activity's title bar and bottom layout again and turns sliding off; onPositive
        // does the exact reverse.
        activity.setSlidingEnabled(false);
        if(null != activity.getTitleBar()){
            activity.getTitleBar().setVisibility(View.VISIBLE);
        }
        if (activity.getBottomLayout() != null) {
            activity.getBottomLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全屏监听
     */
    @Override
    public void onPositive() {
        activity.setSlidingEnabled(true);
        if(null != activity.getTitleBar()){
            activity.getTitleBar().setVisibility(View.GONE);
        }
        if (activity.getBottomLayout() != null) {
            activity.getBottomLayout().setVisibility(View.GONE);
        }
    }

    //关闭视频切全屏监听
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {

        // Reports the back key as intercepted only while the player is full screen. In every other
        // case back handling is left to the activity.
        return keyCode == KeyEvent.KEYCODE_BACK && webHelper.isFullScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.pause();
        }

        if (newsWebView != null) {
            newsWebView.onPause();
        }

        // Pause and resume also tell the push manager that the host activity stopped or started,
        // in step with this fragment.
        XGPushManager.onActivityStoped(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.resume();
        }

        if (newsWebView != null) {
            newsWebView.onResume();
        }

        XGPushManager.onActivityStarted(activity);
    }
}
