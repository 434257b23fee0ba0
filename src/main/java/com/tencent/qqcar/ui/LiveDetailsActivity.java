/*
 * Shows one live or replayed video and lays an overlay over it with comments, viewer and like
 * counts, anchor details, praise, follow, share and activity actions. onCreate reads the live id
 * from the intent and requests its detail. HTTP results arrive in onSuccess2/onError2, and the
 * player calls back through the PlayerControls methods. Both are turned into message codes for
 * messageHandler, which makes every view change. commentMap (keyed by comment id, used to drop
 * duplicates) and the comments list behind the adapter are shared between these paths. A Timer
 * polls comments and counts while a live is running and is stopped in onPause.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.PlayerCallback;
import com.tencent.qqcar.listener.PlayerControls;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.MediaPlayerController;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.LiveComment;
import com.tencent.qqcar.model.LiveCommentResponse;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.LiveCommentAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CommentListView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.MediaPlayerView;
import com.tencent.qqcar.ui.view.ShareDialog;
import com.tencent.qqcar.ui.view.SwitchButton;
import com.tencent.qqcar.ui.view.CommentDialog;
import com.tencent.qqcar.ui.view.LiveActDialog;
import com.tencent.qqcar.ui.view.praiseview.PeriscopeLayout;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Registered as the player's controls and passed as the listener to each sendRequest. Responses
 * and player callbacks only post messages, and views are changed in MessageHandler.
 */
public class LiveDetailsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlayerControls{
    /** Message codes handled by MessageHandler */
    private static final int LIVE_ON_RESUME = -5;
    private static final int NET_NOT_CONNECTED = -4;
    private static final int LIVE_GET_DETAIL_FAILED = -2;
    private static final int LIVE_NO_NETWORK = -1;
    private static final int LIVE_LOADING = 0;
    private static final int LIVE_GET_DETAIL_SUCCESS = 1;
    private static final int LIVE_GET_COMMENT_SUCCESS = 2;
    private static final int LIVE_REFRESH_NUMBER_SUCCESS = 4;
    private static final int LIVE_SET_PARISE_NUMBER = 5;
    private static final int LIVE_GET_NEWS_ID = 6;
    private static final int LIVE_SHOWED_CTRL_BAR = 7;

    @BindView(R.id.live_detail_title_back_iv)
    View mTitleBar;

    @BindView(R.id.live_detail_video_loading_lv)
    LoadingView mLoadingView;

    @BindView(R.id.live_detail_anchor_layout)
    View mAnchorLayout;

    @BindView(R.id.live_detail_cmt_tv)
    View mCommentBtn;

    @BindView(R.id.live_detail_bottom_layout)
    View mBottomCommentLayout;

    /**
     * Its width and height are reset from listWidth/listHeight on every comment batch that has
     * comments, so the orientation sizes take effect there.
     */
    @BindView(R.id.comment_listview)
    CommentListView mListView;

    @BindView(R.id.live_detail_empty_view_tv)
    View mEmptyView;

    /**
     * Its height switches between 40 dp and 1 px in setControllerBarHeight, and release() hides
     * it.
     */
    @BindView(R.id.live_detail_controller_bar)
    View mControllerBar;

    /**
     * Its checked state decides whether the comment list, empty view and comment button can show.
     * Toggling it re-runs updateCommentVisibility.
     */
    @BindView(R.id.live_detail_danmu_switcher_sb)
    SwitchButton mDanmuView;

    @BindView(R.id.live_detail_act_aiv)
    AsyncImageView mLiveActView;

    @BindView(R.id.live_detail_anchor_anttention_iv)
    ImageView mAttentionView;

    @BindView(R.id.live_detail_anchor_aiv)
    AsyncImageView mAnchorImage;

    @BindView(R.id.live_detail_title_tv)
    TextView mTitleTv;

    @BindView(R.id.live_detail_anchor_name_tv)
    TextView mAnchorNameTv;

    @BindView(R.id.live_detail_watch_number_tv)
    TextView mWatchNumberTv;

    /**
     * Stays hidden until the first praise tap makes it visible.
     */
    @BindView(R.id.live_detail_periscope_layout)
    PeriscopeLayout mPeriscopeView;

