/*
 * AdviceFeedbackActivity is a feedback form: a text box with a live count of remaining characters
 * and a submit button. Submitting non-empty text posts a request through sendRequest with this
 * activity as the callback. Each state is reported as a numeric message to a Handler whose
 * callback is FeedbackHandlerCallback: 0 for submitting, 1 for success, -1 for a network failure
 * and -2 for any other error. onCreate must find the views first, then attach the listeners, then
 * reset the input.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * 意见反馈页面
 */
public class AdviceFeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Used only to compute the remaining-character count shown in numTextView; nothing in this
     * class stops typing past it.
     */
    private final int maxLength = 200;
    private TitleBar titleBar;
    private EditText contentEdit;
    private TextView numTextView;
    private TextView submitButton;
    LoadingDialog loadingDialog;
    /**
     * Every UI state change goes through this handler as an empty message with a numeric code.
     */
    private Handler handler = new Handler(new FeedbackHandlerCallback(this));

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.feedback_title_bar);
        contentEdit = (EditText) findViewById(R.id.feedback_edit);
        numTextView = (TextView) findViewById(R.id.feedback_num_tv);
        submitButton = (Button) findViewById(R.id.feedback_submit);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Must run after initViews, since it attaches listeners to the views found there.
     */
    private void bindListeners() {
        titleBar.setBackClickListener(new FeedbackTitleBarListener(this));
        submitButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
    }

    /**
     * Runs after bindListeners, so setText("") also fires onTextChanged with length 0 and writes
     * the same full count again.
     */
    private void resetInput() {
        numTextView.setText(getString(R.string.setting_advice_num, maxLength));
        contentEdit.setText("");
        contentEdit.requestFocus();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * An empty box shows a toast and refocuses the field instead of sending anything.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.feedback_submit) {
            if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                ToastUtils.getInstance().show(getString(R.string.login_account_pwd_empty));
                contentEdit.requestFocus();
            } else {
                // 0: 提交中
                handler.sendEmptyMessage(0);
                // This activity is passed as the callback, so the result comes back through
                // onSuccess2 or onError2.
                sendRequest(ApiRequests.submitAdvice(contentEdit.getText().toString()), this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_feedback);
        initViews();
        bindListeners();
        resetInput();
    }

    /**
     * Responses with other tags are ignored. Only no-connection and timeout map to -1; a null
     * errCode or any other code maps to -2.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        if (HttpTag.ADVICE_FEEDBACK.equals(request.getTag())) {
            if (null != errCode
                    && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                // -1: 网络异常
                handler.sendEmptyMessage(-1);
            } else {
                // -2: 其他错误
                handler.sendEmptyMessage(-2);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTag.ADVICE_FEEDBACK.equals(request.getTag())) {
            // 1: 提交成功
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Shows maxLength minus the current length; for example, 30 characters gives 170. A longer
     * text would give a negative number.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = s.length();
        numTextView.setText(getString(R.string.setting_advice_num, maxLength - len));
    }

}
