/*
 * Collects the first step of a koubei entry: car series, model, city, purchase date, dealer,
 * price, mileage and fuel figures, all kept in one KoubeiCreateModel. Pickers for series, model,
 * city and dealer are started for a result, and their answers come back through onActivityResult
 * by request code; changing the series, model or city there also clears the dealer choice. The
 * date comes from a dialog listener, while the three text fields are read into the model only when
 * a next button is pressed. validateInputs then decides whether the second step opens, and that
 * step hands back the model it edited; a failure reason collected in eventParams decides which
 * statistics event the press reports. A user who is not logged in is sent to login on resume, and
 * the page finishes if login is abandoned.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.KoubeiCreateModel;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.datetime.Type;
import com.tencent.qqcar.ui.view.datetime.DateSetListener;
import com.tencent.qqcar.ui.view.datetime.DateTheme;
import com.tencent.qqcar.ui.view.datetime.DatePickerDialog;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * @Description: 口碑创建第一步activity
 */

public class KouBeiCreateFirstActivity extends BaseActivity {

    @BindView(R.id.koubei_create_first_title_bar)
    TitleBar mFirstTitleBar;

    @BindView(R.id.koubei_create_first_series_value_tv)
    TextView mFirstSeriesValueTv;

    @BindView(R.id.koubei_create_first_car_model_value_tv)
    TextView mFirstCarModelValueTv;

    @BindView(R.id.koubei_create_first_city_value_tv)
    TextView mFirstCityValueTv;

    @BindView(R.id.koubei_create_first_date_value_tv)
    TextView mFirstDateValueTv;

    @BindView(R.id.koubei_create_first_dealer_value_tv)
    TextView mFirstDealerValueTv;

    @BindView(R.id.koubei_create_first_price_et)
    EditText mFirstPriceEt;

    @BindView(R.id.koubei_create_first_mile_et)
    EditText mFirstMileEt;

    @BindView(R.id.koubei_create_first_oil_et)
    EditText mFirstOilEt;

    @BindView(R.id.koubei_list_empty_create_btn)
    Button mNextBtn;

    /**
     * Single model shared by all handlers; it is sent to the second step as an extra and replaced
     * by the model that step returns under request 104, so edits made there survive a return here.
     */
    private KoubeiCreateModel createModel = new KoubeiCreateModel();

    /**
     * Any failed check puts a failname entry here; at a next click a non-empty map marks the
     * attempt as failed for statistics, and the map is cleared after each such click.
     */
    private Properties eventParams = new Properties();// 事件参数

