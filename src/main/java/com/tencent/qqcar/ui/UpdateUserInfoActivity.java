/*
 * Edits one field of the signed-in user's profile (name, mobile or sex, chosen by the "type"
 * extra) and returns the new value to the caller as an activity result. initData loads the profile
 * from UserManager according to the account kind, sets up the screen for the chosen field and
 * prefills it. Name and mobile are saved from the title bar's right button, which posts a loading
 * message and sends an update request; the network callbacks then post success or failure to a
 * handler that shows a toast, sets the result and finishes. Sex clicks only change local flags,
 * and the overridden finish sends the request and sets the result when the selection changed. The
 * handler ignores every message once the activity is finishing.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.LoginResponse;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * Acts as the click listener for the two sex options; the title bar buttons use anonymous
 * listeners.
 */
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText inputEt;
    private LoadingDialog loadingDialog;
    private TextView maleTv = null;
    private TextView femaleTv = null;
    private LinearLayout sexLayout = null;
    private TitleBar titleBar = null;
    /**
     * Replaced with the submitted text only after a successful response; the success message puts
     * them into the result.
     */
    private String name = "";
    private String mobile = "";
    /**
     * At most one of these is true. Both stay false when the stored sex is neither "1" nor "2" and
     * nothing has been clicked.
     */
    private boolean isMaleSelected = false;
    private boolean isFemaleSelected = false;
    /**
     * Set by the first click that changes the selection and never reset, so finish() still sends a
     * request if the user switches back to the original option.
     */
    private boolean sexChanged = false;
    /**
     * 1 edits the name, 2 the mobile and 3 the sex; the intent extra defaults to 1 when it is
     * absent.
     */
    private int type;
    private UserInfo userInfo = new UserInfo();
    /**
     * Every state change after a request runs through this handler, on the looper of the thread
     * that constructed the activity.
     */
    private Handler handler = new Handler(new UpdateHandlerCallback());

    private class UpdateHandlerCallback implements Handler.Callback {
        // -1: request failed, 0: show the loading dialog, 1: update succeeded
        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            // Once finish() has run, pending or late messages do nothing; this also silences the
            // response to the sex request sent from finish().
            if (!UpdateUserInfoActivity.this.isFinishing()) {
                switch (msg.what) {
                    case -1:
                        UpdateUserInfoActivity.this.loadingDialog.dismissSafely();
                        ToastUtils.getInstance().showToast(UpdateUserInfoActivity.this.getString(R.string.app_data_nonet));
                        return true;
                    case 0:
                        // Keeps a second tap on save from showing the dialog again while it is
                        // already up.
                        if (UpdateUserInfoActivity.this.loadingDialog.isShowing()) {
                            return true;
                        }
                        UpdateUserInfoActivity.this.loadingDialog.showWithMessage(UpdateUserInfoActivity.this.getString(R.string.car_dialog_wait_msg));
                        return true;
                    case 1:
                        Intent intent = new Intent();
                        UpdateUserInfoActivity.this.loadingDialog.dismissSafely();
                        ToastUtils.getInstance().showToast(UpdateUserInfoActivity.this.getString(R.string.setting_update_success));
                        // For type 1 the intent carries "name" and for type 2 "mobile"; with any
                        // other type it carries no extra.
                        if (UpdateUserInfoActivity.this.type == 1) {
                            intent.putExtra("name", UpdateUserInfoActivity.this.name);
                        } else if (UpdateUserInfoActivity.this.type == 2) {
                            intent.putExtra("mobile", UpdateUserInfoActivity.this.mobile);
                        }
                        // UserInfoActivity checks RESULT_OK before it reads any extra.
                        UpdateUserInfoActivity.this.setResult(RESULT_OK, intent);
                        // This goes through the overridden finish(), which adds nothing here: the
                        // sex views are hidden for name and mobile edits, so sexChanged stays
                        // false.
                        UpdateUserInfoActivity.this.finish();
                        return true;
                    default:
                        return true;
                }
            }
            return true;
        }
    }

    @Override
    public void onError2(HttpRequest httpRequest, HttpCode code, State state) {
        // Every request error, whatever its code or state, dismisses the dialog and shows the same
        // no-network toast.
        this.handler.sendEmptyMessage(-1);
    }

    @Override
    public void onSuccess2(HttpRequest httpRequest, Object data) {
        // Only an UPDATE_USER response with non-null data and status 100 sends the success
        // message. Any other status sends the failure message.
        if (HttpTagDispatch.HttpTag.UPDATE_USER.equals(httpRequest.getTag()) && data != null) {
            LoginResponse loginResponse = (LoginResponse) data;
            if (loginResponse.getStatus() == 100) {
                if (this.type == 1) {
                    // The new value is read from the edit field at response time, not taken from
                    // the request, so edits made while waiting are what gets returned.
                    this.name = this.inputEt.getText().toString();
                } else if (this.type == 2) {
                    this.mobile = this.inputEt.getText().toString();
                }
                this.handler.sendEmptyMessage(1);
            } else {
                this.handler.sendEmptyMessage(-1);
            }
        }
    }

    private void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.update_info_titlebar);
        this.inputEt = (ClearEditText) findViewById(R.id.update_edit_tv);
        this.sexLayout = (LinearLayout) findViewById(R.id.update_sex_layout);
        this.maleTv = (TextView) findViewById(R.id.update_sex_male);
        this.femaleTv = (TextView) findViewById(R.id.update_sex_female);
        this.loadingDialog = new LoadingDialog(this);
    }

    private void setListeners() {
        this.titleBar.setBackClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                UpdateUserInfoActivity.this.finish();
            }
        });
        this.titleBar.setRightClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The emptiness check uses trimmed text, so input of spaces alone is rejected, but
                // the request below sends the untrimmed text.
                if (TextUtils.isEmpty(UpdateUserInfoActivity.this.inputEt.getText().toString().trim())) {
                    ToastUtils.getInstance().showWarningToast(UpdateUserInfoActivity.this.getString(R.string.login_account_pwd_empty));
                    UpdateUserInfoActivity.this.inputEt.requestFocus();
                    return;
                }
                // The loading message is posted before the request is sent, so it is queued ahead
                // of any response message.
                UpdateUserInfoActivity.this.handler.sendEmptyMessage(0);
                // Type 1 maps to the "name" key; any other type maps to "mobile".
                String fieldKey = UpdateUserInfoActivity.this.type == 1 ? "name" : "mobile";
                HttpRequest request = ApiRequests.createUpdateUserRequest(fieldKey, UpdateUserInfoActivity.this.inputEt.getText().toString(), UpdateUserInfoActivity.this.userInfo.getCookie());
                UpdateUserInfoActivity updateUserInfoActivity = UpdateUserInfoActivity.this;
                updateUserInfoActivity.sendRequest(request, updateUserInfoActivity);
            }
        });
        this.maleTv.setOnClickListener(this);
        this.femaleTv.setOnClickListener(this);
    }

    private void initData() {
        // 1 loads the QQ profile and 2 the WeChat profile. Any other value, including -1 for a
        // missing extra, closes the screen before any view is filled.
        int userType = getIntent().getIntExtra("param_user_type", -1);
        this.type = getIntent().getIntExtra("type", 1);
        if (userType == 1) {
            this.userInfo.initQQUserInfo(UserManager.getInstance().getQqUserInfo());
        } else if (userType == 2) {
            this.userInfo.initWeixinUserInfo(UserManager.getInstance().getWeiXinUserInfo());
        } else {
            finish();
            return;
        }
        int editType = this.type;
        // Each branch shows either the text box or the sex options, never both, and sets the
        // matching title.
        if (editType == 1) {
            this.name = this.userInfo.getName();
            this.sexLayout.setVisibility(View.GONE);
            this.inputEt.setVisibility(View.VISIBLE);
            this.titleBar.setRightButtonText("保存");
            this.titleBar.setTitleText(getString(R.string.setting_name_tip));
            // Names are capped at 10 characters.
            this.inputEt.setInputType(InputType.TYPE_CLASS_TEXT);
            this.inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            this.inputEt.setText(this.name);
            DeviceUtils.focusEditTextAtEnd(this.inputEt);
        } else if (editType == 2) {
            this.mobile = this.userInfo.getMobile();
            this.sexLayout.setVisibility(View.GONE);
            this.inputEt.setVisibility(View.VISIBLE);
            this.titleBar.setRightButtonText("保存");
            this.titleBar.setTitleText(getString(R.string.setting_phone_tip));
            // The mobile field is capped at 11 characters.
            this.inputEt.setInputType(InputType.TYPE_CLASS_PHONE);
            this.inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            this.inputEt.setText(this.mobile);
            DeviceUtils.focusEditTextAtEnd(this.inputEt);
        } else if (editType == 3) {
            // The keyboard is hidden because this mode has no text input on screen.
            DeviceUtils.setKeyboardVisible(false, this.inputEt);
            this.sexLayout.setVisibility(View.VISIBLE);
            this.inputEt.setVisibility(View.GONE);
            this.titleBar.setTitleText(getString(R.string.setting_sex_tip));
            // Sex codes are "1" for male and "2" for female; a checkmark drawable on the right
            // marks the current choice.
            if ("1".equals(this.userInfo.getSex())) {
                this.isMaleSelected = true;
                this.maleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_sex_choose), null);
            } else if ("2".equals(this.userInfo.getSex())) {
                this.isFemaleSelected = true;
                this.femaleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_sex_choose), null);
            }
        }
    }

    @Override // android.app.Activity
    public void finish() {
        // Only the sex flow reaches this branch. The request goes out as the screen closes, and
        // its outcome is never shown because the handler drops messages once the activity is
        // finishing.
        if (this.sexChanged) {
            // sexChanged is only ever set together with one of the flags, so "2" here means female
            // was picked.
            sendRequest(ApiRequests.createUpdateUserRequest("sex", this.isMaleSelected ? "1" : "2", this.userInfo.getCookie()), this);
            Intent intent = new Intent();
            if (this.type == 3) {
                intent.putExtra("sex", this.isMaleSelected ? "1" : "2");
            }
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        // Clicking the option that is already selected does nothing. Example: with stored "1",
        // tapping female and then male counts as two switches, sexChanged is true, and finish()
        // sends "1".
        if (id == R.id.update_sex_female) {
            if (!this.isFemaleSelected) {
                this.sexChanged = true;
                this.femaleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_sex_choose), null);
                this.maleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                this.isFemaleSelected = true;
                this.isMaleSelected = false;
            }
        } else if (id == R.id.update_sex_male && !this.isMaleSelected) {
            this.sexChanged = true;
            this.maleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_sex_choose), null);
            this.femaleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.isMaleSelected = true;
            this.isFemaleSelected = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found and listeners set before initData runs, because it writes to them.
        setContentView(R.layout.activity_update_user);
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Handler handler = this.handler;
        // Drops pending messages so no dialog or finish runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
