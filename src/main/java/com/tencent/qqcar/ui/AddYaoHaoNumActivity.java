/*
 * Lets the user add a number for a city. The screen loads the city list from the server and
 * preselects the entry whose id matches the configured current city. The user can pick another
 * city in a wheel dialog, then submit a 13-digit number and a name of up to 8 characters. Network
 * callbacks only post integer message codes to a handler, and the handler updates the loading
 * view, waiting dialog and toasts. A successful add sets RESULT_OK and closes the screen.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.SearchCondition;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.YaoHaoCity;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.SingleWheelDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.wheelview.WheelSelectListener;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;

public class AddYaoHaoNumActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LoadingView loadingView;
    private TextView cityText, submitButton;
    private ClearEditText numberEdit, nameEdit;
    private LoadingDialog waitingDialog;

    private ArrayList<YaoHaoCity> cities;
    /**
     * Shared with the wheel dialog, and read back in onSelected for the chosen id and name;
     * selectCurrentCity puts the preselected city's name in it.
     */
    private SearchCondition condition = new SearchCondition();
    private String cityId;
    private String number;
    private String name;

    /**
     * Codes 0, 1, 2, 3 and 6 drive the loading view for the city list (loaded, empty, network
     * error, loading, other error); codes 100 to 103 drive the submit flow (waiting, network
     * error, other error, success).
     */
    private Handler handler = new Handler(new MessageCallback());

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            // Messages that arrive while the activity is finishing are dropped, so views of a
            // closing screen are not touched.
            if (!isFinishing()) {
                switch (msg.what) {
                    case 0:
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        loadingView.setVisibility(View.GONE);
                        if (msg.obj != null) {
                            // Clearing first means a retry replaces the list instead of appending
                            // a second copy.
                            cities.clear();
                            cities.addAll((ArrayList<YaoHaoCity>) msg.obj);
                            selectCurrentCity();
                        }
                        break;
                    case 1:
                        loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                        loadingView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        loadingView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        loadingView.switchShowType(LoadingView.ShowType.LOADING);
                        loadingView.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        loadingView.setVisibility(View.VISIBLE);
                        break;
                    case 100:
                        // The check against isShowing keeps a second submit from opening the
                        // dialog again while it is already up.
                        if (waitingDialog != null && !waitingDialog.isShowing()) {
                            waitingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                        }
                        break;
                    case 101:
                        if (waitingDialog != null) {
                            waitingDialog.dismissSafely();
                        }
                        ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                        break;
                    case 102:
                        if (waitingDialog != null) {
                            waitingDialog.dismissSafely();
                        }
                        ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                        break;
                    case 103:
                        if (waitingDialog != null) {
                            waitingDialog.dismissSafely();
                        }
                        // The caller gets RESULT_OK only on a successful add; leaving through the
                        // back button leaves the result unset.
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }

            // Returning true for every code, unknown ones included, marks each message as handled.
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addnum);

        // initViews must run first, because the listeners and the data load both use the views it
        // looks up.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.addnum_title_bar);
        loadingView = (LoadingView) findViewById(R.id.addnum_loadingview);
        cityText = (TextView) findViewById(R.id.addnum_city_txt);
        numberEdit = (ClearEditText) findViewById(R.id.addnum_num_txt);
        nameEdit = (ClearEditText) findViewById(R.id.addnum_name_txt);
        submitButton = (TextView) findViewById(R.id.addnum_submit_btn);
        waitingDialog = new LoadingDialog(this);
    }

    private void initListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cityText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.obtainMessage(3).sendToTarget();
                requestCityList();
            }
        });
    }

    private void initData() {
        handler.obtainMessage(3).sendToTarget();
        // The list is created before the request goes out, so the handler's case 0 always has a
        // list to clear and fill.
        cities = new ArrayList<>();
        requestCityList();
    }

    private void requestCityList() {
        sendRequest(ApiRequests.createYaohaoCityListRequest(), this);
    }

    private void selectCurrentCity() {
        String currentCityId = AppConfig.getInstance().getCurrentCityId();
        for (int i = 0; i < cities.size(); i++) {
            YaoHaoCity city = cities.get(i);
            if (city != null) {
                // The server id is trimmed before comparing, but cityId stores the untrimmed
                // value. If nothing matches, cityId stays null and the city text stays empty, so
                // validation rejects submit until a city is picked.
                if (TextUtils.equals(currentCityId, city.getCityId().trim())) {
                    cityId = city.getCityId();
                    condition.setContent(city.getCityName().trim());
                    cityText.setText(city.getCityName().trim());
                    break;
                }
            }
        }
    }

    private void showCityPicker() {
        // Any exception while building or showing the picker is logged, and the screen stays as it
        // is.
        try {
            SingleWheelDialog wheelDialog = new SingleWheelDialog(this);
            wheelDialog.setData(cities, condition);
            wheelDialog.setSelectListener(new WheelSelectListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSelected(String value) {
                    cityId = condition.getId();
                    cityText.setText(condition.getContent());
                }
            });
            // Showing a dialog on a finishing activity is skipped.
            if (!AddYaoHaoNumActivity.this.isFinishing()) {
                wheelDialog.show();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State result) {
        if (HttpTagDispatch.HttpTag.YAOHAO_CITY_LIST.equals(request.getTag())) {
            // Only no-connection and timeout count as network errors; a null code or any other
            // code is reported as a common error. The request tag picks which set of message codes
            // to use.
            if (httpCode != null
                    && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.YAOHAO_ADD.equals(request.getTag())) {
            if (httpCode != null
                    && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(101).sendToTarget();
            } else {
                handler.obtainMessage(102).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        Message message;
        if (HttpTagDispatch.HttpTag.YAOHAO_CITY_LIST.equals(request.getTag())) {
            // Null data posts nothing, so the loading view stays in its loading state. An empty
            // list shows the empty state (code 1), and a non-empty one is passed on as the message
            // object.
            if (data != null) {
                ArrayList<YaoHaoCity> result = (ArrayList<YaoHaoCity>) data;
                if (result.size() > 0) {
                    message = handler.obtainMessage(0, result);
                } else {
                    message = handler.obtainMessage(1);
                }
                message.sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.YAOHAO_ADD.equals(request.getTag())) {
            // Only a non-null result posts the success code.
            if (data != null) {
                handler.obtainMessage(103).sendToTarget();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addnum_city_txt:
                showCityPicker();
                break;
            case R.id.addnum_submit_btn:
                // validateInput also stores the trimmed number and name in fields, and requestAdd
                // reads those fields.
                if (validateInput()) {
                    requestAdd(name, number, cityId);
                }
                break;
        }
    }

    private boolean validateInput() {
        // Checks run in order: city, then number, then name. The first failure shows its toast and
        // stops the check.
        String city = cityText.getText().toString().trim();
        number = numberEdit.getText().toString().trim();
        name = nameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(city)) {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.addnum_data_city_legal_prompt));
            return false;
        }

        // Example: "0123456789012" passes, while "12345" fails on length and "012345678901x" fails
        // the digits test.
        if (number.length() != 13 || !TextUtils.isDigitsOnly(number)) {
            DeviceUtils.focusEditTextAtEnd(numberEdit);
            ToastUtils.getInstance().showSimpleToast(getString(R.string.addnum_data_id_legal_prompt));
            return false;
        }

        // The trimmed name must be 1 to 8 characters long, so "   " fails as empty.
        if (TextUtils.isEmpty(name) || name.length() > 8) {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.addnum_data_name_legal_prompt));
            DeviceUtils.focusEditTextAtEnd(nameEdit);
            return false;
        }

        return true;
    }

    private void requestAdd(String name, String number, String cityId) {
        // The waiting dialog is requested before the request is sent, so it covers the whole time
        // the request is in flight.
        handler.obtainMessage(100).sendToTarget();
        sendRequest(ApiRequests.createYaohaoAddRequest(name, number, cityId), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages so none are handled after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
