/*
 * Shows a paged list of forum articles narrowed by three filters: car serial, topic and state.
 * Each filter is picked from a panel placed in a side drawer. The filter ids, the page number and
 * hasMore are shared state: every filter change sets an id and calls refreshList, which resets to
 * page 1, posts INIT_LOADING and sends a search request, while load-more raises page and requests
 * again. Search responses become handler messages, and only MessageCallback changes the article
 * list, adapter and loading view.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ScrollListener;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSArticleListResp;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.BBSMainAdapter;
import com.tencent.qqcar.ui.view.BBSTagFilterView;
import com.tencent.qqcar.ui.view.CarBrandFilterView;
import com.tencent.qqcar.ui.view.FilterView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 按话题筛选的论坛帖子列表页
 */
public class BBSListFromTopicActivity extends BaseActivity implements
        DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener,
        ScrollListener, BBSTagFilterView.OnTopicClickListener, CarBrandFilterView.BrandItemClickListener {

    /**
     * Message codes handled by MessageCallback; next-page results travel under the literal code 7,
     * which has no constant here.
     */
    private static final int EMPTY_LIST = 1;
    private static final int NTERNET_ERROR = 2;
    private static final int GET_DATA_ERROR = 6;
    private static final int INIT_LOADING = 3;
    private static final int NO_MORE_DATA = 4;
    private static final int SHOW_LIST = 0;

    /**
     * Request code for ChooseSerialActivity; onActivityResult acts on this code only together with
     * RESULT_OK.
     */
    private static final int ESTIMATE_CAR_REQUEST_CODE = 0x100;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.filter_layout)
    FrameLayout mFilterLayout;

    @BindView(R.id.bbs_special_serials_tv)
    TextView mSerialsTv;

    @BindView(R.id.bbs_special_tag_tv)
    TextView mTagTv;

    @BindView(R.id.bbs_special_state_tv)
    TextView mStateTv;

    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    @BindView(R.id.tile_bar)
    TitleBar mTitleBar;

    @BindView(R.id.list_view)
    PullRefreshListView mListView;

    @BindView(R.id.bbs_create_ask_iv)
    ImageView mCreateAskIV;

    /**
     * Filter ids sent with every search; "0" is the value set when a filter is cleared, as
     * onBrandSelected and onTopicClicked show.
     */
    private String serialId = "0";
    private String topicId = "0";
    private String stateId = "0";

    /**
     * 1-based page of the current search; page 1 replaces articles, while higher pages append to
     * it.
     */
    private int page = 1;

    /**
     * Whether more pages may exist; it is recomputed from each response and passed to the list
     * footer.
     */
    private boolean hasMore = true;

    /**
     * Backing list shared with bbsAdapter; it is changed only in MessageCallback, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<BBSArticle> articles;
    private BBSMainAdapter bbsAdapter;

    private BBSTagFilterView tagFilterView;
    private CarBrandFilterView brandFilterView;
    private FilterView filterView;
    /**
     * One params object is reused for whichever panel is placed in mFilterLayout, making it fill
     * the drawer.
     */
    private FrameLayout.LayoutParams filterLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Created while the activity is constructed on the main thread, so messages are handled there
     * one at a time in the order they were posted.
     */
    private Handler handler = new Handler(new MessageCallback());

    /**
     * Filled by initStateConditions from a string array, where entry i is paired with
     * AppConstants.SWITCH_STATES[i].
     */
    private ArrayList<ConditionItem> stateConditions = new ArrayList<>();
    /**
     * Id of the last tab passed to showFilter; it is read before being overwritten, to tell a
     * repeat tap from a tab switch.
     */
    private int selectedFilterId;

    /**
     * Opens the drawer with the panel for the tapped tab, or closes it. closeDrawerIfOpen always
     * clears the tab highlights first. Example: the state panel is open and the serial tab is
     * tapped, so the drawer closes, the serial panel replaces the state panel, and openDrawer
     * shows the drawer again.
     */
    private void showFilter(int filterId) {
        mLoadingView.setEmptyText(getString(R.string.bbs_filter_empt_tip));
        boolean alreadySelected = selectedFilterId == filterId;
        selectedFilterId = filterId;

        if (closeDrawerIfOpen() && alreadySelected) {
            // 筛选已经打开,并且选项栏没有切换，做隐藏处理
            return;
        }

        switch (filterId) {
            case R.id.bbs_special_serials_tv:
                if (brandFilterView != null) {
                    mSerialsTv.setSelected(true);
                    mSerialsTv.getPaint().setFakeBoldText(true);
                    // The drawer holds one panel at a time, so the previous panel is removed
                    // before the new one is added.
                    mFilterLayout.removeAllViews();
                    mFilterLayout.addView(brandFilterView, filterLayoutParams);
                } else {
                    // A panel that was never built leaves the drawer closed and no tab
                    // highlighted.
                    return;
                }

                break;

            case R.id.bbs_special_tag_tv:
                if (tagFilterView != null) {
                    mTagTv.setSelected(true);
                    mTagTv.getPaint().setFakeBoldText(true);
                    mFilterLayout.removeAllViews();
                    mFilterLayout.addView(tagFilterView, filterLayoutParams);
                } else {
                    return;
                }

                break;

            case R.id.bbs_special_state_tv:
                if (filterView != null) {
                    mStateTv.setSelected(true);
                    mStateTv.getPaint().setFakeBoldText(true);
                    mFilterLayout.removeAllViews();
                    mFilterLayout.addView(filterView, filterLayoutParams);
                } else {
                    return;
                }

                break;

            default:
                return;
        }

        mDrawerLayout.openDrawer(mFilterLayout);
    }

    /**
     * Returns true only when the drawer was open and is now closing, which lets showFilter tell a
     * close from an open. The highlights are reset in both cases.
     */
    private boolean closeDrawerIfOpen() {
        resetFilterSelection();

        if (mDrawerLayout.isDrawerOpen(mFilterLayout)) {
            mDrawerLayout.closeDrawers();
            return true;
        }

        return false;
    }

    /**
     * Sets up the list header, the title-bar top click and the three filter panels. It must run
     * after ButterKnife.bind and before bindListeners and initData, which both call into these
     * panels.
     */
    private void getNewsId() {
        mDrawerLayout.addDrawerListener(this);
        mListView.setHasHeader(true);
        mTitleBar.setTopClickEnabled(true);
        brandFilterView = new CarBrandFilterView(this);
        filterView = new FilterView(this);
        tagFilterView = new BBSTagFilterView(this);
        filterView.setNavigationBarHeight(0);
        brandFilterView.setNavigationBarHeight(0);
    }

    /**
     * Reads topicName and topicId from the launching intent; the tag label and panel selection
     * change only when both are non-empty. The adapter is attached to an empty list before
     * refreshList, so MessageCallback can later fill that same list in place.
     */
    private void initData() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_topiclist_page_pv");
        mTitleBar.setTitleText(R.string.bbs_tag_list);
        if (getIntent() != null && getIntent().getExtras() != null) {
            String topicName = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "topicName");
            topicId = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "topicId");
            if (!StringUtils.isNullOrEmpty(topicId) && !StringUtils.isNullOrEmpty(topicName)) {
                mTagTv.setText(topicName);
                tagFilterView.setSortId(topicId);
            }
        }

        articles = new ArrayList<BBSArticle>();
        bbsAdapter = new BBSMainAdapter(this, articles);
        bbsAdapter.setClickable(false);
        mListView.setAdapter(bbsAdapter);
        bbsAdapter.notifyDataSetChanged();

        refreshList();
        initStateConditions();
    }

    /**
     * Rebuilds the state choices. SWITCH_STATES must have at least as many entries as
     * bbs_latest_state_array, or the loop indexes past its end. The panel is then marked with the
     * current stateId.
     */
    private void initStateConditions() {
        stateConditions.clear();
        String[] stateArr = getResources().getStringArray(R.array.bbs_latest_state_array);
        if (stateArr != null) {
            for (int i = 0; i < stateArr.length; i++) {
                stateConditions.add(new ConditionItem(AppConstants.SWITCH_STATES[i], stateArr[i]));
            }
        }
        filterView.setSortId(stateId);
        filterView.setData(3, stateConditions);
    }

    private void bindListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        // Footer load-more: page is raised first, and a request for that page is sent only while
        // hasMore holds.
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                page++;
                if (page > 0 && hasMore) {
                    loadArticles();
                }
            }
        });
        // Pull-to-refresh reloads page 1 without INIT_LOADING, so the current rows stay visible
        // until SHOW_LIST replaces them.
        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadArticles();
            }
        });

        mListView.setOnItemClickListener(this);

        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    mListView.smoothScrollToPosition(0);
                }
            }
        });

        mSerialsTv.setOnClickListener(this);
        mTagTv.setOnClickListener(this);
        mStateTv.setOnClickListener(this);
        tagFilterView.setOnBBSTopicItemClickedListener(this);
        brandFilterView.setOnBrandItemClickedListener(this);
        filterView.setOnFilterItemClickListener(this);

        mCreateAskIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_taglist_create_click");
                AppHelper.startLoginRedirect(BBSListFromTopicActivity.this, new Intent(BBSListFromTopicActivity.this, BBSCreateQuestionActivity.class));
            }
        });
    }

    /**
     * Starts a fresh search. INIT_LOADING is queued before the request, so the list is emptied and
     * the loading view shown before any response message for this search is handled.
     */
    private void refreshList() {
        page = 1;
        handler.obtainMessage(INIT_LOADING).sendToTarget();
        loadArticles();
    }

    /**
     * The search carries the current page and all three filter ids, with this activity passed as
     * the callback; onSuccess2 and onError2 act only on the BBS_SEARCH tag.
     */
    private void loadArticles() {
        sendRequest(ApiRequests.createBbsSearchRequest(page, serialId, topicId, stateId), this);
    }

    /**
     * Clears the selected state and bold text of all three tabs; it runs whenever the drawer
     * closes or is about to close.
     */
    private void resetFilterSelection() {
        mStateTv.setSelected(false);
        mSerialsTv.setSelected(false);
        mTagTv.setSelected(false);
        mStateTv.getPaint().setFakeBoldText(false);
        mSerialsTv.getPaint().setFakeBoldText(false);
        mTagTv.getPaint().setFakeBoldText(false);
    }

    @Override
    public void onBrandSelected(int position, Brand brand) {
        if (position == 0) {
            // 品牌选项
            closeDrawerIfOpen();
            if (!"0".equals(serialId)) {
                serialId = "0";
                refreshList();
                brandFilterView.setBrandId(null);
                mSerialsTv.setText(getString(R.string.bbs_main_bbs_latest_serials_label));
            }

        } else {
            // 车系选项
            if (brand != null) {
                brandFilterView.setBrandId(brand.getId());
                Intent intent = new Intent(this, ChooseSerialActivity.class);
                intent.putExtra("brandid", brand.getId());
                if (!StringUtils.isNullOrEmpty(serialId)) {
                    intent.putExtra("serial_id", serialId);
                }
                startActivityForResult(intent, ESTIMATE_CAR_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State reason) {
        if (HttpTagDispatch.HttpTag.BBS_SEARCH.equals(request.getTag())) {
            if (page == 1) {
                if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                    handler.obtainMessage(NTERNET_ERROR).sendToTarget();
                } else {
                    handler.obtainMessage(GET_DATA_ERROR).sendToTarget();
                }
            } else if (page > 1) {
                // 加载更多失败，回退页码
                page--;
                handler.obtainMessage(NO_MORE_DATA).sendToTarget();
            } else {
                return;
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object bundle) {
        if (HttpTagDispatch.HttpTag.BBS_SEARCH.equals(request.getTag())) {
            Message msg = null;
            if (page == 1) {
                BBSArticleListResp articleListResp = (BBSArticleListResp) bundle;
                if (articleListResp == null || articleListResp.getArticleList() == null) {
                    hasMore = false;
                    handler.sendEmptyMessage(EMPTY_LIST);
                    return;
                }
                page = 1;
                hasMore = articleListResp.getArticleList().size() != 20 || articleListResp.getTotal() <= articleListResp.getArticleList().size() ? false
                        : true;
                msg = handler.obtainMessage(SHOW_LIST, articleListResp.getArticleList());
            } else if (page > 1) {
                BBSArticleListResp articleListResp = (BBSArticleListResp) bundle;
                if (articleListResp == null || articleListResp.getArticleList() == null) {
                    hasMore = false;
                    mListView.setLoadStatus(false, false);
                    return;
                }
                // Adds the rows already shown to this page, because total is compared against
                // everything loaded so far.
                int totalSize = articleListResp.getArticleList().size() + articles.size();
                hasMore = articleListResp.getArticleList().size() != 20 || articleListResp.getTotal() <= totalSize ? false
                        : true;
                msg = handler.obtainMessage(7, articleListResp.getArticleList());
            } else {
                return;
            }

            msg.sendToTarget();
        }
    }
    @Override
    public void onTopicClicked(BBSTopic topic) {
        closeDrawerIfOpen();
        if (topic != null && !StringUtils.isNullOrEmpty(topic.getTagId())
                && !topic.getTagId().equals(topicId)) {
            topicId = topic.getTagId();
            refreshList();
            tagFilterView.setSortId(topicId);

            if (!StringUtils.isNullOrEmpty(topic.getTagId()) && !"0".equals(topic.getTagId())) {
                mTagTv.setText(topic.getTagName());
                Properties prop = new Properties();
                prop.put("filterCondition", topic.getTagName());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_topiclist_filter", prop);
            } else {
                mTagTv.setText(getString(R.string.bbs_main_bbs_latest_tag_label));
            }
        }
    }

    @Override
    public void onScrolled(int position, int type) {
        closeDrawerIfOpen();
        ConditionItem conditionItem = ListUtils.getItem(stateConditions, position);
        if (conditionItem != null && !StringUtils.isNullOrEmpty(conditionItem.getId()) && !conditionItem.getId().equals(stateId)) {
            stateId = conditionItem.getId();
            refreshList();
            filterView.setSortId(stateId);

            if (position == 0) {
                mStateTv.setText(getString(R.string.bbs_main_bbs_latest_state_label));
            } else {
                mStateTv.setText(conditionItem.getName());
                Properties prop = new Properties();
                prop.put("filterCondition", conditionItem.getName());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_topiclist_filter", prop);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ESTIMATE_CAR_REQUEST_CODE:
                    closeDrawerIfOpen();
                    if (data != null && data.hasExtra("car")) {
                        Car estimateCar = data.getParcelableExtra("car");
                        if (estimateCar != null && !StringUtils.isNullOrEmpty(estimateCar.getSerialId()) && !StringUtils.isNullOrEmpty(estimateCar.getSerialName())) {
                            if (!estimateCar.getSerialId().equals(serialId)) {
                                mSerialsTv.setText(estimateCar.getSerialName());
                                serialId = estimateCar.getSerialId();
                                Properties prop = new Properties();
                                prop.put("filterCondition", estimateCar.getSerialName());
                                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_topiclist_filter", prop);
                                refreshList();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbs_special_serials_tv:
            case R.id.bbs_special_tag_tv:
            case R.id.bbs_special_state_tv:
                showFilter(v.getId());
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_list_from_topic);
        ButterKnife.bind(this);
        getNewsId();
        bindListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDrawerClosed(View arg0) {
        resetFilterSelection();
        setSlidingEnabled(false);
    }

    @Override
    public void onDrawerOpened(View arg0) {
        setSlidingEnabled(true);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (slideOffset == 0) {
            resetFilterSelection();
            setSlidingEnabled(false);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        switch (newState) {
            case DrawerLayout.STATE_IDLE:
                break;

            case DrawerLayout.STATE_DRAGGING:
                setSlidingEnabled(true);
                break;

            case DrawerLayout.STATE_SETTLING:
                setSlidingEnabled(true);
                break;

            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - mListView.getHeaderViewsCount();
        BBSArticle article = ListUtils.getItem(articles, position);
        if (article != null && !StringUtils.isNullOrEmpty(article.getH5Url())) {
            EventArgs eventArgs = new EventArgs("qqcar_bbs_detail_pv");
            Properties properties = new Properties();
            properties.put("from", "标签");
            eventArgs.setProperties(properties);
            NavigationHelper.openBbsQuestion(this, article.getH5Url(), eventArgs);
            Properties prop = new Properties();
            prop.put("filterCondition", StringUtils.isNullOrEmpty(article.getAcceptComment()) ? "0" : "1");
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_topicdetail_page_item_click", prop);
        }
    }

    /**
     * Applies every list-loading UI change on the handler's thread, and ignores messages once the
     * activity is finishing.
     */
    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {


            if (!isFinishing()) {
                switch (msg.what) {

                    case GET_DATA_ERROR:
                        mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        mListView.setVisibility(View.GONE);
                        break;

                    case NTERNET_ERROR:
                        mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        mListView.setVisibility(View.GONE);
                        break;

                    // Empties the adapter's data and shows the loading view in place of the list.
                    case INIT_LOADING:
                        if (bbsAdapter != null) {
                            articles.clear();
                            bbsAdapter.notifyDataSetChanged();
                        }

                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                        mListView.setVisibility(View.GONE);
                        break;

                    case EMPTY_LIST:
                        mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                        mListView.setVisibility(View.GONE);
                        break;

                    // First page: replaces articles and shows the list. An empty page clears any
                    // old rows and re-posts EMPTY_LIST instead.
                    case SHOW_LIST:
                        List<BBSArticle> firstPage = (List<BBSArticle>) msg.obj;
                        if (firstPage != null && firstPage.size() > 0) {
                            mListView.finishRefresh(true);
                            mListView.setLoadStatus(hasMore, false);
                            mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                            mListView.setVisibility(View.VISIBLE);
                            articles.clear();
                            articles.addAll(firstPage);
                            bbsAdapter.notifyDataSetChanged();
                        } else {
                            if (articles != null && articles.size() > 0) {
                                articles.clear();
                                bbsAdapter.notifyDataSetChanged();
                            }
                            handler.obtainMessage(EMPTY_LIST).sendToTarget();
                            return true;
                        }
                        break;

                    // Next page (code 7): appends to articles. An empty page only updates the
                    // footer with hasMore.
                    case 7:
                        List<BBSArticle> nextPage = (List<BBSArticle>) msg.obj;
                        if (nextPage != null && nextPage.size() > 0) {
                            mListView.setLoadStatus(hasMore, false);
                            mLoadingView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            articles.addAll(nextPage);
                            bbsAdapter.notifyDataSetChanged();
                        } else {
                            mListView.setLoadStatus(hasMore, false);
                            return true;
                        }
                        break;

                    // Posted after a failed load-more; sets the footer with both flags true.
                    case NO_MORE_DATA:
                        mListView.setLoadStatus(true, true);
                        break;

                    default:
                        break;
                }
            }


            return true;
        }
    }


}