    // 购车时间监听
    private DateSetListener buyTimeListener = new DateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog timePickerView, long millSeconds) {
            // The raw milliseconds go into the model, where validateInputs requires a positive
            // value and the picker reuses it as the preselected date; the view only shows the date
            // as yyyy-MM-dd.
            createModel.setBuyTime(millSeconds);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
            String dateString = sf.format(new Date(millSeconds));
            mFirstDateValueTv.setText(dateString);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlidingEnabled(false);
        setContentView(R.layout.activity_koubei_create_first);
        // Binding has to come before getNewsId and initListeners, which both touch the bound
        // views.
        ButterKnife.bind(this);

        getNewsId();
        initListeners();
        reportPageShow();
    }

    /**
     * Configures the title bar's bottom line and its right-hand button text and color; that
     * button's click is wired later in initListeners.
     */
    private void getNewsId() {

        mFirstTitleBar.setBottomLineVisible(true);
        mFirstTitleBar.setRightButtonText(R.string.koubei_next);
        mFirstTitleBar.getRightButton().setTextColor(getResources().getColor(R.color.common_app_main_color));
    }

    /**
     * Runs on every resume. Closing the login page without logging in finishes this page through
     * request 1000 in onActivityResult, so login is not opened again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 未登录跳转到登录界面
        if (!UserManager.getInstance().isLoggedIn() && !isFinishing()) {
            // onActivityResult runs before onResume, so after an abandoned login finish() is
            // already pending and the isFinishing check skips this call.
            goToLogin();
        }
    }

    /**
     * Seeds the series from the starting intent, then installs the two input limiters and every
     * click handler; picked values come back through onActivityResult under request codes 101 to
     * 105.
     */
    private void initListeners() {
        Intent intent = getIntent();
        if (intent != null) {
            String serialid = intent.getStringExtra("serial_id");
            String serialName = intent.getStringExtra("serial_name");
            String brandid = intent.getStringExtra("brandid");

            // All three extras must be present. serialid is parsed before brandid, so if brandid
            // fails to parse, the series id is already stored while the name is not shown.
            if (!StringUtils.isNullOrEmpty(serialid) && !StringUtils.isNullOrEmpty(serialName) && !StringUtils.isNullOrEmpty
                    (brandid)) {
                try {
                    createModel.setSerialid(Integer.parseInt(serialid));
                    createModel.setBrandid(Integer.parseInt(brandid));
                    mFirstSeriesValueTv.setText(serialName);
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        }
        // 监听耗油量输入框，整数超过两位或小数超过一位时自动截取
        mFirstOilEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String strInput = s.toString();
                    // 小数点位置
                    int dotPosition = strInput.indexOf(".");

                    // indexOf gives -1 when there is no dot and 0 for a leading dot, and both
                    // cases only cap the length at two: typing "123" deletes index 2 and leaves
                    // "12". Deleting inside afterTextChanged runs the watcher again, and at two
                    // characters nothing more is removed.
                    if (dotPosition <= 0) {
                        if (s.length() >= 3) {
                            s.delete(2, 3);
                        }
                    } else {
                        // 小数点后的字符串长度
                        int length = strInput.length() - dotPosition - 1;
                        // For "3.45" the dot is at index 1 with two digits after it, so index 3 is
                        // deleted and "3.4" remains.
                        if (length > 1) {
                            // 删除多余字符
                            s.delete(dotPosition + 2, dotPosition + 3);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e, true, "");
                }
            }
        });

        // 监听裸车价输入框，整数超过五位或小数超过两位时自动截取
        mFirstPriceEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String strInput = s.toString();
                    // 小数点位置
                    int dotPosition = strInput.indexOf(".");

                    // Same scheme as the fuel field, with limits of five and two: "123456" loses
                    // index 5 and becomes "12345", while "12.345" (dot at 2, three decimals) loses
                    // index 5 and becomes "12.34".
                    if (dotPosition <= 0) {
                        if (s.length() >= 6) {
                            s.delete(5, 6);
                        }
                    } else {
                        // 小数点后的字符串长度
                        int length = strInput.length() - dotPosition - 1;
                        if (length > 2) {
                            // 删除多余字符
                            s.delete(dotPosition + 3, dotPosition + 4);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e, true, "");
                }
            }
        });

        // 标题栏返回事件
        mFirstTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the title bar asks for confirmation, the same as the hardware back key
                // in dispatchKeyEvent.
                showExitDialog();
            }
        });

        // 选车系
        mFirstSeriesValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(KouBeiCreateFirstActivity.this, CarBrandActivity.class);
                intent.putExtra("tencent.intent.enter.where", 773);
                // The chosen series comes back as request 105, carrying a Car parcelable.
                startActivityForResult(intent, 105);
            }
        });

        // 选车型
        mFirstCarModelValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A series id is required before the model list can open; it is set from the
                // starting intent or from request 105.
                if (createModel.getSerialid() <= 0) {
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_car_serial_empty_warn));
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(KouBeiCreateFirstActivity.this, KoubeiChooseCarModelActivity.class);
                intent.putExtra("serial_id", String.valueOf(createModel.getSerialid()));
                // The chosen model returns as request 102 with model, brand and series ids.
                startActivityForResult(intent, 102);
            }
        });

        // 选择购买城市
        mFirstCityValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(KouBeiCreateFirstActivity.this, ChooseCityActivity.class);
                // The city, together with its province, comes back as request 101.
                startActivityForResult(intent, 101);
            }
        });

        // 选择购买经销商
        mFirstDealerValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dealer list depends on series, model and city, so it opens only when all
                // three are set; a refusal also leaves a failname in eventParams, which stays
                // until a next click clears it.
                if (checkCarAndCity()) {
                    Intent intent = new Intent();
                    intent.setClass(KouBeiCreateFirstActivity.this, KouBeiDealerListActivity.class);
                    intent.putExtra("serial_id", String.valueOf(createModel.getSerialid()));
                    intent.putExtra("city_id", String.valueOf(createModel.getCityid()));
                    intent.putExtra("model_id", String.valueOf(createModel.getModelid()));
                    // Dealer name and id return as request 103.
                    startActivityForResult(intent, 103);
                }
            }
        });

        // 选择购买时间
        mFirstDateValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date reaches buyTimeListener, which stores it in the model and
                // updates the text.
                DatePickerDialog.Builder builder = new DatePickerDialog.Builder().setType(Type.YEAR_MONTH_DAY)
                        .setListener(buyTimeListener);
                // 2000-01-01
                builder.setMinDate(946684800000L);
                if (createModel.getBuyTime() > 0) {//购车日期不为空则回显
                    builder.setSelectedDate(createModel.getBuyTime());
                }
                builder.setTheme(DateTheme.THEME_DEFAULT);
                builder.build().show(getSupportFragmentManager(),"YEAR_MONTH_DAY");
            }
        });

        // 下一步
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToSecondPage puts a failname into eventParams when validation fails, and one
                // from a refused dealer click may still be there, so a non-empty map is reported
                // as failure 2 with its parameters and an empty one as success 1 without them.
                goToSecondPage();
                if (eventParams.size() > 0) {
                    eventParams.put("successOrfail", 2);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_first_bottom_next", eventParams);
                } else {
                    eventParams.put("successOrfail", 1);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_first_bottom_next");
                }
                // Clearing here means every press starts with no recorded failure.
                eventParams.clear();
            }
        });

        //标题栏下一步
        mFirstTitleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the bottom button, reported under the title-bar event name.
                goToSecondPage();
                if (eventParams.size() > 0) {
                    eventParams.put("successOrfail", 2);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_first_title_next", eventParams);
                } else {
                    eventParams.put("successOrfail", 1);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_first_title_next");
                }
                eventParams.clear();
            }
        });
    }

    // 检查是否选择了车系、车型和城市
    private boolean checkCarAndCity() {
        // Checks run series, then model, then city; the first missing one gets a toast and a
        // failname, and the method returns false.
        if (createModel.getSerialid() > 0) {
            if (createModel.getModelid() <= 0) {
                ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_car_model_empty_warn));
                eventParams.put("failname", getString(R.string.koubei_create_first_car_model_empty_warn));
                return false;
            }
            if (createModel.getCityid() <= 0) {
                ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_city_empty_warn));
                eventParams.put("failname", getString(R.string.koubei_create_first_city_empty_warn));
                return false;
            }
            return true;
        } else {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_car_serial_empty_warn));
            eventParams.put("failname", getString(R.string.koubei_create_first_car_serial_empty_warn));
            return false;
        }
    }

    // 退出编辑提示
    private void showExitDialog() {
        // No dialog is built while the page is already finishing.
        if (isFinishing()) {
            return;
        }

        final CommonAlertDialog dialog = new CommonAlertDialog(KouBeiCreateFirstActivity.this);
        dialog.setTitle(R.string.koubei_exit_edit_tip);
        dialog.setMessage(getResources().getString(R.string.koubei_exit_edit_tip_content));
        dialog.setCancelButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissSafely();
            }
        });
        // Confirm dismisses the dialog and finishes the page, dropping everything entered; cancel
        // only dismisses.
        dialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissSafely();
                finish();
            }
        });

        dialog.showSafely();
    }

    // 验证用户输入
    private boolean validateInputs() {

        // 获取当前用户输入内容
        readInputs();

        // Checks run model, city, purchase date, dealer, then price, and stop at the first
        // failure, which gets exactly one toast and one failname.
        if (createModel.getModelid() <= 0) {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_car_model_empty_warn));
            eventParams.put("failname", getString(R.string.koubei_create_first_car_model_empty_warn));
            return false;
        }

        if (createModel.getCityid() <= 0) {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_city_empty_warn));
            eventParams.put("failname", getString(R.string.koubei_create_first_city_empty_warn));
            return false;
        }

        if (createModel.getBuyTime() <= 0) {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_date_empty_warn));
            eventParams.put("failname", getString(R.string.koubei_create_first_date_empty_warn));
            return false;
        }


        if (createModel.getBuyDealer() <= 0) {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_dealer_empty_warn));
            eventParams.put("failname", getString(R.string.koubei_create_first_dealer_empty_warn));
            return false;
        }

        try {
            // An empty price makes parseDouble throw, which is handled below with the same message
            // as a zero: "" and "0" both fail, while "12.5" passes.
            if (Double.parseDouble(createModel.getBuyPrice()) <= 0.0) {
                ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_price_empty_warn));
                eventParams.put("failname", getString(R.string.koubei_create_first_price_empty_warn));
                return false;
            }
        } catch (Exception e) {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.koubei_create_first_price_empty_warn));
            eventParams.put("failname", getString(R.string.koubei_create_first_price_empty_warn));
            return false;
        }


        return true;
    }

    // 读取界面输入到model中
    private void readInputs() {
        // 裸车价
        createModel.setBuyPrice(mFirstPriceEt.getText().toString());
        // 行驶里程
        createModel.setBuyRoute(mFirstMileEt.getText().toString());

        // Mileage and fuel are stored as typed; of the three text fields, only the price is
        // checked, in validateInputs.
        createModel.setBuyOil(mFirstOilEt.getText().toString());

    }

    private void goToSecondPage() {
        // Only a fully valid model is passed on; the second step answers as request 104.
        if (validateInputs()) {
            Intent intent = new Intent(this, KouBeiCreateSecondActivity.class);
            intent.putExtra("koubei_param_koubeicreatemodel", createModel);
            startActivityForResult(intent, 104);
        }
    }

    private void reportPageShow() {
        // Reported once per onCreate.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_create_first");
    }

    /**
     * 跳转到登录界面
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request 1000 is checked first in onActivityResult, whatever the result code.
        startActivityForResult(intent, 1000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is consumed, so the default back action that would
        // finish the page does not run and the exit dialog appears instead; other events go to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The login check comes before the result-code check, so any return from login without a
        // session finishes the page.
        if (1000 == requestCode && !UserManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }

        // Every result below, including the second step's, is used only with RESULT_OK.
        if (Activity.RESULT_OK == resultCode) {
            if (101 == requestCode && data != null) {
                String cityid = data.getStringExtra("city_id");
                String cityname = data.getStringExtra("city_name");
                String provinceid = data.getStringExtra("province_id");
                // Picking the city already in the model changes nothing; a different city clears
                // the dealer, since the dealer list depends on the city.
                if (!StringUtils.isNullOrEmpty(cityid) && !cityid.equals(String.valueOf(createModel.getCityid()))) {
                    mFirstCityValueTv.setText(cityname);
                    mFirstDealerValueTv.setText("");// 选了城市，则置空之前选的经销商数据
                    createModel.setBuyDealer(0);
                    try {
                        // Province is parsed before city, so a failure in either logs the
                        // exception and skips the setters after it.
                        createModel.setProvinceid(Integer.parseInt(provinceid));
                        createModel.setCityid(Integer.parseInt(cityid));
                    } catch (Exception e) {
                        LogUtil.handleException(e, true, "");
                    }
                }
            } else if (102 == requestCode && data != null) {
                String modelid = data.getStringExtra("model_id");
                String modelname = data.getStringExtra("model_name");
                String brandid = data.getStringExtra("brandid");
                String serialid = data.getStringExtra("serial_id");
                // As with the city, only a different model id resets the dealer; brand and series
                // are taken from the same result.
                if (!StringUtils.isNullOrEmpty(modelid) && !modelid.equals(String.valueOf(createModel.getModelid()))) {
                    mFirstCarModelValueTv.setText(modelname);
                    mFirstDealerValueTv.setText("");// 选了车型，则置空之前选的经销商数据
                    createModel.setBuyDealer(0);
                    try {
                        createModel.setModelid(Integer.parseInt(modelid));
                        createModel.setBrandid(Integer.parseInt(brandid));
                        createModel.setSerialid(Integer.parseInt(serialid));
                    } catch (Exception e) {
                        LogUtil.handleException(e, true, "");
                    }
                }
            } else if (103 == requestCode && data != null) {
                String dealername = data.getStringExtra("dealer_name");
                String dealerid = data.getStringExtra("dealer_id");
                // A dealer result is not compared with the current one; a parse failure is logged
                // and leaves the model's dealer id as it was.
                mFirstDealerValueTv.setText(dealername);

                try {
                    createModel.setBuyDealer(Integer.parseInt(dealerid));
                } catch (Exception e) {
                    LogUtil.handleException(e, true, "");
                }
            } else if (104 == requestCode) {
                // An OK result without data from the second step finishes this page as well.
                if (data == null) {
                    finish();
                    return;
                }
                // Adopting the returned model keeps edits made in the second step; a missing extra
                // keeps the current one.
                KoubeiCreateModel tempModel = data.getParcelableExtra("koubei_param_koubeicreatemodel");
                if (tempModel != null) {
                    createModel = tempModel;
                }
            } else if ((105 == requestCode) && (data != null)) {
                Car car = data.getParcelableExtra("car");
                //更改车系时清空所有附带的数据
                if (((car != null) && !StringUtils.isNullOrEmpty(car.getSerialId())) && !StringUtils.isNullOrEmpty(car
                        .getSerialName())) {

                    String serialid = car.getSerialId();
                    // Series ids are compared as strings. A new series clears the model and dealer
                    // in both the views and the model, while city, date and the typed fields stay.
                    if (!car.getSerialId().equals(String.valueOf(createModel.getSerialid()))) {
                        mFirstSeriesValueTv.setText(car.getSerialName());
                        mFirstCarModelValueTv.setText("");
                        mFirstDealerValueTv.setText("");
                        createModel.setBuyDealer(0);
                        createModel.setModelid(0);
                        try {
                            String brandid = car.getBrandId();
                            createModel.setSerialid(Integer.parseInt(serialid));
                            createModel.setBrandid(Integer.parseInt(brandid));
                        } catch (Exception e) {
                            LogUtil.handleException(e);
                        }
                    }
                }
            }
        }
    }
}
