/*
 * Shows one dealer promotion: it requests the article named by the "article_id" extra, then fills
 * a list header (big image, dates, title, content, dealer block) and a list of models on sale. The
 * network callbacks onSuccess2 and onError2 only post numbered messages to the handler, and
 * MessageCallback turns each number into a LoadingView state; number 0 also stores the article and
 * calls bindData. onCreate must run getNewsId, initListeners and initData in that order, because
 * the listeners and the data setup use the views found first. favorableModels is filled by
 * bindData and read by the item click handler by position.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.DiscountArticle;
import com.tencent.qqcar.model.FavorableModel;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.DealerDiscountAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 经销商优惠活动详情页
 */
public class DiscountToDetailsActivity extends BaseActivity {

    private TitleBar titleBar;
    private ListViewEx listView;
    private View headerView;

    private TextView validDateText; // 活动时间
    private AsyncImageView bigImage; //经销商促销大图

    /**
     * Set only by MessageCallback for message 0, just before bindData reads it.
     */
    private DiscountArticle article = null;
    private TextView titleText; // 活动主题
    private TextView contentText; // 活动内容

    private CommonAlertDialog dialog;

    // 举报
    private TextView reportTimesText; //被举报次数
    private View reportErrorLayout; //已受到举报提示
    private LoadingView loadingView;

    // 车型信息
    private DealerDiscountAdapter adapter;

    private String articleId;
    private Dealer dealer;

    // 在售车型信息
    private ArrayList<FavorableModel> favorableModels = new ArrayList<FavorableModel>();

    /**
     * The handler is built with the looper of the thread that creates the activity, so messages
     * posted from the network callbacks are handled there. It uses 3 for loading, 0 for data, 1
     * for empty, 2 for network error and 6 for other errors.
     */
    private Handler handler = new Handler(new MessageCallback());
    private View footView;
    private TextView dealerNameText;
    private TextView addressText;
    private TextView telText;
    private View detailLayout;
    private Activity activity;

    /**
     * Taken from the "city_id" extra, or from the app's current city when that extra is empty;
     * passed to the adapter and to the model detail screen.
     */
    private String cityId;
    /**
     * Starts empty and is empty again when the dealer has no number.
     */
    private String displayPhone = ""; // 展示用的经销商电话
    /**
     * Dealer number as received, commas included; when it is empty the phone tap passes no URL, so
     * no dialog opens.
     */
    private String rawPhone = ""; // 存储可拨打的电话


