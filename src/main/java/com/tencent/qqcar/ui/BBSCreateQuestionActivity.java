/*
 * Runs a screen for composing a forum question as an ordered list of text and image items, with
 * voice dictation, topic tags and submission. Camera or album results go through onActivityResult
 * into onSuccess3, which compresses the picture. Message 2 on the shared handler then inserts an
 * image item, and message 3 starts its upload. Submitting checks the first text item and shows the
 * loading dialog (message 0). It re-uploads failed images, then submitPost sends the request, and
 * the network callbacks answer with messages 1, -1 or -2. onCreate must bind views in initTitleBar
 * before bindListeners and initAdapter touch them.
 */
package com.tencent.qqcar.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ActionCallback;
import com.tencent.qqcar.listener.BbsTopicListener;
import com.tencent.qqcar.listener.PostViewListener;
import com.tencent.qqcar.listener.SwipeCallback;
import com.tencent.qqcar.manager.ReplyView;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.manager.SpeechRecognizerHelper;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.compress.CompressListener;
import com.tencent.qqcar.manager.compress.ImageCompressor;
import com.tencent.qqcar.model.BBSCreateArticleResp;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.model.PostItem;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.NewPostAdapter;
import com.tencent.qqcar.ui.view.BBSTopicListView;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.keybordpanelswitch.KPSwitchPanelLinearLayout;
import com.tencent.qqcar.ui.view.keybordpanelswitch.KeyboardListenerHelper;
import com.tencent.qqcar.ui.view.keybordpanelswitch.PanelSwitchHelper;
import com.tencent.qqcar.upload.UploadImageManager;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FilePathUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener, topic-list listener, post-item listener and speech/network callback at
 * once, so every path funnels into the same fields and the single handler.
 */
