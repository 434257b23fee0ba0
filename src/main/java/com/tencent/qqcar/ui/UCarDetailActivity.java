/*
 * Shows the detail screen for one used car. On create it binds the views and listeners, reads the
 * car id from the launching intent, and looks the car up by that id plus the location city id:
 * first in a local cache from a background task, then through an HTTP request. Every outcome
 * becomes a numbered message on one handler, which switches between the loading, empty, error and
 * content states, and only message 0 fills the scroll view through renderCarInfo. Afterwards, the
 * carousel, the bottom bar buttons and the test report rows route clicks to web pages, the enquiry
 * screen, a call dialog or the picture gallery, mostly using the carInfo field set by the load.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ViewIndexListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.model.MerchantService;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UCarDetection;
import com.tencent.qqcar.model.UCarInfo;
import com.tencent.qqcar.model.UCarInfoCache;
import com.tencent.qqcar.model.UCarOwner;
import com.tencent.qqcar.model.UCarTestReport;
import com.tencent.qqcar.model.UsedCar;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.CollapsibleTextView;
import com.tencent.qqcar.ui.view.CycleViewPager;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * Acts as its own click, carousel-index, pager-finished and pager-touch listener, so every
 * callback shares the carInfo, carId and cityId fields and the views bound in bindViews.
 */
