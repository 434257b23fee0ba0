/*
 * Lets a logged-in user write a short message and post it, together with the shared content, link
 * and image from ShareManager, through one HTTP request. On each resume, handleIntent reads the
 * share type. For type 2, it either fills the screen, if a user is logged in, or starts
 * LoginActivity with request code 256; onActivityResult then shows the content or finishes. The
 * counter starts from 140, subtracts the length of the suffix added to every post, and subtracts
 * the typed text; a negative count disables sending. Sending finishes the activity straight away,
 * and the server's answer is shown only as toasts from onSuccess2 or onError2.
 */
package com.tencent.qqcar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.QQUserInfo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

public class ShareToWeiboActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	
	private Button backButton, sendButton;
	private TextView titleTextView, msgTextView, numTextView;
	private EditText msgEditText;
	private AsyncImageView photoView;

	// 0: 新浪微博, 2: 腾讯微博
	private int shareType = 2;

	/**
	 * Recomputed in updateCountDisplay as 140 minus baseLength minus the formatted edit text
	 * length.
	 */
	private int remainingCount = 140;// 分享内容不超过140字
	/**
	 * Length of the suffix from getNewsId; it stays 0 until showContent sets it.
	 */
	private int baseLength = 0;
	private ShareCloseReceiver closeReceiver = new ShareCloseReceiver();
	
	/**
	 * The formatted text is used both for counting characters and as the body of the post, so the
	 * counter measures what is actually sent.
	 */
	private String getEditContent(){
		return StringUtils.formatContent(msgEditText.getText().toString());
	}
	
	private boolean isLoggedIn(){
		return UserManager.getInstance().hasQqUserInfo();
	}

	private String getNewsId() {
		return " || #购车通# " + ShareManager.getInstance().getShareContent() + " " + ShareManager.getInstance().getShareUrl();
	}

	private void showKeyboard(){
		msgEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(msgEditText,0);
	}
	
	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and finishes the activity only when the "reason"
	 * extra is homekey or recentapps; a null intent or any other reason is ignored.
	 */
	class ShareCloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra("reason");
				if (reason != null && (reason.equals("homekey")
						|| reason.equals("recentapps"))) {
					exitActivity();
				}
			}
		}
	}

	private void exitActivity() {
		finish();
	}
	
	private void bindViews(){
		backButton = (Button)findViewById(R.id.share_title_btn_back);
		sendButton =(Button)findViewById(R.id.share_title_btn_send);
		titleTextView = (TextView)findViewById(R.id.share_title_tv);
		msgEditText = (EditText)findViewById(R.id.share_msg_edittxt);
		photoView = (AsyncImageView)findViewById(R.id.share_msg_photo);
		msgTextView = (TextView)findViewById(R.id.share_msg_txt);
		numTextView = (TextView)findViewById(R.id.share_msg_txt_num);
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		msgEditText.addTextChangedListener(this);
	}

	/**
	 * Runs on every onResume; a missing intent or a missing share_type extra closes the screen
	 * with the share animation instead of preparing it.
	 */
	private void handleIntent(){
		if(getIntent() == null || !getIntent().hasExtra("share_type")){
			closeActivity();
		}else{
			shareType = getIntent().getIntExtra("share_type", 2);
			prepareShare();
		}
	}
	
	private void showContent(){
		updateTitle();
		msgTextView.setText(ShareManager.getInstance().getShareContent());
		String pic = ShareManager.getInstance().getImageUrl();
		photoView.setImageUrl(pic, R.mipmap.ic_launcher);
		// baseLength must be set before updateCountDisplay, because the counter subtracts it.
		baseLength = getNewsId().length();

		remainingCount = 140 - baseLength;
		updateCountDisplay();
	}

	private void goToLogin(){
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra("login_mode", 1);
		// The request code 256 is matched in onActivityResult to re-check the login.
		startActivityForResult(intent, 256);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

	private void prepareShare() {
		switch (shareType) {
		case 0:
			break;
		case 2:
			if(isLoggedIn()){
				showContent();
			}else{
				goToLogin();
			}
			break;
		default:
			break;
		}
	}

	private void updateTitle() {
		switch (shareType) {
		case 0:
			titleTextView.setText(R.string.share_to_sina_weibo);
			break;
		case 2:{
			titleTextView.setText(R.string.share_to_qq_weibo);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * An empty message becomes "转" followed by the suffix; otherwise the suffix is appended to the
	 * typed text. If no QQ user info exists, an empty cookie string is sent.
	 */
	private void submitShare() {
		String msg = getEditContent();
		if(TextUtils.isEmpty(msg))
			msg = "转" + getNewsId();
		else
			msg = msg + getNewsId();
		final String imgUrl = ShareManager.getInstance().getImageUrl();
		QQUserInfo qqUserInfo = UserManager.getInstance()
				.getQqUserInfo();
		HttpRequest req = ApiRequests.createShareToWeiboRequest(msg,
				imgUrl, qqUserInfo != null ? qqUserInfo.getCookieStr() : "");
		sendRequest(req, this);
		finish();
	}
	
	private void updateCountDisplay(){
		// With baseLength 22 and 120 typed characters, the result is -2, so the number turns red
		// and send is disabled.
		remainingCount = 140 - baseLength - getEditContent().length();

		if(remainingCount < 0 ){
			numTextView.setTextColor(Color.RED);
			sendButton.setEnabled(false);
		}else{
			numTextView.setTextColor(getResources().getColor(R.color.common_weak_text_color));
			sendButton.setEnabled(true);
		}
		numTextView.setText("" + remainingCount);
	}
	
	@Override
	public void onError2(HttpRequest request, HttpCode error, State state) {
		ToastUtils.getInstance().showErrorToast("分享失败");
	}

	@Override
	public void onSuccess2(HttpRequest request, Object result) {
		// If result is null, nothing is shown. A non-Integer result throws inside the try block
		// and is only logged.
		int resultCode = -3;
		HttpTagDispatch.HttpTag tag = request.getTag();

		if (HttpTagDispatch.HttpTag.SHARE_TO_QQ_WEIBO.equals(tag)) {
			try {
				if (result != null) {
					resultCode = (Integer) result;
					// -2 and -3 show failure toasts, 0 shows success, and -1 also switches the
					// login type to 1. Any other code shows nothing.
					switch (resultCode) {
					case -2:
						ToastUtils.getInstance().showErrorToast("微博未开通,分享失败");
						break;
					case 0:
						ToastUtils.getInstance().showSuccessToast("分享成功");
						break;
					case -1: {
						ToastUtils.getInstance().showErrorToast("登录失效,请重新登录后重试。");
						DeviceUtils.switchLoginType(1);
						break;
					}
					case -3:
						ToastUtils.getInstance().showErrorToast("分享失败");
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
	}

	@Override
	protected void closeActivity() {
		finish();
		overridePendingTransition(R.anim.share_in, R.anim.share_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request is handled; returning without a logged-in user ends the share
		// screen.
		if(256 == requestCode){
			if(isLoggedIn())
				showContent();
			else
				finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_title_btn_back:
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_share_tencent_weibo_cancel_button");
			closeActivity();
			break;
		case R.id.share_title_btn_send:
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_share_tencent_weibo_send_button");
			submitShare();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setNoTitle(true);
		this.setFullScreen(true);

		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.share_in, R.anim.share_out);
		setContentView(R.layout.activity_share_to_weibo);
		
		bindViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgEditText.removeTextChangedListener(this);
		unregisterReceiver(closeReceiver);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed on key up, so the exit goes through closeActivity and its share
		// animation.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			closeActivity();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handleIntent();
		// Registered on every resume and unregistered in onDestroy.
		registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		showKeyboard();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Updates the counter and the send button on each edit.
		updateCountDisplay();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}


}
