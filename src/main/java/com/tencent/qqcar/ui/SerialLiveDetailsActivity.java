/*
 * Shows one live video stream with its comment list, like count and watch count, for a live id
 * passed in the starting intent. onCreate binds the views, builds the player and the comment
 * dialog, wires the listeners and then requests the live details. The network callbacks onSuccess2
 * and onError2 store results in the shared videoLive, commentMap and maxId, then post numbered
 * messages to handler. While the screen is resumed, a Timer can poll for new comments and fresh
 * counts; onPause stops it and onResume starts it again. onEnterFullScreen and onExitFullScreen
 * hide and restore every panel except the video.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.VideoPlayerController;
import com.tencent.qqcar.model.LiveComment;
import com.tencent.qqcar.model.LiveCommentResponse;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.LiveCommentAdapter;
import com.tencent.qqcar.ui.view.CommentDialog;
import com.tencent.qqcar.ui.view.CommentListView;
import com.tencent.qqcar.ui.view.LiveActView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.praiseview.PeriscopeLayout;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class SerialLiveDetailsActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.live_detail_root_rl)
	View mRootView;
	
	@BindView(R.id.live_detail_title_bar)
	TitleBar mTitleBar;
	
	// video
	@BindView(R.id.live_detail_video_fl)
	FrameLayout mVideoLayout;

	@BindView(R.id.live_detail_watch_num_tv)
	TextView mWatchNumberTv;

	@BindView(R.id.live_detail_praise_num_tv)
	TextView mPraiseNumTv;

	@BindView(R.id.live_detail_praise_rl)
	View mPraiseView;

	@BindView(R.id.live_detail_empty_tv)
	View mEmptyView;

	@BindView(R.id.live_detail_cmt_list)
	CommentListView mListView;

	@BindView(R.id.live_act_view)
	LiveActView mLiveActView;

	@BindView(R.id.live_detail_loading)
	LoadingView mLoadingView;

	@BindView(R.id.live_detail_cmt_rl)
	View mCommentView;

	@BindView(R.id.live_detail_cmt_tv)
	TextView mCommentBtn;

	@BindView(R.id.live_detail_praise_iv)
	ImageView mPraiseButton;
	
	@BindView(R.id.live_detail_periscope)
	PeriscopeLayout mPeriscopeView;
	
	/**
	 * Created in initViews; bindListeners sets its confirm listener, so initViews must run first.
	 */
	private CommentDialog commentDialog;

	/**
	 * Both are non-null only while polling runs. startPolling always builds fresh ones, because a
	 * cancelled Timer cannot schedule again.
	 */
	private Timer pollTimer = null;
	private TimerTask pollTask = null;

	VideoPlayerController videoPlayer;

	LiveCommentAdapter commentAdapter;


	boolean autoRefresh = false; // 是否自动刷新评论
	/**
	 * Comment cursor sent with each poll; it starts empty and is replaced by the maxid of every
	 * comment response that carries a list.
	 */
	String maxId = "";

	// live details
	VideoLive videoLive = new VideoLive();
	
	UserInfo userInfo;

	ArrayList<LiveComment> comments = new ArrayList<LiveComment>();

	/**
	 * Comments keyed by comment id, filled from poll responses and re-keyed after a send. The
	 * first entry seen for an id is kept. onDestroy clears it and sets it to null.
	 */
	TreeMap<String, LiveComment> commentMap = new TreeMap<String, LiveComment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag lasts as long as this window, so the display does not time out while the stream
		// plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_live_detail);

		// Must run before initViews, which uses the bound title bar and video layout.
		ButterKnife.bind(this);
		
		initViews();
		bindListeners();
		// Runs last, since it either finishes the screen or starts the detail request once the
		// views and listeners are ready.
		loadIntentData();
		
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_pv");
	}

	private void initViews() {
		mTitleBar.setRightImageEnabled(false);
		mTitleBar.setRightImageResource(R.drawable.titlebar_more_btn_selector);
		
		videoPlayer = new VideoPlayerController(this);
		RelativeLayout videoHolder = new RelativeLayout(this);
		mVideoLayout.addView(videoHolder);
		videoPlayer.attachTo(videoHolder);
		videoPlayer.setFullScreenListener(new LiveFullScreenListener(this));

		commentDialog = new CommentDialog(this);
		commentDialog.setCancelable(true);
	}
	
	private void bindListeners() {
		mTitleBar.setRightClickListener(this);
		mTitleBar.setBackClickListener(this);
		mTitleBar.setTopClickListener(this);
		
		mLoadingView.setRetryButtonClickedListener(new RetryClickListener(this));
		commentDialog.setConfirmListener(new CommentDialogListener(this));
		mCommentBtn.setOnClickListener(this);
		mPraiseButton.setOnClickListener(this);
	}
	
	/**
	 * Created on the thread that builds the activity, so it handles posted messages there. Every
	 * numbered result from the network callbacks and clicks goes through it, and onDestroy empties
	 * its queue.
	 */
	Handler handler = new Handler(new MessageHandlerCallback(this));

	private void loadIntentData() {
		String id = getIntent().getStringExtra("video_live_id");
		// An empty or absent video_live_id closes the screen at once; the adapter is only set up
		// when an id exists.
		if (!TextUtils.isEmpty(id)) {
			videoLive.setId(id);
			commentAdapter = new LiveCommentAdapter(this, comments);
			mListView.setAdapter(commentAdapter);
			loadLiveDetail();
		} else {
			finish();
		}
	}

	final void loadLiveDetail() {
		// Message 0 is queued before the request goes out.
		handler.obtainMessage(0).sendToTarget();
		HttpRequest request = ApiRequests.createLiveDetailRequest(videoLive.getId());
		sendRequest(request, this);
	}

	final void startPolling() {
		// Stopping first keeps at most one timer alive across repeated onResume calls. Nothing is
		// scheduled unless autoRefresh is set and the live accepts comments.
		stopPolling();
		if (autoRefresh && videoLive.isCommentValid()) {
			pollTimer = new Timer();
			// The task reads maxId and videoLive on each run, so later responses change what the
			// next tick asks for. With delay 0 the first poll fires at once, then repeats every
			// 30000 ms while status is 0 and every 120000 ms otherwise.
			pollTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread. It asks for at most 30 comments relative to
					// maxId, plus new counts; the results come back through onSuccess2.
					HttpRequest evtReq = ApiRequests.createLiveCommentsRequest(true, videoLive.getTargetid(), maxId, 30);
					sendRequest(evtReq, SerialLiveDetailsActivity.this);

					HttpRequest cntReq = ApiRequests.createLiveRefreshNumbersRequest(videoLive.getId());
					sendRequest(cntReq, SerialLiveDetailsActivity.this);
				}
			};
			// 直播中每30秒刷新一次，否则每120秒
			pollTimer.schedule(pollTask, 0L, videoLive.getStatus() == 0 ? 30000L : 120000L);
		}
	}

	private void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
	}

	final void sendComment(LiveComment comment) {
		if (videoLive.isCommentValid() && comment != null) {
			HttpRequest request = ApiRequests.createLiveSendCommentRequest(videoLive.getTargetid(), comment.getContent());
			// The comment's id at send time rides along as the attachment, so onSuccess2 can find
			// and re-key its map entry.
			request.setAttachment((Object) comment.getCommentid());
			sendRequest(request, this);
		}
	}

	private void sendPraise() {
		// Without valid details no request is sent, but the click handler still posts message 4
		// and plays the animation.
		if (videoLive.isValid()) {
			HttpRequest request = ApiRequests.createLikeRequest(videoLive.getId());
			sendRequest(request, this);
		}
	}

	private void showCommentDialog() {
		if (commentDialog != null && !isFinishing()) {
			commentDialog.showSafely();
		}
	}

	final void onEnterFullScreen() {
		setFullScreen(true);

		mTitleBar.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);

		mPraiseView.setVisibility(View.GONE);
		mCommentView.setVisibility(View.GONE);
		mLiveActView.setVisibility(View.GONE);
		
		StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_fullscreen_btn_click");
	}

	final void onExitFullScreen() {
		setFullScreen(false);

		mTitleBar.setVisibility(View.VISIBLE);
		mPraiseView.setVisibility(View.VISIBLE);
		mCommentView.setVisibility(View.VISIBLE);

		// With 0 comments the empty view is shown instead of the list.
		if (comments != null && comments.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		// The activity panel is shown only when the live has activities; otherwise it keeps the
		// hidden state set in onEnterFullScreen.
		if (videoLive.getLiveActivity().size() > 0) {
			mLiveActView.setVisibility(View.VISIBLE);
		}
	}

	// HttpResponseListener2 Methods

	@Override
	public void onError2(HttpRequest request, HttpCode failCode, State result) {
		// Only detail failures post a message: -1 for no connection or a timeout, and -2 for any
		// other code or a null one.
		if (HttpTag.LIVE_DETAIL.equals(request.getTag())) {
			if (failCode != null
					&& (failCode == HttpCode.ERROR_NO_CONNECT || failCode == HttpCode.ERROR_NET_TIMEOUT)) {
				handler.sendEmptyMessage(-1);
			} else {
				handler.sendEmptyMessage(-2);
			}
		}
	}

	@Override
	public void onSuccess2(HttpRequest request, Object result) {
		if (HttpTag.LIVE_DETAIL.equals(request.getTag())) {
			VideoLive videoLive = (VideoLive) result;
			// A null result, or one that fails isLiveVideoValid, is handled like an error with -2.
			if (videoLive != null && videoLive.isLiveVideoValid()) {
				this.videoLive.initVideoLive(videoLive);
				handler.obtainMessage(1).sendToTarget();
			} else {
				handler.obtainMessage(-2).sendToTarget();
			}
		} else if (HttpTag.LIVE_REFRESH_NUMBERS.equals(request.getTag()) && result != null) {
			VideoLive videoLive = (VideoLive) result;
			// Counts only ever rise. With a local like count of 12, a server value of 10 leaves it
			// at 12, while 15 replaces it; message 3 is posted either way.
			if (videoLive.getLikeNumber() > this.videoLive.getLikeNumber()) {
				this.videoLive.setLikeNumber(videoLive.getLikeNumber());
			}
			if (videoLive.getWatchNumber() > this.videoLive.getWatchNumber()) {
				this.videoLive.setWatchNumber(videoLive.getWatchNumber());
			}
			handler.obtainMessage(3).sendToTarget();
		} else if (HttpTag.LIVE_GET_COMMENTS.equals(request.getTag())) {
			LiveCommentResponse liveCommentResponse = (LiveCommentResponse) result;
			if (liveCommentResponse != null && liveCommentResponse.getCommentList() != null) {
				// Message 2 is posted even when the response or its list is null.
				maxId = liveCommentResponse.getMaxid();
				for (LiveComment comment : liveCommentResponse.getCommentList()) {
					// Comments without an id are dropped, and an id already in the map keeps its
					// existing entry, so repeats across polls are not added twice.
					if (comment != null && !TextUtils.isEmpty(comment.getCommentid())
							&& !commentMap.containsKey(comment.getCommentid())) {
						commentMap.put(comment.getCommentid(), comment);
					}
				}
			}
			handler.obtainMessage(2).sendToTarget();
		} else if (HttpTag.LIVE_SEND_COMMENT.equals(request.getTag())) {
			LiveComment comment = (LiveComment) result;
			// The key is the comment's id from when it was sent. Its entry is moved to the server
			// id, so the next poll, which also asks for the comments others sent before it, keeps
			// this entry when it fetches the same comment again.
			String reqKey = (String)request.getAttachment();
			// The moved entry keeps its own content and takes only the server id and time.
			if (!TextUtils.isEmpty(reqKey) && comment != null && !TextUtils.isEmpty(comment.getCommentid())) {
				LiveComment _c = commentMap.remove(reqKey);
				_c.setCommentid(comment.getCommentid());
				_c.setTime(comment.getTime());
				commentMap.put(comment.getCommentid(), _c);
				handler.obtainMessage(2).sendToTarget();
				
				Properties p = new Properties();
				if (videoLive != null) {
					p.put("pid", videoLive.getId());
					p.put("title", videoLive.getTitle());
				}
				
				StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_send_comment_success", p);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the login screen opened from the comment button. resultCode is not
		// checked, only whether the user is now logged in.
		if (requestCode == 0
				&& UserManager.getInstance().isLoggedIn()) {
			showCommentDialog();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.getBackButton()) {
			finish();
		} else if (v == mTitleBar.getTitleTv()) {
			if (mListView != null) {
				mListView.smoothScrollToPosition(0);
			}
		} else if (v == mTitleBar.getRightImage()) {
			if (videoLive != null && videoLive.getShareInfo() != null && !TextUtils.isEmpty(videoLive.getShareInfo().getAdShareUrl())) {
				ShareParams shareContent = new ShareParams(videoLive.getShareInfo().getAdShareUrl());
				shareContent.setPicUrl(videoLive.getShareInfo().getAdShareTitle());
				String shareContentStr = videoLive.getShareInfo().getAdShareContent();
				if (TextUtils.isEmpty(shareContentStr)) {
					shareContentStr = getString(R.string.live_share_content);
				}
				shareContent.setDescription(shareContentStr);
				shareContent.setShareUrl(videoLive.getShareInfo().getAdSharePic());
				
				ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_SOCIAL, shareContent);
		        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_share_btn_click");
			}
		} else if (v.getId() == R.id.live_detail_cmt_tv) {
			// With networkState 0 neither the login screen nor the dialog is opened; only message
			// -4 is posted.
			if (NetStatusReceiver.networkState == 0) {
				handler.obtainMessage(-4).sendToTarget();
			} else {
				boolean isLogin = UserManager.getInstance().isLoggedIn();
				if (isLogin) {
					showCommentDialog();
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					// onActivityResult uses request code 0 to open the comment dialog once the
					// user returns logged in.
					startActivityForResult(intent, 0);
				}
			}
		} else if (v.getId() == R.id.live_detail_praise_iv) {
			sendPraise();
			// The shown count rises at once without waiting for the server: with 41 likes, message
			// 4 carries 42 as arg1.
			handler.obtainMessage(4,
					videoLive.getLikeNumber() + 1, 0).sendToTarget();
			mPeriscopeView.setVisibility(View.VISIBLE);
			mPeriscopeView.addPraise();
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_praise_btn_click");
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed while the player is full screen, so the default handling does not close
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && videoPlayer.isFullScreen()) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Passing null removes every pending message and callback, so none is handled after
			// destroy.
			handler.removeCallbacksAndMessages(null);
		}

		if (videoPlayer != null) {
			videoPlayer.release();
		}

		if (commentMap != null && commentMap.size() > 0) {
			commentMap.clear();
			commentMap = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
		// Polling stops whenever the screen leaves the foreground.
		stopPolling();
	}

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
        // Also the first start after onCreate; it schedules nothing unless autoRefresh is set and
        // comments are valid.
        startPolling();
    }

}
