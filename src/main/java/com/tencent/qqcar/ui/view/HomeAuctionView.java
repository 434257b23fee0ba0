/*
 * Home-page card that renders one auction according to its status code. Status 0 shows the order
 * countdown, upset price and a booking button. Status 1 shows live bidding with the newest bid,
 * and status 2 shows the closing deal on a tinted bottom. Status 3, or a null auction, hides the
 * card. HTTP results and updateAuction never change views directly; they post messages to a
 * Handler built around HandlerCallback, and the runnables reach this view through the callback's
 * auctionView field. The requesting flag allows one refresh request at a time, and a newer bid is
 * parked in the pending fields while message 256 is posted.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Auction;
import com.tencent.qqcar.model.Bidder;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.LogUtil;

public class HomeAuctionView extends RelativeLayout implements HttpResponseListener2 {
    Context context;
    /**
     * Auction used for refreshing; requestAuction takes its id and sends nothing while it is null.
     */
    Auction auction;

    private View contentView;

    private CountDownView countDown;
    private TextView bidStatusView;
    private AsyncImageView bidImage;
    private TextView titleView;
    private TextView startPriceView;
    private TextView bidderCountView;
    private View dividerLine;
    private RelativeLayout bottomLayout;
    private TextView bidTipView;
    /**
     * Package-visible so the handler's runnables can scroll and re-show the three bid-row views
     * directly.
     */
    TextView bidLeftView;
    TextView bidMiddleView;
    TextView bidRightView;
    private ViewGroup loadingLayout;
    private AsyncImageView loadingImage;
    TextView loadingErrorView;

    /**
     * Raised when a refresh request is sent and cleared by either HTTP callback or by
     * updateAuction, so requestAuction never has two requests in flight.
     */
    private boolean requesting = false;

    /**
     * Carries message 0 with an Auction (or null) as its object, message 2 after a failed refresh,
     * and messages 256 and 257 for the bid row; HandlerCallback decides what each one does.
     */
    Handler handler;

    boolean loaded = false;
    /**
     * Set by onPause and cleared by onResume.
     */
    boolean paused = false;
    /**
     * Newer bid values held by updateBidInfo while the row still shows an older price, instead of
     * overwriting it at once.
     */
    String pendingPrice;
    String pendingPhone;
    String pendingTime;
    /**
     * 10000 ms is 10 seconds.
     */
    final int refreshIntervalMs = 10000;
    /**
     * Reset to 0 each time updateBidInfo parks a newer bid.
     */
    int scrollPosition = 0;
    int retryCount = 0;
    long lastRequestTime = 0;

    public HomeAuctionView(Context context) {
        this(context, null);
    }

    public HomeAuctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAuctionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // new Handler(Callback) binds to the looper of the thread running the constructor,
        // normally the UI thread for a view, so messages posted from HTTP callbacks are handled
        // there; it is created before the listeners are bound.
        handler = new Handler(new HandlerCallback(this));
        this.context = context;
        initViews(context);
        bindListeners();
    }

    /**
     * Colours all but the last three characters in the main app colour and the last three in body
     * text colour; for a 10-character text, indices 0 to 6 get the main colour and 7 to 9 the body
     * colour. Null or empty text is returned unchanged. Text shorter than three characters makes
     * setSpan throw on a negative index, which is logged, and the plain text is returned.
     */
    private CharSequence styleAuctionPrice(Context context, String text) {
        CharSequence sequence = text;
        try {
            if (!TextUtils.isEmpty(text)) {
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.common_app_main_color)), 0, text.length() - 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.common_body_text_color)), text.length() - 3,
                        text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                sequence = spannableString;
            }
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }

        return sequence;
    }

    /**
     * 初始化视图.
     *
     * @param context 相关上下文.
     */
    private void initViews(Context context) {
        // With attachToRoot true, inflate adds the layout under this view and returns this view
        // itself, so contentView's click listener covers the whole card.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_home_auction, this, true);
        countDown = (CountDownView) findViewById(R.id.home_auction_countdown);
        bidStatusView = (TextView) findViewById(R.id.home_auction_bid_status);
        bidImage = (AsyncImageView) findViewById(R.id.home_auction_bid_image);
        titleView = (TextView) findViewById(R.id.home_auction_title);
        startPriceView = (TextView) findViewById(R.id.home_auction_start_price);
        bidderCountView = (TextView) findViewById(R.id.home_auction_bidder_count);
        dividerLine = findViewById(R.id.home_auction_common_line);
        bottomLayout = (RelativeLayout) findViewById(R.id.home_auction_bottom_layout);
        bidTipView = (TextView) findViewById(R.id.home_auction_bid_tip);
        bidLeftView = (TextView) findViewById(R.id.home_auction_bid_left_tv);
        bidRightView = (TextView) findViewById(R.id.home_auction_bid_right_tv);
        bidMiddleView = (TextView) findViewById(R.id.home_auction_bid_middle_tv);
        loadingLayout = (ViewGroup) findViewById(R.id.home_auction_loading_layout);
        loadingImage = (AsyncImageView) findViewById(R.id.home_auction_loading_view);
        loadingErrorView = (TextView) findViewById(R.id.home_auction_loading_error_tv);
    }

    /**
     * Writes the row directly when it is empty or its left text equals the new price. Otherwise it
     * stores the values and posts 256. For example, with "￥100" shown, a new "￥100" only refreshes
     * phone and time in place, while "￥120" is parked in the pending fields.
     */
    private void updateBidInfo(String price, String phone, String time) {
        // detect if there is new data to update
        if (TextUtils.isEmpty(bidLeftView.getText()) || bidLeftView.getText().equals(price)) {
            bidLeftView.setText(price);
            bidMiddleView.setText(phone);
            bidRightView.setText(time);
        } else {
            pendingPrice = price;
            pendingPhone = phone;
            pendingTime = time;
            scrollPosition = 0;
            handler.obtainMessage(256).sendToTarget();
        }
    }

    /**
     * True when either auction is missing, the status changed, or the new auction has both
     * countdowns nonzero. && binds tighter than ||, so the last two tests form one term; for
     * example, the same status with an order countdown of 0 gives false.
     */
    private boolean needsRebind(Auction newAuction) {
        return auction == null || newAuction == null || auction.getStatus() != newAuction.getStatus()
                || newAuction.getOrderCountDown() != 0 && newAuction.getAuctionCountDown() != 0;
    }

    /**
     * Static entry point that lets other classes reach the private needsRebind check.
     */
    static boolean shouldRebind(HomeAuctionView view, Auction newAuction) {
        return view.needsRebind(newAuction);
    }

    /**
     * Rebinds every child view for the given status. The same views are reused across statuses, so
     * each case resets the visibility, line mode, padding and colours that another case may have
     * changed. For example, bidderCountView is GONE for status 0 but VISIBLE for 1 and 2. Statuses
     * outside 0 to 3 leave the card unchanged.
     */
    final void bindAuction(Auction auction) {
        if (auction != null) {
            switch (auction.getStatus()) {
                case 0:
                    setVisibility(VISIBLE);
                    dividerLine.setVisibility(VISIBLE);
                    countDown.setVisibility(VISIBLE);
                    // Countdown seconds become milliseconds, and the long literal keeps the
                    // product in long arithmetic; for example, 3600 becomes 3600000.
                    countDown.setCountDownTime(auction.getOrderCountDown() * 1000L);

                    bidStatusView.setText(getResources().getString(R.string.home_hot_sale_about_to_start));
                    bidStatusView.setTextColor(getResources().getColor(R.color.common_body_text_color));
                    bidImage.loadImage(auction.getPic(),0);
                    titleView.setText(auction.getTitle());
                    // The subtitle may wrap to two lines here, while statuses 1 and 2 force one
                    // line on the same view.
                    startPriceView.setSingleLine(false);
                    startPriceView.setMaxLines(2);
                    startPriceView.setText(auction.getSubTitle());
                    bidderCountView.setVisibility(GONE);
                    // bottom
                    bottomLayout.setBackgroundResource(R.color.transparent);
                    int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.px_6);
                    int paddingRight = getResources().getDimensionPixelOffset(R.dimen.px_8);
                    bidTipView.setPadding(paddingLeft, 0, paddingRight, 0);
                    bidTipView.setText(getResources().getString(R.string.home_auction_bid_tip_start_price));
                    bidTipView.setBackgroundResource(R.drawable.home_auction_bidding_tip_bg);

                    // In this state the bid row shows the upset price, the booking count and a
                    // button-styled right view instead of a bid.
                    bidLeftView.setText("￥" + auction.getUpsetPrice());
                    bidMiddleView.setText(getResources().getString(R.string.home_auction_booking_people,
                            auction.getOrderPeople()));
                    bidRightView.setBackgroundResource(R.drawable.home_hot_sale_now_grab_selector);
                    bidRightView.setText(getResources().getText(R.string.home_auction_start_booking));
                    bidRightView.setTextColor(getResources().getColor(R.color.white));
                    bidRightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
                case 1:
                    setVisibility(VISIBLE);
                    dividerLine.setVisibility(VISIBLE);
                    countDown.setVisibility(VISIBLE);
                    countDown.setCountDownTime(auction.getAuctionCountDown() * 1000L);

                    // Zero bids gets a plain message; otherwise the count text is styled so that
                    // its last three characters take the body colour.
                    if (0 == auction.getBidCount()) {
                        bidStatusView.setText(getResources().getString(R.string.home_auction_no_bid));
                    } else {
                        bidStatusView.setText(
                                styleAuctionPrice(context, getResources().getString(R.string.home_auction_bid_count, auction.getBidCount())));
                    }

                    startPriceView.setSingleLine(true);
                    startPriceView.setText(getResources().getString(R.string.home_auction_bid_start_price,
                            "￥" + auction.getUpsetPrice()));
                    bidderCountView.setVisibility(VISIBLE);
                    bidderCountView.setText(getResources().getString(R.string.home_auction_people_count,
                            auction.getOrderPeople()));

                    bidImage.loadImage(auction.getPic(),0);
                    titleView.setText(auction.getTitle());
                    bottomLayout.setBackgroundResource(R.color.transparent);

                    bidTipView.setText(getResources().getString(R.string.home_auction_bid_tip_new_price));
                    bidTipView.setBackgroundResource(R.drawable.home_auction_bidding_tip_bg);

                    int paddingLeft1 = getResources().getDimensionPixelOffset(R.dimen.px_6);
                    int paddingRight1 = getResources().getDimensionPixelOffset(R.dimen.px_8);
                    bidTipView.setPadding(paddingLeft1, 0, paddingRight1, 0);

                    // With no newest bidder object, the bid row keeps whatever an earlier bind
                    // left in it.
                    Bidder newest = auction.getNewest();
                    if (null != newest) {
                        // An empty phone means there is no bid yet: a tip replaces the price, and
                        // the other two views go INVISIBLE, which keeps their space in the layout.
                        if (TextUtils.isEmpty(newest.getPhone())) {
                            bidLeftView.setText(getResources().getString(R.string.home_auction_no_bid_tip));
                            bidLeftView.setTypeface(null, Typeface.NORMAL);
                            bidLeftView.setTextColor(getResources().getColor(R.color.common_disable_color));
                            bidMiddleView.setVisibility(INVISIBLE);
                            bidRightView.setVisibility(INVISIBLE);
                        } else {
                            bidMiddleView.setVisibility(VISIBLE);
                            bidRightView.setVisibility(VISIBLE);
                            bidLeftView.setTextColor(getResources().getColor(R.color.common_app_main_color));
                            bidLeftView.setTypeface(null, Typeface.BOLD);
                            bidRightView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            bidRightView.setTextColor(getResources().getColor(R.color.common_disable_color));
                            bidRightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            // Goes through updateBidInfo rather than setting text, so a price that
                            // differs from the shown one is parked and message 256 is posted
                            // instead of overwriting the row.
                            updateBidInfo("￥" + newest.getPrice(), newest.getPhone(), newest.getTime());
                        }
                    }
                    break;
                case 2:
                    setVisibility(VISIBLE);
                    // INVISIBLE keeps the divider's space, while GONE removes the countdown from
                    // the layout entirely.
                    dividerLine.setVisibility(INVISIBLE);
                    countDown.setVisibility(GONE);

                    bidStatusView.setText(getResources().getString(R.string.home_auction_bid_end));
                    bidStatusView.setTextColor(getResources().getColor(R.color.common_body_text_color));
                    bidImage.loadImage(auction.getPic(),0);
                    titleView.setText(auction.getTitle());
                    startPriceView.setSingleLine(true);
                    startPriceView.setText(getResources().getString(R.string.home_auction_bid_start_price,
                            "￥" + auction.getUpsetPrice()));
                    bidderCountView.setVisibility(VISIBLE);
                    bidderCountView.setText(styleAuctionPrice(context, getResources().getString(R.string.home_auction_bid_count,
                            auction.getBidCount())));

                    // Ended auctions get a tinted bottom and wider tip padding, including a top
                    // inset that the other statuses set to 0.
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.home_auction_bg_color));
                    bidTipView.setText(context.getString(R.string.home_auction_bid_tip_end_price));
                    bidTipView.setBackgroundResource(R.drawable.home_auction_bid_end_tip_bg);
                    int tipPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.px_20);
                    int tipPaddingTop = getResources().getDimensionPixelOffset(R.dimen.px_10);
                    int tipPaddingRight = getResources().getDimensionPixelOffset(R.dimen.px_16);
                    bidTipView.setPadding(tipPaddingLeft, tipPaddingTop, tipPaddingRight, 0);

                    // A null transaction leaves the bid row as the previous bind set it.
                    Bidder transaction = auction.getTransaction();
                    if (null != transaction) {
                        bidMiddleView.setVisibility(VISIBLE);
                        bidRightView.setVisibility(VISIBLE);
                        bidLeftView.setTextColor(getResources().getColor(R.color.common_app_main_color));
                        bidLeftView.setText("￥" + transaction.getPrice());
                        bidMiddleView.setText(transaction.getPhone());
                        bidRightView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        bidRightView.setText(transaction.getTime());
                        bidRightView.setTextColor(getResources().getColor(R.color.common_disable_color));
                        bidRightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                    break;
                case 3:
                    setVisibility(GONE);
                    break;
                default:
                    break;
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Sends nothing while no auction is held or a refresh is already in flight. The request
     * carries the auction id and the screen width, and its reply returns to onSuccess2 or
     * onError2.
     */
    final void requestAuction() {
        if (auction != null && !requesting) {
            requesting = true;
            TaskHelper.sendRequest(ApiRequests.createRefreshRequest(auction.getId(),
                    AppConfig.getInstance().getScreenWidth()), this);
        }
    }

    /**
     * Shows the loading area with the error text in place of the spinner image.
     */
    final void showLoadError() {
        loadingLayout.setVisibility(VISIBLE);
        loadingErrorView.setVisibility(VISIBLE);
        loadingImage.setVisibility(GONE);
    }

    /**
     * Restarts the spinner's existing animation when its controller has one. Otherwise it builds a
     * Fresco controller for a resource URI with auto-play turned on, so the animation starts once
     * it loads.
     */
    final void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        loadingErrorView.setVisibility(GONE);
        loadingImage.setVisibility(VISIBLE);
        if (loadingImage.getController() != null && loadingImage.getController().getAnimatable() != null) {
            loadingImage.getController().getAnimatable().start();
        } else {
            Uri ur = Uri.parse("res://com.tencent.qqcar/2130837622");
            com.facebook.drawee.interfaces.DraweeController controller =
                    com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(ur).setAutoPlayAnimations(true).build();
            loadingImage.setController(controller);
        }
    }

    /**
     * The animation is stopped before the loading area is hidden, so it does not keep running
     * while out of sight.
     */
    final void hideLoading() {
        if (loadingImage.getController() != null && loadingImage.getController().getAnimatable() != null) {
            loadingImage.getController().getAnimatable().stop();
        }
        loadingLayout.setVisibility(GONE);
    }

    /**
     * Each listener class receives this view so it can call back into the card.
     */
    private void bindListeners() {
        contentView.setOnClickListener(new AuctionContentClickListener(this));
        countDown.setListener(new AuctionCountDownListener(this));
        loadingLayout.setOnClickListener(new AuctionLoadingClickListener(this));
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Only replies tagged HOME_REFRESH_AUCTION are handled, since this listener may see other
     * requests. Clearing requesting first lets the next requestAuction send again before message 2
     * is handled.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        if (HttpTagDispatch.HttpTag.HOME_REFRESH_AUCTION.equals(request.getTag())) {
            requesting = false;
            handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * A reply that is null or not an Auction is treated like a failure and posts message 2; a real
     * Auction travels as message 0's object.
     */
    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTagDispatch.HttpTag.HOME_REFRESH_AUCTION.equals(request.getTag())) {
            requesting = false;
            if (object != null && object instanceof Auction) {
                handler.obtainMessage(0, object).sendToTarget();
            } else {
                handler.obtainMessage(2).sendToTarget();
            }

        }
    }

    @Override
    public void onCommonError(State state) {
        // A cookie failure also reaches onError2, which clears the flag and shows the error.
    }

    /**
     * Feeds an auction from outside through the same message 0 path as a successful refresh, and
     * clears requesting so a later refresh is not blocked. A null argument is passed on as the
     * message object.
     */
    public void updateAuction(Auction auction1) {
        requesting = false;
        handler.obtainMessage(0, auction1).sendToTarget();
    }

    public void onResume() {
        paused = false;
    }

}