    @BindView(R.id.live_detail_praise_num_tv)
    TextView mPraiseNumTv;

    /**
     * Found in the activity layout. The ButterKnife fields are bound inside coverLayout instead,
     * so they are usable only after initViews.
     */
    private MediaPlayerView videoPlayerView;

    /**
     * Inflated with no parent and handed to MediaPlayerController. release() also inserts the
     * end-of-live view into it.
     */
    private ViewGroup coverLayout;

    /**
     * Created together in startPolling and cancelled and nulled together in stopPolling.
     * startPolling stops the old pair first, so at most one timer runs.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Taken from the detail response. It picks the list sizes, the requested orientation, the
     * end-screen layout and the finish animation.
     */
    private boolean portrait = true;
    /**
     * Set by release(). After that, comment batches no longer change the views.
     */
    private boolean liveCompleted = false;
    /**
     * Set only when the overlay is filled in LIVE_GET_NEWS_ID. Until then startPolling returns at
     * once and control-bar toggles are ignored.
     */
    private boolean detailLoaded = false;

    /**
     * Used until applyOrientation replaces them with dimension resources for the detail's
     * orientation.
     */
    private int listWidth = 540;
    private int listHeight = 300;
    /**
     * Empty for the first comments request. It is then replaced by the maxid of each comments
     * response and sent with the next poll.
     */
    private String maxCommentId = "";

    /**
     * Only its id is set in initData. initVideoLive then copies the detail into this same object,
     * and the refresh response can only raise its counts.
     */
    private VideoLive videoLive = new VideoLive();
    private ArrayList<LiveComment> comments = new ArrayList<>();
    private LiveCommentAdapter commentAdapter;

    /**
     * Holds every comment shown, keyed by id, so polled comments already known are skipped. Its
     * size decides whether there are comments. A comment the user sends gets a local id here first
     * and is re-keyed when the server answers.
     */
    private TreeMap<String, LiveComment> commentMap = new TreeMap<>();

    private LiveActDialog liveActivityDialog;
    private CommentDialog commentInputDialog;
    private UserInfo userInfo;

