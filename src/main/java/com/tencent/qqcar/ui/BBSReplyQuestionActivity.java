/*
 * Screen for writing a BBS question (fromType 0) or a reply to one (fromType 1), with text typed
 * or dictated through speech recognition. onCreate reads the mode from the intent, binds the views
 * and attaches listeners. It also creates a speech helper and a presenter, and each hands itself
 * back through onRecognizerAttached or setPresenter. The send button either asks the presenter to
 * submit or returns the text to the caller as the activity result. Presenter callbacks become
 * handler messages 100 to 103, and MessageHandler turns them into the wait dialog, toasts, or, on
 * success, the new question page.
 */
package com.tencent.qqcar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.manager.BbsCreatePresenter;
import com.tencent.qqcar.manager.BbsCreateView;
import com.tencent.qqcar.manager.ReplyView;
import com.tencent.qqcar.manager.SpeechRecognizerHelper;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BBSCreateArticleResp;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.keybordpanelswitch.KPSwitchPanelLinearLayout;
import com.tencent.qqcar.ui.view.keybordpanelswitch.KeyboardListenerHelper;
import com.tencent.qqcar.ui.view.keybordpanelswitch.PanelSwitchHelper;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * BBS发表提问与回答页面（语音+文字）
 * 
 */
public class BBSReplyQuestionActivity extends BaseActivity implements ReplyView, BbsCreateView {
	private static final String TAG = BBSReplyQuestionActivity.class.getSimpleName();
	// 初始化activity的类型：0 发表提问，1 回复问题
	private int fromType = 0;
	// 回复的用户名
	private String replyName;

	@BindView(R.id.bbs_voice_input_rl)
	RelativeLayout mVoiceInputRl;// 语音输入容器布局
	@BindView(R.id.bbs_text_input_rl)
	RelativeLayout mTextInputRl;// 文字输入容器布局
	@BindView(R.id.bbs_voice_iv)
	ImageView mVoiceIv;// 语音音量显示的图片
	@BindView(R.id.bbs_voice_tip)
	TextView mVoiceTipTv;// 语音提示
	@BindView(R.id.bbs_voice_done_tv)
	TextView mVoiceDoneTv;// 语音确认
	@BindView(R.id.bbs_reply_content_et)
	EditText mContentEt;// 回复的内容
	@BindView(R.id.panel_root)
	KPSwitchPanelLinearLayout mPanelRoot;
	@BindView(R.id.bbs_reply_btn)
	Button mReplyBtn;// 提交按钮
	@BindView(R.id.bbs_speech_start_iv)
	ImageView mSpeechIv;// 录音开关按钮
	@BindView(R.id.bbs_speech_pupop_tip)
	TextView mSppechPupopTip;

	@BindView(R.id.bbs_reply_title_bar)
	TitleBar mTitleBar;
	// 语音输入管理器
	private SpeechRecognizerHelper voiceInputManager;

	// 数据请求管理器
	private BbsCreatePresenter replyPresenter;

	// 加载提示
	private LoadingDialog loadingDialog;

	/**
	 * Stored so onDestroy can detach the same listener that initKeyboardPanel attached.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bbs_activity_reply_question);
		ButterKnife.bind(this);

		Intent intent = this.getIntent();
		// Without the extra the screen stays in ask mode, and replyName is read only in reply
		// mode, so it stays null otherwise.
		if (intent != null && intent.hasExtra("from_type_bbs_create_or_reply")) {
			fromType = intent.getIntExtra("from_type_bbs_create_or_reply", 0);

			if (fromType == 1) {
				if (intent.hasExtra("from_type_bbs_reply_name")) {
					replyName = intent.getStringExtra("from_type_bbs_reply_name");
				}

			}
		}

		// Both calls need the view fields already filled by ButterKnife.bind, and initViews also
		// reads the fromType and replyName parsed above.
		initViews();
		// voiceInputManager and replyPresenter stay null until the constructors below call back,
		// so the voice helpers check for null and submit is only reachable from a later click.
		bindListeners();

		// 初始化语音输入，实例通过 onRecognizerAttached 回传
		new SpeechRecognizerHelper(this, this);

		// 初始化请求，实例通过 setPresenter 回传
		new BbsCreatePresenter(this, this);

		// Runs after binding because it attaches to mPanelRoot, mSpeechIv and mContentEt.
		initKeyboardPanel();

	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so callbacks
	 * that post to it are handled on the main thread, where the views may be touched.
	 */
	private Handler handler = new Handler(new MessageHandler());

