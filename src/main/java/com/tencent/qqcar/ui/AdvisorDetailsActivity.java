/*
 * Shows one advisor's profile, dealer, served brands and comments, filled first from the launching
 * intent and then from an HTTP detail request. initData reads the advisor, binds the header and
 * requests the detail. onSuccess2 and onError2 do not touch most views directly; they post
 * numbered messages to handler, whose callback receives this activity. Paging more comments relies
 * on the shared page and hasMore fields plus the id of the last loaded comment. Writing a comment
 * goes through login (request 100) and then the comment screen (request 101), and a posted comment
 * reports commentPosition back to whoever started this screen.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.LocationManager;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.AdvisorComment;
import com.tencent.qqcar.model.AdvisorDetailResp;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.AdvisorCommentAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Description: 顾问详情
 */
public class AdvisorDetailsActivity extends BaseActivity implements View.OnClickListener {

    // common
    List<AdvisorComment> comments = new ArrayList<AdvisorComment>();
    /**
     * Required: set from the "serial_advisor" extra and refreshed from the detail info in
     * fillData; CallConfirmListener$1 also reads it through its listener's activity.
     */
    Advisor advisor;
    /**
     * Null until the first detail reply; onSuccess2 assigns it before checking legality, so it can
     * hold an illegal response.
     */
    AdvisorDetailResp detailResp; // 顾问详情
    private String serialId;
    private String serialName;

    /**
     * Read from the "advisor_cmt_position" extra, default -1, and sent back unchanged in the
     * result after a comment is posted.
     */
    private int commentPosition = -1; // 评论位置

    /**
     * Reset to 1 on each good detail reply and stepped back by one when a later page fails to
     * load.
     */
    int page = 1;
    /**
     * True only when the last batch held exactly 20 comments.
     */
    boolean hasMore = true;

    // view
    // 界面分为三部分，1.title，2.顾问详情，3.评论列表(大部分)
    private TitleBar titleBar;
    PullRefreshListView listView;
    AdvisorCommentAdapter adapter;

    // 按钮项
    private TextView callButton; // 电话咨询
    private TextView commentButton; // 我要评价

    private AsyncImageView headerImage; // 头像
    private RatingBar rating; // 评分
    private TextView dealerText; // 经销商
    private ViewGroup dealerLayout; // 经销商layout
    private TextView addressText; // 经销商地址

    ViewGroup brandLayout;
    TextView commentTip;
    TextView commentLine; // 分隔线

    LoadingView loadingView;

    /**
     * Network results reach the UI as messages on this handler; onDestroy clears its queue.
     */
    Handler handler = new Handler(new DetailHandlerCallback(this));

