/*
 * Collects a phone number, and in bargain mode an offered price, for a used car, then submits an
 * enquiry request. onCreate builds the views, wires the listeners and then reads the intent
 * extras, which pick reservation mode (type 3) or bargain mode (type 4); it finishes the activity
 * when the data is unusable. The text watcher keeps the submit button's enabled state current. A
 * submit click validates the input, posts message 3 to show the loading dialog and sends the
 * request; onSuccess2 and onError2 turn the outcome into codes 0, 2, 6 or 8 for
 * ResultHandlerCallback. Keyboard resize events post delayed messages to a second handler that
 * scrolls the form or moves focus to the top tip, and onDestroy clears both handlers.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UsedCar;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.ResizeLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

/** 二手车询价入口 包括原价预定和自定义出价 */
public class UCarEnquiryActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, ResizeLayout.OnResizeListener {

    /** 输入框布局 */
    private ResizeLayout resizeLayout;

    /** 滚动视图 */
    private ScrollView scrollView;

    /** 顶部布局 */
    private TitleBar titleBar;

    /** 顶部父布局 */
    private View contentLayout;

    /** 顶部小字提示 */
    private TextView topTip;

    /** 出价输入布局 */
    private View priceLayout;

    /** 电话输入框 */
    private EditText phoneEdit;

    /** 提交按钮 */
    private TextView submitButton;

    /** 出价提示布局 */
    private View priceTipLayout;

    /** 出价文字提示 */
    private TextView priceTv;

    /** 出价输入框 */
    private EditText priceEdit;

    /**
     * Created in initViews, shown by message 3 and dismissed by each result message (0, 2, 6, 8).
     */
    private LoadingDialog loadingDialog;

    /**
     * Read from the "ucar_obj" extra; initData finishes the activity when it is null or fails
     * isValid.
     */
    private UsedCar usedCar;
    /** 手机号码 */
    private String phoneNumber;

    /** 车当前城市的Id */
    private String ucarCityId = "";

    /** 用户当前城市id */
    private String cityId = "";

    /** 价格 */
    private String price;

    /** 原价 */
    private float originalPrice = -1;

    /** true表示预定模式 false表示自定义模式 */
    private boolean orderMode = true;

