/*
 * Shows one event. loadArguments reads activity_id from the intent and closes the screen when it
 * is empty; otherwise it requests the detail. Results reach EventHandlerCallback through the
 * handler as codes: 258 carries the ActivityDetail, 259 means a null result, 261 no connection or
 * a timeout, and 262 any other error. Message 256 is sent before the id is read. The sign-up
 * button logs an analytics event and opens SignUpActivity with the same id, and the push service
 * is told when the screen resumes and pauses.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.utils.IntentExtrasUtils;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.model.ActivityDetail;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Properties;

public class EventDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;

    private AsyncImageView posterView;

    private Button signUpButton;

    private TextView contentView;

    private TitleBar titleBar;

    LoadingView loadingView;

    private String activityId = "";

    ActivityDetail activityDetail = null;

    /**
     * Created at field initialisation, so it uses the looper of the thread that constructs the
     * activity.
     */
    Handler handler = new Handler(new EventHandlerCallback(this));

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.popevent_title_bar);
        loadingView = (LoadingView) findViewById(R.id.event_loading);
        titleView = (TextView) findViewById(R.id.txt_eventTitle);
        contentView = (TextView) findViewById(R.id.txt_event_content);
        posterView = (AsyncImageView) findViewById(R.id.img_activity_pic);
        signUpButton = (Button) findViewById(R.id.btn_signUp_commit);
    }

    private void bindListeners() {
        titleBar.setBackClickListener(new EventTitleBarListener(this));
        signUpButton.setOnClickListener(this);
        loadingView.setRetryButtonClickedListener(new EventLoadingListener(this));
    }

    final void showDetail() {
        // Does nothing until activityDetail is set; the description is inserted into the
        // R.string.content format.
        if (activityDetail != null) {
            posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            posterView.setImageUrl(activityDetail.getActPic(), R.drawable.large_default_car);
            titleView.setText(activityDetail.getActTitle());
            contentView.setText(String.format(getResources().getString(R.string.content), activityDetail.getActDesc()));
        }
    }

    private void loadArguments() {
        // Queued before the id is checked, so it is sent even when the activity then finishes.
        handler.sendEmptyMessage(256);
        // Any exception while reading extras is logged and leaves activityId empty, which leads to
        // finish.
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                activityId = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "activity_id");
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        if (TextUtils.isEmpty(activityId)) {
            finish();
        } else {
            requestDetail();
        }
    }

    final void requestDetail() {
        sendRequest(ApiRequests.createActivityDetailRequest(activityId), this);
    }

    public void onClick(View v) {
        // Only the sign-up button is handled; other clicks are ignored.
        if (R.id.btn_signUp_commit == v.getId()) {
            Properties properties = new Properties();
            properties.put("activityId", activityId);
            WDKService.trackCustomEvent(this, "qqcar_hotactivity_signbutton_click", properties);

            Intent intent = new Intent();
            intent.setClass(EventDetailActivity.this, SignUpActivity.class);
            intent.putExtra("activity_id", activityId);
            startActivity(intent);
            // The enter animation slides the sign-up screen in from the bottom; 0 gives this
            // screen no exit animation.
            overridePendingTransition(R.anim.push_in_from_bottom, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pop_event);
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        loadArguments();

    }

    @Override
    public void onError2(HttpRequest request, HttpCode error, State state) {
        if (HttpTag.ACT_DETAIL.equals(request.getTag())) {
            // A null error or any other code falls through to 262; only the two network codes give
            // 261.
            if (error != null && (error == HttpCode.ERROR_NO_CONNECT || error == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(261);
            } else
                handler.sendEmptyMessage(262);

        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTag.ACT_DETAIL.equals(request.getTag())) {
            ActivityDetail data = (ActivityDetail) result;
            if (data != null) {
                // Message.obtain(handler) sets the target, so sendToTarget delivers the detail in
                // obj to EventHandlerCallback.
                Message msg = Message.obtain(handler);
                msg.what = 258;
                msg.obj = data;
                msg.sendToTarget();
            } else
                handler.sendEmptyMessage(259);
        }
    }

    @Override
	protected void onPause()
	{
		super.onPause();
	
		// Stop and start reports to XGPushManager follow pause and resume, so each resume is
		// paired with one pause.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		XGPushManager.onActivityStarted(this);
	}

}