    private PlayerCallback playerController;
    /**
     * Built while the activity is constructed on the main thread, so it runs there. Timer and HTTP
     * callbacks post to it instead of touching views directly.
     */
    private Handler messageHandler = new Handler(new MessageHandler());
    private class MessageHandler implements Handler.Callback {
        @SuppressLint("SetTextI18n")
        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity is finishing, pending messages are dropped without touching views.
            if(isFinishing()){
                return true;
            }
            switch (msg.what) {
                case LIVE_LOADING:
                    // Shown while the detail loads. After this the case breaks into the tail
                    // below, so the overlay stays hidden until the detail arrives.
                    videoPlayerView.onEnterFullscreen();
                    mLoadingView.setVisibility(View.GONE);
                    break;
                case LIVE_GET_DETAIL_SUCCESS:
                    mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    // The orientation is applied before playback starts, so the player gets the
                    // matching portrait flag.
                    portrait = videoLive.isPortrait();
                    applyOrientation();
                    // Status 0 means the live is running. For example, status 0 plays the stream
                    // id as live, and any other status plays the vid as not live.
                    boolean isLiving = videoLive.getStatus() == 0;
                    playerController.onUrlChanged(isLiving ? videoLive.getStream_id() : videoLive.getVid(), isLiving, portrait);
                    playerController.onError(videoLive.getPic(), R.drawable.large_default_car);
                    playerController.onSeek(0L);
                    Properties properties = new Properties();
                    properties.put("pid", videoLive.getId());
                    properties.put("title", videoLive.getTitle());
                    // Reports a page view tagged with the live's id and title.
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_pv", properties);
                    return true;
                case LIVE_GET_COMMENT_SUCCESS: {
                    if (!liveCompleted) {
                        // Decided from commentMap, not from this batch. An empty poll still keeps
                        // the list visible when earlier comments exist.
                        boolean hasComment = commentMap != null && commentMap.size() > 0;
                        updateCommentVisibility(hasComment);

                        if (hasComment) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                            lp.width = listWidth;
                            lp.height = listHeight;
                            mListView.setLayoutParams(lp);
                            // msg.obj is either the new, de-duplicated comments from onSuccess2 or
                            // the single local comment from the confirm listener. An empty list
                            // only refreshes visibility.
                            List<LiveComment> commentList = (List<LiveComment>) msg.obj;
                            if(commentList != null && commentList.size() > 0) {
                                comments.addAll(commentList);
                                commentAdapter.notifyDataSetChanged();
                                // Position comments.size() is one past the last row, so this
                                // scrolls to the end.
                                mListView.smoothScrollToPosition(comments.size());
                            }
                        }
                    }
                    return true;
                }
                case LIVE_GET_DETAIL_FAILED:
                    // Stops the player and shows the error view, whose retry button calls
                    // requestDetail. The comment views are hidden.
                    videoPlayerView.onStopped();
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    mBottomCommentLayout.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    return true;
                case LIVE_REFRESH_NUMBER_SUCCESS:
                    // Reads the counts stored in videoLive, which onSuccess2 only ever raises.
                    mWatchNumberTv.setText(getString(R.string.live_show_living_num, videoLive.getWatchNumber()));
                    mPraiseNumTv.setText(getString(R.string.live_detail_prise_number, videoLive.getLikeNumber()));
                    return true;
                case LIVE_GET_NEWS_ID: {
                    // Posted when the player calls getNewsId. It collapses the controller bar and
                    // shows the title and bottom bars. Passing false shows the empty view, or
                    // nothing if the switch is off.
                    setControllerBarHeight(false);
                    mTitleBar.setVisibility(View.VISIBLE);
                    mBottomCommentLayout.setVisibility(View.VISIBLE);
                    updateCommentVisibility(false);
                    // The activity icon and its dialog appear only when the live has at least one
                    // activity. The dialog is built for the current orientation.
                    if (videoLive.getLiveActivity() != null && videoLive.getLiveActivity().size() > 0) {
                        mLiveActView.setVisibility(View.VISIBLE);
                        liveActivityDialog = new LiveActDialog(LiveDetailsActivity.this, portrait);
                        liveActivityDialog.setLiveActs(videoLive.getLiveActivity());
                        mLiveActView.setImageUrl(videoLive.getActivityPic(), R.drawable.small_default_car);
                    } else {
                        mLiveActView.setVisibility(View.GONE);
                    }

                    // An empty title falls back to a string resource.
                    String title = videoLive.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        title = getString(R.string.live_detail_title);
                    }
                    mTitleTv.setText(title);
                    mAnchorImage.setImageUrl(videoLive.getPicAnchorUrl(), R.drawable.default_avatar_white);
                    mAnchorNameTv.setText(videoLive.getAnchorName());
                    mWatchNumberTv.setText(getString(R.string.live_show_living_num, videoLive.getWatchNumber()));
                    // The title text shows only in landscape.
                    mTitleTv.setVisibility(portrait ? View.GONE : View.VISIBLE);
                    mAttentionView.setSelected(videoLive.isAttentioned());
                    mPraiseNumTv.setText(getString(R.string.live_detail_prise_number, videoLive.getLikeNumber()));
                    // This flag must be set before startPolling, which returns early while it is
                    // false.
                    detailLoaded = true;
                    startPolling();
                    return true;
                }
                case LIVE_SHOWED_CTRL_BAR: {
                    // msg.obj is the Boolean from setFullscreen. True shows the title bar and the
                    // 40 dp controller bar, and false hides them.
                    if (detailLoaded) {
                        boolean show = (Boolean) msg.obj;
                        mTitleBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                        setControllerBarHeight(show);
                    }
                    return true;
                }
                case NET_NOT_CONNECTED:
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.app_data_nonet));
                    return true;
                case LIVE_NO_NETWORK:
                    // Same handling as a failed detail: the player stops and the retry error view
                    // shows.
                    videoPlayerView.onStopped();
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    mBottomCommentLayout.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    return true;
                case LIVE_ON_RESUME:
                    break;
                case LIVE_SET_PARISE_NUMBER: {
                    // arg1 carries the new like count, and a value of 0 or less keeps the current
                    // one. For example, with 12 likes a praise tap sends 13, which is stored and
                    // shown.
                    int number = msg.arg1;
                    number = number > 0 ? number : videoLive.getLikeNumber();
                    videoLive.setLikeNumber(number);
                    mPraiseNumTv.setText(getString(R.string.live_detail_prise_number, number));
                    return true;
                }
                default:
                    return true;
            }
            // Reached only from LIVE_LOADING and LIVE_ON_RESUME, because every other case returns.
            mTitleBar.setVisibility(View.GONE);
            mLiveActView.setVisibility(View.GONE);
            mBottomCommentLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            return true;
        }

        /**
         * The shown height is 40 dp converted with the screen density, and the hidden height is 1
         * px. For example, at density 3.0 the bar is 120 px tall.
         */
        private void setControllerBarHeight(boolean show){
            if(comments != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mControllerBar.getLayoutParams();
                layoutParams.height = show ? (int) (AppConfig.getInstance().getDensity() * 40) : 1;
                mControllerBar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Must run before setContentView, because requestWindowFeature has to be called before any
     * content is set. onCreate calls it even before super.onCreate.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setSlidingEnabled(true);
        overridePendingTransition(R.anim.enter_none,R.anim.enter_none);
    }

    /**
     * Sets the list size for later comment batches and the comment button's width from dimension
     * resources. It then requests the matching screen orientation and sets the fullscreen flag
     * again.
     */
    private void applyOrientation() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCommentBtn.getLayoutParams();
        if (portrait) {
            listWidth = (int) getResources().getDimension(R.dimen.px_540);
            listHeight = (int) getResources().getDimension(R.dimen.px_348);
            lp.width = (int) getResources().getDimension(R.dimen.px_240);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            listWidth = (int) getResources().getDimension(R.dimen.px_960);
            listHeight = (int) getResources().getDimension(R.dimen.px_270);
            lp.width = (int) getResources().getDimension(R.dimen.px_400);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCommentBtn.setLayoutParams(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_details);
        // Order matters: initViews creates playerController and the comment dialog that
        // bindListeners wires up, and initData needs the bound list view.
        initViews();
        bindListeners();
        initData();
    }

    private void initViews() {
        videoPlayerView = (MediaPlayerView) findViewById(R.id.live_detail_video_mpv);

        coverLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_live_detail_cover, null);
        ButterKnife.bind(this, coverLayout);

        mLoadingView.setBackgroundColor(getResources().getColor(R.color.thirty_percent_black));
        mLoadingView.setErrorTextSize(14);
        mLoadingView.setErrorBtnTextSize(16);
        mLoadingView.setErrorTextColor(Color.WHITE);
        mLoadingView.setErrorImage(R.drawable.default_live_no_network);
        mLoadingView.setErrorText(getString(R.string.live_no_network));
        mLoadingView.setErrorBtnText(getString(R.string.live_click_to_retry));
        mLoadingView.setErrorBtnBackgroundResource(R.drawable.common_blue_cicle_btn_selector);

        playerController = MediaPlayerController.create(this, videoPlayerView, coverLayout);
        commentInputDialog = new CommentDialog(this);
    }

    private void bindListeners() {
        playerController.setControls(this);

        mDanmuView.setOnCheckedChangeListener(this);

        // A tap on the comment list is passed to the video view, so it acts like a tap on the
        // video.
        mListView.setOnItemClickListener(null);
        mListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayerView.onClick(videoPlayerView);
            }
        });

        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDetail();
            }
        });

        commentInputDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is read when the comment is confirmed. If there is no user or no
                // content tag, nothing is added or sent.
                userInfo = UserManager.getInstance().getUserInfo();
                if (view != null && view.getTag(R.string.tag_content) != null && userInfo != null) {
                    String content = (String) view.getTag(R.string.tag_content);
                    // Time in seconds, as kept in LiveComment.
                    long time = System.currentTimeMillis() / 1000;
                    LiveComment prevComment = ListUtils.getItem(comments, comments.size() - 1);
                    // The local id comes from StringUtils.nextId applied to the last listed
                    // comment's id, or to "0" when the list is empty. It goes into commentMap, the
                    // comment is shown at once through the handler, and the same id travels with
                    // the send request for re-keying.
                    String id = StringUtils.nextId(prevComment == null ? "0" : prevComment.getCommentid());
                    LiveComment comment = new LiveComment(id, content, userInfo.getNickname(), userInfo.getAvatar(), time);
                    commentMap.put(id, comment);
                    List<LiveComment> list = new ArrayList<>();
                    list.add(comment);
                    messageHandler.obtainMessage(LIVE_GET_COMMENT_SUCCESS, list). sendToTarget();
                    sendComment(comment);
                    Properties properties = new Properties();
                    if(videoLive != null) {
                        properties.put("pid",videoLive.getId());
                        properties.put("title",videoLive.getTitle());
                    }
                    StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_live_detail_send_comment_btn_click",properties);
                }
            }
        });
    }

    private void initData() {
        // A missing or empty "video_live_id" extra closes the activity before any request is made.
        String id = getIntent().getStringExtra("video_live_id");
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        videoLive.setId(id);
        // The adapter wraps this same comments list, so rows added to it show after
        // notifyDataSetChanged.
        commentAdapter = new LiveCommentAdapter(this, comments);
        mListView.setAdapter(commentAdapter);
        requestDetail();
    }

    private void requestDetail() {
        // Posted first so the loading state is handled before the response. The reply arrives in
        // onSuccess2 or onError2 under the LIVE_DETAIL tag.
        messageHandler.obtainMessage(LIVE_LOADING).sendToTarget();
        HttpRequest request = ApiRequests.createLiveDetailRequest(videoLive.getId());
        request.setEnabled(false);
        sendRequest(request, this);
    }

    private void startPolling() {
        if (!detailLoaded) {
            return;
        }

        if (videoLive.isLiving()) {
            // Clears any earlier timer, so repeated onResume calls do not stack up timers.
            stopPolling();
            if (videoLive.isCommentValid()) {
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread and asks for up to 30 comments after
                        // maxCommentId, then for fresh counts. The responses come back through
                        // onSuccess2.
                        HttpRequest commentRequest = ApiRequests.createLiveCommentsRequest(true, videoLive.getTargetid(), maxCommentId, 30);
                        commentRequest.setEnabled(false);
                        sendRequest(commentRequest, LiveDetailsActivity.this);

                        HttpRequest request = ApiRequests.createLiveRefreshNumbersRequest(videoLive.getId());
                        request.setEnabled(false);
                        sendRequest(request, LiveDetailsActivity.this);
                    }
                };
                // Starts at once. It repeats every 10 s while the status is 0 and every 2 min
                // otherwise, for example 120000 ms for a status of 1.
                timer.schedule(timerTask, 0, videoLive.getStatus() == 0 ? 10 * 1000 : 2 * 60 * 1000);
            }
        } else {
            // When the live is not running, comments and counts are fetched once per call, which
            // means once per onResume after the detail is loaded.
            HttpRequest commentRequest = ApiRequests.createLiveCommentsRequest(false, videoLive.getTargetid(), maxCommentId, 30);
            commentRequest.setEnabled(false);
            sendRequest(commentRequest, this);

            HttpRequest request = ApiRequests.createLiveRefreshNumbersRequest(videoLive.getId());
            request.setEnabled(false);
            sendRequest(request, this);
        }
    }

    /**
     * Safe to call repeatedly, because each field is checked and nulled.
     */
    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void sendComment(LiveComment comment) {
        if (videoLive.isCommentValid() && comment != null) {
            HttpRequest request = ApiRequests.createLiveSendCommentRequest(videoLive.getTargetid(), comment.getContent());
            // The local id is attached so onSuccess2 can find the comment in commentMap and re-key
            // it.
            request.setAttachment(comment.getCommentid());
            request.setEnabled(false);
            sendRequest(request, this);
        }
    }

    private void praiseLive(){
        // Only a valid live sends the like request. The count on screen is raised separately in
        // onClick, whatever the request returns.
        if(videoLive.isValid()){
            HttpRequest request = ApiRequests.createLikeRequest(videoLive.getId());
            sendRequest(request,this);
        }
    }

    /**更新评论UI状态*/
    private void updateCommentVisibility(boolean hasComment){
        // With the switch on, either the list or the empty view shows, plus the comment button.
        // With it off, all three are hidden.
        if(mDanmuView.isChecked()){
            mListView.setVisibility(hasComment ? View.VISIBLE : View.GONE);
            mEmptyView.setVisibility(hasComment ? View.GONE : View.VISIBLE);
            mCommentBtn.setVisibility(View.VISIBLE);
        }else{
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mCommentBtn.setVisibility(View.GONE);
        }
    }

    /**显示评论输入框*/
    private void showCommentInput(){
        if (commentInputDialog != null && !LiveDetailsActivity.this.isFinishing()) {
            commentInputDialog.showSafely();
        }
    }
    @Override
    public void play() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {
        // Handled as LIVE_ON_RESUME, which hides the overlay views.
        messageHandler.obtainMessage(LIVE_ON_RESUME).sendToTarget();
    }

    @Override
    public void release() {
        // Set first so comment batches still queued are ignored, then polling stops.
        liveCompleted = true;
        stopPolling();
         if (videoLive != null && videoLive.isValid()) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            View completeView;
            if (portrait) {
                completeView = LayoutInflater.from(this).inflate(R.layout.layout_live_complete_portrait, coverLayout, false);
            } else {
                completeView = LayoutInflater.from(this).inflate(R.layout.layout_live_complete_landscape, coverLayout, false);
            }
            // Index 1 puts the end view just after the cover's first child in drawing order. The
            // overlay views are hidden right after.
            coverLayout.addView(completeView, 1, rl);
            mTitleBar.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mLiveActView.setVisibility(View.GONE);
            mBottomCommentLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mControllerBar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mPeriscopeView.setVisibility(View.GONE);

            AsyncImageView ivHead = (AsyncImageView) completeView.findViewById(R.id.live_head_iv);
            TextView tvWatchNum = (TextView) completeView.findViewById(R.id.live_watch_num_tv);
            TextView tvPraiseNum = (TextView) completeView.findViewById(R.id.live_praise_num_tv);
            TextView tvAnchorName = (TextView) completeView.findViewById(R.id.live_anchor_name_tv);

            ivHead.setImageUrl(videoLive.getPicAnchorUrl(), R.drawable.default_avatar_white);
            tvAnchorName.setText(videoLive.getAnchorName() + "");
            tvWatchNum.setText(videoLive.getWatchNumber() + "");
            tvPraiseNum.setText(videoLive.getLikeNumber() + "");

            completeView.findViewById(R.id.live_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // The value reaches LIVE_SHOWED_CTRL_BAR, which ignores it until the detail is loaded.
        messageHandler.obtainMessage(LIVE_SHOWED_CTRL_BAR, fullscreen).sendToTarget();
    }

    @Override
    public void pause() {

    }

    @Override
    public void getNewsId() {
        // Called by the player. It fills the overlay and starts polling.
        messageHandler.obtainMessage(LIVE_GET_NEWS_ID).sendToTarget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerController != null) {
            // Tells the controller through onPrepared, then restarts polling, which does nothing
            // until the detail is loaded.
            playerController.onPrepared();
        }
        startPolling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerController != null) {
            // Stops polling, so no requests run while the activity is in the background.
            playerController.onCompletion();
        }
        stopPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Pending messages are removed before the controller is stopped, so none reach views
            // afterward.
            messageHandler.removeCallbacksAndMessages(null);
        }

        if (playerController != null) {
            playerController.onStop();
        }

        if(mDanmuView != null) {
            mDanmuView.recycleBitmaps();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation depends on the orientation: a push to the right in portrait and none
        // in landscape.
        if(portrait) {
            overridePendingTransition(R.anim.sliding_none, R.anim.push_right_out);
        }else{
            overridePendingTransition(R.anim.sliding_none,R.anim.sliding_none);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            // Code 0 comes from the comment button's login and opens the input box. Code 102 comes
            // from the follow button's login and follows the anchor. Both run only if the user is
            // now logged in.
            case 0: if(UserManager.getInstance().isLoggedIn()){showCommentInput();}break;
            case 102: if(UserManager.getInstance().isLoggedIn() && videoLive != null){updateAttention(true);}break;
        }
    }

    /**更新关注*/
    private void updateAttention(boolean attention){
        if(videoLive != null){
            // The icon and the stored flag change before the request is sent, and its result is
            // not checked here.
            mAttentionView.setSelected(attention);
            videoLive.setAttention(attention ? 1 : 0);
            TaskHelper.sendRequest(ApiRequests.createAnchorAttentionRequest(videoLive.getUploaderId(), attention), this);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if(HttpTagDispatch.HttpTag.LIVE_DETAIL.equals(request.getTag())){
            // Errors under other tags are ignored. No connection or a timeout maps to
            // LIVE_NO_NETWORK and anything else to LIVE_GET_DETAIL_FAILED. Both show the same
            // retry view.
            messageHandler.obtainMessage((code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) ?  LIVE_NO_NETWORK : LIVE_GET_DETAIL_FAILED).sendToTarget();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess2(HttpRequest request, Object responseObj) {
        Message message;
        if (HttpTagDispatch.HttpTag.LIVE_DETAIL.equals(request.getTag())) {
            VideoLive detailLive = (VideoLive) responseObj;
            // A detail that fails isLiveVideoValid is handled as a failed load.
            if (detailLive != null && detailLive.isLiveVideoValid()) {
                videoLive.initVideoLive(detailLive);
                message = messageHandler.obtainMessage(LIVE_GET_DETAIL_SUCCESS);
            } else {
                message = messageHandler.obtainMessage(LIVE_GET_DETAIL_FAILED);
            }
             message.sendToTarget();
        } else if (HttpTagDispatch.HttpTag.LIVE_GET_COMMENTS.equals(request.getTag())) {
            LiveCommentResponse commentResponse = (LiveCommentResponse) responseObj;
            List<LiveComment> list = new ArrayList<>();
            if (commentResponse != null && commentResponse.getCommentList() != null) {
                // The list is sorted in place before filtering, so new comments are appended in
                // LiveComment's own order.
                Collections.sort(commentResponse.getCommentList());
                // The server's maxid is kept even when every comment in the batch is already
                // known.
                maxCommentId = commentResponse.getMaxid();
                for (LiveComment comment : commentResponse.getCommentList()) {
                    // Skips null comments, empty ids and ids already in commentMap, including the
                    // user's own comments after they are re-keyed. For example, a poll returning a
                    // and b when b is known appends only a.
                    if (comment != null && !TextUtils.isEmpty(comment.getCommentid())
                            && !commentMap.containsKey(comment.getCommentid())) {
                        list.add(comment);
                        commentMap.put(comment.getCommentid(), comment);
                    }
                }
            }
            // Sent even when empty, so each poll refreshes the comment views.
            messageHandler.obtainMessage(LIVE_GET_COMMENT_SUCCESS, list).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.LIVE_REFRESH_NUMBERS.equals(request.getTag())) {
            if (responseObj != null) {
                VideoLive data = (VideoLive) responseObj;
                // Counts only go up. If the server reports 10 likes while 13 are shown after local
                // taps, 13 is kept.
                if (data.getLikeNumber() > videoLive.getLikeNumber()) {
                    videoLive.setLikeNumber(data.getLikeNumber());
                }
                if (data.getWatchNumber() > videoLive.getWatchNumber()) {
                    videoLive.setWatchNumber(data.getWatchNumber());
                }
                messageHandler.obtainMessage(LIVE_REFRESH_NUMBER_SUCCESS).sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.LIVE_SEND_COMMENT.equals(request.getTag())) {
            LiveComment comment = (LiveComment) responseObj;
            // The local id that sendComment attached to this request.
            String commentid = (String) request.getAttachment();
            if (!TextUtils.isEmpty(commentid) && comment != null && !TextUtils.isEmpty(comment.getCommentid())) {
                // The same object stays in the comments list, so changing its id and time here
                // also updates the row shown. Re-keyed under the server id, it is kept when the
                // next poll, which also asks for the comments others sent before it, fetches it.
                LiveComment prevComment = commentMap.remove(commentid);
                prevComment.setCommentid(comment.getCommentid());
                prevComment.setTime(comment.getTime());
                commentMap.put(comment.getCommentid(), prevComment);

                Properties properties = new Properties();
                if(videoLive != null) {
                    properties.put("pid",videoLive.getId());
                    properties.put("title",videoLive.getTitle());
                }
                // Reported only when both ids are present.
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_live_detail_send_comment_success",properties);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recomputes visibility from whether any comment is known.
        updateCommentVisibility(commentMap != null && commentMap.size() > 0);
    }

    @Override
    @OnClick({R.id.live_detail_title_back_iv, R.id.live_detail_cmt_tv, R.id.live_detail_anchor_anttention_iv, R.id.live_detail_act_aiv, R.id.live_detail_praise_iv,R.id.live_detail_share_iv})
    public void onClick(View view) {
        CarApplication application = CarApplication.getInstance();
        // Cases that break report this event at the end, and cases that return report nothing.
        String keyWord = "";
        switch (view.getId()) {
            case R.id.live_detail_praise_iv:
                keyWord = "qqcar_live_detail_praise_btn_click";
                praiseLive();
                // The count shown goes up by one at once, whatever the like request returns.
                messageHandler.obtainMessage(LIVE_SET_PARISE_NUMBER,videoLive.getLikeNumber() + 1,0).sendToTarget();
                mPeriscopeView.setVisibility(View.VISIBLE);
                mPeriscopeView.addPraise();
                break;
            case R.id.live_detail_title_back_iv: {
                StatReporter.trackEvent(application, "qqcar_live_detail_close_btn_click");
                finish();
                return;
            }
            case R.id.live_detail_cmt_tv: {
                // A networkState of 0 shows the no-network toast instead of the comment input.
                if (NetStatusReceiver.networkState == 0) {
                    messageHandler.obtainMessage(NET_NOT_CONNECTED).sendToTarget();
                    return;
                }

                if (UserManager.getInstance().isLoggedIn()) {
                    showCommentInput();
                    return;
                }
                // Request code 0 brings the user back through onActivityResult, which opens the
                // input after login.
                startActivityForResult(new Intent(LiveDetailsActivity.this, LoginActivity.class), 0);
                return;
            }
            case R.id.live_detail_anchor_anttention_iv: {
                if (UserManager.getInstance().isLoggedIn()) {
                    // Toggles the follow state when logged in. Otherwise it asks for login with
                    // code 102. The event is reported in both cases.
                    updateAttention(!videoLive.isAttentioned());
                }else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 102);
                }
                keyWord = "qqcar_live_detail_add_or_cancel_attention";
                break;
            }
            case R.id.live_detail_act_aiv: {
                // Without a dialog, which exists only when the live has activities, this returns
                // without reporting.
                if (liveActivityDialog != null && !LiveDetailsActivity.this.isFinishing()) {
                    liveActivityDialog.showSafely();
                } else {
                    return;
                }
                keyWord = "qqcar_live_detail_activity_image_click";
                break;
            }
            case R.id.live_detail_share_iv:
                // Sharing needs a live that reports itself shareable. Empty share content falls
                // back to a string resource.
                if(videoLive == null || !videoLive.isShareable()) {
                    return;
                }
                ShareParams shareParams = new ShareParams(videoLive.getShareInfo().getAdShareUrl());
                shareParams.setPicUrl(videoLive.getShareInfo().getAdShareTitle());
                String adShareContent = videoLive.getShareInfo().getAdShareContent();
                shareParams.setDescription(TextUtils.isEmpty(adShareContent) ? getString(R.string.live_share_content) : adShareContent);
                shareParams.setShareUrl(videoLive.getShareInfo().getAdSharePic());
                shareParams.setDialogStyle(ShareDialog.DIALOG_STYLE.NO_CANCEL_BLACK);
                ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_WEIXIN_QQ_ZONE, shareParams);
                keyWord = "qqcar_live_detail_share_btn_click";
                break;
            default:
                return;
        }
        StatReporter.trackEvent(application, keyWord);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the comment dialog adjust its window after a configuration change.
        if(commentInputDialog!= null) {
            commentInputDialog.adjustWindow();
        }
    }
}