public class BBSCreateQuestionActivity extends BaseActivity implements View.OnClickListener,
        BbsTopicListener, PostViewListener, ReplyView {

    /**
     * The same list instance is handed to NewPostAdapter, so inserts done here show up in the
     * adapter; index 0 is the text item that isContentValid checks.
     */
    private List<PostItem> postItems;
    private NewPostAdapter postAdapter;

    private LoadingDialog loadingDialog;
    private Handler handler;
    /**
     * Set by takePhoto before the camera launches and read back for request 2; an album pick
     * overwrites it with the returned content Uri.
     */
    private Uri photoUri;
    private UploadImageManager imageUploader;
    /**
     * Mirrors the keyboard visibility reported by KeyboardListenerHelper and drives mSpeechIv's
     * selected state.
     */
    private boolean speechSelected = false;
    // 语音录制
    private SpeechRecognizerHelper voiceRecordManager;
    /**
     * Null until onTopicsLoaded runs; submitPost then sends its tag ids.
     */
    private List<BBSTopic> topicList;
    /**
     * Kept so onDestroy can detach the same listener that attach returned.
     */
    private ViewTreeObserver.OnGlobalLayoutListener panelLayoutListener;
    /**
     * Needed by onPostViewBound to begin dragging a row.
     */
    private ItemTouchHelper itemTouchHelper;

    @BindView(R.id.bbs_create_list_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.bbs_create_title_tb)
    TitleBar mTitleBar;
    @BindView(R.id.bbs_create_tag_btlv)
    BBSTopicListView mBBSTopListView;
    @BindView(R.id.bbs_create_audio_iv)
    ImageView mSpeechIv;
    @BindView(R.id.bbs_create_album_iv)
    ImageView mAlbumImage;
    @BindView(R.id.bbs_create_camera_iv)
    ImageView mCameraImage;
    @BindView(R.id.bbs_create_tag_iv)
    ImageView mTagImage;
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout mPanelRoot;
    @BindView(R.id.bbs_voice_iv)
    ImageView mVoiceIv;
    @BindView(R.id.bbs_voice_tip)
    TextView mVoiceTipTv;
    @BindView(R.id.bbs_voice_done_tv)
    TextView mVoiceDoneTv;

    /**
     * The handler is built here so it exists before any compression, upload or network callback
     * can post to it.
     */
    public BBSCreateQuestionActivity() {
        postItems = new ArrayList<>();
        handler = new Handler(new HandlerCallback());
    }

    /**
     * Gathers the items whose image upload reported an error, skipping null entries, so they can
     * be retried before sending; returns an empty list when none failed.
     */
    private List<PostItem> getFailedImageItems() {
        List<PostItem> result = new ArrayList<>();
        for (PostItem item : postItems) {
            if (item != null && item.isImageUploadError()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Compresses a picked or captured image and feeds the handler; an empty path does nothing. The
     * listener stamps an id in onPathsReady and puts it on both messages. Message 2 can then
     * create the item and message 3 can find that same item to upload. onError adds nothing, so a
     * failed compression leaves the list unchanged.
     */
    private void onSuccess3(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            return;
        }
        ImageCompressor.create(this, new File(path))
                .setThumbnailEnabled(true)
                .setMaxWidth(1280)
                .setMaxSize(200)
                .setThumbnailMaxSize(50)
                .setTargetDir(CachePaths.getImageDir())
                .setCompressMode(4)
                .compress(new CompressListener() {
                    // Captured in onPathsReady and read by the later callbacks; id stays 0 if
                    // those fire first.
                    String path, thumbPath;
                    long id = 0;

                    @Override
                    public void onPathsReady(String path, String thumbPath) {
                        // The current time in milliseconds becomes the item id that message 3
                        // later searches for.
                        id = System.currentTimeMillis();
                        this.path = path;
                        this.thumbPath = thumbPath;
                    }

                    @Override
                    public void onThumbnailReady(File thumb) {
                        if (thumb != null) {
                            // The Bundle carries id and both paths so the handler can build the
                            // image item on its own thread.
                            Message msg = handler.obtainMessage(2);
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", id);
                            bundle.putString("path", path);
                            bundle.putString("thumbPath", thumbPath);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onSuccess(File out) {
                        if (out != null) {
                            // The id travels as a boxed Long, which the handler's case 3 checks
                            // with instanceof.
                            handler.obtainMessage(3, id).sendToTarget();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * true stops dictation and opens the keyboard on the adapter's focused field. false shows the
     * voice panel, hides the keyboard only when something holds focus, and starts listening.
     */
    private void switchInputPanel(boolean showKeyboard) {
        if (showKeyboard) {
            stopVoiceInput();
            DeviceUtils.showKeyboard(this, postAdapter.focusedEditText);
        } else {
            mPanelRoot.setVisibility(View.VISIBLE);
            if (getCurrentFocus() != null) {
                DeviceUtils.hideKeyboard(this);
            }
            startVoiceInput();
        }
    }

    /**
     * Only the first item is checked: it must be valid text with at least 5 characters after
     * trimming. For example "  abc  " trims to 3 and shows the hint toast. The method shows the
     * toast itself, so callers just stop on false.
     */
    private boolean isContentValid() {
        PostItem item = ListUtils.getItem(postItems, 0);
        if (item == null || !item.isValidText() || item.getValue().trim().length() < 5) {
            ToastUtils.getInstance().showSimpleToast(getString(R.string.bbs_creat_hint));
            return false;
        }
        return true;
    }

    /**
     * ButterKnife.bind must come first because every later setup step uses the bound views. 10000
     * is the same request code goToLogin uses and onActivityResult tests.
     */
    private void initTitleBar() {
        ButterKnife.bind(this);
        mTitleBar.setBottomLineVisible(true);
        mTitleBar.setRightButtonText(R.string.addnum_submit);
        setLoginParams(0, 10000);
        // The helper instance is not stored here; voiceRecordManager is filled only via
        // onRecognizerAttached.
        new SpeechRecognizerHelper(this, this);
    }

    /**
     * Routes every button to onClick and hooks keyboard and scroll events that collapse or reflect
     * the input panel.
     */
    private void bindListeners() {
        mSpeechIv.setOnClickListener(this);
        mAlbumImage.setOnClickListener(this);
        mCameraImage.setOnClickListener(this);
        mTagImage.setOnClickListener(this);
        mTitleBar.setBackClickListener(this);
        mTitleBar.setTopClickListener(this);
        mTitleBar.setRightClickListener(this);
        mVoiceDoneTv.setOnClickListener(this);
        mVoiceTipTv.setOnClickListener(this);
        mVoiceIv.setOnClickListener(this);
        mBBSTopListView.setOnBBSTopicListViewListener(this);
        panelLayoutListener = KeyboardListenerHelper.attach(this, mPanelRoot,
                new KeyboardListenerHelper.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean visible) {
                        // Keyboard visibility is copied into speechSelected, so the speech icon
                        // shows selected while the keyboard is up.
                        speechSelected = visible;
                        mSpeechIv.setSelected(speechSelected);
                    }
                });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag collapses the voice panel and keyboard so the list can be read
                // while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hidePanel();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Creates the dialog, uploader, list wiring and swipe/drag support, then seeds two empty text
     * items before attaching the submit-button watcher.
     */
    private void initAdapter() {
        loadingDialog = new LoadingDialog(this);
        imageUploader = new UploadImageManager();
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        postAdapter = new NewPostAdapter(this, postItems, this);
        postAdapter.setRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(postAdapter);

        SwipeCallback callback = new SwipeCallback(postAdapter);
        callback.setSwipeStart(1);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Two empty text items are seeded so the list always starts with editable fields; the
        // first one is what isContentValid inspects.
        PostItem postItem1 = new PostItem();
        postItem1.initText("");

        PostItem postItem2 = new PostItem();
        postItem2.initText("");

        postItems.add(postItem1);
        postItems.add(postItem2);
        postAdapter.notifyDataSetChanged();
        postAdapter.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the Editable that just changed is checked, so the submit button reflects
                // the field being typed in, not the whole post.
                if (s != null && s.length() > 0) {
                    mTitleBar.setRightButtonEnabled(true);
                    mTitleBar.getRightButton().setTextColor(getResources().getColor(R.color.common_app_main_color));
                } else {
                    mTitleBar.getRightButton().setTextColor(getResources().getColor(R.color.title_bar_btn_color_selector));
                    mTitleBar.setRightButtonEnabled(false);
                }
            }
        });
    }

    /**
     * Null-guarded because the recognizer arrives later through onRecognizerAttached.
     */
    private void startVoiceInput() {
        if (voiceRecordManager != null) {
            voiceRecordManager.startListening();
        }
    }

    private void stopVoiceInput() {
        if (voiceRecordManager != null) {
            voiceRecordManager.stopListening();
        }
    }

    /**
     * Keeps items with a non-empty value, joins tag ids with commas and sends the post. This
     * activity is the callback, and onSuccess2 and onError2 filter by the BBS_SEND_POST tag. With
     * no topics loaded the tag string is empty.
     */
    private void submitPost() {
        List<PostItem> requestItems = new ArrayList<>();
        for (PostItem item : postItems) {
            if (item != null && !TextUtils.isEmpty(item.getValue())) {
                requestItems.add(item);
            }
        }
        StringBuffer buffer = new StringBuffer();
        String value = buffer.toString();
        // Example: topics with ids a, b and c build "a,b,c"; the comma is left off only after the
        // last index.
        if (topicList != null && topicList.size() > 0) {
            for (int i = 0; i < topicList.size(); i++) {
                BBSTopic topic = topicList.get(i);
                if (topic != null && !TextUtils.isEmpty(topic.getTagId())) {
                    if (i == topicList.size() - 1) {
                        buffer.append(topic.getTagId());
                    } else {
                        buffer.append(topic.getTagId()).append(",");
                    }
                }
            }
            value = buffer.toString();
        }
        // The kept items are serialized to JSON together with the tag string.
        HttpRequest request = ApiRequests.createBbsSendPostRequest(ResponseParser.toJsonOrEmpty(requestItems), value);
        sendRequest(request, this);
    }

    /**
     * Request 10000 lets onActivityResult finish this page when the user returns without logging
     * in.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 10000);
    }

    /**
     * Creates a timestamp-named jpg in the DCIM cache dir and stores its Uri before launching the
     * camera with request 2. Any exception is printed and no camera is started.
     */
    private void takePhoto() {
        try {
            photoUri = Uri.fromFile(FileUtils.createFile(CachePaths.getDcimDir() + System.currentTimeMillis() + ".jpg"));
            // These strings are the platform values of MediaStore.ACTION_IMAGE_CAPTURE and
            // MediaStore.EXTRA_OUTPUT, so the camera writes to photoUri.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", photoUri);
            startActivityForResult(intent, 2);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_newpost_takephoto_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the panel and stops listening only when the panel is visible. It also hides the
     * keyboard when speechSelected says it is up. Called on drag, back, pause and submit.
     */
    private void hidePanel() {
        if (mPanelRoot != null && mPanelRoot.getVisibility() == View.VISIBLE) {
            mPanelRoot.setVisibility(View.GONE);
            stopVoiceInput();
        }
        if (speechSelected) {
            DeviceUtils.hideKeyboard(this);
        }
    }

    /**
     * The tag icon is shown only once topics exist; onTopicsFailed hides it again.
     */
    @Override
    public void onTopicsAvailable() {
        mTagImage.setVisibility(View.VISIBLE);
    }

    /**
     * Maps volume to an icon: 0 is the start icon, 1–10 level 1, 11–20 level 2, 21–30 level 3. For
     * example 15 picks level 2; values outside 0–30 leave the current icon.
     */
    @Override
    public void onVolumeChanged(int volume) {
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

    /**
     * Hands the given row to itemTouchHelper so a drag starts on it.
     */
    @Override
    public void onPostViewBound(RecyclerView.ViewHolder holder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(holder);
        }
    }

    /**
     * Cancels any upload the uploader holds for this item.
     */
    @Override
    public void onPostBound(RecyclerView.ViewHolder holder, PostItem postItem) {
        if (postItem != null) {
            imageUploader.cancelTask(postItem);
        }
    }

    /**
     * Only send-post failures are handled. No connection or timeout posts -1 for the no-network
     * toast. Retcode -10 posts -2 with the server message, and anything else posts -2 with no text
     * for the generic failure toast.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        if (HttpTagDispatch.HttpTag.BBS_SEND_POST.equals(request.getTag())) {
            Message message;
            if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                message = handler.obtainMessage(-1);
            } else if (state != null && state.getRetcode() == -10) {
                message = handler.obtainMessage(-2, state.getRetmsg());
            } else {
                message = handler.obtainMessage(-2);
            }
            message.sendToTarget();
        }
    }

    /**
     * A BBSCreateArticleResp becomes message 1; any other result is treated as failure via -2.
     */
    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.BBS_SEND_POST.equals(request.getTag())) {
            Message message;
            if (result != null && result instanceof BBSCreateArticleResp) {
                message = handler.obtainMessage(1, result);
            } else {
                message = handler.obtainMessage(-2);
            }
            message.sendToTarget();
        }
    }

    @Override
    public void onRecognizerAttached(SpeechRecognizerHelper helper) {
        voiceRecordManager = helper;
    }

    /**
     * Text that is not empty goes into the focused field. Speech is inserted at the cursor, then
     * the cursor moves after it. Example: "abc" with the cursor at 1 and speech "XY" gives "aXYbc"
     * with the cursor at 3. An empty field is replaced and the cursor goes to the end. Exceptions
     * are logged.
     */
    @Override
    public void onResult(String speechText, boolean isLast) {
        try {
            if (postAdapter != null && postAdapter.focusedEditText != null && !StringUtils.isNullOrEmpty(speechText)) {
                if (postAdapter.focusedEditText.getText() != null && !StringUtils.isNullOrEmpty(postAdapter.focusedEditText.getText().toString())) {
                    int i = postAdapter.focusedEditText.getSelectionStart();
                    postAdapter.focusedEditText.getText().insert(i, speechText);
                    postAdapter.focusedEditText.setSelection(i + speechText.length());
                } else {
                    postAdapter.focusedEditText.setText(speechText);
                    postAdapter.focusedEditText.setSelection(postAdapter.focusedEditText.length());
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e, true, "");
        }
    }

    @Override
    public void onTopicsLoaded(List<BBSTopic> topicList) {
        this.topicList = topicList;
    }

    @Override
    public void onTopicsFailed() {
        mTagImage.setVisibility(View.GONE);
    }

    /**
     * Speech started: hide the retry/continue tip and show the start icon.
     */
    @Override
    public void onBeginOfSpeech() {
        mVoiceTipTv.setVisibility(View.GONE);
        mVoiceIv.setImageResource(R.drawable.bbs_voice_start);
    }

    /**
     * Recognition failed: error icon plus a retry tip; tapping the tip or icon restarts listening
     * via onClick.
     */
    @Override
    public void onError(String errorMsg) {
        mVoiceIv.setImageResource(R.drawable.bbs_voice_tip_error);
        mVoiceTipTv.setVisibility(View.VISIBLE);
        mVoiceTipTv.setText(getString(R.string.bbs_reply_question_retry));
    }

    /**
     * Speech ended: the tip invites continuing, and tapping it restarts listening.
     */
    @Override
    public void onEndOfSpeech() {
        mVoiceTipTv.setVisibility(View.VISIBLE);
        mVoiceTipTv.setText(getString(R.string.bbs_reply_question_continue));
        mVoiceIv.setImageResource(R.drawable.bbs_voice_done);
    }

    /**
     * Releasing back while the voice panel is open only closes the panel and consumes the event;
     * otherwise normal back handling applies.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mPanelRoot.getVisibility() == View.VISIBLE) {
                hidePanel();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Slide-out animation pairs with the push-in-from-bottom applied in onCreate.
        overridePendingTransition(R.anim.sliding_none, R.anim.push_out_to_bottom);
    }

    /**
     * Every result goes to the voice helper first for its permission handling. A login return
     * without a login finishes the page whatever the result code. After that, only RESULT_OK is
     * processed: 2 is camera, 0 is album, 3 is camera permission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (voiceRecordManager != null) {
            voiceRecordManager.onPermissionResult(requestCode, resultCode, data);
        }
        if (requestCode == 10000 && !UserManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera wrote to the file behind the saved photoUri, so its path is compressed
        // directly.
        if (requestCode == 2 && photoUri != null) {
            onSuccess3(photoUri.getPath());
        }
        if (requestCode == 0 && data != null && data.getData() != null) {
            photoUri = data.getData();
            // Album results are content Uris, so FilePathUtils turns them into a file path before
            // compression.
            onSuccess3(FilePathUtils.getPath(this, photoUri));
        }
        if (requestCode == 3 && data != null) {
            // A grant takes the photo now; a denial with grant_operate 1 opens the app settings
            // page.
            boolean granted = data.getBooleanExtra("grant_result", false);
            int grantOperate = data.getIntExtra("grant_operate", 0);
            if (granted) {
                takePhoto();
            } else if (grantOperate == 1) {
                DeviceUtils.openAppSettings(this);
            }
        }
    }

    /**
     * Title-bar views are matched by reference first, since they are reached through getters, and
     * the other buttons are matched by id.
     */
    @Override
    public void onClick(View view) {
        if (view == mTitleBar.getBackButton()) {
            closeActivity();
            return;
        }
        if (view == mTitleBar.getTitleTv()) {
            mRecyclerView.scrollToPosition(0);
            return;
        } else if (view == mTitleBar.getRightButton()) {
            // Submit flow: close the panel, validate, show the loading dialog (message 0), retry
            // failed image uploads, then send. If the retry is cancelled, message -2 shows the
            // upload error and the dialog closes.
            hidePanel();
            if (isContentValid()) {
                handler.obtainMessage(0).sendToTarget();

                final List<PostItem> itemsToUpload = getFailedImageItems();
                if (itemsToUpload != null && itemsToUpload.size() > 0) {
                    imageUploader.uploadAll(itemsToUpload, new ActionCallback() {
                        @Override
                        public void onConfirm() {
                            submitPost();
                        }

                        @Override
                        public void onCancel() {
                            handler.obtainMessage(-2, getString(R.string.upload_pic_error)).sendToTarget();
                        }
                    });
                } else {
                    submitPost();
                }
            }
            return;
        }
        switch (view.getId()) {
            case R.id.bbs_create_tag_iv:
                // Toggles the topic list's visibility each tap.
                if (mBBSTopListView.getVisibility() == View.VISIBLE) {
                    mBBSTopListView.setVisibility(View.GONE);
                } else {
                    mBBSTopListView.setVisibility(View.VISIBLE);
                }
                break;

            // 查看是否有权限
            case R.id.bbs_create_camera_iv:
                // When the permission helper returns true the photo is taken at once; otherwise
                // takePhoto runs later from onActivityResult when request 3 reports a grant.
                if (DeviceUtils.requestCameraPermission(this, 3, R.string.bbs_create_permission_access_camera)) {
                    takePhoto();
                }
                break;

            case R.id.bbs_create_album_iv:
                // Opens any openable image picker with request 0, only if one resolves; the click
                // is tracked either way.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 0);
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_newpost_image_click");
                break;
            case R.id.bbs_create_audio_iv:
                if (postAdapter == null) {
                    return;
                }
                // With neither keyboard nor panel showing, scroll to the insertion row first so
                // the field being dictated into is on screen.
                if (!speechSelected && mPanelRoot.getVisibility() != View.VISIBLE) {
                    mRecyclerView.scrollToPosition(postAdapter.getInsertPosition());
                }

                // A selected icon means the keyboard is up, so this switches to the voice panel;
                // otherwise it opens the keyboard.
                switchInputPanel(!mSpeechIv.isSelected());
                break;

            case R.id.bbs_voice_iv:
            case R.id.bbs_voice_tip:
                startVoiceInput();
                break;

            case R.id.bbs_voice_done_tv:
                if (postAdapter == null) {
                    return;
                }
                // Done hides the keyboard for the focused field and stops listening, leaving the
                // panel as it is.
                PanelSwitchHelper.hideKeyboard(postAdapter.focusedEditText);
                stopVoiceInput();
                break;
        }
    }

    /**
     * setSlidingEnabled is called before super.onCreate, and the three init steps must run in this
     * order because only initTitleBar binds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSlidingEnabled(false);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_in_from_bottom, R.anim.sliding_none);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_bbs_create);
        initTitleBar();
        bindListeners();
        initAdapter();
    }

    /**
     * Cancels pending uploads and releases the recognizer, then detaches the layout listener
     * before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        // 取消关联的上传任务
        if (imageUploader != null) {
            imageUploader.cancelAll();
        }

        if (voiceRecordManager != null) {
            voiceRecordManager.release();
        }
        if (voiceRecordManager != null) {
            voiceRecordManager.release();
        }
        KeyboardListenerHelper.detach(this, panelLayoutListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the panel, which also stops voice capture.
        hidePanel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume without a login opens the login screen again, unless closing it without
        // logging in finished this page (request 10000 in onActivityResult).
        if (!UserManager.getInstance().isLoggedIn() && !isFinishing()) {
            goToLogin();
        }
    }

    /**
     * Applies results on the handler's thread. -2 is failure with optional text and -1 is no
     * network. 0 shows loading, 1 is post created, 2 inserts an image item and 3 starts its
     * upload. Nothing is handled once the activity is finishing.
     */
    private class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case -2:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    // A non-empty String in obj is shown as is (server or upload message);
                    // otherwise the generic failure text.
                    if (msg.obj != null
                            && msg.obj instanceof String
                            && !StringUtils.isNullOrEmpty((String) msg.obj)) {
                        ToastUtils.getInstance().showSimpleToast((String) msg.obj);
                    } else {
                        ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    }
                    break;
                case -1:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    break;
                case 0:
                    // Shows the dialog only if it is not already up, so a repeated submit does not
                    // stack dialogs.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    }
                    break;
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.dismissSafely();
                    }
                    if (msg.obj != null && msg.obj instanceof BBSCreateArticleResp) {
                        BBSCreateArticleResp resp = (BBSCreateArticleResp) msg.obj;
                        // Without an H5 URL the dialog still closes but the page stays open. The
                        // saved time is now plus 10000 ms, e.g. 1,000,000 becomes 1,010,000, keyed
                        // by the article id as a string.
                        if (!StringUtils.isNullOrEmpty(resp.getH5Url())) {
                            //特殊保存发帖时间
                            AppConfig.saveBbsMineTime(Integer.toString(resp.getArticleId()), System.currentTimeMillis() + 10000);
                            publishAndFinish(resp.getH5Url());
                        }
                    }
                    break;
                case 2:
                    if (msg.getData() != null) {
                        long id = msg.getData().getLong("id");
                        String originPath = msg.getData().getString("path");
                        String thumbPath = msg.getData().getString("thumbPath");
                        PostItem item = new PostItem();
                        item.initImage(id, originPath, thumbPath);
                        // The new image goes right after the insertion row, or at the end when
                        // that row is last. Example with 3 items: position 0 inserts at 1,
                        // position 2 appends at 3.
                        int position = postAdapter.getInsertPosition();
                        if (position >= postItems.size() - 1) {
                            //在最后一个item之后插入
                            postItems.add(item);
                        } else {
                            postItems.add(position + 1, item);
                        }

                        // normalizeItems may restructure the list, so the new item's index is
                        // looked up afterwards; if it is gone, scroll to the last row instead.
                        postAdapter.normalizeItems();
                        int lastFocusIndex = postItems.indexOf(item);
                        mRecyclerView.scrollToPosition(lastFocusIndex == -1 ? postItems.size() - 1 : lastFocusIndex);
                    }
                    break;
                case 3:
                    if (msg.obj != null && msg.obj instanceof Long) {
                        long id = (Long) msg.obj;
                        PostItem targetItem = null;
                        // Finds the first item with the compressed image's id; if the item was
                        // removed meanwhile, nothing is uploaded.
                        for (PostItem item : postItems) {
                            if (item != null && id == item.getId()) {
                                targetItem = item;
                                break;
                            }
                        }
                        if (targetItem != null) {
                            imageUploader.upload(targetItem);
                        }
                    }
                    break;
            }
            return true;
        }

        /**
         * Opens the new question page, broadcasts the BBS update action in-process so listeners
         * can refresh, then closes this screen.
         */
        private void publishAndFinish(String h5Url) {
            NavigationHelper.openBbsQuestion((Context) BBSCreateQuestionActivity.this, h5Url, (EventArgs) null);
            Intent intent = new Intent();
            intent.setAction("com.tencent.qqcar.action.bbs_data_update_notify");
            LocalBroadcastManager.getInstance(CarApplication.getInstance()).sendBroadcast(intent);
            finish();
        }
    }
}
