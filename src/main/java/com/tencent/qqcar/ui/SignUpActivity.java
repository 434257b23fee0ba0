/*
 * Collects a name, mobile number and sex to sign up for the activity whose id arrives in the
 * launching intent, and pre-fills the form from saved enquiry data or from the logged-in user's
 * profile. onCreate looks up the views, wires the clicks and then fills the data. Tapping the user
 * area while logged out opens LoginActivity with request code 100, and onActivityResult then
 * refreshes the profile and fills only the fields that are still empty. On commit, validateInput
 * copies the trimmed input into the fields that submitEnquiry saves and the sign-up request sends,
 * so it must run first. The request callbacks drive the loading dialog through handler codes 0
 * (show), 1 (success) and 2 (failure).
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.EnquiryUser;
import com.tencent.qqcar.model.LoginResponse;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * 活动的报名界面
 *
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户当前输入的手机号码
     */
    private String mobileInput = "";
    /**
     * 用户当前的性别
     */
    private String sexCode = "0";
    // 用户头像
    private AsyncImageView userPicView;
    // 用户昵称视图
    private TextView userNameText;
    // 手机号码输入框
    private ClearEditText mobileEdit;
    /**
     * Tappable avatar and nickname row; it is enabled only while no logged-in profile is shown, so
     * a tap means "log in".
     */
    private RelativeLayout userLayout;
    // 名字
    private String userName;
    // 手机号码
    private String userMobile;
    // 头像
    private String userAvatar;

    // 用户输入的名字
    private String nameInput = "";
    // 姓名输入视图
    private ClearEditText nameEdit;
    /**
     * Replaced in initData by the "activity_id" extra (null if the extra is absent) and sent with
     * the sign-up request.
     */
    private String activityId = "";
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private Button commitButton;
    private Button backButton;
    LoadingDialog dialog;

    /**
     * Request callbacks never touch the dialog directly; they post a code here and the UI work
     * happens on the thread that owns this handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    dialog.show();
                    break;
                // The dialog is dismissed before finish so it is not left attached to a closed
                // activity; the toast outlives the activity.
                case 1:
                    dialog.dismiss();
                    finish();
                    ToastUtils.getInstance().show("报名成功");
                    break;
                case 2:
                    // On failure the activity stays open with the entered data, so the user can
                    // commit again.
                    dialog.hide();
                    ToastUtils.getInstance().show("很抱歉，报名失败");
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 检查用户输入是否正确
     */
    private boolean validateInput() {
        // Mobile is checked before name; the first failing check shows a toast, moves the cursor
        // to the end of that field and returns false. result is never changed, so reaching the end
        // means every check passed.
        boolean result = true;
        mobileInput = mobileEdit.getText().toString().trim();
        nameInput = nameEdit.getText().toString().trim();

        // Encoding is "0" when male is checked and "1" otherwise; fillEnquiryFields reads the same
        // encoding back.
        sexCode = maleRadio.isChecked() ? "0" : "1";
        // 检查手机号码是否正确
        if (TextUtils.isEmpty(mobileInput)) {
            ToastUtils.getInstance().show(getString(R.string.car_enquiry_verify_null));
            DeviceUtils.focusEditTextAtEnd(mobileEdit);
            return false;
        } else if (!TextUtils.isDigitsOnly(mobileInput) || mobileInput.length() != 11
            || !mobileInput.startsWith("1")) {
            // 手机号码须为以1开头的11位数字
            ToastUtils.getInstance().show(getString(R.string.car_enquiry_verify_phone_error));
            // Examples: "1380013800" fails with 10 digits, "23800138000" fails by not starting
            // with 1, and "13800138000" passes.
            DeviceUtils.focusEditTextAtEnd(mobileEdit);
            return false;
        }

        // 检查名字是否正确
        if (TextUtils.isEmpty(nameInput)) {
            ToastUtils.getInstance().show(getString(R.string.car_enquiry_verify_null));
            DeviceUtils.focusEditTextAtEnd(nameEdit);
            return false;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_up);
        super.onCreate(savedInstanceState);
        // Views must be bound before bindListeners and initData, because both dereference them.
        initViews();
        bindListeners();
        initData();
    }

    /**
     * 通过id获取布局文件中的控件
     */
    private void initViews() {
        userPicView = (AsyncImageView) findViewById(R.id.img_user_pic);
        userLayout = (RelativeLayout) findViewById(R.id.car_sign_Layout);
        userNameText = (TextView) findViewById(R.id.txt_user_name);
        mobileEdit = (ClearEditText) findViewById(R.id.car_sign_mobile_edit);
        nameEdit = (ClearEditText) findViewById(R.id.car_sign_name_edit);
        maleRadio = (RadioButton) findViewById(R.id.car_sign_male_rb);
        femaleRadio = (RadioButton) findViewById(R.id.car_sign_female_rb);
        commitButton = (Button) findViewById(R.id.btn_sign_commit);
        backButton = (Button) findViewById(R.id.btn_back);

        dialog = new LoadingDialog(this);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        userLayout.setOnClickListener(this);
    }

    private void initData() {
        activityId = getIntent().getStringExtra("activity_id");
        // loadUserInfo must come first, because fillEnquiryFields falls back to the userName and
        // userMobile it sets.
        loadUserInfo();
        fillEnquiryFields();
        // Initial focus goes to the name label, so neither edit box starts focused.
        userNameText.setFocusable(true);
        userNameText.setFocusableInTouchMode(true);
        userNameText.requestFocus();
    }

    /**
     * 如果本地有用户信息，则加载用户数据并显示在view上
     */
    private void loadUserInfo() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        // 如果本地有用户的信息，则显示在页面，并禁用该用户头像及昵称的点击
        if (UserManager.getInstance().isLoggedIn() && info != null) {

            userAvatar = info.getAvatar();
            userName = info.getName();
            if (TextUtils.isEmpty(userName)) {
                userName = info.getNickname();
            }
            userMobile = info.getMobile();

            userNameText.setText(String.format(getResources().getString(R.string.enquery_nickName), userName));
            userLayout.setEnabled(false);
        } else {
            userLayout.setEnabled(true);
            userNameText.setText(R.string.enquery_nickName_defualt);
        }
        userPicView.loadImage(userAvatar, R.drawable.default_avatar_white);
    }

    /**
     * 将本地保存的询价信息填充到对应的界面
     */
    private void fillEnquiryFields() {
        EnquiryUser user = AppConfig.getEnquiryUser();
        String name = user.getName();
        String phone = user.getPhone();
        String sex = user.getSex();
        // The saved enquiry is used only when both its name and phone are non-empty. Otherwise the
        // profile values, which may be null, are used and the radio buttons keep their layout
        // state.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            nameEdit.setText(userName);
            mobileEdit.setText(userMobile);
        } else {
            nameEdit.setText(name);
            mobileEdit.setText(phone);

            // A saved "1" selects female and any other value selects male.
            if(sex.equals("1")){
                femaleRadio.setChecked(true);
                maleRadio.setChecked(false);
            }else {
                femaleRadio.setChecked(false);
                maleRadio.setChecked(true);
            }
        }
    }

    /**
     * 填充不存在的名字和手机号码
     */
    private void fillMissingFields() {
        // Only empty fields are overwritten, so anything typed before logging in is kept. The name
        // comes from userName, with its nickname fallback, while the mobile number is read
        // straight from the profile.
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (UserManager.getInstance().isLoggedIn() && info != null) {
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                nameEdit.setText(userName);
            }
            if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
                mobileEdit.setText(info.getMobile());
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        // Only the SIGN_UP request is handled here; any network error reports failure (code 2).
        if (HttpTag.SIGN_UP.equals(request.getTag())) {
            handler.sendEmptyMessage(2);
        }

    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTag.SIGN_UP.equals(request.getTag())) {
            // A retcode of 0 is success and any other code is failure. A null result posts
            // nothing.
            if (result != null) {
                if (((LoginResponse) result).getRetcode() == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }

    }

    public void submitEnquiry() {
        // Saved before the request is sent, so the next visit pre-fills this input even if the
        // sign-up fails. It relies on validateInput having just refreshed these fields.
        AppConfig.saveEnquiryUser(nameInput, mobileInput, sexCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path (back button, back key, success) goes through here, so the slide-out
        // animation always applies.
        overridePendingTransition(0, R.anim.push_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed login started from the user row (request 100) refreshes the form.
        if (RESULT_OK == resultCode && requestCode == 100 && UserManager.getInstance().isLoggedIn()) {
            loadUserInfo();
            fillMissingFields();

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.car_sign_Layout:
                // The login screen's result comes back to onActivityResult with request code 100.
                if (!UserManager.getInstance().isLoggedIn()) {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.btn_sign_commit:
                if (validateInput()) {
                    // The dialog is shown through the handler, and the outcome arrives later in
                    // onSuccess2 or onError2.
                    handler.sendEmptyMessage(0);
                    submitEnquiry();
                    sendRequest(ApiRequests.buildSignUpRequest(nameInput, mobileInput, sexCode, activityId),
                        this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed and routed through finish so the exit animation plays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending codes keeps a late success or failure from touching the dialog or
            // calling finish after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
