package com.tencent.qqcar.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.DialogCallback;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.VideoLocation;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.ui.view.NewsWebView;
import com.tencent.qqcar.ui.view.WebViewEx;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Properties;

/**
 * Description:新闻页面中内嵌视频的播放控制，覆盖在WebView上并跟随其滚动
 */
public class VideoPlayerController implements View.OnClickListener, NewsWebView.OnLoadVideoListener, WebViewEx.OnScrollChangedCallback, TVK_IMediaPlayer.OnAdClickedListener, TVK_IMediaPlayer.OnCompletionListener, TVK_IMediaPlayer.OnControllerClickListener, TVK_IMediaPlayer.OnErrorListener, TVK_IMediaPlayer.OnPreAdListener, TVK_IMediaPlayer.OnVideoPreparedListener, TVK_IMediaPlayer.OnVideoPreparingListener {
    private Activity activity;
    /**
     * Holds the video view and the cover above it. It is scrolled in step with the web view so the
     * player appears embedded in the page.
     */
    private FrameLayout containerLayout;    // 最外层Layout

    private TVK_IMediaPlayer mediaPlayer;
    private IVideoViewBase videoView = null;
    // player的坐标和宽高，px
    private int videoLeft = 0;
    private int videoTop = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    // 滚动容器的当前位置
    protected int savedScrollY = 0;
    // player的坐标和宽高，px
    private int savedLeft;
    private int savedTop = 0;
    private int savedWidth = 0;
    private int savedHeight = 0;
    private boolean fullScreen = false;

    // 用户在移动网络提醒框中选择继续播放后为true，之后不再弹框
    private boolean userContinuePlay = false;


    private RelativeLayout coverLayout; // 用来覆盖videoview的层，用于接收点击事件和显示封面图等操作
    private ImageView playButton;   // 播放按钮，包含再Cover里面
    private ProgressBar loadingBar; // 加载VideoView的时显示，包含在Cover里面

    private NewsWebView webView;

    private DialogCallback fullScreenListener;

    private View headerView;

    /**
     * Handler处理视频播放事件
     */
    Handler handler = new Handler(new PlayerMessageHandler());

    /**
     * Must be built on a thread with a Looper, normally the main one, because the handler field
     * binds to it. All player and background callbacks are funnelled through that handler so UI
     * changes run there.
     */
    public VideoPlayerController(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * 计算video定位的坐标和宽高
     *
     * @param left   dp值，乘以屏幕密度后为像素值
     * @param top    dp值，乘以屏幕密度后为像素值
     * @param width  dp值，乘以屏幕密度后为像素值
     * @param height dp值，乘以屏幕密度后为像素值
     */
    private void layoutVideo(float left, float top, float width, float height) {
        // Converts dp to px with truncation. At density 3.0, left 10 and top 200.5 give 30 and 601
        // px, and width 320 gives 960 px.
        float ratio = DeviceUtils.getDensity(activity);
        videoLeft = (int) (left * ratio);
        videoTop = (int) (top * ratio);
        videoWidth = (int) (width * ratio);
        videoHeight = (int) (height * ratio);
        // update save val
        savedLeft = videoLeft;
        savedTop = videoTop;
        // The scroll position starts at the video top. enterFullScreen overwrites it with the
        // container's real scroll.
        savedScrollY = savedTop;
        containerLayout.setVisibility(View.VISIBLE);
        {
            // Only the cover moves here. The video view takes videoLeft/Top/Width/Height once,
            // when createPlayer adds it.
            FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams) coverLayout.getLayoutParams();
            clp.width = videoWidth;
            clp.height = videoHeight;
            clp.leftMargin = videoLeft;
            clp.topMargin = videoTop;
            coverLayout.setLayoutParams(clp);
        }
        playButton.setOnClickListener(this);
        // The container starts following page scrolls only after a location has arrived.
        webView.setOnScrollChangedCallback(this);
    }