	private class MessageHandler implements android.os.Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages that arrive after finish are consumed without touching the views or the
			// dialog.
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {
				case 100: {
					// The isShowing check stops repeated 100 messages from reopening a dialog that
					// is already visible.
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
					}

				}
					break;
				case 101:
					if (loadingDialog != null) {
						loadingDialog.dismissSafely();
					}

					ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));

					break;
				case 102: {
					if (loadingDialog != null) {
						loadingDialog.dismissSafely();
					}
					// A null, non-String or empty obj falls back to the generic failure text; for
					// example, showError("") ends in string_common_failed.
					if (msg.obj != null && msg.obj instanceof String && !StringUtils.isNullOrEmpty((String) msg.obj)) {
						ToastUtils.getInstance().showSimpleToast((String) msg.obj);
					} else {
						ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
					}
				}
					break;
				case 103: {
					if (loadingDialog != null) {
						loadingDialog.dismissSafely();
					}
					// 发表问题成功处理：跳到当前问题摘要页面
					if (fromType == 0) {
						// Only ask mode acts on success. In reply mode, or when the response has
						// no H5 URL, the dialog just closes and the screen stays open.
						if (msg.obj != null && msg.obj instanceof BBSCreateArticleResp) {
							BBSCreateArticleResp createResp = (BBSCreateArticleResp) msg.obj;
							// The saved time is ten seconds ahead: 10 * 1000 ms is added to
							// System.currentTimeMillis() and stored under the article id as a
							// string.
							if (!StringUtils.isNullOrEmpty(createResp.getH5Url())) {
								// 保存进入我的提问、回答时间
								AppConfig.saveBbsMineTime(Integer.toString(createResp.getArticleId()),
										System.currentTimeMillis() + 10 * 1000);

								publishResultAndFinish(createResp.getH5Url());
							}// end if h5Url
						}
					}
				}
					break;
				default:
					break;
			}
			return true;
		}

	}

	// 跳到当前问题摘要页面
	private void publishResultAndFinish(String h5url) {
		// Opens the new question page, then sends a local broadcast that stays inside this app so
		// listeners for this action can refresh, and finally closes this screen.
		NavigationHelper.openBbsQuestion((Context) this, h5url, (EventArgs) null);
		Intent intent = new Intent();
		intent.setAction("com.tencent.qqcar.action.bbs_data_update_notify");
		LocalBroadcastManager.getInstance(CarApplication.getInstance()).sendBroadcast(intent);
		finish();
	}

	private void initKeyboardPanel() {

		// attach returns the layout listener it registered, and it is kept for onDestroy; keyboard
		// changes are only logged.
		globalLayoutListener = KeyboardListenerHelper.attach(this, mPanelRoot, new KeyboardListenerHelper.KeyboardStateListener() {
			@Override
			public void onKeyboardStateChanged(boolean showing) {
				Log.d(TAG, String.format("Keyboard is %s", showing ? "showing" : "hiding"));
			}
		});

		PanelSwitchHelper.attach(mPanelRoot, mSpeechIv, mContentEt, new PanelSwitchHelper.PanelSwitchListener() {
			@Override
			public void onPanelStateChanged(boolean onSpeechMode) {
				// Entering speech mode starts recognition, drops text focus and shows the keyboard
				// icon; leaving it restores the voice icon, stops recognition and refocuses the
				// text field.
				if (onSpeechMode) {
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_new_post_speech_btn_click");

					startVoiceInput();
					
					// 清除文字输入焦点
					mContentEt.clearFocus();
					
					 mSpeechIv.setImageResource(R.drawable.ic_keyboard);

				} else {
					 mSpeechIv.setImageResource(R.drawable.bbs_voice_selector);
					// 停止语音识别
						stopVoiceInput();
					
					// 设置文字输入焦点
					 mContentEt.requestFocus();
				}

			}
		});

	}
	
	private void goToLogin() {
		// 1000 is also the code given to setLoginParams in initViews, and this result too reaches
		// onActivityResult.
		startActivityForResult(new Intent(this, LoginActivity.class), 1000);
	}

	private void initViews() {

		if (fromType == 1) {// 回复问题
			mTitleBar.setTitleText(R.string.bbs_reply_question_titile);

			if (!StringUtils.isNullOrEmpty(replyName)) {
				mContentEt.setHint("@" + replyName);
			}
		} else if (fromType == 0) {// 发表提问
			mTitleBar.setTitleText(R.string.bbs_creat_question_titile);
			mContentEt.setHint(R.string.bbs_creat_question_hint);
		}

		 // 设置登录参数
		 this.setLoginParams(0, 1000);

		loadingDialog = new LoadingDialog(this);

		// The button starts disabled because the field starts empty; the TextWatcher in
		// bindListeners enables it once there is text.
		mReplyBtn.setEnabled(false);

		// 将提示图层置于最上层
		mSppechPupopTip.bringToFront();

		checkSpeechPopup();

	}

	/**
	 * 检查并显示语音输入提示
	 */
	private void checkSpeechPopup() {

		// The flag is saved before the tip is shown, so the tip appears at most once while the
		// stored flag stays true. The view changes go through runOnUiThread so they run on the UI
		// thread whatever thread runs the task.
		TaskHelper.postTask(new NamedRunnable() {
			@Override
			public void execute() {
				// 只有第一次进入的时候显示遮罩popup布局
				boolean isPopShown = AppConfig.isBbsSpeechPopupShown();
				if (!isPopShown) {
					AppConfig.saveBbsSpeechPopupShown(true);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mSppechPupopTip.bringToFront();
							mSppechPupopTip.setVisibility(View.VISIBLE);

							mSppechPupopTip.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mSppechPupopTip.setVisibility(View.GONE);
								}
							});
						}
					});
				}

			}

			@Override
			public String getThreadName() {
				return TAG;
			}
		});
	}

	private void bindListeners() {

		// 返回按钮
		mTitleBar.getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Confirms dictation: brings back the keyboard for editing and stops recognition.
		mVoiceDoneTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 好的按钮
				PanelSwitchHelper.showKeyboard(mContentEt);

				// 停止语音识别
				stopVoiceInput();
			}
		});

		// A networkState of 0 is treated as offline and stops the send. Ask mode hands off to the
		// presenter. Reply mode returns non-empty text with RESULT_OK under
		// request_bbs_reply_content, and does nothing when the text is empty.
		mReplyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查网络状态
				if (NetStatusReceiver.networkState == 0) {
					ToastUtils.getInstance().showSimpleToast(getResources().getString(R.string.app_data_nonet));
					return;
				}

				if (fromType == 0) {// 发表提问
					replyPresenter.submit();

				} else {// 回复问题

					if (mContentEt.getText() != null
							&& !StringUtils.isNullOrEmpty(mContentEt.getText().toString())) {
						Intent intent = new Intent();
						intent.putExtra("request_bbs_reply_content", mContentEt.getText().toString());
						setResult(RESULT_OK, intent);

						// 添加BBS回复点击统计
						StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_detail_reply_click");
						
						finish();
					}
				}

			}
		});

		// Touching the field stops recognition; returning false leaves the touch to the EditText,
		// so cursor placement and the keyboard still work.
		mContentEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 停止语音识别
				stopVoiceInput();
				return false;
			}
		});

		mVoiceTipTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重试
				startVoiceInput();
			}
		});

		mVoiceIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重试或录音
				startVoiceInput();
			}
		});

		mContentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typed text and text inserted by onResult both pass through here, so dictated
				// text also enables the send button.
				if (TextUtils.isEmpty(s)) {
					mReplyBtn.setEnabled(false);
				} else {
					mReplyBtn.setEnabled(true);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 开启语音识别
	 */
	private void startVoiceInput() {
		// Until onRecognizerAttached supplies the helper, both start and stop do nothing.
		if (voiceInputManager != null) {
			voiceInputManager.startListening();
		}
	}

	/**
	 * 关闭语音识别
	 */
	private void stopVoiceInput() {
		if (voiceInputManager != null) {
			voiceInputManager.stopListening();
		}
	}

	@Override
	public String getContent() {
		if (mContentEt != null) {
			return mContentEt.getText().toString();
		}
		return null;
	}

	@Override
	public void showSending() {
		handler.obtainMessage(100).sendToTarget();
	}

	@Override
	public void onVolumeChanged(int volume) {
		// 0 shows the idle image, and the ranges 1–10, 11–20 and 21–30 pick one of three volume
		// images; for example, 15 selects bbs_voice_volumne_2. Negative values and values above 30
		// leave the current image.
		if (volume == 0) {
			mVoiceIv.setImageResource(R.drawable.bbs_voice_start);
		}
		if (volume > 0 && volume <= 10) {
			mVoiceIv.setImageResource(R.drawable.bbs_voice_volumne_1);
		}
		if (volume > 10 && volume <= 20) {
			mVoiceIv.setImageResource(R.drawable.bbs_voice_volumne_2);
		}
		if (volume > 20 && volume <= 30) {
			mVoiceIv.setImageResource(R.drawable.bbs_voice_volumne_3);
		}
	}

	@Override
	public void onRecognizerAttached(SpeechRecognizerHelper voiceInputManager) {
		this.voiceInputManager = voiceInputManager;
	}

	@Override
	public void setPresenter(BbsCreatePresenter presenter) {
		this.replyPresenter = presenter;
	}

	@Override
	public void showCreated(Object obj) {
		// The response travels as msg.obj and is checked for BBSCreateArticleResp in the 103
		// branch.
		handler.obtainMessage(103, obj).sendToTarget();

	}

	@Override
	public void showTip(String msg) {
		ToastUtils.getInstance().showSimpleToast(msg);

	}

	@Override
	public void onResult(String result, boolean isEnd) {
		try {
			// When the field already has text, the result is inserted at the cursor and the cursor
			// moves past it: "abc" with cursor 1 and result "XY" becomes "aXYbc" with cursor 3. An
			// empty field is replaced and the cursor goes to the end. Exceptions are logged, not
			// rethrown.
			if (!StringUtils.isNullOrEmpty(result)) {
				if (mContentEt.getText() != null
						&& !StringUtils.isNullOrEmpty(mContentEt.getText().toString())) {
					int cursor = mContentEt.getSelectionStart();
					mContentEt.getText().insert(cursor, result);
					mContentEt.setSelection(cursor + result.length());
				} else {
					mContentEt.setText(result);
					mContentEt.setSelection(mContentEt.length());
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e, true, "");
		}
	}

	@Override
	public void getNewsId() {
		// Posts code 101, which closes the wait dialog and shows the no-network toast.
		handler.obtainMessage(101).sendToTarget();

	}

	@Override
	public void showError(String msg) {
		handler.obtainMessage(102, msg).sendToTarget();

	}

	@Override
	public void onBeginOfSpeech() {
		// The start of speech hides the tip; onError and onEndOfSpeech show it again with retry or
		// continue text, and tapping the tip or the image restarts listening.
		mVoiceTipTv.setVisibility(View.GONE);

		 mVoiceIv.setImageResource(R.drawable.bbs_voice_start);
	}

	@Override
	public void onError(String msg) {
		mVoiceIv.setImageResource(R.drawable.bbs_voice_tip_error);
		mVoiceTipTv.setVisibility(View.VISIBLE);
		mVoiceTipTv.setText(getString(R.string.bbs_reply_question_retry));

	}

	@Override
	public void onEndOfSpeech() {
		mVoiceTipTv.setVisibility(View.VISIBLE);
		mVoiceTipTv.setText(getString(R.string.bbs_reply_question_continue));
		 mVoiceIv.setImageResource(R.drawable.bbs_voice_done);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key release is checked. While the panel is visible, back closes the panel and
		// keyboard and is consumed; otherwise normal back handling runs.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mPanelRoot.getVisibility() == View.VISIBLE) {
				PanelSwitchHelper.hidePanelAndKeyboard(mPanelRoot);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将结果转交语音输入管理器处理
		if (voiceInputManager != null) {
			// Every result, including the login request, is passed on with its request code.
			voiceInputManager.onPermissionResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//  当activity销毁时销毁语音输入对象
		if (voiceInputManager != null) {
			// Releases the recognizer, then removes the layout listener saved by
			// initKeyboardPanel.
			voiceInputManager.release();
		}

		KeyboardListenerHelper.detach(this, globalLayoutListener);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 当用户没有登录的时候需要跳到登录页面
		if (!UserManager.getInstance().isLoggedIn() && !isFinishing()) {
			goToLogin();
		}
	}

}
