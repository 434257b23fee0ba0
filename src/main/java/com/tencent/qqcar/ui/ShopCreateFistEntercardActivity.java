/*
 * This is the first form step for creating or editing an enter card. onCreate reads either a shop
 * id and operator id for a new card, or an existing ShopEnterCardModel for an edit, and closes the
 * screen if neither is usable. It then finds the views, fills them from the model and attaches the
 * listeners. validateInput checks the fields in a fixed order and warns about the first one that
 * fails; saveModel copies the form back into enterCardModel. The fields dateText, timeText,
 * cityText, actStartTime, provinceCity and enterCardModel are package-visible and shared with the
 * helper listener objects built with this activity.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.ShopProvinceCity;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.datetime.DateTimeSelectListener;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.StringValidator;
import com.tencent.qqcar.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动创建标题填写页
 */
public class ShopCreateFistEntercardActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText titleEdit;
    private EditText priceEdit;
    private EditText addressEdit;
    private EditText stockEdit;
    TextView dateText;
    TextView timeText;
    TextView cityText;

    private TextView nextButton;
    private LinearLayout dateLayout;
    private LinearLayout timeLayout;

    /**
     * 来源类型（0表示创建，1表示编辑）
     */
    int fromType = 0;
    /**
     * 卡信息
     */
    ShopEnterCardModel enterCardModel;
    /**
     * 选中的省份和城市
     */
    ShopProvinceCity provinceCity;

    private String shopId;
    private String operatorId;
    /**
     * 选中的时间
     */
    long actStartTime;

    /**
     * 日期选择监听器
     */
    DateTimeSelectListener dateListener = new CreateFirstDateListener(this);

    /**
     * 时间选择监听器
     */
    DateTimeSelectListener timeListener = new CreateFirstTimeListener(this);
    /**
     * 标题过滤器
     */
    InputFilter titleFilter = new CreateFirstTitleFilter(this);
    /**
     * 地址过滤器
     */
    InputFilter addressFilter = new CreateFirstAddressFilter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_create_first_entercard);

        // shopId and operatorId are assigned together only when both extras are non-null, so after
        // this block they are either both set or both null.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("param_shop_id") != null
                    && getIntent().getStringExtra("param_shop_operator_id") != null) {
                shopId = getIntent().getStringExtra("param_shop_id");
                operatorId = getIntent().getStringExtra("param_shop_operator_id");
            }
            if (getIntent().hasExtra("from_shop_create_entercard_type")
                    && getIntent().hasExtra("shop_entercard_model")) {
                fromType = getIntent().getIntExtra("from_shop_create_entercard_type", 0);
                enterCardModel = getIntent().getParcelableExtra("shop_entercard_model");
            }
        }
        // In create mode the screen closes only when both ids are empty; in edit mode it closes
        // when no model arrived. Any other fromType value never closes here. bindViews must run
        // before bindModel, because bindModel writes into the views it finds.
        if ((fromType == 0 && StringUtils.isNullOrEmpty(shopId) && StringUtils.isNullOrEmpty(operatorId))
                || (fromType == 1 && enterCardModel == null)) {
            finish();
        } else {
            bindViews();
            bindModel();
            // Listeners are attached last, so the setText calls in bindModel do not trigger the
            // text watchers.
            bindListeners();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 用空格连接字符串
     */
    private String joinWithSpace(String a, String b) {
        // Concatenates without trimming: ("A", "B") gives "A B".
        return a + " " + b;
    }

    /**
     * 活动是否开始
     */
    private boolean isStartTimeReached(){
        // True when the chosen start time is now or already past. With actStartTime still 0 this
        // is true, so validateInput stops at the date step.
        return actStartTime <= System.currentTimeMillis();
    }

    /**
     * 绑定模型
     */
    private void bindModel() {
        // Reads the model again even though onCreate may already have done so. This also loads a
        // model whose intent lacked the type extra, in which case fromType stays 0 and a create
        // flow starts prefilled.
        if (getIntent() != null && getIntent().hasExtra("shop_entercard_model")) {
            enterCardModel = getIntent().getParcelableExtra("shop_entercard_model");
        }
        if (enterCardModel != null) {
            titleEdit.setText(enterCardModel.getCardName());
            priceEdit.setText(enterCardModel.getPrice());
            addressEdit.setText(enterCardModel.getAddress());
            stockEdit.setText(enterCardModel.getStockCount());
            cityText.setText(joinWithSpace(enterCardModel.getProvinceName(), enterCardModel.getCityName()));
            // If the seconds string does not parse, the empty catch leaves actStartTime unchanged
            // and the date and time views untouched.
            try {
                actStartTime = Long.parseLong(enterCardModel.getActstartTimeSecond()) * 1000;
                // Both formats use the device's default time zone; "HH:mm" is a 24-hour clock.
                String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date(actStartTime));
                dateText.setText("" + date);
                String time = new SimpleDateFormat("HH:mm").format(new Date(actStartTime));
                timeText.setText("" + time);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 校验库存输入
     */
    private boolean hasStockText() {
        // Returns true when the text is not a positive integer, so true means the stock entry is
        // rejected; validateInput treats true as an error.
        boolean blank = StringValidator.isPositiveInt(stockEdit.getText());
        return !blank;
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        titleBar = (TitleBar)findViewById(R.id.create_first_entercard_title_bar);
        titleBar.setTitleText(R.string.shop_create_goods_home_entercard_write);
        titleEdit = (EditText)findViewById(R.id.create_first_entercard_title_value);
        priceEdit = (EditText)findViewById(R.id.create_first_entercard_price_value);
        addressEdit = (EditText)findViewById(R.id.create_first_entercard_address_value);
        stockEdit = (EditText)findViewById(R.id.create_first_entercard_stock_value);
        dateText = (TextView)findViewById(R.id.create_first_entercard_date_value);
        timeText = (TextView)findViewById(R.id.create_first_entercard_time_value);
        cityText = (TextView)findViewById(R.id.create_first_entercard_city_value);

        nextButton = (TextView)findViewById(R.id.create_first_entercard_next);
        dateLayout = (LinearLayout)findViewById(R.id.create_first_entercard_date_value_ll);
        timeLayout = (LinearLayout)findViewById(R.id.create_first_entercard_time_value_ll);
        // setFilters replaces the whole filter array, so each field keeps only this one custom
        // filter.
        titleEdit.setFilters(new InputFilter[]{titleFilter});
        addressEdit.setFilters(new InputFilter[]{addressFilter});
    }

    /**
     * 校验价格输入
     */
    private boolean hasPriceText() {
        // As with hasStockText, true means the price is not a positive integer and must be
        // rejected.
        boolean blank = StringValidator.isPositiveInt(priceEdit.getText());
        return !blank;
    }

    /**
     * 保存模型
     */
    final void saveModel() {
        if (enterCardModel == null) {
            enterCardModel = new ShopEnterCardModel();
        }

        if (!StringUtils.isNullOrEmpty(operatorId)){
            enterCardModel.setOperatorid(operatorId);
        }

        if (!StringUtils.isNullOrEmpty(shopId)){
            enterCardModel.setShopid(shopId);
        }

        enterCardModel.setCardName(titleEdit.getText().toString());
        enterCardModel.setActStartTimeSecond(String.valueOf(actStartTime / 1000));
        enterCardModel.setAddress(addressEdit.getText().toString());
        enterCardModel.setPrice(priceEdit.getText().toString());
        if (provinceCity != null && provinceCity.isValid()) {
            enterCardModel.setProvinceId(provinceCity.getProvinceid());
            enterCardModel.setProvinceName(provinceCity.getProvinceName());
            enterCardModel.setCityId(provinceCity.getCityid());
            enterCardModel.setCityName(provinceCity.getCityname());
        }
        enterCardModel.setStockCount(stockEdit.getText().toString());
    }

    /**
     * 验证输入数据
     */
    final boolean validateInput() {
        // Only the first failing check shows a warning. The checks run in this order: title, title
        // characters, price, date and time, city, address, address characters, stock. The method
        // returns true only when every check passes.
        boolean isNextStep = false;
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_title_error_tip));
        } else if (!TextUtils.isEmpty(titleEdit.getText().toString())
                && !StringValidator.isValidText(titleEdit.getText().toString())) {
            ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_title_invalid_char_error_tip));
        } else if (TextUtils.isEmpty(priceEdit.getText().toString()) || hasPriceText()) {
            ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_price_error_tip));
        } else if (TextUtils.isEmpty(dateText.getText().toString())
                || TextUtils.isEmpty(timeText.getText().toString())
                ||  isStartTimeReached()) {
            ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_date_error_tip));
        } else if (TextUtils.isEmpty(cityText.getText().toString())) {
            ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_city_error_tip));
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_address_error_tip));
        } else if (!TextUtils.isEmpty(addressEdit.getText().toString())
                && !StringValidator.isValidText(addressEdit.getText().toString())) {
            ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_address_invalid_char_error_tip));
        } else if (TextUtils.isEmpty(stockEdit.getText().toString()) || hasStockText()) {
            ToastUtils.getInstance().showWarning(getString(R.string.shop_create_entercard_stock_error_tip));
        } else {
            isNextStep = true;
        }
        return isNextStep;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        priceEdit.addTextChangedListener(new CreateFirstPriceWatcher(this));
        stockEdit.addTextChangedListener(new CreateFirstStockWatcher(this));
        titleEdit.addTextChangedListener(new CreateFirstTitleWatcher(this));
        addressEdit.addTextChangedListener(new CreateFirstAddressWatcher(this));
        titleBar.setBackClickListener(new CreateFirstBackClickListener(this));
        nextButton.setOnClickListener(new CreateFirstNextClickListener(this));
        dateLayout.setOnClickListener(new CreateFirstDateClickListener(this));
        timeLayout.setOnClickListener(new CreateFirstTimeClickListener(this));
        cityText.setOnClickListener(new CreateFirstCityClickListener(this));
    }

    /**
     * The selection is applied on the UI thread because it updates cityText. A result with an
     * empty province or city name is ignored, leaving the previous selection and text in place.
     */
    public void onProvinceSelected(final ShopProvinceCity provinceCity1){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (provinceCity1 != null
                        && !StringUtils.isNullOrEmpty(provinceCity1.getProvinceName())
                        && !StringUtils.isNullOrEmpty(provinceCity1.getCityname())) {
                    provinceCity = provinceCity1;
                    cityText.setText(joinWithSpace(provinceCity.getProvinceName(), provinceCity.getCityname()));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 1 reports success, this step also reports
        // RESULT_OK and closes. overridePendingTransition(0, 0) removes the exit animation.
        if (requestCode == 1
                && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