    /**
     * 填充数据
     */
    final void fillData() {
        // Nothing happens unless a legal detail is present. The advisor is updated from the reply
        // first, so bindHeader redraws the title, avatar, dealer and rating from fresh data.
        if (detailResp != null && detailResp.isLegal()) {
            // 顾问数据
            advisor.initAdvisor(detailResp.getInfo());
            bindHeader();
            // 经销商
            dealerText.setText(detailResp.getDealer().getDealer_name());
            dealerLayout.setOnClickListener(this);

            // 地址，-1 表示没有定位信息
            boolean isGone = true;
            // A latitude or longitude of -1.0 means the user has no location, and a dealer
            // coordinate of 0 is treated as unknown; any of these falls back to the plain address.
            if (LocationManager.getInstance().latitude == -1.0
                    || LocationManager.getInstance().longitude == -1.0
                    || detailResp.getDealer().getLat() == 0
                    || detailResp.getDealer().getLng() == 0) {
                isGone = true;
            } else {
                isGone = true;
                try {
                    double miles = MapUtils.distance(LocationManager.getInstance().latitude,
                            LocationManager.getInstance().longitude,
                            detailResp.getDealer().getLat(),
                            detailResp.getDealer().getLng());
                    // A distance of zero or less also falls back to the address; a distance of 3.2
                    // would show as "3.2公里".
                    if (miles > 0) {
                        isGone = false;
                        addressText.setText(miles + "公里");
                    } else {
                        isGone = true;
                    }
                } catch (Exception e) {
                    // A failed distance lands here with isGone still true, so the address is shown.
                    LogUtil.handleThrowable(e);
                }
            }
            if (isGone) {
                addressText.setText(detailResp.getDealer().getAddress());
            }

            // 服务品牌
            if (detailResp.getBrands() != null && detailResp.getBrands().size() > 0) {
                brandLayout.setVisibility(View.VISIBLE);
                int count = detailResp.getBrands().size();
                // Every brand row gets the fixed px_100 height, and one params object is shared by
                // all rows.
                int height = (int) getResources().getDimension(R.dimen.px_100);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                for (int i = 0; i < count; i++) {
                    Brand brand = detailResp.getBrands().get(i);
                    // Null entries are skipped, so they add no row.
                    if (brand == null) {
                        continue;
                    }
                    View layout = LayoutInflater.from(this).inflate(
                            R.layout.list_advisor_manu_item, null);
                    // 品牌图片
                    AsyncImageView mImage = (AsyncImageView) layout
                            .findViewById(R.id.advisor_manu_pic);
                    TextView mName = (TextView) layout.findViewById(R.id.advisor_manu_name);
                    View mLine = layout.findViewById(R.id.advisor_manu_line);

                    mImage.loadImage(brand.getPic(), R.drawable.small_default_brand);
                    mName.setText(brand.getName());
                    layout.setTag(brand);
                    // All brand rows share one id so onClick sends them to the brand case; the tag
                    // carries the Brand itself.
                    layout.setId(R.id.advisor_detail_brand_item);

                    // 最后一个不需要显示分隔线
                    if (i != count - 1) {
                        mLine.setVisibility(View.VISIBLE);
                    } else {
                        mLine.setVisibility(View.GONE);
                    }
                    layout.setOnClickListener(this);
                    // Rows whose brand has no series are disabled.
                    layout.setEnabled(brand.getSerialList() != null && brand.getSerialList().size() > 0);
                    brandLayout.addView(layout, params);
                }
            }

            // A non-empty list replaces all loaded comments; a null or empty list leaves the list
            // hidden and switches the loading view to its empty state.
            if (detailResp.getComments() != null && detailResp.getComments().size() > 0) {
                // 初始化列表
                comments.clear();
                comments.addAll(detailResp.getComments());
                adapter.notifyDataSetChanged();
                // 显示列表
                showList();
            } else {
                loadingView.switchShowType(LoadingView.ShowType.EMPTY);
            }
        }
    }

    /**
     * Reveals the divider, the tip text and the list, and moves the loading view from its loading
     * state to the list state.
     */
    final void showList() {
        // 显示列表
        commentLine.setVisibility(View.VISIBLE);
        commentTip.setVisibility(View.VISIBLE);
        loadingView.switchShowType(LoadingView.ShowType.LIST);
        listView.setVisibility(View.VISIBLE);
        listView.setLoadStatus(hasMore, false);
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        commentButton = (TextView) findViewById(R.id.advisor_detail_comment_btn);
        callButton = (TextView) findViewById(R.id.advisor_detail_call_btn);
        listView = (PullRefreshListView) findViewById(R.id.advisor_listview);
        titleBar = (TitleBar) findViewById(R.id.advisor_title_bar);
        titleBar.getRightButton().setVisibility(View.GONE);
        titleBar.setBackBtnResource(R.drawable.title_btn_back_white_selector);
        titleBar.setBackgroundResource(R.drawable.advisor_gradient_bg);
        titleBar.getTitleTv().setTextColor(Color.WHITE);

        // The header is inflated without a parent and added to the list as a header view, so the
        // profile scrolls together with the comments.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_advisor_header, null);

        headerImage = (AsyncImageView) header.findViewById(R.id.advisor_header_img);
        rating = (RatingBar) header.findViewById(R.id.advisor_header_rating);
        dealerLayout = (ViewGroup) header.findViewById(R.id.advisor_header_dealer_layout);
        dealerText = (TextView) header.findViewById(R.id.advisor_header_dealer);
        addressText = (TextView) header.findViewById(R.id.advisor_header_address);
        brandLayout = (ViewGroup) header.findViewById(R.id.advisor_header_service_brand_layout);
        commentLine = (TextView) header.findViewById(R.id.advisor_header_comment_line);
        commentTip = (TextView) header.findViewById(R.id.advisor_header_comment_tip_text);

        // The loading view sits inside the header, so loading, empty and retry states appear under
        // the profile.
        loadingView = (LoadingView) header.findViewById(R.id.advisor_loading_view);
        loadingView.setEmptyText(getString(R.string.advisor_comment_none));
        loadingView.setEmptyImage(R.drawable.advisor_comment_empty);
        // Stays in the loading state until a reply changes it.
        loadingView.switchShowType(LoadingView.ShowType.LOADING);
        loadingView.setBackgroundColor(Color.TRANSPARENT);

        listView.addHeaderView(header);
        listView.setCompleteDrawable(R.drawable.advisor_comment_bottom);
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        titleBar.setBackClickListener(new DetailBackClickListener(this));
        titleBar.setRightClickListener(new DetailRightClickListener(this));
        commentButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        loadingView.setRetryButtonClickedListener(new DetailRetryListener(this));

        listView.setOnClickFootViewListener(new CommentRefreshListener(this));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        commentPosition = getIntent().getIntExtra("advisor_cmt_position", -1);
        advisor = (Advisor) getIntent().getParcelableExtra("serial_advisor");
        serialId = getIntent().getStringExtra("serial_id");
        serialName = getIntent().getStringExtra("serial_name");
        // Without an advisor nothing can be shown or requested, so the screen closes before any
        // event is tracked or request sent.
        if (advisor == null) {
            finish();
            return;
        }

        Properties properties = new Properties();
        properties.put("consultantInfo", advisor.getName());
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_counselorPage_enter",
                properties);