    /**
     * 打电话的弹框
     */
    private void showCallDialog(String tel, final String telUrl) {

        // Closes any dialog still showing, so at most one call dialog exists at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        // The dialog opens only for a non-empty URL that starts with "tel:", and only while the
        // activity is alive.
        if (!TextUtils.isEmpty(telUrl) && telUrl.startsWith("tel:") && activity != null && !activity.isFinishing()) {
            dialog = new CommonAlertDialog(this);
            dialog.setTitle(activity.getString(R.string.dial_title));
            dialog.setMessage(tel);
            dialog.setConfirmButton(activity.getString(R.string.dial_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismisses the dialog before dialing, so it is gone even if the call
                        // cannot start.
                        dialog.dismissSafely();
                        // ACTION_CALL dials at once and needs the call permission; without it a
                        // SecurityException is thrown and handled below with a toast.
                        Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse(telUrl));
                        activity.startActivity(mIntent);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_discount_detail_dealer_phone");
                    } catch (SecurityException e) {
                        ToastUtils.getInstance().showToast(activity.getString(R.string.dial_premission_denia));
                        dialog.dismissSafely();
                    } catch (Exception e) {
                        LogUtil.handleException(e);
                    }
                }
            });
            dialog.setCancelButton(activity.getString(R.string.app_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissSafely();
                }
            });
            dialog.showSafely();
        }
    }

    /**
     * 获取视图控件并设置大图高度
     */
    private void getNewsId() {
        loadingView = (LoadingView) findViewById(R.id.dd_loadingview);
        titleBar = (TitleBar) findViewById(R.id.discount_detail_titlebar);
        listView = (ListViewEx) findViewById(R.id.discount_detail_listview);

        // The header is inflated with no parent, and the dealer foot block lives inside it, so the
        // dealer details scroll with the list.
        headerView = getLayoutInflater().inflate(R.layout.view_discount_details_head_view, null);
        footView = headerView.findViewById(R.id.detail_foot_view);
        bigImage = (AsyncImageView) headerView.findViewById(R.id.detail_big_pic);
        validDateText = (TextView) headerView.findViewById(R.id.tv_valid_date);

        reportTimesText = (DrawableCenterTextView) headerView.findViewById(R.id.detail_report_times_tv);
        reportErrorLayout = headerView.findViewById(R.id.dealer_report_error_layout);
        detailLayout = headerView.findViewById(R.id.discount_detail_detail_layout);
        titleText = (TextView) headerView.findViewById(R.id.tv_discount_title);
        contentText = (TextView) headerView.findViewById(R.id.tv_discount_content);

        dealerNameText = (TextView) footView.findViewById(R.id.tv_dealer_name);
        addressText = (TextView) footView.findViewById(R.id.tv_dealer_address);
        telText = (TextView) footView.findViewById(R.id.tv_dealer_tel);

        // Stays hidden until bindData finds a dealer, which also keeps the address and phone views
        // from being tapped before dealer is set.
        footView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        // Image height is two thirds of screen width; for a 1080 px wide screen that is 1080 * 2 /
        // 3 = 720 px.
        ll.height = DeviceUtils.getScreenWidth() * 2 / 3;
        bigImage.setLayoutParams(ll);
        // Kept for the dialog and click handlers, which use it for strings, starting activities
        // and the finishing check.
        activity = this;
    }

    /**
     * 设置监听器
     */
    private void initListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listView != null) {
                    listView.smoothScrollToPosition(0);
                }
            }
        });
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the request again, which puts the loading view back into its loading state
                // first.
                requestArticle();
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Properties properties = new Properties();
                // dealer is non-null here, because the address view shows only after bindData has
                // set dealer.
                properties.put("dealerName", dealer.getShort_name());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_discount_detail_address_click", properties);
                Intent intent = new Intent(activity, MapLocationActivity.class);
                intent.putExtra("map_location_dealer_info", dealer);
                startActivity(intent);
            }
        });

        telText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no raw number it passes an empty URL, so showCallDialog does nothing.
                showCallDialog(displayPhone, TextUtils.isEmpty(rawPhone) ? "" : "tel:" + rawPhone);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts header rows, so with the one header the first model, at
                // position 1, maps to index 0.
                FavorableModel model  = ListUtils.getItem(favorableModels, position - listView.getHeaderViewsCount());

                if (model != null) {
                    Car car = new Car();
                    car.setSerialId(model.getSerialId());
                    car.setSerialName(model.getSerialName());
                    // Price text is the guide price followed by the unit string.
                    car.setSerialPrice(model.getGuidePrice() + getString(R.string.common_price_unit));
                    Intent intent = new Intent(DiscountToDetailsActivity.this, ModelDetailActivity.class);
                    Model m = new Model();
                    m.setModelId(model.getModelId());
                    m.setModelName(model.getModelName());
                    intent.putExtra("serial", car);
                    intent.putExtra("model", m);
                    intent.putExtra("city_id", cityId);
                    startActivity(intent);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_discount_detail_model_click");
                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_discount_detail_pv");
        // The article id comes from the intent; an empty id calls finish().
        articleId = StringUtils.getStringExtra(getIntent(), "article_id");
        if (getIntent() != null && getIntent().hasExtra("city_id")) {
            cityId = getIntent().getStringExtra("city_id");
        }
        if (TextUtils.isEmpty(articleId)) {
            finish();
        }
        adapter = new DealerDiscountAdapter(this);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // Falls back to the app's current city when the caller gave none.
        if (TextUtils.isEmpty(cityId)) {
            loadCityId();
        }
        requestArticle();
    }

    private void loadCityId() {
        cityId = AppConfig.getInstance().getCurrentCityId();
    }

    /**
     * 数据UI绑定
     */
    private void bindData() {
        // Shows the period as begin time and end time joined by "~".
        validDateText.setText(article.getBeginTime() + "~" + article.getEndTime());
        bigImage.setDefaultImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        bigImage.setImageUrl(article.getBigImage(), R.drawable.large_default_car);

        dealer = article.getDealer();

        if (dealer != null) {
            footView.setVisibility(View.VISIBLE);
            // Type "1" gets the 4S icon; any other value, null included, gets the other icon.
            if ("1".equals(dealer.getType()))
                dealerNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dealer_type_4s, 0, 0, 0);
            else
                dealerNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dealer_type_zong, 0, 0, 0);

            dealerNameText.setText(dealer.getDealer_name());
            addressText.setText(dealer.getAddress());

            // 统一处理显示的电话
            rawPhone = TextUtils.isEmpty(dealer.getNum_400()) ? "" : dealer.getNum_400();
            // For example "400,123" is shown as "400-123", while rawPhone keeps the comma for the
            // tel: URL.
            displayPhone = rawPhone.contains(",") ? rawPhone.replace(",", "-") : rawPhone;
            telText.setText(displayPhone);

            // The report count is hidden when it is empty or "0".
            if (TextUtils.isEmpty(dealer.getReport_cnt()) || "0".equals(dealer.getReport_cnt())) {
                reportTimesText.setVisibility(View.GONE);
            } else {
                reportTimesText.setVisibility(View.VISIBLE);
                reportTimesText.setText(getString(R.string.dealer_report_time, dealer.getReport_cnt()));
            }

            // A locked dealer shows the report notice in place of the title, content and model
            // list, so its models are cleared.
            if (dealer.getIsLocked() == 1) {
                reportErrorLayout.setVisibility(View.VISIBLE);
                favorableModels.clear();
                detailLayout.setVisibility(View.GONE);
            } else {
                reportErrorLayout.setVisibility(View.GONE);
                titleText.setText(article.getTitle());
                contentText.setText(article.getContent());
                detailLayout.setVisibility(View.VISIBLE);

                favorableModels.clear();
                if (article.getSellModel() != null && article.getSellModel().size() > 0) {
                    favorableModels.addAll(article.getSellModel());
                }
                adapter.setData(favorableModels,cityId, dealer);
            }

        } else {
            // With no dealer the list is emptied, the foot block is hidden and an empty Dealer
            // stands in, so the adapter and address tap get a non-null dealer.
            favorableModels.clear();
            footView.setVisibility(View.GONE);
            dealer = new Dealer();
        }

        // Runs on every branch, so the adapter always gets the current list, city and dealer
        // before the refresh.
        adapter.setData(favorableModels,cityId, dealer);
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取优惠活动详情
     */
    private void requestArticle() {
        // Shows loading before the request; the result comes back through onSuccess2 or onError2.
        handler.sendEmptyMessage(3);
        sendRequest(ApiRequests.createDealerDiscountArticleRequest(articleId), this);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object obj) {
        // Only the dealer discount tag is handled; responses with other tags are ignored.
        if (HttpTagDispatch.HttpTag.DEALER_DISCOUNT.equals(request.getTag())) {
            DiscountArticle received = (DiscountArticle) obj;
            // An article with no sid counts as empty and gets the empty state.
            if (received != null && !TextUtils.isEmpty(received.getSid())) {
                handler.obtainMessage(0, received).sendToTarget();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        // A lost connection or timeout shows the network error state; any other code, null
        // included, shows the common error state.
        if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_to_detail_layout);

        getNewsId();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes dialogs and drops pending messages, so no message reaches the views after the
        // activity is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        adapter.dismissDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes both this screen's call dialog and the adapter's dialog when the screen leaves
        // the foreground.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        adapter.dismissDialog();
    }

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity is finishing, every message is taken as handled without touching
            // the views.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case 0:
                    article = (DiscountArticle) msg.obj;
                    // Checks the sid again before binding; an article without one is sent on as
                    // message 1.
                    if (article != null && !TextUtils.isEmpty(article.getSid())) {
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        bindData();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1:
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case 2:
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 3:
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 6:
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;

                default:
                    break;
            }
            return true;
        }
    }

}
