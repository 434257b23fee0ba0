/*
 * Shows a new-energy home screen: a pull-to-refresh news list whose header holds an ad pager, a
 * horizontal encyclopedia strip, a new-car view and a city label that opens a city chooser.
 * onCreate builds the header and adapters first, then requests the home data for the current city.
 * HTTP results arrive in onSuccess2 and onError2, which only store data and post a message code to
 * the handler. MessageCallback then applies those messages to the views. newsList is shared by the
 * adapter, the first-page bind and later appended pages, and hasMoreNews (set from a page size of
 * 20) decides whether the footer can ask for more.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.tencent.qqcar.listener.ViewIndexListener;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.model.NewEnergyHomeData;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.NewEnergyBaikeAdapter;
import com.tencent.qqcar.ui.adapter.NewsAdapter;
import com.tencent.qqcar.ui.view.CycleViewPager;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.NewEnergyNewCarView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.PageUtils;

import java.util.ArrayList;

/**
 * 新能源首页
 *
 */
public class NewEnergyActivity extends BaseActivity implements View.OnClickListener{

    // Handler message types
    private static final int WHAT = 0;
    /**
     * Message codes read by MessageCallback: WHAT (0) means the first page loaded, and the others
     * signal errors, the loading view or load-more outcomes.
     */
    private static final int NETWORK_ERROR = 2;
    private static final int LOADING = 3;
    private static final int LOAD_MORE_FAILED = 4;
    private static final int LOAD_MORE_SUCCESS_AND_NO_MORE = 5;
    private static final int COMMON_ERROR = 6;
    private static final int LOAD_MORE_SUCCESS = 7;

    /**
     * Matches the city chooser's result in onActivityResult.
     */
    private static final int CHANGE_CITY_REQUEST_CODE = 1;

