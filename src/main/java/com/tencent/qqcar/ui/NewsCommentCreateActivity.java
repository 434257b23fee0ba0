/*
 * Builds a reply to a news item or to a comment, with typed or spoken input, and hands the
 * published comment back to the caller. onCreate reads the ids from the intent and closes the page
 * when there is no target id. Otherwise it wires the views, a speech helper and a publisher, which
 * hand themselves back through onRecognizerAttached and bindPublisher. Showing and hiding the
 * voice panel starts and stops recognition, and recognized text goes in at the cursor. Publisher
 * callbacks become handler messages 100 to 103, so the dialog, toasts, stats and result are
 * handled on the main thread; success sets RESULT_OK with a local NewsCommentModel and finishes.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tencent.qqcar.manager.CommentPublisher;
import com.tencent.qqcar.manager.ReplyView;
import com.tencent.qqcar.manager.SpeechRecognizerHelper;
import com.tencent.qqcar.manager.CommentView;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.NewsCommentModel;
import com.tencent.qqcar.model.UserInfo;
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

import java.util.Properties;

public class NewsCommentCreateActivity extends BaseActivity implements ReplyView, CommentView {
    //////////////////////////////////////////////////////////////////////////
    // data members
    private static final String logTag = "NewsCommentCreateActivity";
    @BindView(R.id.news_comment_create_content_et)
    EditText mContentEt;
    @BindView(R.id.news_comment_create_reply_btn)
    Button mReplyBtn;
    @BindView(R.id.news_comment_create_speech_start_iv)
    ImageView mSpeechIv;              // 语音输入按钮
    @BindView(R.id.bbs_voice_iv)
    ImageView mVoiceIv;
    @BindView(R.id.bbs_voice_input_rl)
    RelativeLayout mVoiceInputRl;
    @BindView(R.id.news_comment_create_text_input_rl)
    RelativeLayout mTextInputRl;
    @BindView(R.id.bbs_voice_done_tv)
    TextView mVoiceDoneTv;
    @BindView(R.id.bbs_voice_tip)
    TextView mVoiceTipTv;
    @BindView(R.id.news_comment_create_reply_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.news_comment_create_speech_pupop_tip)
    TextView mSppechPupopTip;
    @BindView(R.id.news_comment_create_panel_root)
    KPSwitchPanelLinearLayout mPanelRoot;
    /**
     * Filled only by onRecognizerAttached, so it stays null until the helper calls back;
     * startVoice, stopVoice, onActivityResult and onDestroy all check it for null first.
     */
    private SpeechRecognizerHelper speechManager;
    /**
     * Filled only by bindPublisher; the reply button calls publish on it.
     */
    private CommentPublisher replyManager;
    /**
     * Created while the activity is constructed, so its callback runs on the main thread's looper;
     * publisher callbacks post here so view work happens on the main thread whichever thread they
     * are called from.
     */
    private Handler handler = new Handler(new MessageCallback());
    /**
     * Created in initViews; message 100 shows it and messages 101, 102 and 103 dismiss it.
     */
    private LoadingDialog loadingDialog;

    // intent data
    private String replyName;     // 被评论的人的名字
    private String targetId;      // 新闻等类型的id
    private String commentId;     // 被回复的评论id
    private String newsId;        // 新闻等类型的id,主要用于统计新闻
    private int sourceType = 1;   // 进入新闻评论的来源，默认评论tab = 1,新闻详情 = 0;
    //软键盘显示监听
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    //////////////////////////////////////////////////////////////////////////
    // override base methods.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment_create);
        ButterKnife.bind(this);
        //加载数据
        Intent intent = getIntent();
        // Each extra is read only when present, so a missing one leaves its field at the default:
        // null for the strings and 1 for sourceType.
        if (intent != null) {
            if (intent.hasExtra("extra_news_comment_name")) {
                replyName = intent.getStringExtra("extra_news_comment_name");
            }
            if (intent.hasExtra("extra_news_comment_tagetid")) {
                targetId = intent.getStringExtra("extra_news_comment_tagetid");
            }
            if (intent.hasExtra("extra_news_comment_commentid")) {
                commentId = intent.getStringExtra("extra_news_comment_commentid");
            }
            if (intent.hasExtra("extra_news_detail_newsid")) {
                newsId = intent.getStringExtra("extra_news_detail_newsid");
            }
            if (intent.hasExtra("extra_news_detail_fragment")) {
                sourceType = intent.getIntExtra("extra_news_detail_fragment", 1);
            }
        }
        // CommentPublisher needs a target id, so without one the page closes before any view is
        // set up or any listener is bound.
        if (StringUtils.isEmpty(targetId)) {
            finish();
            return;
        }
        initViews();
        bindListeners();
        // 构造时通过回调绑定到本界面
        new SpeechRecognizerHelper(this, this);
        // The helper and the publisher are not stored from these calls; speechManager and
        // replyManager are set when they call onRecognizerAttached and bindPublisher. commentId is
        // null when its extra was absent.
        new CommentPublisher(this, this, targetId, commentId);
        // 初始化 Panel Switching
        initPanelSwitch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the speech helper once it exists, including the
        // login result for request code 1000.
        if (speechManager != null) {
            speechManager.onPermissionResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechManager != null) {
            // Releases the recognizer and removes the global layout listener, so neither outlives
            // the activity.
            speechManager.release();
        }
        KeyboardListenerHelper.detach(this, keyboardListener);
    }

    /**
     * Runs on every resume; coming back from the login screen still logged out finishes this page
     * (setLoginParams in initViews), so login is not opened again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //如果未登录要跳转登录界面
        if (!UserManager.getInstance().isLoggedIn() && !isFinishing()) {
            // Skipped while the page is finishing, so a closing page never opens login.
            navigateToLogin();
        }
    }

    /**
     * While the voice panel is visible, releasing Back only hides the panel and consumes the
     * event, so the page stays open; other keys and states go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 处理返回键（如果语音面板正显示，则关闭面板）
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mPanelRoot.getVisibility() == View.VISIBLE) {
            PanelSwitchHelper.hidePanel(mPanelRoot);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //////////////////////////////////////////////////////////////////////////
    // implement SpeechRecognizerView interface.
    @Override
    public void onError(String message) {
        // After an error the tip offers a retry, and tapping mVoiceTipTv (bound in bindListeners)
        // starts listening again.
        mVoiceIv.setImageResource(R.drawable.bbs_voice_tip_error);
        mVoiceTipTv.setVisibility(View.VISIBLE);
        mVoiceTipTv.setText(getString(R.string.bbs_reply_question_retry));
    }

    @Override
    public void onBeginOfSpeech() {
        mVoiceTipTv.setVisibility(View.GONE);
        mVoiceIv.setImageResource(R.drawable.bbs_voice_start);
    }

    @Override
    public void onEndOfSpeech() {
        mVoiceTipTv.setVisibility(View.VISIBLE);
        // When speech ends the tip offers to continue; the same tap listener restarts recognition.
        mVoiceTipTv.setText(getString(R.string.bbs_reply_question_continue));
        mVoiceIv.setImageResource(R.drawable.bbs_voice_done);
    }

    @Override
    public void onVolumeChanged(int vol) {
        // Picks the level image by range: 0 gives the start icon, while 1–10, 11–20 and 21–30 give
        // volume images 1 to 3. For example, 15 selects volume 2. Values above 30 or below 0 leave
        // the current image unchanged.
        if (vol == 0) {
            mVoiceIv.setImageResource(R.drawable.bbs_voice_start);
        }
        if (vol > 0 && vol <= 10) {
            mVoiceIv.setImageResource(R.drawable.bbs_voice_volumne_1);
        }
        if (vol > 10 && vol <= 20) {
            mVoiceIv.setImageResource(R.drawable.bbs_voice_volumne_2);
        }
        if (vol > 20 && vol <= 30) {
            mVoiceIv.setImageResource(R.drawable.bbs_voice_volumne_3);
        }
    }

    @Override
    public void onResult(String result, boolean isFinish) {
        try {
            // Empty results are ignored.
            if (!StringUtils.isEmpty(result)) {
                // When the box is empty, the result becomes the whole text and the caret moves to
                // its end.
                if (mContentEt.getText() == null || StringUtils.isEmpty(mContentEt.getText().toString())) { // 如果输入框没有内容，那么直接在后面添加结果字符串
                    mContentEt.setText(result);
                    mContentEt.setSelection(mContentEt.length());
                } else {                                        // 如果输入框现在有内容
                    // Otherwise the result goes in at the selection start and the caret moves past
                    // it. For example, "abc" with the caret at 1 and result "XY" becomes "aXYbc"
                    // with the caret at 3.
                    int start = mContentEt.getSelectionStart();
                    mContentEt.getText().insert(start, result);
                    mContentEt.setSelection(start + result.length());
                }
            }
        } catch (Exception e) {
            // Any exception during insertion is logged and swallowed rather than thrown out of the
            // callback.
            LogUtil.handleException(e, true, "");
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //  Implement "SpeechRecognizerView" interface.
    @Override
    public void onRecognizerAttached(SpeechRecognizerHelper helper) {
        speechManager = helper;
    }

    //////////////////////////////////////////////////////////////////////////
    // implement ReplyView interface.
    @Override
    public void showLoading() {
        // Publisher callbacks only post a message code and MessageCallback does the view work; 100
        // shows the loading dialog.
        handler.obtainMessage(100).sendToTarget();
    }

    @Override
    public void showSuccess(Object result) {
        // Code 103 carries the publish result into the success branch.
        handler.obtainMessage(103, result).sendToTarget();
    }

    @Override
    public void onSuccess3(String text) {
        // Shows the toast directly rather than through the handler, so it runs on whatever thread
        // calls it.
        ToastUtils.getInstance().showWarning(text);
    }

    @Override
    public void showError(String errMsg) {
        // Code 102 carries the error text; an empty or non-String payload falls back to the
        // generic failure toast.
        handler.obtainMessage(102, errMsg).sendToTarget();
    }

    @Override
    public void getNewsId() {
        // Posts 101, which dismisses the dialog and shows the no-network toast.
        handler.obtainMessage(101).sendToTarget();
    }

    @Override
    public String getContent() {
        // Returns the live text of the box, or null when the view field is not bound.
        if (mContentEt != null) {
            return mContentEt.getText().toString();
        }
        return null;
    }

    //////////////////////////////////////////////////////////////////////////
    // implement ReplyView interface.
    @Override
    public void bindPublisher(CommentPublisher replyManager) {
        // The only assignment of replyManager.
        this.replyManager = replyManager;
    }

    //////////////////////////////////////////////////////////////////////////
    // private methods.
    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish are dropped, so a closing page shows no dialog or
            // toast; every message is reported as handled by returning true.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
            case 100:
                // Skipped when the dialog is already showing, so repeated 100 messages do not
                // reopen it.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                }
                break;
            case 101:
                if (loadingDialog != null) {
                    loadingDialog.dismissSafely();
                }
                ToastUtils.getInstance().showError(getString(R.string.string_data_nonet));
                break;
            case 102:
                if (loadingDialog != null) {
                    loadingDialog.dismissSafely();
                }
                // A non-empty String is shown as it is; anything else, including null or "", shows
                // the common failure text.
                if (msg.obj != null && msg.obj instanceof String && !StringUtils.isEmpty((String) msg.obj))
                    ToastUtils.getInstance().showError((String) msg.obj);
                else
                    ToastUtils.getInstance().showError(getString(R.string.string_common_failed));
                break;
            case 103:
                if (loadingDialog != null) {
                    loadingDialog.dismissSafely();
                }
                // The stats event depends on the entry point: sourceType 0 reports the news-detail
                // event, any other value reports the comment-tab event. newsId is attached only
                // when it is non-empty.
                String type = "qqcar_news_comment_send_success";
                if (sourceType == 0) {
                    type = "qqcar_newsdetail_send_comment_success";
                }
                Properties p = new Properties();
                if (!StringUtils.isEmpty(newsId)) {
                    p.put("newsId", newsId);
                }
                StatReporter.trackEvent(CarApplication.getInstance(), type, p);
                ToastUtils.getInstance().show(getString(R.string.news_comment_create_success_tip));
                //用于本地更新
                if (msg.obj != null && msg.obj instanceof NewsCommentModel) {
                    // The returned model takes the id, time and parent from the publish result,
                    // but the content comes from the edit box at handling time. Avatar and
                    // nickname are added only when a user is logged in and their info exists.
                    NewsCommentModel model = (NewsCommentModel) msg.obj;
                    NewsCommentModel resultModel = new NewsCommentModel();
                    resultModel.setCommentid(model.getCommentid());
                    resultModel.setTime(model.getTime());
                    resultModel.setParent(model.getParent());
                    resultModel.setContent(mContentEt.getText().toString());
                    //本地登录信息
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    if (UserManager.getInstance().isLoggedIn() && userInfo != null) {
                        resultModel.setHead(userInfo.getAvatar());
                        resultModel.setNick(userInfo.getNickname());
                    }
                    Intent data = new Intent();
                    data.putExtra("extra_news_comment_model", resultModel);
                    // RESULT_OK and the model are set only when the payload is a NewsCommentModel;
                    // otherwise the page still finishes, but without setting a result.
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            }
            return true;
        }
    }

    private void initPanelSwitch() {
        // Keyboard changes are only logged; the returned listener is kept in keyboardListener so
        // onDestroy can detach the same instance.
        keyboardListener = KeyboardListenerHelper.attach(this, mPanelRoot,
                new KeyboardListenerHelper.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean show) {
                        Log.d(logTag, String.format("Keyboard is %s", (show ? "showing" : "hiding")));
                    }
                });
        // Links mPanelRoot, the mSpeechIv toggle and mContentEt, and the listener keeps
        // recognition in step with the panel.
        PanelSwitchHelper.attach(mPanelRoot, mSpeechIv, mContentEt,
                new PanelSwitchHelper.PanelSwitchListener() {
                    @Override
                    public void onPanelStateChanged(boolean panelShown) {
                        // Showing the panel starts listening, drops focus from the box and
                        // switches the icon to a keyboard. Hiding it restores the voice icon,
                        // stops listening and gives focus back to the box.
                        if (panelShown) {
                            startVoice();
                            mContentEt.clearFocus();
                            mSpeechIv.setImageResource(R.drawable.ic_keyboard);
                        } else {
                            mSpeechIv.setImageResource(R.drawable.bbs_voice_selector);
                            stopVoice();
                            mContentEt.requestFocus();
                        }
                    }
                });
    }

    private void navigateToLogin() {
        Intent intent = new Intent(NewsCommentCreateActivity.this, LoginActivity.class);
        // Request code 1000 matches the value passed to setLoginParams in initViews.
        startActivityForResult(intent, 1000);
    }

    private void initViews() {
        mTitleBar.setTitleText(R.string.news_comment_create_reply_question_titile);
        if (!StringUtils.isEmpty(replyName)) {
            mContentEt.setHint("@" + replyName);
        }
        this.setLoginParams(0, 1000);
        loadingDialog = new LoadingDialog(this);
        // The button starts disabled because the box starts empty; the text watcher enables it
        // once text is present.
        mReplyBtn.setEnabled(false);
        // 语音输入提示设为最顶层
        mSppechPupopTip.bringToFront();
        checkSpeechTip();
    }

    private void checkSpeechTip() {
        // The flag is read and saved on a background task and is set to true before the tip is
        // posted, so the tip appears at most once while the stored flag stays set. Views are
        // changed only inside runOnUiThread.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                if (!AppConfig.isBbsSpeechPopupShown()) {
                    AppConfig.saveBbsSpeechPopupShown(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSppechPupopTip.bringToFront();
                            mSppechPupopTip.setVisibility(View.VISIBLE);
                            mSppechPupopTip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the tip hides it.
                                    mSppechPupopTip.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public String getThreadName() {
                return logTag;
            }
        });
    }

    private void bindListeners() {
        // The title-bar back button finishes without setting a result.
        mTitleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 语音输入“完成”点击
        mVoiceDoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Done" brings up the keyboard for the box and stops recognition.
                PanelSwitchHelper.showKeyboard(mContentEt);
                stopVoice();
            }
        });
        // 回复按钮点击
        mReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A networkState of 0 blocks publishing with a no-network toast; any other value
                // calls publish, whose progress comes back through showLoading, showSuccess,
                // showError and getNewsId.
                if (NetStatusReceiver.networkState == 0) {
                    ToastUtils.getInstance().showError(NewsCommentCreateActivity.this.getResources().getString(R.string.app_data_nonet));
                } else {
                    replyManager.publish();
                }
            }
        });
        // 输入控件触摸
        mContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box stops recognition; returning false lets the EditText still take
                // focus and place the caret.
                stopVoice();
                return false;
            }
        });
        // 重试语音识别
        mVoiceTipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoice();
            }
        });
        // 开始语音识别
        mVoiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoice();
            }
        });
        // 输入控件监听
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty box disables the button; whitespace counts as content, so "  "
                // enables it.
                if (TextUtils.isEmpty(s)) {
                    mReplyBtn.setEnabled(false);
                } else {
                    mReplyBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void startVoice() {
        if (speechManager != null) {
            speechManager.startListening();
        }
    }

    private void stopVoice() {
        if (speechManager != null) {
            speechManager.stopListening();
        }
    }
}
