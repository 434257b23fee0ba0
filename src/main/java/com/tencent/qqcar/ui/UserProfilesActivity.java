/*
 * Shows a forum user's profile page: a header with avatar, nickname, certification badge, counts
 * and scores, above a pull-refresh list with three tabs (asked, answered, followed). onCreate
 * inflates the header, sets the listeners, then sends one request with an empty category; its
 * reply carries the profile and the first tab's articles. Once that reply is handled, firstLoad
 * turns false and each tab fetches its own pages by category. Each tab keeps its page, list and
 * show type in its own BBSMineModel, and every request carries its tab index so the reply lands in
 * the right model even after the user switches tabs. The network callbacks only post codes to two
 * Handlers, and the Handlers' callbacks update the views.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSMineModel;
import com.tencent.qqcar.model.BBSMineResponse;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VerifyInfo;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.BBSMineAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;
import java.util.Properties;

/**
 * 个人中心
 */
public class UserProfilesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.user_profiles_title_tb)
    TitleBar mTitleBar;
    @BindView(R.id.user_profiles_list_prl)
    PullRefreshListView mListView;
    @BindView(R.id.user_profiles_loading_lv)
    LoadingView mLoadingView;

    private ImageView identificationIv;
    private AsyncImageView headerPicIv;
    private TextView nameTv, tagTv, recertifyTv // 认证车主或专家
            , askedTv, askedTipTv // 问过
            , answeredTv, answeredTipTv // 回答
            , acceptTv, acceptTipTv // 被采纳
            , monthlyScoreTv, totalScoreTv // 月积分,总积分
            , expertContentTv // 专家认证
            , tabAskTv, tabAnswerTv, tabAttentionTv; // 列表选项
    private RelativeLayout scoreLayout; // 积分
    private LinearLayout expertRootLayout; // 专家认证内容
    private LoadingView headerLoadingView;

    private BBSMineAdapter articleAdapter;
    /**
     * One model per tab, at indexes 0, 1 and 2 as used by getModelForTab; each keeps that tab's
     * page, articles and show type across tab switches.
     */
    private BBSMineModel askModel = new BBSMineModel(), answerModel = new BBSMineModel(), attentionModel = new BBSMineModel();
    private BBSMineResponse mineResponse;
    /**
     * currentPage and hasMoreData mirror the selected tab's model: selectTab reloads them from it
     * and setCurrentPage writes the page back.
     */
    private int currentPage = 1;
    private boolean hasMoreData = true;
    private int currentTab = 0;
    /**
     * True until the profile reply is handled. While it is true, requests carry an empty category
     * and selectTab sends no request.
     */
    private boolean firstLoad = true;
    private String userId = "";
    /**
     * Taken first from the intent extra, then replaced by the server's isMe flag once the profile
     * arrives.
     */
    private boolean isOthers = false;

    /**
     * Receives codes for the profile request: 0 data, 1 empty, 2 network error, 3 loading, 6 other
     * error.
     */
    private Handler profileHandler = new Handler(new ProfileMessageCallback());
    /**
     * Category sent for tabs 0, 1 and 2, in tab order.
     */
    private static final String[] tabNames = {"article", "comment", "attention"};
    /**
     * Uses the same codes as profileHandler, with arg1 holding the index of the tab the message
     * belongs to.
     */
    private Handler listHandler = new Handler(new ListMessageCallback());

    /**
     * Maps a tab index to its model. Any index outside 0 to 2 gives null, which callers treat as
     * nothing to do.
     */
    private BBSMineModel getModelForTab(int tab) {
        if (tab == 0) {
            return askModel;
        } else if (tab == 1) {
            return answerModel;
        } else if (tab == 2) {
            return attentionModel;
        } else {
            return null;
        }
    }

    /**
     * Restores the tab's saved page, more-data flag, show type and articles, so switching back
     * shows what was already loaded without fetching again. A request goes out only after the
     * first load, and only when the model reports that it needs loading.
     */
    private void selectTab(int tab) {
        currentTab = tab;
        BBSMineModel model = getModelForTab(currentTab);
        if (model == null) {
            return;
        }
        if (articleAdapter == null) {
            return;
        }
        tabAskTv.setSelected(currentTab == 0);
        tabAnswerTv.setSelected(currentTab == 1);
        tabAttentionTv.setSelected(currentTab == 2);

        currentPage = model.getPage();
        hasMoreData = model.hasMoreData();
        mListView.setLoadStatus(hasMoreData, false);
        headerLoadingView.switchShowType(model.showType);
        articleAdapter.setArticles(model.getArticleList());
        // The load-more footer is hidden whenever the tab shows a loading, empty or error state
        // instead of its list.
        if (model.showType != LoadingView.ShowType.LIST) {
            mListView.hideFootView();
        }
        if (!firstLoad && model.isNeedLoading()) {
            requestProfileList();
        }
    }

    /**
     * Binds the three annotated views, then inflates the profile header and looks up its views.
     * The tabs and the header loader live in this header, which is added to the list so it scrolls
     * with the articles. This must run before bindListeners and loadInitialData, which use these
     * fields.
     */
    private void getNewsId() {
        ButterKnife.bind(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.layout_profiles_top, null);
        headerPicIv = (AsyncImageView) headerView.findViewById(R.id.profiles_header_pic_iv);
        identificationIv = (ImageView) headerView.findViewById(R.id.profiles_header_identification_iv);
        nameTv = (TextView) headerView.findViewById(R.id.profiles_header_name_tv);
        tagTv = (TextView) headerView.findViewById(R.id.profiles_header_tag_tv);
        recertifyTv = (TextView) headerView.findViewById(R.id.profiles_header_recertify_tv);
        askedTv = (TextView) headerView.findViewById(R.id.profiles_header_asked_tv);
        askedTipTv = (TextView) headerView.findViewById(R.id.profiles_header_asked_tip_tv);
        answeredTv = (TextView) headerView.findViewById(R.id.profiles_header_answered_tv);
        answeredTipTv = (TextView) headerView.findViewById(R.id.profiles_header_answered_tip_tv);
        acceptTv = (TextView) headerView.findViewById(R.id.profiles_header_accept_tv);
        acceptTipTv = (TextView) headerView.findViewById(R.id.profiles_header_accept_tip_tv);
        scoreLayout = (RelativeLayout) headerView.findViewById(R.id.profiles_header_score_layout_rl);
        monthlyScoreTv = (TextView) headerView.findViewById(R.id.profiles_header_score_monthly_tv);
        totalScoreTv = (TextView) headerView.findViewById(R.id.profiles_header_score_total_tv);
        expertRootLayout = (LinearLayout) headerView.findViewById(R.id.profiles_header_expert_root_ll);
        expertContentTv = (TextView) headerView.findViewById(R.id.profiles_header_expert_content_tv);
        tabAskTv = (TextView) headerView.findViewById(R.id.profiles_header_tab_ask_tv);
        tabAnswerTv = (TextView) headerView.findViewById(R.id.profiles_header_tab_answer_tv);
        tabAttentionTv = (TextView) headerView.findViewById(R.id.profiles_header_tab_anttention_tv);
        headerLoadingView = (LoadingView) headerView.findViewById(R.id.profiles_header_loading_view);
        mListView.addHeaderView(headerView);
    }

    private void setCurrentPage(int page) {
        BBSMineModel model = getModelForTab(currentTab);
        if (model != null) {
            model.setPage(page);
        }
    }

    private void bindListeners() {
        mTitleBar.setBackClickListener(this);
        mTitleBar.setTopClickListener(this);
        recertifyTv.setOnClickListener(this);
        // 加入上方切换
        tabAskTv.setOnClickListener(this);
        tabAnswerTv.setOnClickListener(this);
        tabAttentionTv.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
        // Full-page retry: restarts at page 1 and shows the page loader. If the profile never
        // loaded, firstLoad is still true, so the profile request is sent again.
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                setCurrentPage(currentPage);
                profileHandler.sendEmptyMessage(3);
                requestProfileList();
            }
        });
        // Retry inside the header for the current tab only: marks that tab as loading and fetches
        // its first page again.
        headerLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                setCurrentPage(currentPage);
                listHandler.obtainMessage(3, currentTab, 0).sendToTarget();
                requestProfileList();
            }
        });
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced and saved to the model before the guard; onError2 steps it
                // back if the request fails.
                currentPage++;
                setCurrentPage(currentPage);
                if (currentPage <= 0 || !hasMoreData) {
                    return;
                }
                requestProfileList();
            }
        });
    }

    /**
     * Closes the page at once when viewing another user without a user id, or when viewing oneself
     * while logged out. Otherwise it builds the adapter and selects tab 0, which sends nothing yet
     * because firstLoad is true. It then shows the page loader and sends the profile request.
     */
    private void loadInitialData() {
        StatReporter.trackEvent(this, "qqcar_bbs_personal_page_click");
        isOthers = getIntent().getBooleanExtra("is_others", false);
        userId = getIntent().getStringExtra("userid");
        if (isOthers && TextUtils.isEmpty(userId) || !isOthers && !UserManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }

        updateTabViews();

        articleAdapter = new BBSMineAdapter(this);
        mListView.setAdapter(articleAdapter);

        selectTab(0);
        profileHandler.obtainMessage(3).sendToTarget();
        requestProfileList();
    }


    /**
     * Another user's page hides the followed tab, the scores and the certify button, and uses
     * third-person captions. This runs again after the profile reply, in case isMe differs from
     * the intent extra.
     */
    private void updateTabViews() {
        if (isOthers) {
            tabAttentionTv.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
            recertifyTv.setVisibility(View.GONE);

            askedTipTv.setText(R.string.profiles_recertify_asked_other);
            answeredTipTv.setText(R.string.profiles_recertify_answered_other);
            acceptTipTv.setText(R.string.profiles_recertify_accept_other);
        } else {
            tabAttentionTv.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.VISIBLE);
            recertifyTv.setVisibility(View.VISIBLE);

            askedTipTv.setText(R.string.profiles_recertify_asked);
            answeredTipTv.setText(R.string.profiles_recertify_answered);
            acceptTipTv.setText(R.string.profiles_recertify_accept);
        }
    }

    /**
     * Any verifyCarStatus other than 0 counts as verified. Identity 2 gets the expert icon, label
     * and skill text, and the skill block is hidden when the skill text is empty. Everyone else
     * gets the verified car series name and a verified or default badge.
     */
    private void updateVerifyViews() {
        if (mineResponse == null) {
            return;
        }
        boolean verified = mineResponse.getVerifyCarStatus() != 0;
        recertifyTv.setText(verified ? R.string.profiles_recertify_txt : R.string.profiles_certify_txt);
        if (mineResponse.getIdentity() == 2) { // 专家
            identificationIv.setImageResource(R.drawable.ic_zhuanjia);
            tagTv.setText(R.string.profiles_recertify_professor);
            expertContentTv.setText(mineResponse.getSkill());
            expertRootLayout.setVisibility(TextUtils.isEmpty(mineResponse.getSkill()) ? View.GONE : View.VISIBLE);
        } else {
            tagTv.setText(mineResponse.getVerifySerialName());
            identificationIv.setImageResource(verified ? R.drawable.ic_renzheng : R.drawable.ic_renzheng_default);
        }
    }

    /**
     * On the first load the category is empty and the last flag is false; later calls use the
     * current tab's category from tabNames and its currentPage. The tab index is attached so the
     * reply can be routed to that tab's model.
     */
    private void requestProfileList() {
        String category = firstLoad ? "" : ListUtils.getItem(tabNames, currentTab);
        HttpRequest request = ApiRequests.createUserProfilesRequest(category, userId, currentPage, !firstLoad);
        request.setAttachment(currentTab);
        sendRequest(request, this);
    }

    /**
     * A profile failure shows in the full-page loader, and a failure on a tab's first page shows
     * in the header loader. No connection and timeout both map to the network error state; any
     * other error maps to the common error.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode error, State istate) {
        super.onError2(request, error, istate);

        Message m = null;
        if (HttpTagDispatch.HttpTag.USER_PROFILES.equals(request.getTag())) {
            if (error != null && (error == HttpCode.ERROR_NO_CONNECT || error == HttpCode.ERROR_NET_TIMEOUT)) {
                m = profileHandler.obtainMessage(2);
            } else {
                m = profileHandler.obtainMessage(6);
            }
        } else if (HttpTagDispatch.HttpTag.USER_PROFILES_LIST.equals(request.getTag())) {
            int page = StringUtils.toInt(request.getCommonParam("page"));
            int position = (int) request.getAttachment();
            if (page == 1) {
                if (error != null && (error == HttpCode.ERROR_NO_CONNECT || error == HttpCode.ERROR_NET_TIMEOUT)) {
                    m = listHandler.obtainMessage(2, position, 0);
                } else {
                    m = listHandler.obtainMessage(6, position, 0);
                }
            } else {
                // A failed later page undoes the increment from onLoadMore, but only while the
                // same tab is shown. For example, a failure on page 3 leaves currentPage at 2, so
                // the next load-more asks for page 3 again.
                if (currentPage > 1 && position == currentTab) {
                    currentPage--;
                    setCurrentPage(currentPage);

                    mListView.setLoadStatus(true, true);
                }
                return;
            }
        }

        if (m != null) {
            m.sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        Message m = null;
        if (HttpTagDispatch.HttpTag.USER_PROFILES.equals(request.getTag())) {
            BBSMineResponse model = (BBSMineResponse) result;
            if (model != null) {
                mineResponse = model;
                m = profileHandler.obtainMessage(0);
            } else {
                m = profileHandler.obtainMessage(1);
            }
        } else if (HttpTagDispatch.HttpTag.USER_PROFILES_LIST.equals(request.getTag())) {
            // The attached tab index, not currentTab, picks the model, so a reply for a tab the
            // user has left still updates that tab's data.
            int page = StringUtils.toInt(request.getCommonParam("page"));
            int position = (int) request.getAttachment();
            BBSMineModel model = (BBSMineModel) result;
            BBSMineModel currentSelectedModel = getModelForTab(position);
            if (currentSelectedModel == null) {
                return;
            }
            // Page 1 replaces the tab's list and total. An empty or missing first page clears both
            // and shows the empty state.
            if (page == 1) {
                if (model != null && model.getArticleList() != null && model.getArticleList().size() > 0) {
                    currentSelectedModel.getArticleList().clear();
                    currentSelectedModel.setListTotal(model.getListTotal());
                    currentSelectedModel.getArticleList().addAll(model.getArticleList());
                    m = listHandler.obtainMessage(0, position, 0);
                } else {
                    currentSelectedModel.setListTotal(0);
                    currentSelectedModel.getArticleList().clear();
                    m = listHandler.obtainMessage(1, position, 0);
                }
            } else {
                // Only a page number above 1 reaches the append path; 0 and negative numbers are
                // dropped.
                if (page <= 1) {
                    return;
                }
                if (model != null && model.getArticleList() != null && model.getArticleList().size() > 0) {
                    currentSelectedModel.getArticleList().addAll(model.getArticleList());
                    m = listHandler.obtainMessage(0, position, 0);
                } else {
                    // An empty later page ends paging, but the footer changes only when that tab
                    // is on screen.
                    if (position == currentTab) {
                        mListView.setLoadStatus(false, false);
                    }
                    return;
                }
            }
        }
        if (m != null) {
            m.sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the certification page started from onClick. A valid returned VerifyInfo
        // sets the cached profile to status 1 with the pending-review label, and the badge is
        // redrawn without reloading.
        if (resultCode == RESULT_OK && requestCode == 100) { // 车主认证页面
            VerifyInfo verifyInfo = (VerifyInfo) IntentExtrasUtils.getParcelableExtra(data, "certification");
            if (verifyInfo != null && verifyInfo.isValid() && mineResponse != null) {
                mineResponse.setVerifyInfo(verifyInfo);
                mineResponse.setVerifyCarStatus(1);
                mineResponse.setVerifySerialName("审核中");
                updateVerifyViews();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleBar.getBackButton()) {
            finish();
        } else if (v == mTitleBar.getTitleTv() && mListView != null) {
            // Tapping the title scrolls the list back to the top.
            mListView.setSelection(0);
        } else {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.profiles_header_recertify_tv: // 认证车主或专家
                    // Started with code 100 so onActivityResult can pick up the result. The
                    // current info, the verified flag and the stats event are added only once the
                    // profile has loaded.
                    Intent intent = new Intent(this, OwnerCertificationActivity.class);
                    if (mineResponse != null) {
                        intent.putExtra("certification", mineResponse.getVerifyInfo());
                        intent.putExtra("is_certify", mineResponse.getVerifyCarStatus() != 0);
                        Properties properties = new Properties();
                        properties.put("flag", mineResponse.getVerifyCarStatus() != 0 ? 1 : 0);
                        StatReporter.trackEvent(this, "qqcar_bbs_personal_page_certify_click", properties);
                    }
                    startActivityForResult(intent, 100);
                    break;
                case R.id.profiles_header_tab_ask_tv:
                    selectTab(0);
                    break;
                case R.id.profiles_header_tab_answer_tv:
                    selectTab(1);
                    break;
                case R.id.profiles_header_tab_anttention_tv:
                    selectTab(2);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profiles);

        // The order matters: the views must exist before listeners are set, and loadInitialData
        // needs both.
        getNewsId();
        bindListeners();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued messages so no callback touches the views after the activity is gone.
        if (profileHandler != null) {
            profileHandler.removeCallbacksAndMessages(null);
        }
        if (listHandler != null) {
            listHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BBSMineModel model = getModelForTab(currentTab);
        if (model == null) {
            return;
        }
        // Header rows count as list positions: with one header, a tap at position 3 reads article
        // index 2.
        position = position - mListView.getHeaderViewsCount();
        List<BBSArticle> list = model.getArticleList();
        BBSArticle article = ListUtils.getItem(list, position);
        if (article == null || StringUtils.isEmpty(article.getH5Url())) {
            return;
        }
        EventArgs eventArgs = new EventArgs("qqcar_bbs_detail_pv");
        Properties properties = new Properties();
        properties.put("from", "个人中心");
        eventArgs.setProperties(properties);
        NavigationHelper.openBbsQuestion(this, article.getH5Url(), eventArgs);
        reportTabClick(currentTab, position);
    }

    /**
     * Tabs 0 and 1 have their own event codes; tab 2, like any other value, uses the followed-item
     * code. The position is not reported.
     */
    private void reportTabClick(int seletedTab, int position) {
        String eventCode = "qqcar_bbs_personal_page_noticeditem_click";
        if (seletedTab == 0) {
            eventCode = "qqcar_bbs_mine_publish_click";
        } else if (seletedTab == 1) {
            eventCode = "qqcar_bbs_mine_reply_click";
        }
        StatReporter.trackEvent(this, eventCode);
    }

    /**
     * Code 0 shows the list and recomputes isOthers from the server. It then fills the header and
     * fills tab 0 from the articles in the profile reply. The other codes hide the list and show
     * the matching full-page state.
     */
    private class ProfileMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are left unhandled.
            if (isFinishing()) {
                return false;
            }
            LoadingView.ShowType loadingType = null;
            switch (msg.what) {
                case 0:
                    if (mineResponse != null) {
                        firstLoad = false;
                        updateListVisibility(View.VISIBLE, LoadingView.ShowType.LIST);
                        isOthers = !mineResponse.isMe();
                        updateTabViews();

                        nameTv.setText(mineResponse.getNick());
                        headerPicIv.setImageUrl(mineResponse.getFace(), R.drawable.ic_setting_qq_avatar);
                        updateVerifyViews();
                        askedTv.setText(mineResponse.getArticleNum());
                        answeredTv.setText(mineResponse.getCommentNum());
                        acceptTv.setText(mineResponse.getBeAcceptNum());
                        monthlyScoreTv.setText(getString(R.string.profiles_score_monthly, mineResponse.getMonthPoint()));
                        totalScoreTv.setText(getString(R.string.profiles_score_total, mineResponse.getPoint()));
                        updateArticleList();
                    }
                    break;
                case 1:
                    loadingType = LoadingView.ShowType.EMPTY;
                    break;
                case 2:
                    loadingType = LoadingView.ShowType.NETWORK_ERROR;
                    break;
                case 3:
                    loadingType = LoadingView.ShowType.LOADING;
                    break;
                case 6:
                    loadingType = LoadingView.ShowType.COMMON_ERROR;
                    break;
            }
            if (loadingType != null) {
                updateListVisibility(View.GONE, loadingType);
            }
            return true;
        }

        /**
         * The profile reply carries the ask tab's first page, so askModel is filled here directly
         * rather than by a list request.
         */
        private void updateArticleList() {
            if (mineResponse == null || mineResponse.getArticleList() == null || mineResponse.getArticleList().size() <= 0) {
                askModel.showType = LoadingView.ShowType.EMPTY;
                headerLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                askModel.getArticleList().clear();
                articleAdapter.setArticles(askModel.getArticleList());
                mListView.hideFootView();
            } else {
                askModel.showType = LoadingView.ShowType.LIST;
                headerLoadingView.switchShowType(LoadingView.ShowType.LIST);
                askModel.setArticleList(mineResponse.getArticleList());
                articleAdapter.setArticles(askModel.getArticleList());
                hasMoreData = askModel.hasMoreData();
                mListView.setLoadStatus(hasMoreData, false);
            }
        }

        private void updateListVisibility(int listVisibility, LoadingView.ShowType showType) {
            mListView.setVisibility(listVisibility);
            mLoadingView.switchShowType(showType);
        }
    }

    /**
     * Applies list results per tab. The tab's model always gets the new show type, but the header
     * loader, adapter and footer change only when arg1 is the selected tab; selectTab shows the
     * stored state later.
     */
    private class ListMessageCallback implements Handler.Callback {
        private void updateLoadingState(BBSMineModel model, LoadingView.ShowType showType, boolean isCurrentSelected) {
            if (model != null) {
                model.showType = showType;
            }
            if (isCurrentSelected) {
                headerLoadingView.switchShowType(showType);
                mListView.hideFootView();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            BBSMineModel model = getModelForTab(msg.arg1);
            if (isFinishing()) {
                return false;
            }
            if (model == null) {
                return false;
            }
            boolean isCurrentSelected = msg.arg1 == currentTab;
            LoadingView.ShowType loadingType = null;
            switch (msg.what) {
                case 0:
                    model.showType = LoadingView.ShowType.LIST;
                    if (isCurrentSelected) {
                        hasMoreData = model.hasMoreData();
                        headerLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        articleAdapter.setArticles(model.getArticleList());
                        mListView.setLoadStatus(hasMoreData, false);
                    }
                    break;
                case 1:
                    loadingType = LoadingView.ShowType.EMPTY;
                    break;
                case 2:
                    loadingType = LoadingView.ShowType.NETWORK_ERROR;
                    break;
                case 3:
                    loadingType = LoadingView.ShowType.LOADING;
                    break;
                case 6:
                    loadingType = LoadingView.ShowType.COMMON_ERROR;
                    break;
            }
            if (loadingType != null) {
                updateLoadingState(model, loadingType, isCurrentSelected);
            }
            return true;
        }
    }
}