    /**
     * Built during construction on the main thread, so result codes posted from request callbacks
     * are handled there: 3 shows the dialog, 0 is success, 2 is a network failure, 6 is any other
     * failure and 8 means requests are too frequent.
     */
    private Handler httpHandler = new Handler(new ResultHandlerCallback());
    /**
     * Carries keyboard events: message 1 scrolls to the bottom and message 2 moves focus to the
     * top tip.
     */
    private Handler uiHandler = new Handler(new ScrollHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, then views, then listeners, then data; initListeners and initData both use
        // the view fields that initViews fills.
        setContentView(R.layout.activity_ucar_enquiry);
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        usedCar = intent.getParcelableExtra("ucar_obj");
        // Defaults to 3, so a missing type opens reservation mode.
        int openType = intent.getIntExtra("ucar_opt_type", 3);
        ucarCityId = intent.getStringExtra("ucar_city_id");
        cityId = intent.getStringExtra("city_id");
        // 3为预定模式 4为出价模式
        if (usedCar == null || !usedCar.isValid() || TextUtils.isEmpty(ucarCityId)
                || (openType != 3 && openType != 4)) {
            // The return keeps the rest of setup from running on bad data.
            finish();
            return;
        }
        if (openType != 3) {
            orderMode = false;
            // parsePrice returns -1 for an empty or non-numeric string, so the check below rejects
            // those as well as zero prices: "12.5" gives 12.5 and continues, while "abc" gives -1
            // and finishes.
            originalPrice = parsePrice(usedCar.getPrice());
            if (originalPrice <= 0) {
                finish();
                return;
            }
        } else {
            orderMode = true;
        }

        // Both highlights are cleared first; the chosen mode then marks the one field that starts
        // focused.
        priceLayout.setSelected(false);
        phoneEdit.setSelected(false);

        if (orderMode) {
            titleBar.setTitleText(R.string.ucar_detail_order);
            topTip.setText(R.string.ucar_enquiry_order_tip);
            // Reservation mode hides the price rows, so only the phone number is needed.
            priceLayout.setVisibility(View.GONE);
            priceTipLayout.setVisibility(View.GONE);
            phoneEdit.requestFocus();
            phoneEdit.setSelected(true);

        } else {
            titleBar.setTitleText(R.string.ucar_detail_bargain);
            topTip.setText(R.string.ucar_enquiry_bargain_tip);
            priceTipLayout.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);
            priceEdit.requestFocus();
            priceLayout.setSelected(true);
            phoneEdit.setSelected(false);
            // The car's price string is formatted into the tip shown above the price field.
            priceTv.setText(getString(R.string.ucar_enquiry_bargain_price_tip, usedCar.getPrice()));
        }

    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.ucar_enquiry_scoll);
        resizeLayout = (ResizeLayout) findViewById(R.id.ucar_enquiry_layout);
        contentLayout = findViewById(R.id.ucar_enquiry_content_layout);
        titleBar = (TitleBar) findViewById(R.id.ucar_enquiry_title_bar);
        topTip = (TextView) findViewById(R.id.ucar_enquiry_top_tv);
        phoneEdit = (EditText) findViewById(R.id.ucar_enquiry_phone_edit);
        submitButton = (Button) findViewById(R.id.ucar_enquiry_submit);
        priceLayout = findViewById(R.id.ucar_enquiry_price_layout);
        priceTipLayout = findViewById(R.id.ucar_enquiry_price_tip_layout);
        priceTv = (TextView) findViewById(R.id.ucar_enquiry_price_tv);
        priceEdit = (EditText) findViewById(R.id.ucar_enquiry_price_edit);
        loadingDialog = new LoadingDialog(this);
    }

    private void initListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Both fields share one watcher, so the button state is recomputed whichever field
        // changes.
        phoneEdit.addTextChangedListener(this);
        priceEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        resizeLayout.setOnResizeListener(this);
        priceEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        contentLayout.setOnFocusChangeListener(this);
        // Touching the content area hides the keyboard; returning false still lets the touch reach
        // the views.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtils.hideKeyboard(UCarEnquiryActivity.this);
                return false;
            }
        });

    }

    @Override
    public void afterTextChanged(Editable editResult) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start,
            int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start,
            int before, int count) {
        // Cached on every change in either field; validateInput and onClick read this value.
        phoneNumber = phoneEdit.getText().toString().trim();

        if (orderMode) {
            // Only the phone field is shown in this mode, so the changed text is the phone text.
            submitButton.setEnabled(!TextUtils.isEmpty(text));
        } else {
            price = priceEdit.getText().toString().trim();
            // Bargain mode needs both fields non-empty; the cached price is later read by
            // validatePrice and validateInput.
            submitButton.setEnabled(!(TextUtils.isEmpty(phoneNumber) || TextUtils
                    .isEmpty(price)));
        }
    }

    @Override
    public void onKeyboardHidden() {
        // After 150 ms, message 2 moves focus to the top tip.
        uiHandler.sendEmptyMessageDelayed(2, 150);

    }

    @Override
    public void onKeyboardShown() {
        // After 50 ms, message 1 scrolls the form toward its bottom.
        uiHandler.sendEmptyMessageDelayed(1, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ucar_enquiry_submit:
                if (validateInput()) {
                    // The dialog is shown through the handler before the request is built and
                    // sent.
                    httpHandler.sendEmptyMessage(3);
                    // 提交
                    HttpRequest httpRequest = null;
                    if (orderMode) {
                        // 预定
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_reservation_confirm");
                        httpRequest = ApiRequests
                                .createUcEnquiryBasicRequest(usedCar.getId(), cityId,
                                        ucarCityId, phoneNumber, "3");
                    } else {
                        // 出价
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_reduce_price_confirm");
                        httpRequest = ApiRequests.createUcEnquiryRequest(usedCar.getId(),
                                cityId, ucarCityId, phoneNumber, "3", price);
                    }
                    // sendRequest is given this activity as the listener; results come back
                    // through onSuccess2 and onError2.
                    sendRequest(httpRequest, this);
                }

                break;

            default:
                break;
        }

    }

    /** 输入合法校验 */
    private boolean validateInput() {
        // An offer must be at least 70% and at most 100% of originalPrice. With an original price
        // of 10, any value from 7 to 10 passes, 10.5 fails as too high and 6.9 fails as too low.
        // An unparseable price gives -1, which is below the lower bound, so it fails as too low.
        if (!orderMode) {
            // 出价模式
            float price = parsePrice(this.price);
            if (price > originalPrice) {
                ToastUtils.getInstance().showWarning(getString(R.string.ucar_enquiry_price_higher));
                DeviceUtils.focusEditTextAtEnd(priceEdit);
                return false;
            } else if (price < originalPrice * 0.7) {
                ToastUtils.getInstance().showWarning(getString(R.string.ucar_enquiry_price_lower));
                DeviceUtils.focusEditTextAtEnd(priceEdit);
                return false;
            }
        }

        // The phone number must be exactly 11 digits and start with "1"; otherwise focus returns
        // to the phone field with the cursor at the end.
        if (TextUtils.isEmpty(phoneNumber) || !TextUtils.isDigitsOnly(phoneNumber)
                || phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            ToastUtils.getInstance().showWarning(getString(R.string.ucar_enquiry_phone_error));
            DeviceUtils.focusEditTextAtEnd(phoneEdit);
            return false;
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ucar_enquiry_phone_edit:
                // 手机号光标变化
                LogUtil.logError("enqury", "手机号状态变化:" + hasFocus);
                // The field's selected (highlight) state follows its focus.
                phoneEdit.setSelected(hasFocus);
                break;

            case R.id.ucar_enquiry_price_edit:
                // 价格光标变化
                LogUtil.logError("enqury", "价格状态变化:" + hasFocus);
                // Leaving the price field only warns through validatePrice; the result is ignored
                // and focus is not pulled back, unlike on submit.
                priceLayout.setSelected(hasFocus);
                if (!hasFocus) {
                    validatePrice();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Returns -1 for null, empty or non-numeric input, and callers treat that value as invalid.
     */
    private float parsePrice(String priceTxt) {
        // 出价
        if (!TextUtils.isEmpty(priceTxt)) {

            try {
                return Float.parseFloat(priceTxt);
            } catch (Exception e) {
                LogUtil.handleException(e);
                return -1;
            }
        }
        return -1;
    }

    /** 校验价格 */
    private boolean validatePrice() {
        // Uses the same 70%–100% range as validateInput, but an empty price is skipped, so leaving
        // the field blank shows no warning.
        if (!orderMode && !TextUtils.isEmpty(this.price)) {
            // 出价
            float price = parsePrice(this.price);
            if (price > originalPrice) {
                ToastUtils.getInstance().showWarning(getString(R.string.ucar_enquiry_price_higher));
                return false;
            } else if (price < originalPrice * 0.7) {
                ToastUtils.getInstance().showWarning(getString(R.string.ucar_enquiry_price_lower));
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops delayed scroll, focus or result handling from running
        // after destroy.
        if (httpHandler != null) {
            httpHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    // ====================请求回调=======================
    @Override
    public void onSuccess2(HttpRequest req, Object obj) {

        // Only enquiry responses are acted on; other tags are ignored.
        if (HttpTagDispatch.HttpTag.UC_ENQUIRY.equals(req.getTag())) {
            httpHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public void onError2(HttpRequest req, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.UC_ENQUIRY.equals(req.getTag())) {
            // Missing connection and timeout map to 2, too-frequent maps to 8, and every other
            // code, including null, maps to 6.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                httpHandler.sendEmptyMessage(2);
            } else if (code == HttpCode.ERROR_TOO_FREQUENTLY) {
                httpHandler.sendEmptyMessage(8);
            } else {
                httpHandler.sendEmptyMessage(6);
            }
        }

    }

    // ====================Handler处理类=======================

    /** http处理 */
    private class ResultHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are consumed without touching
            // the UI.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case 3:
                    if (loadingDialog != null) {
                        loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    }
                    break;
                case 0:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(
                            getString(R.string.setting_feedback_success));
                    // RESULT_OK tells the caller that the enquiry was sent.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.app_data_nonet));
                    break;
                case 6:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    break;
                case 8:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.app_data_frequently));
                    break;
                default:
                    break;
            }

            return true;
        }

    }

    /** ui处理 */
    private class ScrollHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 scrolls by the full visible height, and ScrollView clamps this at the
            // bottom edge.
            if (msg.what == 1) {
                // 滚动到底部
                scrollView.smoothScrollBy(0, scrollView.getHeight());
            } else if (msg.what == 2) {
                // 焦点移回顶部提示
                topTip.setFocusable(true);
                // Making the tip focusable lets it take focus from the edit fields, whose
                // onFocusChange then clears their highlight.
                topTip.setFocusableInTouchMode(true);
                topTip.requestFocus();
                topTip.requestFocusFromTouch();
                scrollView.smoothScrollBy(0, 0);
            }
            return true;
        }

    }

}
