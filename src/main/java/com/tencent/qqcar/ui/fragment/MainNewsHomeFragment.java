/*
 * Shows the home news page: a pull-to-refresh list whose header holds navigation buttons, an ad
 * view and a discount view, plus a floating promotional image. refresh records the current city,
 * clears the list, shows cached home data if it is fresh, and requests home data, a personal
 * switch and sales promotions. onSuccess2 and onError2 turn each response into a handler message,
 * and MessageCallback applies those messages to the views on the handler's thread. Pull refresh
 * and the retry button skip the cache. Fields such as newsList, salesPromotion and
 * operationImageRef are shared between the request callbacks, the handler and the click handlers.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.references.CloseableReference;
import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.image.ImageLoadListener;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.listener.CityCueListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.model.HomeSalesPromotion;
import com.tencent.qqcar.model.HomeV8DataModel;
import com.tencent.qqcar.model.IndexNews;
import com.tencent.qqcar.model.PersonalSwitch;
import com.tencent.qqcar.model.Promotion;
import com.tencent.qqcar.model.ShareModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.CheckInActivity;
import com.tencent.qqcar.ui.ImageTextDetailActivity;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.PromotionActivity;
import com.tencent.qqcar.ui.adapter.MainIndexNewsAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.HomeAdView;
import com.tencent.qqcar.ui.view.HomeDiscountView;
import com.tencent.qqcar.ui.view.HomeNavigationView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MainNewsHomeFragment extends BaseFragment<MainActivity> implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message codes sent to handler; each value selects one case in MessageCallback, which is
     * where responses from other threads reach the views.
     */
    private static final int LOAD_HOMEV8_DATA = 0, SHOW_OPERATION = 256, PUT_OPERATION_IMAGE = 257, SHOW_LISTVIEW = 1, SHOW_NONETWORK = 2, SHOW_LOADING = 3, REMOVE_LISTVIEW = 6;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * fragment, and messages sent from pool tasks and request callbacks are handled there.
     */
    private Handler handler = new Handler(new MessageCallback());

    private PullRefreshListView listView;
    private HomeDiscountView discountView;
    private HomeAdView adView;
    private HomeNavigationView navigationView;

    private ArrayList<IndexNews> newsList;
    private MainIndexNewsAdapter newsAdapter;
    private ArrayList<Ad> adList;
    private CityCueListener cityCueListener;
    private String cityId;
    /**
     * Set by each requestHomeData call; decides whether a home-data failure shows a toast over the
     * current list (true) or a full-page error state (false).
     */
    private boolean pullRefreshing = false;
    /**
     * True between onPause and onResume; a promotion image that finishes loading while paused does
     * not open PromotionActivity.
     */
    private boolean paused;

    private ImageView operationView;
    private Animation scaleAnimation;
    /**
     * Keeps the loaded operation image alive while operationBitmap is on screen; released when a
     * newer image replaces it or in onDetach.
     */
    private CloseableReference operationImageRef;
    private Bitmap operationBitmap;
    /**
     * Latest sales promotion response; onClick reads its operation to decide where a tap on the
     * floating image leads.
     */
    private HomeSalesPromotion salesPromotion;

    @BindView(R.id.news_list_loading_view)
    LoadingView mLoadingView;

    /**
     * 初始化视图控件
     */
    private void initViews(View parent) {
        View headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_home_top_layout, null);
        operationView = (ImageView) parent.findViewById(R.id.home_operation_iv);
        // The operation image stays hidden until a promotion image has loaded and been posted to
        // the handler.
        operationView.setVisibility(View.GONE);
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.home_scale);

        navigationView = (HomeNavigationView) headerView.findViewById(R.id.home_navigation);

        adView = (HomeAdView) headerView.findViewById(R.id.home_ad_view);
        adView.setVisibility(View.VISIBLE);
        discountView = (HomeDiscountView) headerView.findViewById(R.id.home_discount_view);
        discountView.setVisibility(View.GONE);

        listView = (PullRefreshListView) parent.findViewById(R.id.home_listview);
        // The header is added as not selectable, so taps on it are not reported as items, and
        // onItemClick subtracts the header count to index newsList.
        listView.addHeaderView(headerView,null,false);
    }

    /**
     * Writes on a pool thread, under the cityId current when the task is posted.
     */
    private void cacheHomeData(final HomeV8DataModel model) {
        // Capturing the id means a refresh to another city after posting does not change where
        // this model is written.
        final String postedCityId = cityId;
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return MainNewsHomeFragment.class.getSimpleName() + ".saveHomeDataToCache";
            }

            @Override
            public void execute() {
                CarDataCache.saveHomeV8Data(postedCityId, model);
            }
        });
    }

    private void showPromotion(final Promotion promotion) {
        // A promotion is shown once per id: it needs a non-empty id not yet marked as shown, and
        // it is marked only after its activity has been started.
        if (promotion != null && !TextUtils.isEmpty(promotion.getId()) && !com.tencent.qqcar.config.AppConfig.isPromotionShown(promotion.getId())) {
            ImageLoader.getInstance().loadImage(getActivity(), promotion.getPic(), true, new ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap, CloseableReference imageRef) {
                    // Only the successful load matters here, so the image reference is closed at
                    // once rather than kept.
                    imageRef.close();

                    // While paused nothing is started or marked, so a later response carrying the
                    // same promotion id can still show it.
                    if (!paused) {
                        Intent promotionIntent = new Intent(getActivity(), PromotionActivity.class);
                        promotionIntent.putExtra("param_promotion", promotion);
                        startActivity(promotionIntent);

                        com.tencent.qqcar.config.AppConfig.markPromotionShown(promotion.getId());
                    }
                }

                @Override
                public void onFailure() {
                    // nothing
                }
            });
        }
    }

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case LOAD_HOMEV8_DATA:
                    // Ends any pull-refresh animation and shows the list whether or not a model
                    // came with the message.
                    listView.finishRefresh(true);
                    listView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    HomeV8DataModel model = (HomeV8DataModel) msg.obj;
                    if (model != null){
                        // Old items and the city cue are cleared before the new model fills the
                        // header and list, so a second model, such as the network result after
                        // cached data, replaces the items rather than appending to them.
                        clearData();
                        if (cityCueListener != null) {
                            cityCueListener.onCityCueSelected(model.getCityCue());
                        }
                        navigationView.setNavigationData(model.getButton(), model.getLivereddot());
                        adView.setData(model.getAds());
                        discountView.setData(model.getLowprice());
                        addNewsItems(model.getIndexNewsList());
                    }
                    break;
                case SHOW_LISTVIEW:
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    break;
                case SHOW_NONETWORK:
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.setVisibility(View.GONE);
                    break;
                case REMOVE_LISTVIEW:
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    listView.setVisibility(View.GONE);
                    break;
                case SHOW_LOADING:
                    // Empties the visible list so old items don't remain behind the loading state;
                    // skipped before initAdapter has created the list and adapter.
                    if (newsAdapter != null && newsList != null) {
                        newsList.clear();
                        newsAdapter.notifyDataSetChanged();
                    }
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.GONE);
                    break;
                case SHOW_OPERATION:
                    salesPromotion = (HomeSalesPromotion) msg.obj;
                    // A null response hides the operation view and stops its scale animation if
                    // that animation is running.
                    if (salesPromotion != null) {
                        showPromotion(salesPromotion.getPromotion());
                        loadOperation(salesPromotion.getOperation());
                    } else {
                        if (scaleAnimation != null && scaleAnimation.hasStarted() && !scaleAnimation.hasEnded()) {
                            scaleAnimation.cancel();
                            operationView.clearAnimation();
                        }
                        operationView.setVisibility(View.GONE);
                    }
                    break;
                case PUT_OPERATION_IMAGE:
                    operationBitmap = (Bitmap) msg.obj;
                    // Recycled bitmaps can't be drawn, so they are skipped along with null ones.
                    if (operationBitmap != null && !operationBitmap.isRecycled()) {
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_chrismas_show");
                        showOperationImage();
                    }
                    break;
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
            // Exceptions while updating views are logged above, and returning true marks every
            // message as consumed either way.
            return true;
        }
    }

    private void addNewsItems(List<IndexNews> newsList) {
        try {
            if (newsList != null && newsList.size() > 0) {
                // Null or empty input leaves the current items untouched; the parameter shadows
                // the field, so items go into this.newsList, the list the adapter wraps.
                this.newsList.addAll(newsList);
                newsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.handleException(e, false, "");
        }
    }

    /**
     * Needs a non-empty url, since that is where a tap leads. The load callback only posts the
     * bitmap, so the view is touched on the handler's thread. The image reference is held until
     * the next loaded image replaces it or onDetach releases it.
     */
    private void loadOperation(final Promotion operation) {
        if (operation != null && !TextUtils.isEmpty(operation.getUrl())) {
            ImageLoader.getInstance().loadImage(getActivity(), operation.getPic(), true, new ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap, CloseableReference imageRef) {
                    // After onDetach its release has already run, so the image is released here.
                    if (getActivity() == null) {
                        ImageLoader.getInstance().releaseImage(imageRef);
                        return;
                    }
                    // Dropping the previous reference before storing the new one keeps at most one
                    // loaded operation image held.
                    ImageLoader.getInstance().releaseImage(operationImageRef);
                    operationImageRef = imageRef;
                    handler.obtainMessage(PUT_OPERATION_IMAGE, bitmap).sendToTarget();
                }
                @Override
                public void onFailure() {
                    // nothing
                }
            });
        } else {
            // Without a usable url the operation view is hidden and its running scale animation
            // cancelled, the same way as for a null promotion.
            if (scaleAnimation != null && scaleAnimation.hasStarted() && !scaleAnimation.hasEnded()) {
                scaleAnimation.cancel();
                operationView.clearAnimation();
            }
            operationView.setVisibility(View.GONE);
        }
    }

    /**
     *  注册事件
     */
    private void setListeners() {
        operationView.setOnClickListener(this);
        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull gestures refresh with true, so a failure keeps the current list and shows a
                // toast.
                onPullRefresh(true);
            }
        });

        listView.setOnItemClickListener(this);

        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry first switches to the loading state, then refreshes with false so a
                // repeated failure again shows a full-page error instead of a toast.
                handler.obtainMessage(SHOW_LOADING).sendToTarget();
                onPullRefresh(false);
            }
        });
    }

    private void loadCachedHomeData(final boolean pullRefresh) {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return MainNewsHomeFragment.class.getSimpleName() + ".load data from cache";
            }

            @Override
            public void execute() {
                // cityId is read when the task runs, not when it is posted.
                HomeV8DataModel cachedData = CarDataCache.loadHomeV8Data(cityId, true);
                // Cached data counts as fresh for five minutes: 5 * 60 * 1000 = 300000 ms, so a
                // copy created 3 minutes (180000 ms) ago is shown at once, while one 6 minutes old
                // is skipped. A network request is made in both cases.
                if (cachedData != null &&
                        System.currentTimeMillis() - cachedData.getCreateTime() <= 5 * 60 * 1000) {
                    requestHomeData(pullRefresh);
                    handler.obtainMessage(LOAD_HOMEV8_DATA, cachedData).sendToTarget();
                } else {
                    requestHomeData(pullRefresh);
                }
            }
        });
    }

    /**
     * 初始化要显示的数据
     */
    private void initAdapter() {
        adList = new ArrayList<Ad>();
        newsList = new ArrayList<IndexNews>();
        // The adapter wraps this same list instance, so later clear and addAll calls on newsList
        // followed by notifyDataSetChanged update the rows.
        newsAdapter = new MainIndexNewsAdapter(activity, newsList);
        listView.setAdapter(newsAdapter);

        // With no valid current city, nothing is loaded when the view is created.
        if (AppConfig.getInstance().isCurrentCityValid()) {
            refresh(false);
        }
    }

    /**
     * 请求首页数据
     */
    private void requestHomeData(boolean pullRefresh) {
        // Recorded even when no request is sent, which happens when cityId is empty.
        pullRefreshing = pullRefresh;
        if (!TextUtils.isEmpty(cityId)) {
            TaskHelper.postTask(new NamedRunnable() {
                @Override
                public String getThreadName() {
                    return MainNewsHomeFragment.class.getSimpleName() + ".requestHomeData";
                }

                @Override
                public void execute() {
                    // cityId is read on the task's thread when it runs; the response is handled by
                    // this fragment's onSuccess2 or onError2.
                    HttpRequest request = ApiRequests.createHomeV8Request(cityId, null);
                    executeRequest(request, MainNewsHomeFragment.this);
                }
            });
        }
    }

    private void showOperationImage() {
        try {
            if (operationBitmap != null && operationView != null) {
                // The animation is started only once, so posting a newer image later does not
                // restart it from the beginning.
                if (!scaleAnimation.hasStarted()) {
                    scaleAnimation.start();
                }

                operationView.setVisibility(View.VISIBLE);
                operationView.setImageBitmap(operationBitmap);
                operationView.setAnimation(scaleAnimation);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    private void clearData() {
        adList.clear();
        newsList.clear();
        newsAdapter.notifyDataSetChanged();
        // Also resets the city cue to null, so until a model arrives no cue is shown.
        if(cityCueListener != null){
            cityCueListener.onCityCueSelected(null);
        }
    }

    /**
     * 请求营销推广
     */
    private void requestSalesPromotion() {
        // onSuccess2 forwards a HOME_SALES_PROMOTION response, null included, to the handler as
        // SHOW_OPERATION.
        executeRequest(ApiRequests.createSalesPromotionRequest(), this);
    }

    /**
     * 请求个人配置开关
     */
    private void requestPersonalSwitch() {
        // A PERSONAL_SWITCH response sets the app-wide flag from its lottery value; a failed
        // request changes nothing.
        executeRequest(ApiRequests.createPersonalSwitchRequest(), this);
    }

    public void setCityCueListener(CityCueListener cityCueListener){
        this.cityCueListener = cityCueListener;
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code,
                         State state) {
        // Only home-data failures are handled; failed promotion and switch requests leave the page
        // as it is.
        if (HttpTagDispatch.HttpTag.HOMEV8_DATA.equals(request.getTag())) {
            // No connection or a timeout maps to the network-error state or toast; every other
            // code, and a null code, maps to the common-error ones.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                if (!pullRefreshing) {
                    handler.obtainMessage(SHOW_NONETWORK).sendToTarget();
                } else {
                    // During a pull refresh the list already on screen stays; only the refresh
                    // indicator ends, and a toast explains why.
                    listView.finishRefresh(true);
                    ToastUtils.getInstance().show(getString(R.string.string_data_nonet));
                }
            } else {
                if (!pullRefreshing) {
                    handler.sendEmptyMessage(REMOVE_LISTVIEW);
                } else {
                    listView.finishRefresh(true);
                    ToastUtils.getInstance().show(getString(R.string.string_common_failed));
                }
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTagDispatch.HttpTag.HOMEV8_DATA.equals(request.getTag())) {
            // A null home-data result is ignored, so the page keeps whatever state the handler
            // last set.
            if (object != null) {
                HomeV8DataModel model = (HomeV8DataModel) object;
                // Caching runs on a pool thread while the same model is posted for display.
                cacheHomeData(model);
                handler.obtainMessage(LOAD_HOMEV8_DATA, model).sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.HOME_SALES_PROMOTION.equals(request.getTag())) {
            handler.obtainMessage(SHOW_OPERATION, object).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.PERSONAL_SWITCH.equals(request.getTag())) {
            if (object != null) {
                PersonalSwitch personalSwitch = (PersonalSwitch) object;
                AppConfig.getInstance().setFlagEnabled(personalSwitch.isLottery());
            }
        }
    }

    public void refresh(boolean pullRefresh) {
        // The loading message is queued first, so when it runs the list has already been emptied
        // and the loading state shows.
        handler.sendEmptyMessage(SHOW_LOADING);
        // cityId is updated before the cache and network tasks are posted, since both read it when
        // they run.
        cityId = AppConfig.getInstance().getCurrentCityId();
        clearData();
        loadCachedHomeData(pullRefresh);
        requestPersonalSwitch();
        requestSalesPromotion();
    }

    /**
     * Unlike refresh, this neither clears the list nor reads the cache or the current city, so the
     * existing items stay until a new response replaces them.
     */
    public void onPullRefresh(boolean pullRefresh) {
        Properties properties = new Properties();
        properties.put("type", "homepage");
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_downpull_refresh_action", properties);
        requestHomeData(pullRefresh);
        requestPersonalSwitch();
        requestSalesPromotion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.home_operation_iv:
            // Only acts when the last sales promotion has an operation; otherwise the tap does
            // nothing.
            if (salesPromotion != null && salesPromotion.getOperation() != null) {
                Promotion operation = salesPromotion.getOperation();
                Properties properties = new Properties();
                properties.put("url", operation.getUrl());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_chrismas_btn_click", properties);
                if (operation.getUrl().startsWith("qqcar://lottery")) {
                    Intent intent = new Intent(activity, CheckInActivity.class);
                    startActivity(intent);
                } else {
                    WebViewEntity.Builder builder = new WebViewEntity.Builder();
                    builder.setUrl(operation.getUrl());
                    ShareModel shareModel = new ShareModel();
                    shareModel.setShareContent(operation.getShareContent());
                    shareModel.setShareTitle(operation.getShareTitle());
                    shareModel.setShareUrl(operation.getShareUrl());
                    shareModel.setShareImage(operation.getShareImage());
                    builder.setShareModel2(shareModel);
                    NavigationHelper.openWebEntity(activity, builder.build());
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_pv");
        View view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_home_new, null);
        // Binding comes first so mLoadingView exists before setListeners uses it. initViews must
        // precede setListeners, which registers on operationView and listView, and initAdapter
        // runs last because it may call refresh.
        ButterKnife.bind(this, view);
        initViews(view);
        setListeners();
        initAdapter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping every queued message stops handler cases from touching views after detach.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            // Releases the operation image; an image that finishes loading afterwards is released
            // in its own callback, because getActivity() is then null.
            ImageLoader.getInstance().releaseImage(operationImageRef);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header rows; with the single header added in initViews, the first
        // news row arrives as position 1 and maps to index 0.
        int realPosition = position - listView.getHeaderViewsCount();
        IndexNews indexNews = ListUtils.getItem(newsList, realPosition);
        if (indexNews != null) {
            Properties properties = new Properties();
            properties.put("title", indexNews.getTitle());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_news_item_click", properties);
            Intent intent = null;
            // The item type picks the screen: image opens ImageTextDetailActivity, live opens
            // LiveDetailsActivity, and om opens its url as a web page and returns. Any other type,
            // or an empty one, falls through to NewsDetailsActivity.
            if (! TextUtils.isEmpty(indexNews.getItemType())) {
                if ("image".equals(indexNews.getItemType())) {
                    intent = new Intent(activity, ImageTextDetailActivity.class);
                    intent.putExtra("tencent.intent.extra.news_id", indexNews.getId());
                } else if ("live".equals(indexNews.getItemType())) {
                    intent = new Intent(activity, LiveDetailsActivity.class);
                    intent.putExtra("video_live_id", indexNews.getId());
                } else if ("om".equals(indexNews.getItemType())) {
                    NavigationHelper.openWebPage(activity, indexNews.getUrl());
                    return;
                }
            }
            if (intent == null) {
                intent = new Intent(activity, NewsDetailsActivity.class);
                intent.putExtra("tencent.intent.extra.news_id", indexNews.getId());
                intent.putExtra("tencent.intent.extra.from", "new_from_home");
            }
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;

        // 每次恢复此页面更新一下红点数据
        if (navigationView != null){
            navigationView.updateRedDotState();
        }
        if (newsAdapter != null) {
            // Redraws the rows from the current list each time the page comes back.
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; a change in visibility starts no loading here.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
