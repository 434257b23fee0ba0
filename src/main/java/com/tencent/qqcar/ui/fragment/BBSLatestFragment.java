/*
 * Shows a paged list of forum posts that can be filtered by car serial, topic tag and state, each
 * picked from a filter view shown in a side drawer. A filter pick updates one of serialId, tagId
 * or stateId and calls refreshList. refreshList resets page to 1, posts message 3 to show the
 * loading view, and sends a search request with the current page and filter ids. The request
 * callbacks onSuccess2 and onError2 work out hasMore and post numbered messages to handler, whose
 * MessageHandler changes articles, the adapter, the list and the loading view. page, hasMore and
 * isRefresh are shared between the request path and these callbacks; loading more raises page, and
 * a failed later page lowers it again.
 */
package com.tencent.qqcar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ScrollListener;
import com.tencent.qqcar.listener.SimpleCallback;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSArticleListResp;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.ChooseSerialActivity;
import com.tencent.qqcar.ui.adapter.BBSMainAdapter;
import com.tencent.qqcar.ui.view.BBSTagFilterView;
import com.tencent.qqcar.ui.view.CarBrandFilterView;
import com.tencent.qqcar.ui.view.FilterView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 车友最新
 */
public class BBSLatestFragment extends LazyLoadFragment implements DrawerLayout.DrawerListener, View.OnClickListener,
        AdapterView.OnItemClickListener, ScrollListener, SimpleCallback,
        BBSTagFilterView.OnTopicClickListener, CarBrandFilterView.BrandItemClickListener {

    @BindView(R.id.main_bbs_latest_serials_tv)
    TextView mSerialsTv;
    @BindView(R.id.main_bbs_latest_tag_tv)
    TextView mTagTv;
    @BindView(R.id.main_bbs_latest_state_tv)
    TextView mStateTv;
    @BindView(R.id.main_bbs_latest_list)
    PullRefreshListView mListView;
    @BindView(R.id.main_bbs_latest_loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.main_bbs_latest_filer_view)
    FrameLayout mFilterLayout;
    @BindView(R.id.discount_slide_view)
    DrawerLayout mDrawerLayout;

    /**
     * articles is handed to this adapter in initListAdapter, and MessageHandler clears and refills
     * that same list in place, calling notifyDataSetChanged after each change.
     */
    private BBSMainAdapter adapter;

    private List<BBSArticle> articles;

    /**
     * Filter ids sent with every search request; "0" is the no-filter value that the "all brands"
     * and default-tag paths compare against or set back.
     */
    private String serialId = "0";
    private String tagId = "0";

    private BBSTagFilterView tagFilterView;
    private CarBrandFilterView brandFilterView;
    private FilterView stateFilterView;
    /**
     * Built by initStateItems in the order of the state string array, so a position reported by
     * the state filter is an index into this list.
     */
    private ArrayList<ConditionItem> stateItems = new ArrayList<>();
    /**
     * The id of the last tab clicked, so showFilter can tell whether a tap hits the filter that is
     * already open.
     */
    private int selectedFilterId;
    private String stateId = "0";

    /**
     * Page number of the last request, starting at 1; onSuccess2 and onError2 branch on page == 1
     * (replace the list) versus page > 1 (append to it).
     */
    private int page = 1;
    private boolean hasMore =true;
    private boolean isPending = false;

    /**
     * True only for a pull-to-refresh request; on a first-page failure it chooses a toast that
     * keeps the list (998/999) over a full-screen error (2/6).
     */
    private boolean isRefresh = false;
    /**
     * Set by execute while the page is not visible, and consumed by lazyLoad so the deferred
     * reload runs once the page is shown.
     */
    private boolean needsRefresh = false;

    private Unbinder unbinder;

    /**
     * One LayoutParams object is used for whichever of the three filter views is put into
     * mFilterLayout.
     */
    private FrameLayout.LayoutParams filterLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private Handler handler = new Handler(new MessageHandler());

    @Override
    public void onClick(View v) {
        // All three filter tabs go through showFilter; any other view id is ignored.
        switch (v.getId()) {
            case R.id.main_bbs_latest_serials_tv:
            case R.id.main_bbs_latest_tag_tv:
            case R.id.main_bbs_latest_state_tv:
                showFilter(v.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bbs_latest, container, false);
        // Binding must come first because the next three calls use the bound views, and
        // initFilterViews must run before bindListeners and initStateItems, which use the filter
        // views it creates.
        unbinder = ButterKnife.bind(this, root);
        initFilterViews();
        bindListeners();
        initListAdapter();
        return root;
    }

    /**
     * 展示筛选器.
     */
    private void showFilter(int filterId) {
        // The empty text is set to the filter tip before a filter is opened, so a filtered search
        // that returns nothing shows that text.
        mLoadingView.setEmptyText(getString(R.string.bbs_filter_empt_tip));
        // Compared before selectedFilterId is overwritten; otherwise every tap would look like the
        // same filter.
        boolean isSameFilter = selectedFilterId == filterId;
        selectedFilterId = filterId;
        // closeFilterDrawerIfOpen is evaluated first, so tab highlights are reset and an open
        // drawer is closed on every tap; only a second tap on the tab whose filter is open stops
        // here, and a tap on another tab goes on to open its filter.
        if (closeFilterDrawerIfOpen() && isSameFilter) {
            return;
        }

        switch (filterId) {
            case R.id.main_bbs_latest_serials_tv:
                if (brandFilterView != null) {
                    mSerialsTv.setSelected(true);
                    mSerialsTv.getPaint().setFakeBoldText(true);
                    // The frame is emptied first because it shows one filter at a time and a view
                    // can have only one parent.
                    mFilterLayout.removeAllViews();
                    mFilterLayout.addView(brandFilterView, filterLayoutParams);
                    mDrawerLayout.openDrawer(mFilterLayout);
                }
                break;
            case R.id.main_bbs_latest_tag_tv:
                if (tagFilterView != null) {
                    mTagTv.setSelected(true);
                    mTagTv.getPaint().setFakeBoldText(true);
                    mFilterLayout.removeAllViews();
                    mFilterLayout.addView(tagFilterView, filterLayoutParams);
                    mDrawerLayout.openDrawer(mFilterLayout);
                }
                break;
            case R.id.main_bbs_latest_state_tv:
                if (stateFilterView != null) {
                    mStateTv.setSelected(true);
                    mStateTv.getPaint().setFakeBoldText(true);
                    mFilterLayout.removeAllViews();
                    mFilterLayout.addView(stateFilterView, filterLayoutParams);
                    mDrawerLayout.openDrawer(mFilterLayout);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; MessageHandler relies on mListView being null after this
        // point.
        unbinder.unbind();
    }

    /***
     * 本页特有的懒加载逻辑
     */
    @Override
    protected void lazyLoad(boolean init) {
        // Loads only when the list is empty or execute deferred a refresh while the page was
        // hidden. This avoids reloading on every tab switch.
        if (articles == null || articles.size() == 0 || needsRefresh) {
            // The flag is cleared before reloading so one deferred refresh causes one reload.
            needsRefresh = false;
            refreshList();
            //车友帖最新
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_newest_page_pv");
        }
    }

    /**
     * 发起帖子列表请求
     * @param isFirst 是否为下拉刷新
     */
    private void loadArticles(boolean isFirst) {
        // Stored here so onError2, which gets no such flag, can tell a pull-to-refresh failure
        // from a first load.
        isRefresh = isFirst;
        // The request carries the current page and the three filter ids, and this fragment
        // receives its result through onSuccess2 or onError2.
        executeRequest(ApiRequests.createBbsSearchRequest(page, serialId, tagId, stateId), this);
    }

    @SuppressWarnings("unchecked")
    private class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity or this fragment's views are gone are
            // swallowed, so no view is touched.
            if (!isActivityAlive() || mListView == null) {
                // Returning true marks the message as handled, so nothing else processes it.
                return true;
            }
            List<BBSArticle> list;
            switch (msg.what) {
                // Message 0 carries a fresh first page, which replaces whatever the list held.
                case 0:
                    list = (List<BBSArticle>) msg.obj;

                    // An empty first page clears any rows still shown and posts message 1, which
                    // switches to the empty view.
                    if (list == null || list.size() <= 0) {
                        if (articles != null && articles.size() > 0) {
                            articles.clear();
                            adapter.notifyDataSetChanged();
                        }
                        handler.obtainMessage(1).sendToTarget();
                        return true;
                    } else {
                        mListView.finishRefresh(true);
                        // The footer state follows hasMore, which onSuccess2 set before posting
                        // this message.
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        mListView.setVisibility(View.VISIBLE);
                        articles.clear();
                        articles.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // Message 3 is posted by refreshList: it empties the list and shows the loading
                // view until a result message arrives.
                case 3:
                    if (adapter != null) {
                        articles.clear();
                        adapter.notifyDataSetChanged();
                    }
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    mListView.setVisibility(View.GONE);
                    break;
                // Message 6 is a first-load failure other than no connection or timeout; message 2
                // (below) is for those two network errors.
                case 6:
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    mListView.setVisibility(View.GONE);
                    break;
                case 2:
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    mListView.setVisibility(View.GONE);
                    break;
                // Message 1 means no posts for the current filters: it stops the refresh animation
                // and shows the empty view.
                case 1:
                    mListView.finishRefresh(true);
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    mListView.setVisibility(View.GONE);
                    break;
                // Message 7 carries a later page, which is appended; an empty page only updates
                // the footer.
                case 7:
                    list = (List<BBSArticle>) msg.obj;
                    if (list != null && list.size() > 0) {
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        articles.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        mListView.setLoadStatus(hasMore, false);
                    }
                    break;

                // Messages 999 and 998 are pull-to-refresh failures: the current rows stay, a
                // toast is shown and the refresh animation stops.
                case 999:
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    mListView.finishRefresh(true);
                    break;

                case 998:
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    mListView.finishRefresh(true);
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * 初始化筛选视图.
     */
    private void initFilterViews() {
        // With this listener registered, closing or sliding the drawer shut resets the tab
        // highlights through onDrawerClosed and onDrawerSlide.
        mDrawerLayout.addDrawerListener(this);
        mListView.setHasHeader(true);
        mListView.setHasFooter(true);
        brandFilterView = new CarBrandFilterView(activity);
        stateFilterView = new FilterView(activity);
        tagFilterView = new BBSTagFilterView(activity);
        stateFilterView.setNavigationBarHeight(0);
        brandFilterView.setNavigationBarHeight(0);
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerClosed(View view) {
        resetFilterTabs();
    }

    @Override
    public void onDrawerSlide(View view, float v) {
        // An offset of 0 means the drawer is fully closed, so the tabs are reset here too, before
        // onDrawerClosed runs.
        if (v == 0) {
            resetFilterTabs();
        }
    }

    @Override
    public void onDrawerStateChanged(int i) {

    }

    private void refreshList() {
        page = 1;
        // Message 3 is queued ahead of the request, so the loading view appears before any result
        // message.
        handler.obtainMessage(3).sendToTarget();
        // Passing false marks this as a non-pull load, so a failure shows a full-screen error
        // rather than a toast.
        loadArticles(false);
    }

    /**
     * 初始化话题列表适配器
     */
    private void initListAdapter() {
        articles = new ArrayList<>();
        adapter = new BBSMainAdapter(activity, articles);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initStateItems();
    }

    private void initStateItems() {
        stateItems.clear();
        // Pairs the i-th label with the i-th id in AppConstants.SWITCH_STATES; position 0 is the
        // entry that onScrolled shows with the default label.
        String [] items = getResources().getStringArray(R.array.bbs_latest_state_array);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                stateItems.add(new ConditionItem(AppConstants.SWITCH_STATES[i],items[i]));
            }
        }
        stateFilterView.setSortId(stateId);
        stateFilterView.setData(3, stateItems);
    }

    /**
     * 设置事件监听器。
     */
    private void bindListeners() {
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request so onSuccess2 takes its page > 1 branch and
                // appends; onError2 lowers it again if the request fails.
                page++;
                if (page > 0 && hasMore) {
                    loadArticles(false);
                }
            }
        });
        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from page 1 and passes true, so a failure only
                // shows a toast.
                page = 1;
                loadArticles(true);
            }
        });

        mListView.setOnItemClickListener(this);

        mSerialsTv.setOnClickListener(this);
        mTagTv.setOnClickListener(this);
        mStateTv.setOnClickListener(this);
        tagFilterView.setOnBBSTopicItemClickedListener(this);
        brandFilterView.setOnBrandItemClickedListener(this);
        stateFilterView.setOnFilterItemClickListener(this);
        mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the drawer's parent not to intercept the rest of this touch, so drags
                // inside the drawer stay with it; returning false leaves normal handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * 重置筛选标签的选择状态
     */
    private void resetFilterTabs() {
        mStateTv.setSelected(false);
        mSerialsTv.setSelected(false);
        mTagTv.setSelected(false);
        mStateTv.getPaint().setFakeBoldText(false);
        mSerialsTv.getPaint().setFakeBoldText(false);
        mTagTv.getPaint().setFakeBoldText(false);
    }

    /**
     * 关闭正展开的筛选Drawer.
     * @return 是否有正在显示的筛选器。
     */
    private boolean closeFilterDrawerIfOpen() {
        // Tab highlights are reset even when the drawer is already closed, because showFilter
        // re-highlights only the tab being opened.
        resetFilterTabs();
        if (mDrawerLayout.isDrawerOpen(mFilterLayout)) {
            mDrawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.BBS_SEARCH.equals(request.getTag())) {
            BBSArticleListResp bbsArticleListResp;
            if (page == 1) {
                bbsArticleListResp = (BBSArticleListResp)result;
                if (bbsArticleListResp == null || bbsArticleListResp.getArticleList() == null) {
                    // A missing body or article list on page 1 is treated as no results: no more
                    // pages and the empty view.
                    hasMore = false;
                    handler.sendEmptyMessage(1);
                    return;
                }

                // For example, total 45 with 20 articles returned gives hasMore = 45 > 20 = true.
                page = 1;
                hasMore = bbsArticleListResp.getTotal() > bbsArticleListResp.getArticleList().size();
                handler.obtainMessage(0, bbsArticleListResp.getArticleList()).sendToTarget();
            } else if (page > 1) {
                bbsArticleListResp = (BBSArticleListResp)result;
                if (bbsArticleListResp == null || bbsArticleListResp.getArticleList() == null) {
                    hasMore = false;
                    // A missing body on a later page only stops further loading; the rows already
                    // shown stay.
                    mListView.setLoadStatus(false, false);
                    return;
                }

                // Counts the rows already shown plus this page: with total 45, 20 shown and 20
                // returned, 45 > 40 keeps hasMore true; the next page of 5 gives 45 > 45, false.
                // articles.size() does not include this page yet, because the append waits for
                // message 7 in the queue.
                hasMore = bbsArticleListResp.getTotal() > bbsArticleListResp.getArticleList().size() + articles.size();
                handler.obtainMessage(7, bbsArticleListResp.getArticleList()).sendToTarget();
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode status, State state) {
        if (HttpTagDispatch.HttpTag.BBS_SEARCH.equals(request.getTag())) {
            if (page == 1) {
                // No connection and network timeout count as network errors; any other status,
                // including null, counts as a general error.
                if (status != null && (status == HttpCode.ERROR_NO_CONNECT || status == HttpCode.ERROR_NET_TIMEOUT)) {
                    if (isRefresh) {
                        handler.obtainMessage(998).sendToTarget();
                    }else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    if (isRefresh) {
                        handler.obtainMessage(999).sendToTarget();
                    }else {
                        handler.obtainMessage(6).sendToTarget();
                    }
                }
            } else if (page > 1) {
                // Undoes the increment made by load more, so a retry asks for the same page again.
                page--;
                mListView.setLoadStatus(true, true);
            }
        }
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        if (mListView != null) {
            // Scrolls the list back to the top when a load starts; mListView is null once the
            // views are unbound.
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击位置需减去ListView的header数量，以定位相应数据
        position -= mListView.getHeaderViewsCount();
        // Uses the position after subtracting headers; a null article or one without an H5 url
        // makes the click do nothing.
        BBSArticle article = ListUtils.getItem(articles, position);
        if (article != null && !StringUtils.isNullOrEmpty(article.getH5Url())) {
            //车友帖最新-列表点击事件
            Properties properties = new Properties();
            properties.put("tab", activity.getString(R.string.bbs_latest));
            properties.put("articleId", article.getArticleId());
            properties.put("content", article.getContent());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_posts_click", properties);
            EventArgs args = new EventArgs("qqcar_bbs_detail_pv");
            Properties p = new Properties();
            p.put("from", "社区首页");
            args.setProperties(p);
            NavigationHelper.openBbsQuestion(activity, article.getH5Url(), args);
        }
    }

    @Override
    public void onCommonError(State paramState) {

    }

    @Override
    public void onTopicClicked(BBSTopic topic) {
        // The drawer closes on any pick, even one that is then ignored.
        closeFilterDrawerIfOpen();
        if (topic == null || StringUtils.isNullOrEmpty(topic.getTagId())) {
            return;
        }
        // Picking the tag already in use does not reload the list.
        if (topic.getTagId().equals(tagId)) {
            return;
        }

        tagId = topic.getTagId();
        refreshList();
        tagFilterView.setSortId(tagId);
        // Tag "0" shows the default tab label instead of a topic name.
        if (StringUtils.isNullOrEmpty(topic.getTagId()) || "0".equals(topic.getTagId())) {
            mTagTv.setText(getString(R.string.bbs_main_bbs_latest_tag_label));
        } else {
            mTagTv.setText(topic.getTagName());
        }
    }

    /**
     * Receives picks from the state filter, registered in bindListeners; position indexes
     * stateItems.
     */
    @Override
    public void onScrolled(int position, int itemId) {
        closeFilterDrawerIfOpen();
        ConditionItem item = ListUtils.getItem(stateItems, position);
        if (item == null || StringUtils.isNullOrEmpty(item.getId())) {
            return;
        }
        if (item.getId().equals(stateId)) {
            return;
        }

        stateId = item.getId();
        refreshList();
        stateFilterView.setSortId(stateId);
        // Position 0 shows the default state label instead of the item name.
        if (position == 0) {
            mStateTv.setText(getString(R.string.bbs_main_bbs_latest_state_label));
        } else {
            mStateTv.setText(item.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // Drops queued messages so none runs against this fragment after it is detached.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void execute() {
        // Reloads right away if the view exists and the page is visible; if it is hidden, the
        // reload waits for lazyLoad through needsRefresh.
        if (getView() != null) {
            if (getUserVisibleHint()) {
                refreshList();
            } else {
                needsRefresh = true;
            }
        }
    }

    /**
     * 点击某个品牌。
     *
     * @param location 选择的品牌位于品牌列表位置
     * @param brand    品牌实体
     */
    @Override
    public void onBrandSelected(int location, Brand brand) {
        // Location 0 is "all brands": it clears the serial filter and reloads, but only if a
        // serial was set.
        if (location == 0) {
            closeFilterDrawerIfOpen();
            // 选择"全部品牌"
            if (!"0".equals(serialId)) {
                serialId = "0";
                refreshList();
                brandFilterView.setBrandId(null);
                mSerialsTv.setText(getString(R.string.bbs_main_bbs_latest_serials_label));
            }
        } else {
            // 选择品牌
            if (brand != null) {
                // Any other brand opens ChooseSerialActivity with request code 256, and the list
                // reloads only when onActivityResult returns a serial.
                brandFilterView.setBrandId(brand.getId());
                //打开选择车系界面
                Intent intent = new Intent(activity, ChooseSerialActivity.class);
                intent.putExtra("brandid", brand.getId());
                // The current serial id is passed along only when it is non-empty.
                if (!StringUtils.isNullOrEmpty(serialId)) {
                    intent.putExtra("serial_id", serialId);
                }
                startActivityForResult(intent, 256);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 256 is handled; other results leave the filters as
        // they are.
        if (resultCode == Activity.RESULT_OK && requestCode == 256) {
            closeFilterDrawerIfOpen();
            if (data != null && data.hasExtra("car")) {
                Car car = data.getParcelableExtra("car");
                // The car needs a serial id and name that differ from the current serial;
                // otherwise the label stays as it is and nothing reloads.
                if (car != null && !StringUtils.isNullOrEmpty(car.getSerialId())
                        && !StringUtils.isNullOrEmpty(car.getSerialName())
                        && !car.getSerialId().equals(serialId)) {

                    mSerialsTv.setText(car.getSerialName());
                    serialId = car.getSerialId();
                    refreshList();
                }
            }
        }
    }
}
