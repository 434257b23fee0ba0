/*
 * Shows one of two paged forum-article lists for the user, chosen by the param_is_reply argument.
 * Each resume resets to page 1 and requests it; the HTTP callbacks update page and hasMore, flag
 * articles that have newer comments than their stored read time, and pass results to the handler
 * as messages. Read times live in an in-memory map mirrored to AppConfig. Clicking a row with an
 * H5 URL opens it in a web view.
 */
package com.tencent.qqcar.ui.fragment;

import com.tencent.qqcar.config.AppConfig;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSArticleListResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.ui.BBSMineActivity;
import com.tencent.qqcar.ui.adapter.BBSMineAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BBSMineFragment extends BaseFragment<BBSMineActivity> implements AdapterView.OnItemClickListener  {

    @BindView(R.id.hotlist_listview)
    PullRefreshListView mListView;
    @BindView(R.id.hotlist_loading_view)
    LoadingView mLoadingView;

    /**
     * Starts at 1; onResume resets it, and onError2 lowers it by one after a later page fails.
     */
    int page = 1;
    public int sortIndex=0;
    /**
     * Set by each successful response: more pages are assumed only when a page holds exactly 20
     * items and the total exceeds what is loaded.
     */
    boolean hasMore = true;
    /**
     * onItemClick looks clicked positions up here, and onSuccess2 counts these items when deciding
     * hasMore for later pages.
     */
    List<BBSArticle> articles = new ArrayList<>();
    BBSMineAdapter adapter;
    Handler handler = new Handler(new BBSMineHandlerCallback(this));
    private boolean replyMode;
    /**
     * Article id as a decimal string, mapped to the comment time recorded for it, in the scaled
     * unit markNewArticles uses.
     */
    private HashMap<String, Long> readTimes = new HashMap<>();

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means the root's layout_ params are not applied, which is
        // what the suppressed lint warning is about.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.fragment_hotlist, null);
        // Views must be bound first, because setListeners and initAdapter both use mListView and
        // mLoadingView.
        bindViews(view);
        setListeners();
        initAdapter();
        return view;
    }

    private void bindViews(View view) {
        ButterKnife.bind(this, view);
        this.mListView.setHasHeader(false);
        this.mListView.setHasFooter(true);
    }

    /**
     * A known article is flagged new only when its converted comment time is later than the stored
     * one. Its stored time is not updated here. An unseen article is never flagged; its time is
     * recorded in memory and in AppConfig.
     */
    private void markNewArticles(List<BBSArticle> src) {
        if (src != null && src.size() > 0) {
            for (BBSArticle obj : src) {
                if (obj != null) {
                    String articleId = Integer.toString(obj.getArticleId());
                    // The comment time is scaled by 1000 in long arithmetic before comparison.
                    // Example: stored 5,000,000 and lastCommentTime 5,001 gives 5,001,000, so
                    // hasNew is true; 4,999 gives false.
                    long last = obj.getLastCommentTime() * 1000L;
                    if (this.readTimes.containsKey(articleId)) {
                        obj.setHasNew(last > this.readTimes.get(articleId).longValue());
                    } else {
                        obj.setHasNew(false);
                        this.readTimes.put(articleId, last);
                        AppConfig.saveBbsMineTime(articleId, last);
                    }
                }
            }
        }
    }

    private void setListeners() {
        this.mListView.setOnItemClickListener(this);
        this.mLoadingView.setRetryButtonClickedListener(new BBSMineRetryListener(this));
        this.mListView.setOnClickFootViewListener(new BBSMineFootClickListener(this));
    }

    private void initAdapter() {
        if (getArguments() != null) {
            this.replyMode = getArguments().getBoolean("param_is_reply");
        }
        this.adapter = new BBSMineAdapter(this.activity);
        this.mListView.setAdapter(this.adapter);
        this.handler.sendEmptyMessage(3);
    }

    final void requestArticles() {
        // The list name follows replyMode.
        HttpRequest request = ApiRequests.createBbsListRequest(this.replyMode ? "mycomment" : "my", this.page, "");
        executeRequest(request, this);
    }

    private void loadReadTimes() {
        HashMap<String, Long> temp = AppConfig.getBbsMineTimes();
        // A null or empty stored map keeps the current in-memory times instead of clearing them.
        if (temp != null && temp.size() > 0) {
            this.readTimes.clear();
            this.readTimes.putAll(temp);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        if (HttpTagDispatch.HttpTag.BBS_LIST.equals(request.getTag())) {
            if (this.page == 1) {
                // On the first page, a null code or any code other than no-connection or timeout
                // sends what 6; no-connection or timeout sends what 2.
                if (httpCode == null || !(httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    this.handler.obtainMessage(6).sendToTarget();
                } else {
                    this.handler.obtainMessage(2).sendToTarget();
                }
            } else if (this.page > 1) {
                // This branch needs page of at least 2, so the decrement keeps page at 1 or more.
                this.page--;
                this.handler.obtainMessage(4).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        if (!HttpTagDispatch.HttpTag.BBS_LIST.equals(request.getTag())) {
            return;
        }
        if (this.page == 1) {
            // Read times are reloaded from AppConfig before marking, so the first page compares
            // against the persisted values.
            loadReadTimes();
            BBSArticleListResp resp = (BBSArticleListResp) response;
            if (resp == null || resp.getArticleList() == null || resp.getArticleList().size() <= 0) {
                this.hasMore = false;
                this.handler.obtainMessage(1).sendToTarget();
                return;
            }
            this.page = 1;
            markNewArticles(resp.getArticleList());
            // Example: 20 items with total 45 gives true; 20 items with total 20 gives false, as
            // does any page under 20.
            this.hasMore = resp.getArticleList().size() == 20 && resp.getTotal() > resp.getArticleList().size();
            this.handler.obtainMessage(0, resp.getArticleList()).sendToTarget();
        } else if (this.page > 1) {
            BBSArticleListResp resp = (BBSArticleListResp) response;
            if (resp == null || resp.getArticleList() == null || resp.getArticleList().size() <= 0) {
                this.hasMore = false;
                this.handler.obtainMessage(5).sendToTarget();
                return;
            }
            markNewArticles(resp.getArticleList());
            // Here total is compared with the new page plus the held articles. Example: 20 new, 20
            // held, total 45 gives 40 < 45, so true; total 40 gives false.
            this.hasMore = resp.getArticleList().size() == 20 && resp.getTotal() > resp.getArticleList().size() + this.articles.size();
            this.handler.obtainMessage(7, resp.getArticleList()).sendToTarget();
        }
    }

    public void scrollToTop() {
        // Scrolls only while the activity is live, the fragment is attached and the list view has
        // been bound.
        if (this.activity != null && !this.activity.isFinishing() && isAdded() && this.mListView != null) {
            this.mListView.setSelection(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.handler != null) {
            // Dropping queued messages on detach stops handler callbacks from running for a
            // fragment that is no longer attached.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BBSArticle article = ListUtils.getItem(this.articles, position);
        // The click does nothing when no article is found at the position or its H5 URL is empty.
        if (!(article == null || TextUtils.isEmpty(article.getH5Url()))) {
            NavigationHelper.openWebEntity(this.activity, new WebViewEntity.Builder()
                    .setTitle(getString(R.string.bbs_question_detail))
                    .setFrom(WebViewEntity.FromType.FROM_BBS)
                    .setUrl(article.getH5Url())
                    .build());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting page means every return to the fragment reloads from the first page, which
        // also reloads read times in onSuccess2.
        this.page = 1;
        requestArticles();
    }
}