    /**
     * A null context is ignored without starting anything.
     */
    public static void start(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, NewEnergyActivity.class);
            context.startActivity(intent);
        }
    }

    @BindView(R.id.new_energy_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.new_energy_listview)
    PushListViewFrameLayout mFrameLayout;
    /**
     * Not bound by annotation; getNewsId takes it from mFrameLayout, so it stays null until that
     * runs.
     */
    PullRefreshListView pullRefreshListView;

    CycleViewPager cycleViewPager;//顶部热点
    RecyclerView baikeRecyclerView;//百科类型
    NewEnergyBaikeAdapter baikeAdapter;//百科类型适配器
    NewEnergyNewCarView newCarView;//新上车型
    TextView newsHeaderView;//新闻动态HeaderView
    NewsAdapter newsAdapter;//新能源新闻适配器
    /**
     * Backing list handed to newsAdapter and changed in place (cleared on a first-page bind,
     * appended on load more), so notifyDataSetChanged is enough for the list to show the changes.
     */
    ArrayList<News> newsList = new ArrayList<>();//新闻列表
    /**
     * Starts true; after that it is true only when the last response held at least 20 news items.
     */
    private boolean hasMoreNews = true;//是否有更多新闻
    TextView cityTextView;
    RelativeLayout baikeLayout;
    TextView baikeButton;
    View lineView;

    /**
     * Latest successful first-page response; null until one arrives, and isNewsEmpty checks it to
     * decide whether an error view replaces the list.
     */
    NewEnergyHomeData homeData;
    /**
     * Kept in the same order as the pictures given to cycleViewPager, so a clicked page index maps
     * back to its Ad.
     */
    private ArrayList<Ad> ads;


    /**
     * Empty until initData reads the configured city.
     */
    private String cityName = "";
    private String cityId = "";

    /**
     * Bound to the looper of the thread that constructs the activity, so MessageCallback applies
     * every request result on that thread.
     */
    private Handler handler = new Handler(new MessageCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar(true);
        setContentView(R.layout.activity_new_energy);
        // Must come before getNewsId, which reads mFrameLayout; getNewsId must in turn come before
        // initData and initListeners, which use the header views it finds.
        ButterKnife.bind(this);
        getNewsId();
        initData();
        initListeners();
    }

    /**
     * Load the data of the home page
     */
    private void loadHomeData(final boolean isReload) {
        // Only a full reload shows the loading view; a pull refresh passes false and keeps the
        // current list visible.
        if (isReload) handler.obtainMessage(LOADING).sendToTarget();
        // The response comes back tagged NEW_ENERGY_HOMEPAGE in onSuccess2 or onError2.
        sendRequest(ApiRequests.createNewEnergyHomepageRequest(cityId), this);
    }

    /**
     * 判断新闻资讯列表是否为空
     */
    private boolean isNewsEmpty(){
        // Checks the first-page news in homeData, not newsList, so pages appended later do not
        // count.
        if(homeData == null || ListUtils.size(homeData.getNews()) == 0) return true;
        else return false;
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.NEW_ENERGY_HOMEPAGE.equals(request.getTag())) {
            // No connection or a timeout shows the network-error view; any other code, including
            // null, shows the generic error.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT
                    || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(NETWORK_ERROR);
            } else {
                handler.sendEmptyMessage(COMMON_ERROR);
            }
        } else if(HttpTagDispatch.HttpTag.NEW_ENERGY_HOMEPAGE_MORE_NEWS.equals(request.getTag())) {
            // A failed load more leaves newsList and hasMoreNews as they were.
            handler.obtainMessage(LOAD_MORE_FAILED).sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        Message msg;
        if (HttpTagDispatch.HttpTag.NEW_ENERGY_HOMEPAGE.equals(request.getTag())) {
            if (data != null && data instanceof NewEnergyHomeData) {
                homeData = (NewEnergyHomeData)data;
                // A first page under 20 items ends paging: for example, 12 news items set
                // hasMoreNews to false, while 20 keep it true.
                this.hasMoreNews = ListUtils.size(homeData.getNews()) < 20 ? false : true;
                msg = handler.obtainMessage(WHAT);
            } else {
                msg = handler.obtainMessage(COMMON_ERROR);
            }
        }else if(HttpTagDispatch.HttpTag.NEW_ENERGY_HOMEPAGE_MORE_NEWS.equals(request.getTag())){
            // Data of another type is dropped without posting a message.
            if(data != null && data instanceof ArrayList){
                ArrayList<News> list = (ArrayList<News>) data;
                int size = ListUtils.size(list);
                // Each later page is judged the same way: 20 or more items allow another request,
                // and fewer stop paging.
                this.hasMoreNews = size < 20 ? false : true;
                // An empty page posts the no-more message instead of appending anything.
                if(size > 0)
                    msg = handler.obtainMessage(LOAD_MORE_SUCCESS, list);
                else
                    msg = handler.obtainMessage(LOAD_MORE_SUCCESS_AND_NO_MORE);
            }else{
                return;
            }
        }else{
            // Responses with any other tag are ignored.
            return;
        }
        // Reached only from the branches that assigned msg; the early returns skip it.
        msg.sendToTarget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or results with no data, are ignored.
        if (requestCode == CHANGE_CITY_REQUEST_CODE && data != null) {
            String id = data.getStringExtra("city_id");
            String name = data.getStringExtra("city_name");
            // Reloads only when a non-empty city id comes back that differs from the current one,
            // so picking the same city does nothing.
            if (!TextUtils.isEmpty(id) && !cityId.equals(id)) {
                cityId = id;
                // An empty name leaves the label unchanged, because updateCityName skips empty
                // names.
                cityName = name;
                updateCityName();
                loadHomeData(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_energy_baike_btn:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newenergy_baike_all_btn_click");
                // Opens the encyclopedia category page in the web view after logging the click.
                NavigationHelper.openWebPage(asActivity(), ApiRequests.getBaikeTypeUrl());
                break;
            default:
                break;
        }
    }

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Drops messages that arrive once the activity is finishing, so views of a closing
            // screen are not touched.
            if (isFinishing()) return true;
            switch (msg.what) {
                case WHAT: {
                    // Rebinds every header section and replaces the news list, sets the footer
                    // from hasMoreNews, and ends any pull refresh started by onRefresh.
                    if(homeData != null){
                        mFrameLayout.setStateType(LoadingView.ShowType.LIST);
                        bindAds();
                        bindBaike();
                        newCarView.setData(homeData.getNewCar());
                        bindNews();
                        pullRefreshListView.updateLoadState(hasMoreNews, hasMoreNews, false);
                        pullRefreshListView.finishRefresh(true);
                    }
                    break;
                }
                case COMMON_ERROR:
                    pullRefreshListView.finishRefresh(true);
                    // The error view replaces the list only when no first-page news has loaded;
                    // otherwise the old content stays and only the footer reports the failure.
                    if(NewEnergyActivity.this.isNewsEmpty()) {
                        mFrameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    }
                    pullRefreshListView.updateLoadState(false, hasMoreNews, true);
                    break;
                case NETWORK_ERROR:
                    pullRefreshListView.finishRefresh(true);
                    if(NewEnergyActivity.this.isNewsEmpty()) {
                        mFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    }
                    pullRefreshListView.updateLoadState(false, hasMoreNews, true);
                    break;
                case LOADING:
                    mFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                case LOAD_MORE_SUCCESS:
                    // Appends the page after the items already held, so the page number computed
                    // by loadMoreNews grows with each success.
                    if(msg.obj != null && msg.obj instanceof ArrayList){
                        final ArrayList<News> list = (ArrayList<News>) msg.obj;
                        newsList.addAll(list);
                        newsAdapter.notifyDataSetChanged();
                    }
                    pullRefreshListView.updateLoadState(hasMoreNews, hasMoreNews, false);
                    break;
                case LOAD_MORE_SUCCESS_AND_NO_MORE:
                    // Both flags are false here, because an empty page means the server has
                    // nothing more.
                    pullRefreshListView.updateLoadState(false, false, false);
                    break;
                case LOAD_MORE_FAILED:
                    // Keeps the current hasMoreNews and sets the failure flag.
                    pullRefreshListView.updateLoadState(false, hasMoreNews, true);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void getNewsId(){
        pullRefreshListView = mFrameLayout.getPullToRefreshListView();
        // Inflated without a parent and then added as a header, so it scrolls with the news items.
        View topLayout = LayoutInflater.from(this).inflate(R.layout.view_new_energy_top_layout, null, false);

        cycleViewPager = (CycleViewPager) topLayout.findViewById(R.id.new_energy_cycle_view);
        cycleViewPager.setAutoPlay(true);
        cycleViewPager.setDefaultImageResource(R.drawable.ad_default_bg);
        cycleViewPager.setIndicatorAlignment(RelativeLayout.CENTER_HORIZONTAL);

        cityTextView = (TextView) topLayout.findViewById(R.id.new_energy_city_tv);
        baikeLayout = (RelativeLayout) topLayout.findViewById(R.id.new_energy_baike_layout);
        baikeRecyclerView = (RecyclerView) topLayout.findViewById(R.id.new_energy_recycler_view);
        baikeButton = (TextView) topLayout.findViewById(R.id.new_energy_baike_btn);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        baikeRecyclerView.setLayoutManager(manager);
        final int marginCommon = this.getResources().getDimensionPixelSize(R.dimen.common_margin);
        final int marginPx20 = this.getResources().getDimensionPixelSize(R.dimen.px_20);
        baikeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Views not yet bound to an adapter position get no offsets.
                int pos = parent.getChildAdapterPosition(view);
                if (pos != RecyclerView.NO_POSITION) {
                    // Only the first card gets common_margin on its left; every card gets px_20 on
                    // its right, so px_20 also separates neighbouring cards.
                    if (pos == 0) {
                        outRect.left = marginCommon;
                    }
                    outRect.right = marginPx20;
                }
            }
        });
        baikeAdapter = new NewEnergyBaikeAdapter();
        baikeRecyclerView.setAdapter(baikeAdapter);
        newCarView = (NewEnergyNewCarView) topLayout.findViewById(R.id.new_energy_new_car);
        lineView = topLayout.findViewById(R.id.new_energy_line);
        newsHeaderView = (TextView) topLayout.findViewById(R.id.new_energy_news);
        // Passing false as the last argument makes the header non-selectable, so it takes no part
        // in item selection.
        pullRefreshListView.addHeaderView(topLayout, null, false);
        // The adapter is given newsList itself, so later clears and appends on that list show up
        // after notifyDataSetChanged.
        newsAdapter = new NewsAdapter(this, newsList, true);
        pullRefreshListView.setAdapter(newsAdapter);
        newsAdapter.notifyDataSetChanged();
    }

    private void initListeners(){
        mTitleBar.setBackListener(this);
        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullRefreshListView != null) {
                    // 定位到列表的首项
                    pullRefreshListView.setSelection(0);
                }
            }
        });
        mFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does a full reload with the loading view.
                loadHomeData(true);
            }
        });

        cycleViewPager.setOnPageItemClickListener(new ViewIndexListener() {
            @Override
            public void onItemSelected(View view, int position) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newenergy_focus_pic_click");
                // The position indexes ads, which bindAds fills in the same order as the pictures.
                Ad ad = ListUtils.getItem(ads, position);
                if (ad != null) {
                    NavigationHelper.openAd(NewEnergyActivity.this.asActivity(), ad);
                }
            }
        });
        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //change city
                Intent intent = new Intent(NewEnergyActivity.this, ChooseCityActivity.class);
                // Brings an existing chooser instance forward instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("is_save_city", false);
                // The choice comes back through onActivityResult under CHANGE_CITY_REQUEST_CODE.
                startActivityForResult(intent, CHANGE_CITY_REQUEST_CODE);
            }
        });
        baikeButton.setOnClickListener(this);
        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newenergy_news_item_click");
                // List positions include the header rows, so the header count is subtracted: with
                // one header, position 1 maps to newsList[0].
                News news = ListUtils.getItem(newsList, position - pullRefreshListView.getHeaderViewsCount());
                if (news != null) {
                    NavigationHelper.openNews(NewEnergyActivity.this.asActivity(), news);
                }
            }
        });
        pullRefreshListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Footer clicks after a short page do nothing.
                if (hasMoreNews) {
                    loadMoreNews();
                }
            }
        });
        pullRefreshListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the first page without the loading view; bindNews then
                // replaces newsList, dropping any appended pages.
                loadHomeData(false);
            }
        });
    }

    private void initData(){
        ads = new ArrayList<>();
        // Starts from the city currently stored in AppConfig.
        cityName = AppConfig.getInstance().getCurrentCityName();
        cityId = AppConfig.getInstance().getCurrentCityId();
        updateCityName();
        loadHomeData(true);
    }

    private void updateCityName() {
        if (!TextUtils.isEmpty(cityName)) {
            cityTextView.setText(cityName);
        }
    }

    private void loadMoreNews() {
        // The page number is derived from how many news items are held, so the first page plus
        // every appended page decide which page is requested next.
        final int pageNum = PageUtils.calculatePageCount(ListUtils.size(newsList));
        sendRequest(ApiRequests.createNewEnergyMoreNewsRequest(pageNum), this);
    }

    private void bindAds() {
        try {
            // Each bind method catches and logs its own exceptions, so a failure in one section
            // does not stop the others from binding.
            if (homeData != null && ListUtils.size(homeData.getAds()) > 0) {
                // 先移除
                ads.clear();
                ads.addAll(homeData.getAds());
                // 传数据给 cycleViewPager
                ArrayList<String> picList = new ArrayList<>();
                // Picture order matches the order of ads, which the click listener relies on.
                for (Ad ad : ads) picList.add(ad.getAdPic());
                cycleViewPager.setData(picList);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    private void bindBaike() {
        try {
            if (homeData != null && ListUtils.size(homeData.getBaike()) > 0) {
                // The section and its strip are hidden whenever the data has no encyclopedia
                // items.
                baikeLayout.setVisibility(View.VISIBLE);
                baikeRecyclerView.setVisibility(View.VISIBLE);
                baikeAdapter.setItems(homeData.getBaike());
            } else {
                baikeLayout.setVisibility(View.GONE);
                baikeRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    private void bindNews() {
        try {
            if (homeData != null && ListUtils.size(homeData.getNews()) > 0) {
                newsHeaderView.setVisibility(View.VISIBLE);
                // Clearing before adding drops earlier pages, including appended ones.
                newsList.clear();
                newsList.addAll(homeData.getNews());
                newsAdapter.notifyDataSetChanged();
            } else {
                // An empty news result only hides the header; newsList keeps its previous items.
                newsHeaderView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
}
