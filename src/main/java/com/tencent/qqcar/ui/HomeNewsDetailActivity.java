/*
 * Shows one news item whose id comes from the intent extra "tencent.intent.extra.news_id", and
 * finishes at once if that id is empty. Each time the activity resumes without a detail, a pool
 * task tries NewsCache and falls back to an HTTP request. A cache hit and onSuccess2 both reach
 * the handler as message 0. Failures arrive as message 2 for no connection or timeout, and as
 * message 6 otherwise. On destroy, the held detail is dropped and, for a logged-in user, the news
 * history is submitted.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.utils.IntentExtrasUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.NewsWebView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.LogUtil;

public class HomeNewsDetailActivity extends BaseActivity {
    /**
     * Pool threads and HTTP callbacks both report back through this handler. It is bound to the
     * looper of the thread that constructs the activity, so the messages are handled there.
     */
    Handler handler = new Handler(new HomeNewsDetailHandler(this));
    private TitleBar titleBar;
    NewsWebView webView;
    LoadingView loadingView;
    String newsId;
    /**
     * Read by loadDetailIfMissing and by the save task, and set to null in onDestroy.
     */
    NewsDetail newsDetail;

    /**
     * Saving runs on the task pool, so the store is never written on the calling thread.
     */
    final void saveNewsDetail() {
        postToPool(new HomeNewsDetailActivity$1(this), ".saveNewsDetail");
    }

    /**
     * The thread name is the simple class name plus the suffix, for example
     * "HomeNewsDetailActivity.loadDetail".
     */
    private void postToPool(final Runnable runnable, final String name) {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                runnable.run();
            }

            @Override
            public String getThreadName() {
                return HomeNewsDetailActivity.class.getSimpleName() + name;
            }
        });
    }

    // Lets the loader runnable reach the private requestNews.
    static void access$2100(HomeNewsDetailActivity activity, String s) {
        activity.requestNews(s);
    }

    /**
     * An empty or null id returns without sending a message or a request.
     */
    private void requestNews(String newsId) {
        if (!TextUtils.isEmpty(newsId)) {
            this.handler.obtainMessage(3).sendToTarget();
            // This activity is passed along with the request. onSuccess2 and onError2 below turn
            // the outcome into handler messages.
            sendRequest(ApiRequests.createNewsDetailTypeRequest(newsId, "0"), this);
        }
    }

    /**
     * Called from onResume, so every return to the activity retries the load until a detail is
     * held.
     */
    private void loadDetailIfMissing() {
        if (this.newsDetail == null) {
            postToPool(new HomeNewsDetailActivity$2(this), ".loadDetail");
        }
    }

    private void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.news_details_title_bar);
        this.webView = (NewsWebView) findViewById(R.id.news_details_webview);
        this.loadingView = (LoadingView) findViewById(R.id.news_details_loading_view);
    }

    private void bindListeners() {
        this.titleBar.setTopClickListener(new HomeNewsDetailTitleClickListener(this));
        this.titleBar.setBackClickListener(new HomeNewsDetailTitleBackListener(this));
        this.loadingView.setRetryButtonClickedListener(new HomeNewsDetailLoadingRetryListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_news_details);
        // Reading the extras may throw. The error is only logged, which leaves newsId null so the
        // check below finishes the activity.
        try {
            if (!(getIntent() == null || getIntent().getExtras() == null)) {
                this.newsId = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "tencent.intent.extra.news_id");
            }
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
        if (TextUtils.isEmpty(this.newsId)) {
            // Returning here skips initViews and bindListeners, so the view fields stay null.
            finish();
            return;
        }
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this is null, a save task that runs later finds nothing and writes nothing.
        this.newsDetail = null;
        if (UserManager.getInstance().isLoggedIn()) {
            NewsHistoryManager.getInstance().submitAsync(false);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // Only the no-connection and timeout codes send message 2. Any other code, including null,
        // sends message 6.
        if (errorCode != null
                && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
            this.handler.obtainMessage(2).sendToTarget();
            return;
        }
        this.handler.obtainMessage(6).sendToTarget();
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        // The response object is passed on unchanged as obj, with the same message number the
        // cache hit uses.
        this.handler.obtainMessage(0, data).sendToTarget();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the onActivityStarted call in onResume.
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on the task pool, so onResume does not wait for it.
        loadDetailIfMissing();
        XGPushManager.onActivityStarted(this);
    }
}
