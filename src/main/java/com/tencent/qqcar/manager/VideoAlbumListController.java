/*
 * Embeds an inline player from the TVK media SDK in a FrameLayout, with a cover image, play button
 * and loading bar layered over it, and drives that overlay from player callbacks. The constructor
 * runs initPlayer, initView and bindListeners in that order, because the view and the listeners
 * both need the SDK objects. initPlayer throws VideoException if any of those objects cannot be
 * built. play checks NetStatusReceiver.networkState, then either refuses, asks for confirmation,
 * or opens the URL. Preparing events show the loading bar, and prepared events start playback and
 * hide the overlay. Full-screen requests, completion and errors go to the DialogCallback,
 * CompletionListener and ExitListener, each posted with runOnUiThread only while the activity is
 * not finishing.
 */
package com.tencent.qqcar.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.DialogCallback;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.ui.view.AsyncImageView;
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
 * 在线视频列表控制器
 */
public class VideoAlbumListController implements TVK_IMediaPlayer.OnAdClickedListener,
        TVK_IMediaPlayer.OnCompletionListener,
        TVK_IMediaPlayer.OnControllerClickListener,
        TVK_IMediaPlayer.OnErrorListener,
        TVK_IMediaPlayer.OnPreAdListener,
        TVK_IMediaPlayer.OnVideoPreparedListener,
        TVK_IMediaPlayer.OnVideoPreparingListener {
    private AsyncImageView coverImage;
    private ImageView playIcon;
    private ProgressBar loadingBar;

    /**
     * Called when the play icon is tapped; the owner decides what to play by calling play.
     */
    private PlayClickListener playClickListener;
    private Activity activity;
    private CompletionListener completionListener;
    private FrameLayout rootView;
    private TVK_IMediaPlayer mediaPlayer;
    /**
     * Built in initPlayer and added to rootView by initView.
     */
    private IVideoViewBase videoView = null;
    /**
     * onPositive is called when entering full screen and onNegative when leaving it.
     */
    private DialogCallback fullScreenCallback;
    private ExitListener exitListener;
    /**
     * Written on the UI thread by onAdFullScreen and onAdFullScreenExit, and read through
     * isAdFullScreen.
     */
    private boolean adFullScreen = false;
    /**
     * The most recent network confirmation dialog, dismissed by pausePlayback and releasePlayer.
     */
    private Dialog dialog;
    /**
     * Once true it is never reset, so after one confirmation every later play skips the network
     * dialog.
     */
    private boolean userChoseContinue = false;

    public interface PlayClickListener {
        void onPlayClick();
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface ExitListener {
        void onExit();
    }

    /**
     * 构造方法
     **/
    public VideoAlbumListController(Activity activity, DialogCallback callback) throws VideoException {
        // Both arguments are required; the callbacks and every dialog and runOnUiThread call
        // depend on them.
        if (activity == null || callback == null) {
            throw new VideoException("Custom - activity must be notNULL\u3001onVideoExitsOrEnterFullScreen must be not null");
        }
        this.activity = activity;
        this.fullScreenCallback = callback;
        // Must come first: initView adds videoView to the layout, and bindListeners registers on
        // mediaPlayer.
        initPlayer();
        initView();
        bindListeners();
    }

    public static class VideoException extends Exception {
        public VideoException(String message) {
            super(message);
        }
    }

    /**
     * Attaches the SDK controller with the properties below, then opens url through the player.
     * Any exception ends playback via handleError, which also notifies exitListener.
     */
    private void openPlayer(String url) {
        TVK_UserInfo userInfo = new TVK_UserInfo("", "");
        TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo(2, url, "");
        try {
            Properties properties = new Properties();
            properties.put("mHaveEspi", "false");
            properties.put("mHaveDefn", "false");
            properties.put("mHaveBackBtn", "true");
            properties.put("mHaveBackLiteBtn", "false");
            // The controller's own loading view is turned off; this class shows loadingBar on
            // preparing events instead.
            properties.put("mHaveLoading", "false");
            mediaPlayer.attachControllerView(properties);
            mediaPlayer.openMediaPlayer(activity, userInfo, videoInfo, "", 0L, 0L);
        } catch (Exception e) {
            handleError();
            LogUtil.handleException(e, false, "open open media player error!");
        }
    }

    private void showNetworkDialog(final String url) {
        if (activity != null && !activity.isFinishing()) {
            // Not cancelable, so the user must pick a button. The stop button only dismisses the
            // dialog, and the continue button records the choice and opens url.
            dialog = new AlertDialog.Builder(activity).setCancelable(false)
                    .setTitle(activity.getResources().getString(R.string.video_net_status_tips))
                    .setMessage(activity.getResources().getString(R.string.video_net_status_message))
                    .setPositiveButton(activity.getResources().getString(R.string.video_stop_play),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).setNegativeButton(activity.getResources().getString(R.string.video_continue_play),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    userChoseContinue = true;
                                    // Stops anything still playing before reopening, as play does.
                                    stopPlayback();
                                    openPlayer(url);
                                }
                            }).create();
            dialog.show();
        }
    }

    /**
     * 初始化播放器
     **/
    private void initPlayer() throws VideoException {
        // Each SDK object is checked in turn, and a null at any step aborts construction with its
        // own message.
        TVK_IProxyFactory proxyFactory = TVK_SDKMgr.getProxyFactory();
        if (proxyFactory == null) {
            throw new VideoException("Custom - init TVK_IProxyFactory failure");
        }
        videoView = proxyFactory.createVideoView_Scroll(activity);
        if (videoView == null) {
            throw new VideoException("Custom - init eVideoView failure");
        }
        mediaPlayer = proxyFactory.createMediaPlayer(activity, videoView);
        if (mediaPlayer == null) {
            throw new VideoException("Custom - init MediaPlayer failure");
        }
    }

    /**
     * 初始化UI
     **/
    private void initView() {
        // Inflated with no parent; the caller must attach getRootView to its own hierarchy.
        rootView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.view_video_album_layout, null);
        RelativeLayout playLayout = (RelativeLayout) rootView.findViewById(R.id.video_album_cover_play_layout);
        coverImage = (AsyncImageView) rootView.findViewById(R.id.video_album_default_imag_iv);
        playIcon = (ImageView) rootView.findViewById(R.id.video_album_cover_play_iv);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.video_album_cover_loading_bar);
        // The video view is added last and so sits on top; bringToFront below lifts the cover and
        // play layer back above it.
        rootView.addView((View) videoView);

        playLayout.bringToFront();
        // The overlay starts hidden until showCover or showCoverAgain makes it visible.
        hideOverlay();
    }

    /**
     * 缓冲中
     **/
    private void showLoading() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingBar.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                    coverImage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 隐藏封面图、播放按钮与加载条
     **/
    private void hideOverlay() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playIcon.setVisibility(View.GONE);
                    coverImage.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 显示封面图
     **/
    private void showCoverImage() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    coverImage.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 绑定监听
     **/
    private void bindListeners() {
        mediaPlayer.setOnVideoPreparedListener(this);
        mediaPlayer.setOnVideoPreparingListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnAdClickedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnControllerClickListener(this);
        mediaPlayer.setOnPreAdListener(this);
        // Every touch on the root is forwarded to the player with a null view and consumed by
        // returning true.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mediaPlayer != null) {
                    mediaPlayer.onTouchEvent(null, motionEvent);
                }
                return true;
            }
        });

        // The icon does not start playback itself; it only notifies playClickListener.
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playClickListener != null) {
                    playClickListener.onPlayClick();
                }
            }
        });
    }

    /**
     * @播放错误
     */
    private void handleError() {
        // Shared by onError and by a failed openPlayer. It stops playback and then tells
        // exitListener, on the UI thread.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopPlayback();
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                }
            });
        }
    }

    /**
     * 获取播放器RootView
     */
    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        try {
            // stop is called only while playing or paused. Exceptions are logged and swallowed, so
            // play can go on to open the next URL.
            if (mediaPlayer != null && (mediaPlayer.isPauseing() || mediaPlayer.isPlaying())) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * @播放结束监听
     */
    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * @播放点击监听
     */
    public void setPlayClickListener(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    /**
     * @播放退出监听
     */
    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * @description 设置封面图
     */
    public void showCover(String url) {
        // Loads url into the cover with a fallback drawable resource, then shows the cover and the
        // play icon.
        coverImage.setImageUrl(url, R.drawable.night_large_default_car);
        showCoverImage();
    }

    public boolean isAdFullScreen() {
        return adFullScreen;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        // There is no null check because mediaPlayer is always set once the constructor returns;
        // initPlayer throws otherwise.
        return mediaPlayer.onTouchEvent(v, event);
    }

    /**
     * @全屏
     */
    public void onAdFullScreen() {
        // Reached from both the ad full-screen click and the normal full-screen click.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adFullScreen = true;
                    if (fullScreenCallback != null) {
                        fullScreenCallback.onPositive();
                    }
                }
            });
        }
    }

    /**
     * @小屏
     */
    public void onAdFullScreenExit() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adFullScreen = false;
                    if (fullScreenCallback != null) {
                        fullScreenCallback.onNegative();
                    }
                }
            });
        }
    }

    /**
     * @播放视频
     */
    public void play(String url) {
        // Current playback is stopped first, even when the network checks below refuse the new
        // URL.
        stopPlayback();

        // State 0 shows the no-network toast and plays nothing.
        if (NetStatusReceiver.networkState == 0) {
            ToastUtils.getInstance().show(activity.getResources().getString(R.string.app_data_nonet));
            return;
        }

        // Any state other than 1 asks for confirmation until the user has once chosen to continue;
        // the dialog's continue button then opens the URL.
        if (NetStatusReceiver.networkState != 1 && !userChoseContinue) {
            showNetworkDialog(url);
            return;
        }

        openPlayer(url);
    }

    /**
     * @恢复播放
     */
    public void resumePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPauseing()) {
            // Both playback and the paused download resume; this only happens when the player is
            // paused.
            mediaPlayer.start();
            mediaPlayer.resumeDownload();
        }
    }

    /**
     * @暂停播放
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Pauses the download as well as playback, so buffering stops while the player is
            // paused.
            mediaPlayer.pauseDownload();
        }

        // A pending network dialog is dismissed, so it does not outlive the paused screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * @释放播放器
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            // stop is called unconditionally here. Nothing recreates mediaPlayer afterwards, so
            // this controller cannot play again after release.
            mediaPlayer.stop();

            mediaPlayer.release();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 再次显示封面图
     */
    public void showCoverAgain() {
        // Brings back the cover and play icon, for example after playback has ended.
        showCoverImage();
    }

    // [start][implments]
    @Override
    public void onAdExitFullScreenClick(TVK_IMediaPlayer tvk_iMediaPlayer) {
        // Exit, return and back-on-full-screen clicks all lead to leaving full screen.
        onAdFullScreenExit();
    }

    @Override
    public void onAdFullScreenClick(TVK_IMediaPlayer tvk_iMediaPlayer) {
        onAdFullScreen();
    }

    @Override
    public void onAdReturnClick(TVK_IMediaPlayer tvk_iMediaPlayer) {
        onAdFullScreenExit();
    }

    /**
     * The empty callbacks here and below are required by the listener interfaces and need no
     * action in this controller.
     */
    @Override
    public void onAdSkipClick(TVK_IMediaPlayer tvk_iMediaPlayer, boolean b) {

    }

    @Override
    public void onAdWarnerTipClick(TVK_IMediaPlayer tvk_iMediaPlayer) {

    }

    @Override
    public void onAttationClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {

    }

    @Override
    public void onBackClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {

    }

    @Override
    public void onBackOnFullScreenClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {
        onAdFullScreenExit();
    }

    @Override
    public void onCacheClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {

    }

    @Override
    public void onCompletion(TVK_IMediaPlayer tvk_iMediaPlayer) {
        // Completion arrives from the player and is handed to completionListener on the UI thread.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            });
        }
    }

    @Override
    public boolean onError(TVK_IMediaPlayer tvk_iMediaPlayer, int i, int i1, int i2, String s, Object o) {
        // Any player error stops playback and notifies exitListener through handleError.
        handleError();
        return false;
    }

    @Override
    public void onFeedbackClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {

    }

    @Override
    public void onFullScreenClick(TVK_PlayerVideoInfo tvk_playerVideoInfo) {
        onAdFullScreen();
    }

    @Override
    public void onLandingViewClosed(TVK_IMediaPlayer tvk_iMediaPlayer) {

    }

    @Override
    public void onPreAdPrepared(TVK_IMediaPlayer tvk_iMediaPlayer, long l) {
        // Once the pre-roll ad is ready, the overlay is hidden so the ad is visible.
        hideOverlay();
    }

    @Override
    public void onPreAdPreparing(TVK_IMediaPlayer tvk_iMediaPlayer) {
        showLoading();
    }

    @Override
    public void onReopenClick(TVK_NetVideoInfo.RecommadInfo recommadInfo) {

    }

    @Override
    public void onVideoPrepared(TVK_IMediaPlayer tvk_iMediaPlayer) {
        // Playback starts as soon as the video is prepared, with no further user action.
        mediaPlayer.start();
        hideOverlay();
    }

    @Override
    public void onVideoPreparing(TVK_IMediaPlayer tvk_iMediaPlayer) {
        showLoading();
    }

// [end][implments]
}