@SuppressLint("InflateParams")
public class UCarDetailActivity extends BaseActivity
        implements View.OnClickListener, ViewIndexListener, ViewPagerEx.PagerFinishedListener,
        CycleViewPager.OnDispatchTouchListener {

    /* model */
    private UCarInfo carInfo;
    /**
     * Replaced by the "ucar_id" intent extra in loadIntentData; together with cityId it forms the
     * cache key and the request parameters.
     */
    private String carId = "";
    /**
     * Location city id, read only after the city has been checked in loadIntentData; it is passed
     * to the enquiry screen as "ucar_city_id", separately from the current city id passed as
     * "city_id".
     */
    private String cityId = "";
    /**
     * Icon drawn to the left of each service item. Its bounds are set once in bindViews because
     * setCompoundDrawables draws a drawable with its own bounds, and empty bounds would draw
     * nothing.
     */
    private Drawable serviceItemIcon;
    /**
     * Dot drawn to the left of each insurance item in the owner section; its bounds are prepared
     * in bindViews for the same reason as the service icon.
     */
    private Drawable orangeDotDrawable;
    /**
     * Used for the test report rows and the body image rows built in renderCarInfo.
     */
    private LayoutInflater inflater;

    /* ui */
    private TitleBar titleBar;
    private ImageView sellTag;
    private ImageView quasiTag;
    private ImageView valuableTag;
    private LoadingView loadingView;
    private ScrollView scrollView;
    private CycleViewPager viewPager;
    private TextView picTotalView;
    private TextView nameView;
    private TextView priceView;
    private TextView newPriceView;
    private View bottomBar;
    private TextView orderButton;
    private TextView bargainButton;
    private TextView callButton;

    /* 服务信息 */
    private View serviceHeader;
    private AsyncImageView serviceLogo;
    private TextView servicePriceView;
    private TextView serviceDescView;
    private AverageGridLayout serviceItemsLayout;
    /**
     * A single params instance that createItemView assigns to every item view it builds, for both
     * the service grid and the insurance grid.
     */
    private ViewGroup.MarginLayoutParams itemLayoutParams;

    /* 车辆配置 */
    private View configHeadLayout;
    private TextView configMoreButton;
    private TextView configDateView;
    private TextView mileageView;
    private TextView displacementView;
    private TextView transmissionView;
    private TextView emissionView;
    private TextView cityView;

    /* 车主信息 */
    private View ownerHeaderLayout;
    private AsyncImageView ownerAvatar;
    private TextView ownerNameView;
    private TextView ownerAddressView;
    private TextView ownerJobView;
    private CollapsibleTextView ownerDescView;
    private AverageGridLayout ownerItemsLayout;

    /* 专业检测 */
    private View testLayout;
    private AsyncImageView testerAvatar;
    private TextView testerNameView;
    private TextView testerTitleView;
    private CollapsibleTextView testerDescView;
    private LinearLayout testReportLayout;

    /* 车身图片 */
    private LinearLayout imagesLayout;

    /* handler */
    private Handler handler = new Handler(new LoadingStateHandler());

    /**
     * The order matters: bindViews must fill the view fields before bindListeners uses them, and
     * loadIntentData runs last because it may finish the activity or start the load whose results
     * touch those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ucar_detail);
        bindViews();
        bindListeners();
        loadIntentData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued state messages so that no view switch or render runs after destruction; a
        // background task that is still running can still send later, and handleMessage covers
        // that case with its isFinishing check.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passes true for ACTION_DOWN and ACTION_MOVE and false for every other action, such as
     * ACTION_UP or ACTION_CANCEL. Sliding is therefore enabled while a finger is on the carousel
     * and disabled once the gesture ends.
     */
    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
        boolean isDown = (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE);
        setSlidingEnabled(isDown);
    }

    /**
     * Stops the carousel's automatic paging while the screen is not in the foreground; onResume
     * restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();

        setCarouselPlaying(false);
    }

    /**
     * Resumes automatic paging, which bindViews switched on initially with setAutoPlay(true).
     */
    @Override
    public void onResume() {
        super.onResume();

        setCarouselPlaying(true);
    }


    /**
     * Runs on the thread that constructed the activity's handler, so background tasks and request
     * callbacks only send message codes and never touch views directly.
     */
    private class LoadingStateHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // A message that arrives while the activity is finishing is consumed without changing
            // any view.
            if (isFinishing()) {
                return true;
            }

            // The codes are: 0 shows and renders the content, 1 shows the empty state, 2 shows a
            // network error, 3 shows loading, and 6 shows a common error. Any other code falls
            // through and is still reported as handled.
            switch (msg.what) {
                // The loading view is reset to the LIST type before it is hidden, so the next time
                // it appears it does not keep an old error or empty look.
                case 0: {
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    loadingView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    renderCarInfo();     // 渲染车辆详细信息
                }
                break;
                case 1: {    // empty view
                    scrollView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                }
                break;
                case 2: {    // network connection error
                    scrollView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                }
                break;
                case 3: {    // display loading view
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    scrollView.setVisibility(View.GONE);
                }
                break;
                case 6: {    // common error
                    scrollView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                }
                break;
            }

            // Returning true tells the Handler that the callback consumed the message.
            return true;
        }
    }

    /**
     * Does nothing if the pager field is not bound; otherwise it starts or stops the pager's
     * automatic paging.
     */
    private void setCarouselPlaying(boolean isPlay) {
        if (viewPager == null) {
            return;
        }

        if (isPlay) {
            viewPager.startAutoPlay();
        } else {
            viewPager.stopAutoPlay();
        }
    }

    /**
     * Looks up every view once, configures the carousel, queues the loading state and prepares the
     * shared drawables, layout params and inflater that renderCarInfo and createItemView use
     * later.
     */
    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.ucar_detail_titlebar);
        scrollView = (ScrollView) findViewById(R.id.ucar_detail_scroll);
        loadingView = (LoadingView) findViewById(R.id.ucar_detail_loading);

        /* 轮播图 */
        viewPager = (CycleViewPager) findViewById(R.id.ucar_detail_viewpager);
        // Automatic paging is on from the start, and the default car image is shown for pages
        // whose images have not loaded yet.
        viewPager.setAutoPlay(true);
        viewPager.setDefaultImageResource(R.drawable.large_default_car);
        picTotalView = (TextView) findViewById(R.id.ucar_detail_pic_total);
        nameView = (TextView) findViewById(R.id.ucar_detail_name);
        priceView = (TextView) findViewById(R.id.ucar_detail_price);
        newPriceView = (TextView) findViewById(R.id.ucar_detail_new_price);

        /* 标签 */
        sellTag = (ImageView) findViewById(R.id.ucar_detail_tag_sell);
        quasiTag = (ImageView) findViewById(R.id.ucar_detail_tag_quasi);
        valuableTag = (ImageView) findViewById(R.id.ucar_detail_tag_valuable);
        bottomBar = findViewById(R.id.ucar_detail_bottom);
        orderButton = (TextView) findViewById(R.id.ucar_detail_order);
        bargainButton = (TextView) findViewById(R.id.ucar_detail_bargain);
        callButton = (TextView) findViewById(R.id.ucar_detail_call);

        /* 服务信息 */
        serviceHeader = findViewById(R.id.ucar_detail_service_header);
        serviceLogo = (AsyncImageView) findViewById(R.id.ucar_detail_service_logo);
        servicePriceView = (TextView) findViewById(R.id.ucar_detail_service_price);
        serviceDescView = (TextView) findViewById(R.id.ucar_detail_service_desc);
        serviceItemsLayout = (AverageGridLayout) findViewById(R.id.ucar_detail_service_items);

        /* 车辆配置 */
        configHeadLayout = findViewById(R.id.ucar_detail_config_head_layout);
        configMoreButton = (TextView) findViewById(R.id.ucar_detail_config_more_btn);
        configDateView = (TextView) findViewById(R.id.ucar_detail_config_date);
        mileageView = (TextView) findViewById(R.id.ucar_detail_config_mileage);
        displacementView = (TextView) findViewById(R.id.ucar_detail_config_displacement);
        transmissionView = (TextView) findViewById(R.id.ucar_detail_config_transmission);
        emissionView = (TextView) findViewById(R.id.ucar_detail_config_emission);
        cityView = (TextView) findViewById(R.id.ucar_detail_config_city);

        /* 车主信息 */
        ownerHeaderLayout = findViewById(R.id.ucar_owner_header_layout);
        ownerAvatar = (AsyncImageView) findViewById(R.id.ucar_detail_owner_avatar);
        ownerNameView = (TextView) findViewById(R.id.ucar_detail_owner_name_tv);
        ownerAddressView = (TextView) findViewById(R.id.ucar_detail_owner_addres_tv);
        ownerJobView = (TextView) findViewById(R.id.ucar_detail_owner_job);
        ownerDescView = (CollapsibleTextView) findViewById(R.id.ucar_detail_owner_desc_tv);
        ownerItemsLayout = (AverageGridLayout) findViewById(R.id.ucar_detail_owner_items);

        /* 专业检查 */
        testLayout = findViewById(R.id.ucar_detail_test_layout);
        testerAvatar = (AsyncImageView) findViewById(R.id.ucar_detail_tester_avatar);
        testerNameView = (TextView) findViewById(R.id.ucar_detail_tester_name);
        testerTitleView = (TextView) findViewById(R.id.ucar_detail_tester_title);
        testerDescView = (CollapsibleTextView) findViewById(R.id.ucar_detail_tester_desc_tv);
        testReportLayout = (LinearLayout) findViewById(R.id.ucar_detail_test_report_layout);

        /* 车身图片 */
        imagesLayout = (LinearLayout) findViewById(R.id.ucar_detail_images_layout);

        // Queued before loadIntentData starts any request, so FIFO order handles the loading state
        // before the message 0 that a cache hit may send soon after.
        handler.sendEmptyMessage(3);

        // Wrap-content params with margins, shared by every service and insurance item view.
        itemLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceItemIcon = getResources().getDrawable(R.drawable.ucar_iocn_item);
        if (serviceItemIcon != null) {
            serviceItemIcon.setBounds(0, 0, serviceItemIcon.getMinimumWidth(), serviceItemIcon.getMinimumHeight());
        }
        orangeDotDrawable = getResources().getDrawable(R.drawable.ucar_dot_orange);
        if (orangeDotDrawable != null) {
            orangeDotDrawable.setBounds(0, 0, orangeDotDrawable.getMinimumWidth(), orangeDotDrawable.getMinimumHeight());
        }
        // Created once here rather than for each row inflated during rendering.
        inflater = LayoutInflater.from(this);
    }

    /**
     * Must run after bindViews, because every view referenced here has to exist.
     */
    private void bindListeners() {
        titleBar.setTopClickListener(this);
        titleBar.setBackClickListener(this);

        configMoreButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        bargainButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        // Carousel page taps reach onItemSelected, touches reach onDispatchTouchEvent, and settled
        // pages reach onPagerFinished.
        viewPager.setOnPageItemClickListener(this);
        viewPager.setOnDispatchTouchListener(this);
        viewPager.setOnPagerFinishedListener(this);

        // Retry first queues the loading state and then repeats the full lookup, so a cache hit
        // can still satisfy it without a network call.
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(3);
                requestCarInfo();
            }
        });
    }

    /**
     * Reads the car id from the launching intent and makes sure a usable city is set, then starts
     * the load.
     */
    private void loadIntentData() {
        Intent data = getIntent();
        carId = data.getStringExtra("ucar_id");
        // A missing or empty id closes the screen at once, and no request is made.
        if (TextUtils.isEmpty(carId)) {
            finish();
            return;
        }

        CarCity cityInfo = AppConfig.getInstance().getLocationCity();
        // A location city that fails isValidUsedCar is handed to DeviceUtils.ensureValidCity
        // before the id is used.
        if (!cityInfo.isValidUsedCar()) {
            DeviceUtils.ensureValidCity(cityInfo);
        }
        // Reads the location city again instead of reusing cityInfo, so the id taken is the one
        // available after the check above.
        cityId = AppConfig.getInstance().getLocationCity().getCityid();
        requestCarInfo();
    }

    /**
     * Does its work on a background task whose thread name is this class's simple name, and
     * reports back only through handler messages or the request callbacks.
     */
    private void requestCarInfo() {
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return UCarDetailActivity.class.getSimpleName();
            }

            @Override
            public void execute() {
                // The cache key joins the two ids with an underscore; car "123" in city "45" gives
                // the key "123_45".
                UCarInfoCache cache = CarDataCache.loadUcarInfoCache(carId + "_" + cityId);
                if (cache != null && cache.getCarInfo() != null) {
                    // A cache hit fills carInfo and requests rendering without any network call. A
                    // hit that has no car info falls through to the request below.
                    carInfo = cache.getCarInfo();
                    handler.sendEmptyMessage(0);
                    return;
                }

                // This activity is the request callback, and its results come back through
                // onSuccess2 or onError2, which check the UC_SERIES tag.
                HttpRequest request = ApiRequests.createUcSeriesRequest(carId, cityId);
                sendRequest(request, UCarDetailActivity.this);
            }
        });
    }

    /**
     * Fills every section from carInfo. Each section is shown or hidden by its own data check, so
     * sections absent from the response stay hidden rather than empty.
     */
    private void renderCarInfo() {
        // 车辆信息
        if (carInfo == null || carInfo.getBase() == null) {
            // Without a base record nothing is rendered; message 0 has already shown the scroll
            // view by this point.
            return;
        }

        // The bottom bar with the order, bargain and call buttons appears only once a base record
        // exists.
        bottomBar.setVisibility(View.VISIBLE);
        UsedCar base = carInfo.getBase();

        // 渲染轮播图
        List<String> images = carInfo.getFocusImages();
        // With images, the pager is enabled and the counter starts at page one; for example, five
        // images give the counter text formatted with 1 and 5.
        if (images != null && images.size() > 0) {
            viewPager.setEnabled(true);
            viewPager.setData(images);
            viewPager.setShowIndicator(false);
            picTotalView.setVisibility(View.VISIBLE);
            picTotalView.setText(getString(R.string.ucar_detail_focus_num, 1, images.size()));
        } else {
            // With no images, the pager is disabled and the counter is hidden, and a placeholder
            // background stands in for the carousel.
            viewPager.setEnabled(false);
            picTotalView.setVisibility(View.GONE);
            viewPager.setBackgroundResource(R.drawable.null_default_car);
        }

        // 名字
        nameView.setText(base.getName());

        // 价格
        String text = getString(R.string.uchome_prcie, base.getPrice());
        priceView.setText(StringUtils.formatPrice(text, 14));
        // The new-car price line appears only when the base record has a non-empty new price.
        if (!TextUtils.isEmpty(base.getNewPrice())) {
            newPriceView.setVisibility(View.VISIBLE);
            newPriceView.setText(getString(R.string.ucar_detail_new_price, base.getNewPrice()));
        } else {
            newPriceView.setVisibility(View.GONE);
        }

        // tags
        sellTag.setVisibility(base.isUrgentSale() ? View.VISIBLE : View.GONE);
        // Each tag image follows its own flag on the base record, so any combination of the three
        // tags can show.
        quasiTag.setVisibility(base.isQuasiNew() ? View.VISIBLE : View.GONE);
        valuableTag.setVisibility(base.isValuable() ? View.VISIBLE : View.GONE);

        // 服务信息
        MerchantService service = carInfo.getService();
        // The service header and the call button appear together; without a valid service, both
        // are hidden and no call can start.
        if (service != null && service.isValid()) {
            serviceHeader.setVisibility(View.VISIBLE);
            serviceLogo.setImageUrl(service.getServiceLogo(), R.drawable.ucar_service_logo);
            servicePriceView.setText(service.getServicePrice());
            serviceDescView.setText(service.getServicePriceDesc());
            callButton.setVisibility(View.VISIBLE);

            // Clearing first keeps a repeated render, for example after a retry, from adding the
            // items twice.
            serviceItemsLayout.removeAllViews();
            // Empty item names are skipped, so the grid holds only the named services.
            for (String itemName : service.getServiceItems()) {
                if (!TextUtils.isEmpty(itemName)) {
                    View itemView = createItemView(itemName, serviceItemIcon);
                    serviceItemsLayout.addView(itemView);
                }
            }
        } else {
            callButton.setVisibility(View.GONE);
            serviceHeader.setVisibility(View.GONE);
        }

        // 车辆配置信息
        configHeadLayout.setVisibility(View.VISIBLE);
        // The "more" button appears only when a config URL exists, which is the same condition the
        // click handler checks before opening it.
        if (!TextUtils.isEmpty(carInfo.getConfigUrl())) {
            configMoreButton.setVisibility(View.VISIBLE);
        } else {
            configMoreButton.setVisibility(View.GONE);
        }
        // The six config fields are set straight from the base record with no emptiness checks.
        configDateView.setText(base.getLicensedDate());
        mileageView.setText(base.getMileage());
        displacementView.setText(base.getDisplace());
        transmissionView.setText(base.getTransmission());
        emissionView.setText(base.getEmission());
        cityView.setText(base.getLicensedCity());

        // 车主信息
        UCarOwner owner = carInfo.getOwner();
        // Inside a valid owner section, the address, occupation and description are each hidden
        // when empty, while their text is still set.
        if (owner != null && owner.isValid()) {
            ownerHeaderLayout.setVisibility(View.VISIBLE);
            ownerNameView.setText(owner.getName());
            ownerAvatar.setImageUrl(owner.getPhotoUrl(), R.drawable.common_avatar_default);
            ownerAddressView.setVisibility(TextUtils.isEmpty(owner.getAddress()) ? View.GONE : View.VISIBLE);
            ownerAddressView.setText(owner.getAddress());
            ownerJobView.setVisibility(TextUtils.isEmpty(owner.getOccupation()) ? View.GONE : View.VISIBLE);
            ownerJobView.setText(owner.getOccupation());
            ownerDescView.setVisibility(TextUtils.isEmpty(owner.getDesc()) ? View.GONE : View.VISIBLE);
            ownerDescView.setText(owner.getDesc());

            // The insurance list comes from the base record, yet it shows only inside the owner
            // section; the grid is cleared before refilling.
            List<String> insuranceItems = base.getInsuranceList();
            if (insuranceItems != null && insuranceItems.size() > 0) {
                ownerItemsLayout.setVisibility(View.VISIBLE);
                ownerItemsLayout.removeAllViews();
                for (String item : insuranceItems) {
                    View itemView = createItemView(item, orangeDotDrawable);
                    ownerItemsLayout.addView(itemView);
                }
            } else {
                ownerItemsLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a valid owner, the header and the insurance grid are both hidden.
            ownerHeaderLayout.setVisibility(View.GONE);
            ownerItemsLayout.setVisibility(View.GONE);
        }

        // 专业检测
        UCarTestReport report = carInfo.getReport();
        // A valid report shows the tester block, the detection rows and the body images; body
        // images are filled only inside this branch.
        if (report != null && report.isValid()) {
            testLayout.setVisibility(View.VISIBLE);
            testReportLayout.setVisibility(View.VISIBLE);

            // The tester fields are read without their own null check, once report.isValid() has
            // passed.
            testerNameView.setText(report.getTester().getName());
            testerAvatar.setImageUrl(report.getTester().getPhotoUrl(), R.drawable.common_avatar_default);
            testerTitleView.setVisibility(TextUtils.isEmpty(report.getTester().getTitle()) ? View.GONE : View.VISIBLE);
            testerTitleView.setText(report.getTester().getTitle());
            testerDescView.setVisibility(TextUtils.isEmpty(report.getTester().getTesterDesc()) ? View.GONE : View.VISIBLE);
            testerDescView.setText(report.getTester().getTesterDesc());

            // Old rows are removed before the detection list is checked, so an empty list leaves
            // no stale rows behind.
            testReportLayout.removeAllViews();
            if (report.getDetections() != null && report.getDetections().size() > 0) {
                testReportLayout.setVisibility(View.VISIBLE);
                // Every detection row is full width with a fixed height taken from the px_88
                // dimension resource.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.px_88));
                for (UCarDetection item : report.getDetections()) {
                    if (item != null) {
                        // Inflated with a null root, so the row gets its layout params only when
                        // it is added below.
                        View itemView = inflater.inflate(R.layout.list_ucar_test_item, null);
                        ((TextView) itemView.findViewById(R.id.ucar_test_item_name)).setText(item.getTitle());
                        ((TextView) itemView.findViewById(R.id.ucar_test_item_pass))
                                .setText(getString(R.string.ucar_detail_item, item.getPass()));
                        TextView unpassTv = ((TextView) itemView.findViewById(R.id.ucar_test_item_unpass));
                        // The failure count shows only when it is positive; a defect count of 0
                        // hides it, and 3 shows the item text formatted with 3.
                        if (item.getDefect() > 0) {
                            unpassTv.setText(getString(R.string.ucar_detail_item, item.getDefect()));
                            unpassTv.setVisibility(View.VISIBLE);
                        } else {
                            unpassTv.setVisibility(View.GONE);
                        }
                        // Every row gets the same id, which onClick's switch matches, and the tag
                        // holds the row's UCarDetection, which tells the rows apart.
                        itemView.setTag(item);
                        itemView.setId(R.id.ucar_test_item_layout);
                        itemView.setOnClickListener(this);
                        testReportLayout.addView(itemView, params);
                    }

                }
            } else {
                testReportLayout.setVisibility(View.GONE);
            }

            // 车身信息
            if (carInfo.getBodyImages() != null && carInfo.getBodyImages().size() > 0) {
                // Old image rows are cleared before the non-null images are added, one inflated
                // row each.
                imagesLayout.removeAllViews();
                imagesLayout.setVisibility(View.VISIBLE);
                for (Image item : carInfo.getBodyImages()) {
                    if (item != null) {
                        View itemView = inflater.inflate(R.layout.list_ucar_image_item, null);
                        AsyncImageView imageView = (AsyncImageView) itemView.findViewById(R.id.ucar_image_item_img);
                        imageView.setImageUrl(item.getUrl(), R.drawable.large_default_car);
                        // The ratio is set on each image view after its URL, with the large
                        // default car image as the placeholder.
                        imageView.setAspectRatio(1.4f);
                        ((TextView) itemView.findViewById(R.id.ucar_image_item_desc)).setText(item.getDesc());
                        imagesLayout.addView(itemView);
                    }
                }
            } else {
                imagesLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a valid report, the tester block and the report rows are hidden.
            testLayout.setVisibility(View.GONE);
            testReportLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one single-line text item with the given drawable on its left, 12dp text, vertical
     * centring and end ellipsis. It shares itemLayoutParams with every other item, so the icon
     * must already have its bounds set.
     */
    private View createItemView(String title, Drawable icon) {
        TextView itemView = new TextView(UCarDetailActivity.this);
        itemView.setText(title);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        itemView.setCompoundDrawables(icon, null, null, null);
        itemView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.px_24));
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setSingleLine();
        itemView.setLayoutParams(itemLayoutParams);
        itemView.setTextColor(getResources().getColor(R.color.common_body_text_color));
        return itemView;
    }

    /**
     * Called with the page index once the carousel settles on a page, and shows it as a 1-based
     * counter.
     */
    @Override
    public void onPagerFinished(int index) {
        List<String> focusImages = carInfo.getFocusImages();
        if (focusImages == null || focusImages.size() <= 0) {
            return;
        }
        int total = focusImages.size();
        // Indexes outside the image list are ignored; with 5 images, only 0 to 4 update the
        // counter.
        if (index < 0 || index >= total) {
            return;
        }
        // Index 2 of 5 images shows the counter formatted with 3 and 5.
        picTotalView.setText(getString(R.string.ucar_detail_focus_num, index + 1, total));
    }

    /**
     * Handles failures of the UC_SERIES request only; failures tagged otherwise leave the screen
     * as it is.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode error, State state) {
        // 车系详情
        if (HttpTagDispatch.HttpTag.UC_SERIES.equals(request.getTag())) {
            // No connection and a network timeout show the network error state, which has a retry
            // button; any other code, or a null code, shows the common error.
            if (error != null && (error == HttpCode.ERROR_NO_CONNECT || error == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Handles success of the UC_SERIES request only and turns the response into either the empty
     * state or a render.
     */
    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        if (HttpTagDispatch.HttpTag.UC_SERIES.equals(request.getTag())) {       // 车系详情成功
            // The field is assigned before validation, so carInfo may hold an invalid response
            // while the empty state is shown.
            carInfo = (UCarInfo) response;
            if (carInfo == null || !carInfo.isValid()) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Any carousel page opens the picture gallery for this car, passing carId as "serial_id" along
     * with a flag marking the call as coming from this screen; the position itself is not passed
     * on.
     */
    @Override
    public void onItemSelected(View viewGroup, int newPosition) {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_model_focus");
        Intent intent = new Intent();
        intent.setClass(UCarDetailActivity.this, SerialPictureActivity.class);
        intent.putExtra("serial_id", carId);
        intent.putExtra("param_is_from_ucar", true);
        startActivity(intent);
    }

    /**
     * Title bar views are matched by reference first, and every other view is matched by id. Each
     * branch first checks the data it needs and does nothing when that data is missing.
     */
    @Override
    public void onClick(View v) {
        // Created before branching and filled only by the order and bargain cases.
        Intent intent = new Intent();
        if (v == titleBar.getBackButton()) {
            finish();
            return;
        } else if (v == titleBar.getTitleTv()) {
            // Tapping the title scrolls the details back to the top.
            scrollView.smoothScrollTo(0, 0);
            return;
        }

        switch (v.getId()) {
            case R.id.ucar_detail_config_more_btn: {        // 查看更多配置
                if (carInfo == null || TextUtils.isEmpty(carInfo.getConfigUrl())) {
                    return;
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_model_configuration");
                NavigationHelper.openWebPage(this, carInfo.getConfigUrl());    // 车辆配置
            }
            break;
            case R.id.ucar_detail_order:{   // 预约
                // Order and bargain need a base record that passes isValid, because that record is
                // passed to the enquiry screen as "ucar_obj".
                if (carInfo == null || carInfo.getBase() == null || !(carInfo.getBase().isValid())) {
                    return;
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_model_reservation");
                intent.setClass(this, UCarEnquiryActivity.class);
                intent.putExtra("ucar_opt_type", 3);       // 预约
                intent.putExtra("ucar_obj", carInfo.getBase());
                // Two city ids are passed: the location-derived cityId used for the lookup and the
                // app's current city id.
                intent.putExtra("ucar_city_id", cityId);
                intent.putExtra("city_id",
                        AppConfig.getInstance().getCurrentCityId());
                startActivity(intent);
            }
            break;
            case R.id.ucar_detail_bargain: {			// 我要砍价
                // This uses the same checks and extras as the order case; only the operation type
                // differs.
                if (carInfo == null || carInfo.getBase() == null || !(carInfo.getBase().isValid())) {
                    return;
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_model_reduce_price");
                intent.setClass(this, UCarEnquiryActivity.class);
                intent.putExtra("ucar_opt_type", 4);       // 我要砍价
                intent.putExtra("ucar_obj", carInfo.getBase());
                intent.putExtra("ucar_city_id", cityId);
                intent.putExtra("city_id",
                        AppConfig.getInstance().getCurrentCityId());
                startActivity(intent);
            }
            break;
            case R.id.ucar_detail_call:{            // 打电话
                // The phone number comes from the service record; an empty number ends the tap
                // silently without tracking.
                if (carInfo == null || carInfo.getService() == null) {
                    return;
                }
                String phoneText = carInfo.getService().getServicePhone();
                if (!TextUtils.isEmpty(phoneText)) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_model_telphone");
                    // A "tel:" URI is built from the number, and both the plain number and the URI
                    // go to the call dialog.
                    String uri = "tel:" + phoneText;
                    DeviceUtils.showCallDialog(this, phoneText, uri);
                }
            }
            break;
            case R.id.ucar_test_item_layout: {          // 检测报告项
                // The tag set on each row in renderCarInfo identifies which detection was tapped;
                // only rows with an inspect URL open a page.
                UCarDetection item = (UCarDetection) v.getTag();
                if (item != null && !TextUtils.isEmpty(item.getInspectUrl())) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_model_evaluation_report");
                    NavigationHelper.openWebPage(this, item.getInspectUrl());
                }
            }
            break;
        }
    }
}