        // 标题、头像、经销商、星级
        bindHeader();

        // 评论适配器
        adapter = new AdvisorCommentAdapter(this, comments);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 数据加载
        handler.sendEmptyMessage(0);
        loadDetail();
    }

    private void bindHeader() {
        titleBar.setTitleText(advisor.getName());
        headerImage.loadImage(advisor.getHeadUrl(), R.drawable.advisor_avatar_default);
        dealerText.setText(advisor.getDealerName());
        rating.setNumStars(5);
        rating.setStepSize(0.01f);
        // The whole stars are kept and the fraction f becomes (f*17+4)/25, which maps 0 to 0.16
        // and values just under 1 to just under 0.84. For 3.5: base 3, sub 0.5*17+4 = 12.5,
        // 12.5/25 = 0.5, so the bar shows 3.5; 4.0 shows as 4.16.
        float ratingSource = advisor.getRating();
        int base = (int) ratingSource;
        float sub = (ratingSource - base) * 17 + 4;
        ratingSource = sub / 25 + base;
        rating.setRating(ratingSource);
    }

    /**
     * 顾问评论
     */
    final void loadComments() {
        // The id of the last loaded comment is sent with the page number; it is an empty string
        // when the list is empty or its last entry is null.
        int size = comments.size();
        String last = "";
        if (size > 0 && comments.get(size - 1) != null) {
            last = comments.get(size - 1).getId();
        }
        HttpRequest request = ApiRequests.getAdvisorComments(advisor.getId(), last, page);
        sendRequest(request, this);
    }

    /**
     * 顾问详情
     */
    final void loadDetail() {
        HttpRequest request = ApiRequests.getAdvisorDetail(advisor.getId());
        sendRequest(request, this);
    }

    /**
     * 打开评论界面
     */
    private void openCommentPage() {
        Intent intentPost = new Intent(AdvisorDetailsActivity.this, AdvisorCommentActivity.class);
        intentPost.putExtra("serial_advisor", advisor);
        intentPost.putExtra("serial_id", serialId);
        intentPost.putExtra("serial_name", serialName);
        startActivityForResult(intentPost, 101);
    }

    /**
     * 拨打电话
     */
    private void callDealer() {
        // 如果顾问节点为空，则让电话无响应
        if (advisor != null && !TextUtils.isEmpty(advisor.getPhone()) && !isFinishing()) {
            CommonAlertDialog builder = new CommonAlertDialog(this);
            builder.setTitle(getString(R.string.confirm_call_title));
            // Each comma in the number becomes a hyphen, so "1,2" is shown as "1-2".
            builder.setMessage(advisor.getPhone().replace(",", "-"));
            builder.setConfirmButton(getString(R.string.dial_confirm), new CallConfirmListener(this, builder));
            builder.setCancelButton(getString(R.string.btn_cancel), new CallCancelListener(this, builder));
            builder.show();
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // No connection and timeouts post -3; any other error, including a null code, posts -4.
        if (HttpTag.ADVISOR_DETAIL.equals(request.getTag())) {
            if(errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT
                    || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(-3);
            } else {
                handler.sendEmptyMessage(-4);
            }
        } else if (HttpTag.ADVISOR_COMMENTS.equals(request.getTag())) {
            // 加载更多
            if (page > 1 && !isFinishing()) {
                page--;
                hasMore = true;
                listView.setLoadStatus(hasMore, true);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        if (HttpTag.ADVISOR_DETAIL.equals(request.getTag())) {
            // A null or illegal reply clears hasMore and posts -1.
            detailResp = (AdvisorDetailResp) response;
            if (detailResp == null || !detailResp.isLegal()) {
                hasMore = false;
                handler.sendEmptyMessage(-1);
            } else {
                page = 1;
                // A first page of exactly 20 comments allows loading more; 19 does not.
                hasMore = detailResp.getComments() != null
                        && detailResp.getComments().size() == 20;
                handler.obtainMessage(1).sendToTarget();
            }
        } else if (HttpTag.ADVISOR_COMMENTS.equals(request.getTag())) {
            // 加载更多
            if (page > 1) {
                ArrayList<AdvisorComment> datas = (ArrayList<AdvisorComment>) response;
                if (datas == null || datas.size() <= 0) {
                    handler.sendEmptyMessage(-2);
                } else {
                    hasMore = datas.size() == 20;
                    handler.obtainMessage(2, datas).sendToTarget();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request 101 comes from openCommentPage. The new comment is posted as message 3 and
            // the result carries commentPosition; an exception while reading the extra is only
            // logged.
            if (requestCode == 101 && data != null) {
                try {
                    // 发表评论成功后，传递评论内容
                    AdvisorComment comment = data.getParcelableExtra("advisor_comment");
                    if (comment != null) {
                        handler.obtainMessage(3, comment).sendToTarget();
                        // 并且给上一个界面回复
                        Intent intentResult = new Intent();
                        intentResult.putExtra("advisor_cmt_position", commentPosition);
                        setResult(Activity.RESULT_OK, intentResult);
                    }
                } catch (Exception e) {
                    LogUtil.handleThrowable(e);
                }
            }
            // Request 100 comes from the login screen opened in onClick; once the user is logged
            // in the comment page opens at once. This check runs apart from the 101 check above.
            if (requestCode == 100
                    && UserManager.getInstance().isLoggedIn()) {
                openCommentPage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.advisor_detail_comment_btn: // 点击我要评价
            if (UserManager.getInstance().isLoggedIn()) { // 登录用户可以直接进入
                openCommentPage();
            } else { // 未登录用户需要到登录授权页
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_from", 4);
                startActivityForResult(intent, 100);
            }
            break;
        case R.id.advisor_detail_call_btn: // 电话拨号
            callDealer();
            break;
        case R.id.advisor_header_dealer_layout:
            // Ignored until a detail with a dealer has loaded; otherwise the dealer's short name
            // is tracked and the map screen opens with the dealer.
            if (detailResp == null || detailResp.getDealer() == null) {
                return;
            }
            Properties properties = new Properties();
            properties.put("dealerName", detailResp.getDealer().getShort_name());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_adviser_dealer_address_click", properties);

            Intent mapIntent = new Intent(this, MapLocationActivity.class);
            mapIntent.putExtra("map_location_dealer_info", detailResp.getDealer());
            startActivity(mapIntent);

            break;
        case R.id.advisor_detail_brand_item: // 点击品牌
            Brand brand = (Brand) v.getTag();
            // Only a brand tag with a non-empty series list opens the series screen.
            if (brand != null && brand.getSerialList() != null && brand.getSerialList().size() > 0) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_adviser_brand_click");
                Intent intentServiceSerial = new Intent(this, AdvisorServiceSerialsActivity.class);
                intentServiceSerial.putExtra("advisor_service_brand", brand);
                startActivity(intentServiceSerial);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_detail);

        // initViews must run first because the listeners and the data step use its fields;
        // initData runs last since it may finish the activity.
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Passing null removes every queued message, so none is handled after the activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
