/*
 * Shows one price news article as generated HTML in a web view, with share actions behind the
 * title bar's right button. onCreate reads the news id and city from the intent, then
 * loadFromDatabase shows the loading state and, in a posted task, renders the cached detail or
 * falls back to loadNewsPriceDetail, which asks the server. onSuccess2 renders and caches the
 * server result in another posted task. Loading, error and content states all go through handler,
 * whose DetailMessageCallback switches between LoadingView states and the web view. The detail
 * field is set by either path, is what showShareDialog shares, and stays null until one of them
 * succeeds.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.R;
import com.tencent.qqcar.db.NewsCache;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.NewsPriceDetail;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.NewsWebView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.Properties;

public class NewsPriceDetailsActivity extends BaseActivity implements ShareManager.ShareCallback {
    //根布局
    @BindView(R.id.news_details_layout)
    RelativeLayout mLayout;
    //全局加载动画
    @BindView(R.id.news_price_details_loading_view)
    LoadingView mLoadingView;
    //标题栏
    @BindView(R.id.news_price_detail_title_bar)
    TitleBar mTitleBar;
    //webview
    @BindView(R.id.news_price_details_webview)
    NewsWebView mWebView;
    //配置的新闻的ID
    private String newsId;
    //资讯内容详情
    private NewsPriceDetail detail;
    //报价城市ID
    private String cityId;
    //报价城市名称
    private String cityName;
    /**
     * Handler 常量 加载资讯详情成功
     * */
    static final int MSG_LOAD_CONTENT_DETAILS_SUCCES = 0x0000;

    /**
     * Handler 常量 没有数据
     * */
    static final int MSG_EMPTY = 0x0001;

    /**
     * Handler 常量 网络错误
     * */
    static final int MSG_NETWORK_ERROR = 0x0002;

    /**
     * Handler 常量 加载资讯详情数据
     * */
    static final int MSG_LOAD_CONTENT_DETAILS_INIT = 0x0003;
    /**
     * The message codes only need distinct values, each mapping to one case in
     * DetailMessageCallback.
     */
    static final int MSG_COMMON_ERROR = 0x0006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_price_details);
        ButterKnife.bind(this);
        // An exception here is logged; if newsId was not read by then, the check below finishes
        // the activity.
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                newsId = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "tencent.intent.extra.news_id");
                cityName = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "city_name");
                cityId = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "city_id");
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        // Without a news id nothing can be loaded, so the activity closes before any view setup.
        if (StringUtils.isEmpty(newsId)) {
            // 关闭页面
            finish();
            return;
        }
        // 设置WebView
        setupWebView();
        // 注册监听
        bindListeners();
        // 从数据库加载数据
        loadFromDatabase();
    }

    private void setupWebView() {
        // Lets page script open windows without a user gesture; the right title bar button is
        // enabled here as the share entry.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mTitleBar.setRightButtonEnabled(true);
        mTitleBar.setBottomLineVisible(true);
        mTitleBar.setRightImageResource(R.drawable.titlebar_more_btn_selector);
    }

    private void bindListeners() {
        mTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes straight to the server and skips the cache.
                loadNewsPriceDetail(newsId);
            }
        });
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击返回顶部
                mWebView.scrollTo(0, 0);
            }
        });
    }

    /**
     * 加载资讯详情数据
     * */
    private void loadNewsPriceDetail(String id) {
        // An empty id sends nothing and leaves the current view state as it is.
        if (!TextUtils.isEmpty(id)) {
            // The loading state is posted before the request, so a retry from an error screen
            // shows the spinner again.
            handler.obtainMessage(MSG_LOAD_CONTENT_DETAILS_INIT).sendToTarget();
            sendRequest(ApiRequests.createNewsPriceDetailRequest(id), this);
        }
    }

    /**
     * 从本地取数据
     * */
    private void loadFromDatabase() {
        // Posting the loading state first keeps the web view hidden while the cache lookup runs.
        handler.sendEmptyMessage(MSG_LOAD_CONTENT_DETAILS_INIT);
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // A cached entry without an id counts as a miss, the same as no entry, and
                // triggers the server request.
                detail = NewsCache.getNewsPriceDetail(newsId);
                if (detail == null || StringUtils.isEmpty(detail.getId())) {
                    loadNewsPriceDetail(newsId);
                } else {
                    // The HTML is built from the cached detail with the city name and id; only the
                    // finished string is passed to the handler.
                    String html = mWebView.buildPriceHtml( detail, cityName ,cityId);
                    handler.obtainMessage(MSG_LOAD_CONTENT_DETAILS_SUCCES, html).sendToTarget();
                }

            }

            @Override
            public String getThreadName() {
                return NewsDetailsActivity.class.getSimpleName() + ".getNewsDetailFromDatabase";
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Queued messages are dropped before the web view is destroyed, so a pending success
            // cannot load HTML into a destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
        detail = null;
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onResult(int type) {
        // Maps the share type code to a label for the stats event: types 1 to 5 and 7 each pick
        // one share string, and any other type, such as 6, is reported with an empty label.
        int titleId;
        String shareTitle = "";
        switch (type) {
            case 1:
                titleId = R.string.share_to_qzone;
                shareTitle = getString(titleId);
                break;
            case 2:
                titleId = R.string.share_to_qq_weibo;
                shareTitle = getString(titleId);
                break;
            case 3:
                titleId = R.string.share_to_weixin_friend;
                shareTitle = getString(titleId);
                break;
            case 4:
                titleId = R.string.share_to_weixin_friend_zone;
                shareTitle = getString(titleId);
                break;
            case 5:
                titleId = R.string.share_to_qq;
                shareTitle = getString(titleId);
                break;
            case 7:
                titleId = R.string.share_copy_url;
                shareTitle = getString(titleId);
                break;
            default:
                break;
        }
        // The event is sent for every type, unmapped ones included.
        Properties props = new Properties();
        props.put("type", shareTitle);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_share_item_btn_click", props);
    }

    private void showShareDialog() {
        // Nothing happens until detail has been set by the cache path or the server path.
        if (detail != null) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_more_btn_click");

            // The share is built from the detail's share URL, title and summary, and this
            // activity, a ShareCallback, is passed in as the channel.
            ShareParams params = new ShareParams(detail.getShareUrl());
            params.setPicUrl(detail.getTitle());
            params.setDescription(detail.getSummary());
            params.setChannel(this);
            params.setShareUrl("http://static.example/auto/images/misc/share_app_icon4.png");
            ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_ALL, params);
        }
    }

    @Override
    public void onError2(HttpRequest httpRequest, HttpCode httpCode, State state) {
        // No connection and timeout show the network error state; every other failure, a null code
        // included, shows the common error state.
        if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
            handler.sendEmptyMessage(MSG_NETWORK_ERROR);
        } else {
            handler.sendEmptyMessage(MSG_COMMON_ERROR);
        }
    }

    @Override
    public void onCommonError(State state) {
    }

    @Override
    public void onSuccess2(HttpRequest httpRequest, final Object result) {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // handleFail stays true when the result is null or not a NewsPriceDetail, or when
                // building or saving throws, and the common error state is shown; a throw after
                // the assignment still leaves detail set, so sharing works even though an error is
                // shown.
                boolean handleFail = true;
                try {
                    if (result != null && result instanceof NewsPriceDetail) {
                        detail = (NewsPriceDetail) result;
                        String html = mWebView.buildPriceHtml( detail, cityName ,cityId);
                        // The detail is cached before the success message, so a later open of the
                        // same id is served by loadFromDatabase.
                        NewsCache.saveNewsPriceDetail(detail);
                        handler.obtainMessage(MSG_LOAD_CONTENT_DETAILS_SUCCES, html).sendToTarget();
                        handleFail = false;
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
                if (handleFail) {
                    handler.sendEmptyMessage(MSG_COMMON_ERROR);
                }
            }

            @Override
            public String getThreadName() {
                return NewsDetailsActivity.class.getSimpleName() + ".onHttpRecvOK";
            }
        });
    }

    /**
     * Built with the activity on the main thread's looper, so messages sent from the posted tasks
     * and network callbacks are handled there.
     */
    Handler handler = new Handler(new DetailMessageCallback());

    class DetailMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish are consumed without touching any view.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MSG_LOAD_CONTENT_DETAILS_INIT:
                    // 加载中
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    mWebView.setVisibility(View.GONE);
                    break;

                case MSG_EMPTY:
                    // 没有数据
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    mWebView.setVisibility(View.GONE);
                    break;

                case MSG_NETWORK_ERROR:
                    // 网络错误
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    mWebView.setVisibility(View.GONE);
                    break;

                case MSG_COMMON_ERROR:
                    // 未知错误
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    mWebView.setVisibility(View.GONE);
                    break;

                case MSG_LOAD_CONTENT_DETAILS_SUCCES:
                    // 加载数据成功
                    mLoadingView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    // Only a String payload is loaded; otherwise the web view is shown without new
                    // content.
                    if (msg.obj != null && msg.obj instanceof String) {
                        String html = (String) msg.obj;
                        try {
                            // The app's asset folder is the base URL, so relative paths in the
                            // generated HTML resolve to bundled assets; a load failure is logged
                            // and the web view stays visible.
                            mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
                        } catch (Exception e) {
                            LogUtil.handleException(e);
                        }
                    }
                    break;
            }
            // Every code is treated as handled, including ones with no case.
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Pauses the web view's page processing while the activity is in the background;
            // onResume resumes it.
            mWebView.onPause();
        }
        // The push manager is told that the activity stopped; onResume reports the matching start.
        XGPushManager.onActivityStoped(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        XGPushManager.onActivityStarted(this);
    }
}
