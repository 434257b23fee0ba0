/*
 * Screen for filling in and submitting an enter-card form, acting as the view half of a presenter
 * pair. onCreate checks the launching intent and either finishes at once or builds the UI. When it
 * builds the UI it hands the presenter the card, its source type and the shop or operator ids,
 * then asks it to restore any saved card. The presenter reads each field through the getter
 * overrides and reports back through callbacks. Those callbacks post to a Handler, so the loading
 * dialog and toasts are driven from one MessageCallback. Date, time, city and brand pickers write
 * into shared selected* fields and update the hint labels.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.ShopCityPicker;
import com.tencent.qqcar.manager.ShopEnterCardPresenter;
import com.tencent.qqcar.manager.ShopEnterCardView;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.ShopProvinceCity;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.ProvinceCityDialogFragment;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.datetime.DateSetListener;
import com.tencent.qqcar.ui.view.datetime.DatePickerDialog;
import com.tencent.qqcar.ui.view.datetime.Type;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.StringValidator;
import com.tencent.qqcar.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShopCreateEntercardActivity extends BaseActivity implements ShopEnterCardView {

    /**
     * Message codes for the handler; each maps to one branch of MessageCallback.handleMessage.
     */
    private static final int MESSAGE_LOADING = 100;
    private static final int MESSAGE_ERROR = 101;
    private static final int MESSAGE_FAIL = 102;
    private static final int MESSAGE_FINISH = 103;

    @BindView(R.id.create_entercard_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.create_entercard_title_value)
    EditText mTitleET;
    @BindView(R.id.create_entercard_price_value)
    EditText mPriceET;
    @BindView(R.id.create_entercard_address_value)
    EditText mAddressET;
    @BindView(R.id.create_entercard_stock_value)
    EditText mStockET;
    @BindView(R.id.create_entercard_date_value)
    TextView mDateTV;
    @BindView(R.id.create_entercard_time_value)
    TextView mTimeTV;
    @BindView(R.id.create_entercard_city_value)
    TextView mCityTV;
    @BindView(R.id.create_entercard_memo_value)
    EditText mMemoET;
    @BindView(R.id.create_entercard_commit)
    TextView mCommitTV;
    @BindView(R.id.create_entercard_date_value_ll)
    LinearLayout mDateLL;
    @BindView(R.id.create_entercard_time_value_ll)
    LinearLayout mTimeLL;
    @BindView(R.id.create_entercard_city_value_ll)
    LinearLayout mCityLL;
    @BindView(R.id.create_entercard_brand_value)
    TextView mBrandTV;
    @BindView(R.id.create_entercard_brand_value_ll)
    LinearLayout mBrandLL;
    @BindView(R.id.create_entercard_selected_brand_cb)
    CheckBox mDefaultCB;
    @BindView(R.id.create_entercard_brand_select)
    TextView mBrandSelectedTV;
    @BindView(R.id.create_entercard_date_select)
    TextView mDateSelectedTV;
    @BindView(R.id.create_entercard_time_select)
    TextView mTimeSelectedTV;
    @BindView(R.id.create_entercard_city_select)
    TextView mCitySelectedTV;
    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the activity
     * (the main thread). Presenter callbacks therefore reach the views on that thread.
     */
    private Handler handler = new Handler(new MessageCallback());
    /**
     * Null until setPresenter is called; every use checks for null first.
     */
    private ShopEnterCardPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Activity start as epoch milliseconds, merged from the date and time pickers. A value of 0 or
     * less means nothing is picked yet, and the pickers then open without a preset value.
     */
    private long selectedTime;
    private Brand selectedBrand;
    private Car selectedCar;
    private ShopProvinceCity selectedCity;
    /**
     * Keeps the picked day and, when a time is already shown, merges it in. If mTimeTV shows
     * "14:30", the day text plus " 14:30" is parsed with "yyyy.MM.dd HH:mm" into selectedTime.
     * Without a time, the day text alone is reparsed, which drops the picker's time of day.
     */
    private DateSetListener dateListener = new DateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog timePickerView, long millseconds) {
            selectedTime = millseconds;
            SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            String date = sf.format(new Date(millseconds));
            mDateTV.setText("" + date);
            String pattern = "yyyy.MM.dd";
            if (!TextUtils.isEmpty(mTimeTV.getText())) {
                String time = mTimeTV.getText().toString();
                if (!StringUtils.isNullOrEmpty(time) && time.contains(":")) {
                    pattern = "yyyy.MM.dd HH:mm";
                    date += " ";
                    date += time;
                }
            }
            sf = new SimpleDateFormat(pattern, Locale.CHINA);
            // If parsing fails, tmp stays null and selectedTime keeps the raw picker value.
            Date tmp = null;
            try {
                tmp = sf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (tmp != null) {
                selectedTime = tmp.getTime();
            }
            updateDateHint();
        }
    };
    /**
     * Mirror of dateListener for the hour/minute picker. It merges the time into the shown date
     * only when that text contains the "." separator; otherwise the raw picker milliseconds stay
     * in selectedTime.
     */
    private DateSetListener timeListener = new DateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog timePickerView, long millseconds) {
            selectedTime = millseconds;
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String time = sf.format(new Date(millseconds));
            mTimeTV.setText("" + time);
            if (!TextUtils.isEmpty(mDateTV.getText())) {
                String date = mDateTV.getText().toString();
                if (!StringUtils.isNullOrEmpty(date) && date.contains(".")) {
                    date += " ";
                    date += time;
                    sf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
                    Date tmp = null;
                    try {
                        tmp = sf.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (tmp != null) {
                        selectedTime = tmp.getTime();
                    }
                }
            }
            updateTimeHint();
        }

    };

    /**
     * Joins two names with one space; a null part is appended as the text "null".
     */
    private String joinNames(String brand, String serial) {
        StringBuilder sb = new StringBuilder();
        sb.append(brand).append(" ").append(serial);
        return sb.toString();
    }

    /**
     * Common setup once onCreate accepts the intent. Views and listeners must be ready before
     * restoreCardInfo, which may call back into showCardInfo. Those parameters reach the presenter
     * only if setPresenter has already stored it.
     */
    private void submitEnterCard(ShopEnterCardModel card, int fromType, String shopId, String operator) {
        initViews();
        setupListeners();
        new ShopEnterCardPresenter(getApplicationContext(), this);
        if (presenter != null) {
            presenter.setCardParams(card, fromType, shopId, operator);
            presenter.restoreCardInfo();
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        mTitleBar.setTitleText(R.string.shop_create_goods_home_entercard_write);
        // The character filter runs before the 40-char LengthFilter. It only warns and returns the
        // source unchanged, so invalid text is still typed.
        mTitleET.setFilters(new InputFilter[]{titleFilter, new InputFilter
                .LengthFilter(40)});
        mAddressET.setFilters(new InputFilter[]{addressFilter, new InputFilter
                .LengthFilter(40)});
    }

    private void setupListeners() {
        // Warns on every change once the price text has 9 or more characters; it does not truncate
        // the text.
        mPriceET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() >= 9) {
                    ToastUtils.getInstance().showWarning(getString(R.string.shop_create_price_length_warning));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 40 matches the LengthFilter cap, so the warning shows whenever the title is at full
        // length.
        mTitleET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() >= 40) {
                    ToastUtils.getInstance().showWarning(getString(R.string.shop_create_title_length_warning));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mAddressET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() >= 40) {
                    ToastUtils.getInstance().showWarning(getString(R.string.shop_create_address_length_warning));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Submission is handed to the presenter, which reads the form back through the getters
        // below.
        mCommitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.submitCard();
                }
            }
        });
        mDateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.Builder mDatePickerDialog = new DatePickerDialog.Builder().setType(Type
                        .YEAR_MONTH_DAY).setListener(dateListener);
                // The date picker's upper bound is now, so only today or earlier days can be
                // chosen.
                mDatePickerDialog.setMaxDate(new Date().getTime());
                if (selectedTime > 0) {
                    mDatePickerDialog.setSelectedDate(selectedTime);
                }
                mDatePickerDialog.build().show(getSupportFragmentManager(), "YEAR_MONTH_DAY");
            }
        });
        mTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.Builder mDateTimePickerDialog = new DatePickerDialog.Builder().setType(Type
                        .HOURS_MINS).setListener(timeListener);
                if (selectedTime > 0) {
                    mDateTimePickerDialog.setSelectedDate(selectedTime);
                }
                mDateTimePickerDialog.build().show(getSupportFragmentManager(), "HOURS_MINS");
            }
        });
        mCityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceCityDialogFragment fragment = new ProvinceCityDialogFragment();
                // Preselects the current province and city in the dialog only when both names are
                // non-empty.
                if (selectedCity != null && !StringUtils.isNullOrEmpty(selectedCity
                    .getProvinceName()) && !StringUtils.isNullOrEmpty(selectedCity.getCityname())) {
                    Bundle arguments = new Bundle();
                    arguments.putString("selected_province", selectedCity
                        .getProvinceName());
                    arguments.putString("selected_city", selectedCity.getCityname());
                    fragment.setArguments(arguments);
                }
                fragment.setCallback(new ShopCityPicker.CitySelectListener() {
                    @Override
                    public void onCitySelected(final ShopProvinceCity currentShopProvinceCity) {
                        // The view update is posted with runOnUiThread, so it runs on the UI
                        // thread whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Incomplete selections (null object or an empty province or city)
                                // are ignored and the previous city is kept.
                                if (currentShopProvinceCity != null && !StringUtils.isNullOrEmpty
                                        (currentShopProvinceCity.getProvinceName()) && !StringUtils.isNullOrEmpty
                                        (currentShopProvinceCity.getCityname())) {
                                    selectedCity = currentShopProvinceCity;
                                    mCityTV.setText(joinNames(currentShopProvinceCity.getProvinceName(),
                                            currentShopProvinceCity.getCityname()));
                                    updateCityHint();
                                }
                            }
                        });
                    }
                });
                fragment.show(getSupportFragmentManager(), "city");
            }
        });
        mBrandLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShopCreateEntercardActivity.this, CarBrandActivity.class);
                i.putExtra("tencent.intent.enter.where", 771);
                // Request code 101 is the one onActivityResult reads car and brand extras for.
                startActivityForResult(i, 101);
            }
        });
    }

    /**
     * Each update*Hint shows its placeholder label only while the matching value text is empty and
     * hides it once a value is shown.
     */
    private void updateBrandHint() {
        mBrandSelectedTV.setVisibility((mBrandTV != null && mBrandTV.getText() != null &&
                !StringUtils.isNullOrEmpty(mBrandTV.getText().toString())) ? View.GONE : View.VISIBLE);
    }

    private void updateDateHint() {
        mDateSelectedTV.setVisibility((mDateTV != null && mDateTV.getText() != null &&
                !StringUtils.isNullOrEmpty(mDateTV.getText().toString())) ? View.GONE : View.VISIBLE);
    }

    private void updateTimeHint() {
        mTimeSelectedTV.setVisibility((mTimeTV != null && mTimeTV.getText() != null &&
                !StringUtils.isNullOrEmpty(mTimeTV.getText().toString())) ? View.GONE : View.VISIBLE);
    }

    private void updateCityHint() {
        mCitySelectedTV.setVisibility((mCityTV != null && mCityTV.getText() != null &&
                !StringUtils.isNullOrEmpty(mCityTV.getText().toString())) ? View.GONE : View.VISIBLE);
    }

    /**
     * Getters below are the presenter's read path into the form; they return the live text or
     * selection, not a snapshot.
     */
    @Override
    public long getActStartTime() {
        return selectedTime;
    }

    @Override
    public void onNetworkError() {
        // Like the other presenter callbacks, it only posts a message; the UI work happens in
        // MessageCallback.
        handler.obtainMessage(MESSAGE_ERROR).sendToTarget();
    }

    @Override
    public Brand getBrand() {
        return selectedBrand;
    }

    @Override
    public Car getCar() {
        return selectedCar;
    }

    @Override
    public ShopProvinceCity getCity() {
        return selectedCity;
    }

    @Override
    public String getCardName() {
        return mTitleET.getText().toString();
    }

    @Override
    public void notifySubmitting() {
        handler.obtainMessage(MESSAGE_LOADING).sendToTarget();
    }

    @Override
    public void setPresenter(ShopEnterCardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCardSaved(ShopEnterCardModel card) {
        // 跳转到电子报名卡管理界面
        Intent i = new Intent(ShopCreateEntercardActivity.this, ShopWebCustomActivity.class);
        i.putExtra("card_model", card);
        i.putExtra("param_url", card.getUrl()); // 卡的地址
        i.putExtra("param_title", getResources().getString(R.string.shop_manage_card_title));
        i.putExtra("web_type", 2);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShopCreateEntercardActivity.this.startActivity(i);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void showErrorTip(String msg) {
        ToastUtils.getInstance().showSimpleToast(msg);
    }

    @Override
    public boolean needsBrandSave() {
        return mDefaultCB.isChecked();
    }

    @Override
    public String getPrice() {
        return mPriceET.getText().toString();
    }

    @Override
    public void onSaveSuccess() {
        handler.obtainMessage(MESSAGE_FINISH).sendToTarget();
    }

    /**
     * Fills every field from a restored card. The start time arrives as a seconds string, so
     * "1500" becomes 1,500,000 ms. Non-numeric text throws before assignment, so selectedTime
     * keeps its old value and the date and time stay blank.
     */
    @Override
    public void showCardInfo(ShopEnterCardModel card) {
        if (card != null) {
            mTitleET.setText(card.getCardName());
            mPriceET.setText(card.getPrice());
            mAddressET.setText(card.getAddress());
            mMemoET.setText(card.getMemo());
            mStockET.setText(card.getStockCount());
            mCityTV.setText(joinNames(card.getProvinceName(), card.getCityName()));
            updateCityHint();
            mBrandTV.setText(joinNames(card.getBrandName(), card.getSerialName()));
            updateBrandHint();
            try {
                selectedTime = Long.parseLong(card.getActstartTimeSecond()) * 1000;
                if (selectedTime > 0) {
                    // No locale is passed here, unlike the listeners, so the device default
                    // formats the text that the listeners later reparse.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
                    String date = sf.format(new Date(selectedTime));
                    mDateTV.setText("" + date);
                    updateDateHint();

                    sf = new SimpleDateFormat("HH:mm");
                    String time = sf.format(new Date(selectedTime));
                    mTimeTV.setText("" + time);
                    updateTimeHint();
                }
            } catch (Exception ex) {
                LogUtil.handleException(ex);
            }
        }
    }

    @Override
    public void showRequestError(String errMessage) {
        handler.obtainMessage(MESSAGE_FAIL, errMessage).sendToTarget();
    }

    @Override
    public String getAddress() {
        return mAddressET.getText().toString();
    }

    @Override
    public String getMemo() {
        return mMemoET.getText().toString();
    }

    @Override
    public String getDistrict() {
        return mCityTV.getText().toString();
    }

    @Override
    public String getStockCount() {
        return mStockET.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request with code 1 that returns OK closes this screen as well, passing RESULT_OK up.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }
        // The brand picker must return both a Car and a Brand parcelable; otherwise the previous
        // selection stays.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("car") && data.hasExtra("brand")) {
                if (data.getParcelableExtra("car") instanceof Car &&
                        data.getParcelableExtra("brand") instanceof Brand) {
                    selectedCar = data.getParcelableExtra("car");
                    selectedBrand = data.getParcelableExtra("brand");
                    if (selectedCar != null && selectedBrand != null) {
                        // Display text comes from the Car's own brand and serial names, not from
                        // the Brand object.
                        mBrandTV.setText(joinNames(selectedCar.getBrandName(), selectedCar.getSerialName()));
                        updateBrandHint();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_create_entercard);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (null != intent) {
            // The source type defaults to 0 when the extra is missing.
            int fromType = 0;
            if (intent.hasExtra("from_shop_create_entercard_type")) {
                fromType = intent.getIntExtra("from_shop_create_entercard_type", 0);
            }
            ShopEnterCardModel enterCardModel = null;
            if (getIntent().hasExtra("shop_entercard_model")) {
                enterCardModel = getIntent().getParcelableExtra("shop_entercard_model");
            }
            String shopId, operator;
            // Type 0 needs a shop id or an operator id, and one non-empty value is enough. Types 1
            // and 2 need a card model. Any other case falls through to finish().
            switch (fromType) {
                case 0:
                    if (intent.getStringExtra("param_shop_id") != null || getIntent()
                        .getStringExtra("param_shop_operator_id") != null) {
                        shopId = getIntent().getStringExtra("param_shop_id");
                        operator = getIntent().getStringExtra("param_shop_operator_id");
                    } else {
                        shopId = null;
                        operator = null;
                    }
                    if (StringUtils.isNullOrEmpty(shopId) && StringUtils.isNullOrEmpty(operator)) {
                        break;
                    }
                    submitEnterCard(enterCardModel, fromType, shopId, operator);
                    return;
                case 1:
                case 2:
                    if (null == enterCardModel) {
                        break;
                    }
                    submitEnterCard(enterCardModel, fromType, null, null);
                    return;
                default:
                    break;
            }
        }
        finish();
    }

    /**
     * Each pause asks the presenter to cache a draft, so leaving the screen keeps partial input.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.cacheDraft();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Non-blocking check: invalid characters trigger a warning but are kept.
     */
    InputFilter titleFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!StringValidator.isValidText(source.toString())) {
                ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_title_invalid_char_error_tip));
            }
            return source;
        }
    };

    InputFilter addressFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!StringValidator.isValidText(source.toString())) {
                ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_address_invalid_char_error_tip));
            }
            return source;
        }
    };

    private class MessageCallback implements Handler.Callback {

        /**
         * Messages that arrive after finish() has begun are consumed and ignored, so no dialog or
         * toast targets a closing activity. Every path returns true, so no message goes on to
         * Handler.handleMessage.
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MESSAGE_LOADING:
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    }
                    break;
                case MESSAGE_ERROR:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showError(getString(R.string.string_data_nonet));
                    break;
                case MESSAGE_FAIL:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    // Uses the server's message when it is a non-empty String, else a generic
                    // failure text.
                    if (msg.obj != null && msg.obj instanceof String && !StringUtils
                            .isEmpty((String) msg.obj)) {
                        ToastUtils.getInstance().showError((String) msg.obj);
                    } else {
                        ToastUtils.getInstance().showError(getString(R.string.string_common_failed));
                    }
                    break;
                case MESSAGE_FINISH:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    // After a successful save, control returns to the presenter through
                    // handleNetworkError.
                    if (presenter != null) {
                        presenter.handleNetworkError();
                    }
                    break;
            }
            return true;
        }
    }
}