    private boolean isActivityAlive() {
        return !(activity == null || activity.isFinishing());
    }

    private void initViews() {
        // 初始化Container
        containerLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.view_video_layout, null);
        coverLayout = (RelativeLayout) containerLayout.findViewById(R.id.video_cover_play_layout);
        playButton = (ImageView) containerLayout.findViewById(R.id.video_cover_play_iv);
        loadingBar = (ProgressBar) containerLayout.findViewById(R.id.video_cover_loading_bar);
    }

    /**
     * 视频播放器的创建工作
     */
    private void createPlayer() {
        // Any exception here posts MSG_VIDEO_ERROR, which restores the cover and shows a failure
        // toast.
        try {
            // 创建videoview
            TVK_IProxyFactory mTVK_ProxyFactory = TVK_SDKMgr.getProxyFactory();
            if (mTVK_ProxyFactory == null) {
                // With no proxy factory an error is posted so the cover is restored.
                handler.sendEmptyMessage(PlayerMessageHandler.MSG_VIDEO_ERROR);
                return;
            }
            videoView = mTVK_ProxyFactory.createVideoView_Scroll(activity);
            ((View) videoView).setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams videoViewParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            videoViewParams.leftMargin = videoLeft;
            videoViewParams.topMargin = videoTop;
            videoViewParams.gravity = Gravity.TOP;
            containerLayout.addView((View) videoView, videoViewParams);
            // The cover must stay above the newly added video view so the play button keeps
            // receiving taps.
            coverLayout.bringToFront();
            // 设置mediaplayer的监听器
            mediaPlayer = mTVK_ProxyFactory.createMediaPlayer(activity, videoView);
            mediaPlayer.setOnVideoPreparedListener(this);
            mediaPlayer.setOnVideoPreparingListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnAdClickedListener(this);
            mediaPlayer.setOnControllerClickListener(this);
            mediaPlayer.setOnPreAdListener(this);
            mediaPlayer.setOnCompletionListener(this);
            //为webview设置mediaplayer
            webView.setMediaPlayer(mediaPlayer);
            // Reached only after mediaPlayer has been set above.
            openVideo();
        } catch (Exception e) {
            LogUtil.handleException(e);
            handler.sendEmptyMessage(PlayerMessageHandler.MSG_VIDEO_ERROR);
        }
    }

    /**
     * 按vid打开视频
     */
    private void openVideo() {
        // Runs on every play tap after the first. A failure hides the whole container rather than
        // posting an error.
        try {
            ((View) videoView).setVisibility(View.VISIBLE);
            // The user info stays empty unless a QQ login exists. In that case the uin and cookie
            // are passed to the player.
            TVK_UserInfo tvk_UserInfo = new TVK_UserInfo("", "");
            if (UserManager.getInstance().hasQqUserInfo()) {
                tvk_UserInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_QQ);
                tvk_UserInfo.setUin(UserManager.getInstance().getQqUserInfo().getUin());
                tvk_UserInfo.setLoginCookie(UserManager.getInstance().getQqUserInfo().getCookieStr());
            }

            // The vid comes from the web view's video model, so setWebView must have been called
            // before playback.
            TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo(2, webView.getVideoModel().getVid(), "");
            // cid同样设置为vid
            playerVideoInfo.setCid(webView.getVideoModel().getVid());
            Properties mCommProperties = new Properties();
            // 是否有背景的espi
            mCommProperties.put("mHaveEspi", "false");
            // 是否有多清晰度选择按钮
            mCommProperties.put("mHaveDefn", "true");
            // 是否有返回按键
            mCommProperties.put("mHaveBackBtn", "true");
            // 是否为精简版返回按键
            mCommProperties.put("mHaveBackLiteBtn", "false");
            // 是否有loading
            mCommProperties.put("mHaveLoading", "false");
            mediaPlayer.attachControllerView(mCommProperties);
            mediaPlayer.openMediaPlayer(activity, tvk_UserInfo, playerVideoInfo, "", 0L, 0L);
        } catch (Exception e) {
            LogUtil.handleException(e);
            containerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 进入页面全屏
     */
    private void enterFullScreen() {
        if (!isActivityAlive()) {
            return;
        }
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.GONE);
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        fullScreen = true;
        // The scroll is saved before resetting to 0, so the full-screen view sits at the container
        // origin. exitFullScreen scrolls back to it.
        savedScrollY = containerLayout.getScrollY();
        containerLayout.scrollTo(0, 0);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The inline geometry is saved before it is replaced by the screen size. The cover gets
        // the same LayoutParams object, so both views share the geometry afterwards.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) videoView).getLayoutParams();
        savedHeight = lp.height;
        savedWidth = lp.width;
        savedTop = lp.topMargin;
        savedLeft = lp.leftMargin;

        lp.width = AppConfig.getInstance().getScreenWidth();
        lp.height = AppConfig.getInstance().getScreenHeight();
        lp.topMargin = 0;
        lp.leftMargin = 0;
        ((View) videoView).setLayoutParams(lp);
        coverLayout.setLayoutParams(lp);
        if (fullScreenListener != null) {
            fullScreenListener.onPositive();
        }
    }


    /**
     * 退出页面全屏
     */
    private void exitFullScreen() {
        if (!isActivityAlive()) {
            return;
        }
        if (webView == null) {
            return;
        }
        fullScreen = false;
        webView.setVisibility(View.VISIBLE);
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        containerLayout.scrollTo(0, savedScrollY);

        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();

        // Portrait is restored and FLAG_FULLSCREEN is cleared through the window attributes before
        // the saved geometry is put back.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // 改回原来的坐标和大小
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) videoView).getLayoutParams();
        lp.topMargin = savedTop;
        lp.leftMargin = savedLeft;
        lp.width = savedWidth;
        lp.height = savedHeight;
        ((View) videoView).setLayoutParams(lp);
        coverLayout.setLayoutParams(lp);
        if (fullScreenListener != null) {
            fullScreenListener.onNegative();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        // Acts only when the player reports a pause, so calling it while playing or idle does
        // nothing.
        if (mediaPlayer != null && videoView != null && mediaPlayer.isPauseing()) {
            videoView.onResume();
            mediaPlayer.start();
            mediaPlayer.resumeDownload();
        }
    }


    /**
     * 暂停播放
     */
    public void pause() {
        // Acts only while playing. Buffering is paused together with playback.
        if (mediaPlayer != null && videoView != null && mediaPlayer.isPlaying()) {
            videoView.onPaused();
            mediaPlayer.pause();
            mediaPlayer.pauseDownload();
        }
    }

    public void release() {
        // Queued messages are dropped first, so no pending callback touches the player after it is
        // stopped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }


    // 广告播放过程中，点击退出全屏按钮触发
    @Override
    public void onAdExitFullScreenClick(TVK_IMediaPlayer tvk_imediaPlayer) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_UNFULLSCREEN);
    }

    // 广告播放过程中，点击全屏按钮触发
    @Override
    public void onAdFullScreenClick(TVK_IMediaPlayer tvk_imediaPlayer) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_FULLSCREEN);
    }

    // 广告播放过程中，点击返回按钮触发
    @Override
    public void onAdReturnClick(TVK_IMediaPlayer tvk_imediaPlayer) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_UNFULLSCREEN);
    }

    @Override
    public void onAdSkipClick(TVK_IMediaPlayer tvk_imediaPlayer, boolean b) {

    }

    @Override
    public void onAdWarnerTipClick(TVK_IMediaPlayer tvk_imediaPlayer) {

    }

    @Override
    public void onAttationClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {

    }

    @Override
    public void onBackClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {

    }

    @Override
    public void onBackOnFullScreenClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_UNFULLSCREEN);

    }

    @Override
    public void onCacheClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {

    }

    @Override
    public void onClick(View v) {
        //无网时提示
        if (NetStatusReceiver.networkState == 0) {
            ToastUtils.getInstance().showToast(activity.getResources().getString(R.string.app_data_nonet), R.drawable.tips_black_bg);
            return;
        }
        // net status dialog
        // 网络状态为1或者用户已选择过继续播放时直接播放
        if (NetStatusReceiver.networkState == 1 || userContinuePlay == true) {
            startPlayback();
        } else {
            showNetworkDialog();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // The first play creates the player. Later plays reuse it and only reopen the video.
        playButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        if (mediaPlayer != null) {
            openVideo();
        } else {
            createPlayer();
        }
    }

    /**
     * 显示网络状态提醒对话框
     */
    private void showNetworkDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled. The positive button (stop) just dismisses it, and the
        // negative button (continue) plays and suppresses the dialog from then on.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(activity.getResources().getString(R.string.video_net_status_tips))
                .setMessage(activity.getResources().getString(R.string.video_net_status_message))
                .setPositiveButton(activity.getResources().getString(R.string.video_stop_play),
                        (DialogInterface.OnClickListener) null)
                .setNegativeButton(activity.getResources().getString(R.string.video_continue_play),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                userContinuePlay = true;
                                startPlayback();
                            }
                        }).create().show();
    }

    //播放结束后的封面还原
    @Override
    public void onCompletion(TVK_IMediaPlayer tvk_imediaPlayer) {
        // Leaving full screen is queued before the reset. The handler processes both in the order
        // sent, so the cover is restored in the inline layout.
        if (fullScreen) {
            handler.sendEmptyMessage(PlayerMessageHandler.MSG_UNFULLSCREEN);
        }
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_COMPLETION);
    }

    @Override
    public boolean onError(TVK_IMediaPlayer tvk_imediaPlayer, int i, int i2, int i3, String s, Object o) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_VIDEO_ERROR);
        return false;
    }

    @Override
    public void onFeedbackClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {

    }

    @Override
    public void onFullScreenClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_FULLSCREEN);
    }

    @Override
    public void onLandingViewClosed(TVK_IMediaPlayer tvk_imediaPlayer) {

    }

    @Override
    public void onPreAdPrepared(TVK_IMediaPlayer tvk_imediaPlayer, long l) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_VIDEO_PRE_PREPARED);
    }

    @Override
    public void onPreAdPreparing(TVK_IMediaPlayer tvk_imediaPlayer) {

    }

    @Override
    public void onReopenClick(TVK_NetVideoInfo.RecommadInfo recommadInfo) {

    }

    @Override
    public void onVideoPrepared(TVK_IMediaPlayer tvk_imediaPlayer) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_VIDEO_PREPARED);
    }

    @Override
    public void onVideoPreparing(TVK_IMediaPlayer tvk_imediaPlayer) {
        handler.sendEmptyMessage(PlayerMessageHandler.MSG_VIDEO_PREPARING);
    }

    /**
     * Runs every UI change requested by player callbacks and the background parser. Once the
     * activity is finishing, all messages are swallowed.
     */
    class PlayerMessageHandler implements Handler.Callback {
        /**
         * msg what 值
         */
        private static final int MSG_FULLSCREEN = 1006;      // 进入全屏
        private static final int MSG_UNFULLSCREEN = 1007;    // 退出全屏
        private static final int MSG_COMPLETION = 1004;      // 播放完成，需复原界面
        private static final int MSG_VIDEO_PREPARED = 1003;  // 视频拉流完成，可以开始播放
        private static final int MSG_VIDEO_PRE_PREPARED = 1002;  // 前贴广告准备完成

        private static final int MSG_VIDEO_PREPARING = 1001; // 视频正在拉流中
        private static final int MSG_VIDEO_ERROR = 1005; // 播放出现错误，需复原界面
        /**
         * obj carries a VideoLocation in dp. A null location is ignored.
         */
        private static final int MSG_LOCATE_VIDEO = 1000; // 根据获得的坐标，计算视频定位坐标

        @Override
        public boolean handleMessage(Message msg) {
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                case MSG_VIDEO_PREPARING:
                    // 拉流中，loadingbar显示
                    loadingBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_VIDEO_PRE_PREPARED:
                    // 前贴广告就绪，loadingbar隐藏
                    loadingBar.setVisibility(View.GONE);
                    break;
                case MSG_VIDEO_PREPARED:
                    // 拉流结束，loadingbar隐藏，开始播放
                    loadingBar.setVisibility(View.GONE);
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    break;
                case MSG_LOCATE_VIDEO:
                    VideoLocation location = (VideoLocation) msg.obj;
                    if (location != null && webView != null) {
                        layoutVideo(location.x, location.y, location.w, location.h);
                    }
                    break;
                case MSG_COMPLETION:
                    resetPlayback();
                    break;
                case MSG_VIDEO_ERROR:
                    resetPlayback();
                    ToastUtils.getInstance().showToast(activity.getString(R.string.video_load_fail), R.drawable.tips_black_bg);
                    break;
                case MSG_FULLSCREEN:
                    enterFullScreen();
                    break;
                case MSG_UNFULLSCREEN:
                    exitFullScreen();
                    break;
                default:
                    break;
            }
            return true;
        }

        // 重置player，播放按钮可见，loading不可见，vod隐藏，player停止
        private void resetPlayback() {
            try {
                playButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                ((View) videoView).setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
    }

    /**
     * 把播放器容器添加到指定布局中，添加后先隐藏
     *
     * @param containerLayout container
     */
    public void attachTo(RelativeLayout containerLayout) {
        // A null layout is ignored. The container stays hidden until the first location arrives.
        if (containerLayout != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            containerLayout.addView(this.containerLayout, layoutParams);
            this.containerLayout.setVisibility(View.GONE);
        }
    }

    public void setFullScreenListener(DialogCallback fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }


    /**
     * 新闻页面滚动的时候，播放器也要跟着一起滚
     *
     * @param x para x
     * @param y para y
     */
    @Override
    public void onScrollChanged2(int x, int y) {
        // Only the vertical offset is followed. Horizontal page scrolling does not move the
        // player.
        containerLayout.scrollTo(0, y);
    }

    /**
     * 设置WebView的控制器
     *
     * @param webView webview
     */
    public void setWebView(NewsWebView webView) {
        this.webView = webView;
        if (this.webView != null) {
            this.webView.setOnLoadVideoListener(this);
        }
    }


    /**
     * 根据页面传来的数据在后台解析视频位置，再交给Handler定位
     */
    @Override
    public void onLoadVideo2(final String json) {
        // activity已经退出或WebView不满足条件时不处理
        if (!isActivityAlive() || !webView.disableSearchBoxBridge()) {
            return;
        }
        // 数据为空时不处理，保留上一次的位置
        if (TextUtils.isEmpty(json)) {
            // Empty data keeps the current position.
            return;
        }
        // The location is parsed on a pool thread and posted back to the handler, which does the
        // layout on its own thread.
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                VideoLocation location = ResponseParser.findVideoLocation(webView.getVideoModel().getVid(), json);
                Message message = handler.obtainMessage(PlayerMessageHandler.MSG_LOCATE_VIDEO, location);
                message.sendToTarget();
            }

            @Override
            public String getThreadName() {
                return VideoPlayerController.class.getSimpleName();
            }
        });
    }

    /**
     * 返回是否处于全屏状态，若处于全屏则同时退出全屏
     *
     * @return boolean if fullscreen
     */
    public boolean isFullScreen() {
        // Asking also queues an exit. The value returned is the state before that exit runs, so
        // true means an exit is now pending.
        if (fullScreen) {
            handler.sendEmptyMessage(PlayerMessageHandler.MSG_UNFULLSCREEN);
        }
        return fullScreen;
    }

}
