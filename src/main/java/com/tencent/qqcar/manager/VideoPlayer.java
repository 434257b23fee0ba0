/*
 * Drives one TVK media player for a video screen. loadVideo prepares the user and video info, play
 * or openVideo opens the stream, and pause, seekTo, switchDefinition and release control it
 * afterwards. Each player event this class handles is checked to come from this player and then
 * posted as a message code to handler. On the thread that built the object, PlayerMessageHandler
 * turns each code into calls on the screen callback and on playbackListener. The opened flag ties
 * the two sides together: play starts an opened player and otherwise reopens at playPosition,
 * while completion and error clear the flag.
 */
package com.tencent.qqcar.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.PlayerControls;
import com.tencent.qqcar.listener.VideoViewListener;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;

public class VideoPlayer implements TVK_IMediaPlayer.OnVideoPreparedListener,
        TVK_IMediaPlayer.OnCompletionListener, TVK_IMediaPlayer.OnErrorListener, TVK_IMediaPlayer.OnInfoListener,
        TVK_IMediaPlayer.OnPreAdListener, TVK_IMediaPlayer.OnAdClickedListener,
        TVK_IMediaPlayer.OnVideoPreparingListener, TVK_IMediaPlayer.OnNetVideoInfoListener {

    private static final String TAG = "n";

    private Context context;
    /**
     * Set by loadVideo. A live video reports a duration of 0, and a negative start position for it
     * is raised to 0.
     */
    private boolean isLive = false;
    /**
     * Definition key passed to openMediaPlayer; loadVideo resets it to mp4 and switchDefinition
     * overwrites it.
     */
    private String definition = "";
    /**
     * Definition options for the current video; loadVideo replaces it with an empty list so the
     * next onNetVideoInfo can fill it.
     */
    private ArrayList<DefinitionItem> definitions = new ArrayList<>();
    private DefinitionItem currentDefinition;

    private VideoViewListener videoPageCallback;

    private TVK_UserInfo userInfo;
    private TVK_PlayerVideoInfo playerVideoInfo;

    private IVideoViewBase videoView;
    private TVK_IMediaPlayer mediaPlayer;
    /**
     * Position used when play has to reopen; updated by openVideo and by every getCurrentPosition
     * call.
     */
    private long playPosition = 0;
    private PlayerControls playbackListener;

    /**
     * True from a successful openMediaPlayer call until completion or error stops the player; play
     * uses it to choose between starting and reopening.
     */
    private boolean opened = false;

    /**
     * Whether the last pauseIfPlaying actually paused playback; starts true.
     */
    private boolean resumeWhenActive = true;

    /**
     * Built with only a callback, so it uses the looper of the constructing thread, and every
     * posted message is handled on that thread.
     */
    Handler handler = new Handler(new PlayerMessageHandler());

    /**
     * mediaPlayer stays null when the callback, the proxy factory or the video view is missing,
     * and the methods that check it then do nothing.
     */
    public VideoPlayer(Context context, VideoViewListener callback) {
        videoPageCallback = callback;
        this.context = context;
        if (videoPageCallback == null)
            return;
        TVK_IProxyFactory factory = TVK_SDKMgr.getProxyFactory();
        if (factory == null) return;
        videoView = videoPageCallback.getVideoView();
        if (videoView == null) return;
        mediaPlayer = factory.createMediaPlayer(this.context, videoView);
    }

    /**
     * Called on every open from openVideo, so the listeners are set before openMediaPlayer runs.
     */
    private void registerListeners() {
        mediaPlayer.setOnVideoPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreAdListener(this);
        mediaPlayer.setOnAdClickedListener(this);
        mediaPlayer.setOnVideoPreparingListener(this);
        mediaPlayer.setOnNetVideoInfoListener(this);
    }

    @Override
    public void onAdExitFullScreenClick(TVK_IMediaPlayer player) {

    }

    @Override
    public void onAdFullScreenClick(TVK_IMediaPlayer player) {
        LogUtil.logInfo("QQCarMedialPlayer", "onAdFullScreenClick ");
    }

    @Override
    public void onAdReturnClick(TVK_IMediaPlayer player) {
        LogUtil.logInfo("QQCarMedialPlayer", "onAdReturnClick ");

    }

    @Override
    public void onAdSkipClick(TVK_IMediaPlayer player, boolean skip) {
        LogUtil.logInfo("QQCarMedialPlayer", "onAdSkipClick ");
        // The skip is always accepted, whatever skip says, and the ad-end message then starts the
        // main video.
        if (mediaPlayer == player) {
            mediaPlayer.onSkipAdResult(true);
            handler.obtainMessage(HANDLER_MSG_AD_END).sendToTarget();
        }
    }

    @Override
    public void onAdWarnerTipClick(TVK_IMediaPlayer player) {
        LogUtil.logInfo("QQCarMedialPlayer", "onAdWarnerTipClick ");
    }

    @Override
    public void onCompletion(TVK_IMediaPlayer player) {
        LogUtil.logInfo("QQCarMedialPlayer", "onCompletion ");
        if (player == mediaPlayer) {
            handler.obtainMessage(HANDLER_MSG_COMPLETION).sendToTarget();
        }
    }

    @Override
    public boolean onError(TVK_IMediaPlayer player, int model, int what, int extra, String detail,
                           Object info) {
        LogUtil.logInfo("QQCarMedialPlayer", " onError what:" + what);
        if (player == mediaPlayer) {
            // Returns false after posting; the error message stops the player and shows a failure
            // toast.
            handler.obtainMessage(HANDLER_MSG_ON_ERROR).sendToTarget();
        }
        return false;
    }

    @Override
    public boolean onInfo(TVK_IMediaPlayer player, int what, Object extra) {
        LogUtil.logInfo("QQCarMedialPlayer", " onInfo what:" + what);
        if (player == mediaPlayer) {
            // For code 21, a buffer-start message is posted only while the player is playing. Code
            // 22 always posts buffer end, and every path returns true.
            switch (what) {
                case 21:
                    LogUtil.logInfo(TAG, "start buffering");
                    if (mediaPlayer.isPlaying()) {
                        handler.obtainMessage(HANDLER_MSG_BUFFER_START).sendToTarget();
                    } else {
                        return true;
                    }
                    break;
                case 22:
                    LogUtil.logInfo(TAG, "end buffering");
                    handler.obtainMessage(HANDLER_MSG_BUFFER_END).sendToTarget();
                    break;
                default:
                    return true;
            }
        }
        return true;
    }

    @Override
    public void onLandingViewClosed(TVK_IMediaPlayer player) {

    }

    @Override
    public void onNetVideoInfo(TVK_IMediaPlayer mediaPlayer, TVK_NetVideoInfo videoInfo) {
        // definitions is built once per loaded video: the size check makes any later
        // onNetVideoInfo for the same video a no-op.
        // Entries with a null key are skipped, and currentDefinition keeps its old value when no
        // entry matches the current key.
        if (mediaPlayer == this.mediaPlayer && videoInfo != null
                && videoInfo.getCurDefinition() != null
                && videoInfo.getDefinitionList() != null
                && videoInfo.getDefinitionList().size() > 0 && definitions.size() == 0) {

            for (TVK_NetVideoInfo.DefnInfo defnInfo : videoInfo.getDefinitionList()) {
                if(defnInfo == null || defnInfo.getmDefn() == null) {
                    continue;
                }
                DefinitionItem item = new DefinitionItem(defnInfo);
                if (defnInfo.getmDefn().equals(videoInfo.getCurDefinition().getmDefn())) {
                    currentDefinition = item;
                }
                definitions.add(item);
            }
            // Posted only after the loop, so playItem receives the full list together with
            // currentDefinition.
            handler.obtainMessage(HANDLER_MSG_ON_INFO_READY).sendToTarget();
        }
    }

    @Override
    public void onPreAdPrepared(TVK_IMediaPlayer player, long adDuration) {
        LogUtil.logInfo("QQCarMedialPlayer", "onPreAdPrepared ");
        if (player == mediaPlayer) {
            // A prepared pre-ad is handled like an ad end, so the handler starts the player.
            handler.obtainMessage(HANDLER_MSG_AD_END).sendToTarget();
        }
    }

    @Override
    public void onPreAdPreparing(TVK_IMediaPlayer player) {
        LogUtil.logInfo("QQCarMedialPlayer", "onPreAdPreparing ");
        if (player == mediaPlayer) {
            handler.obtainMessage(HANDLER_MSG_AD_LOADING).sendToTarget();
        }
    }

    @Override
    public void onVideoPrepared(TVK_IMediaPlayer player) {
        LogUtil.logInfo("QQCarMedialPlayer", "-----------onVideoPrepared------------ ");
        if (player == mediaPlayer) {
            handler.obtainMessage(HANDLER_MSG_VIDEO_READY).sendToTarget();
        }
    }

    @Override
    public void onVideoPreparing(TVK_IMediaPlayer player) {
        LogUtil.logInfo("QQCarMedialPlayer", "onVideoPreparing ");
        if (player == mediaPlayer) {
            handler.obtainMessage(HANDLER_MSG_VIDEO_LOADING).sendToTarget();
        }
    }

    /**
     * An opened player resumes its view, playback and download in that order, then notifies both
     * listeners. An unopened player is opened at playPosition instead, and the ready message later
     * calls play again to start it.
     */
    public void play() {
        if (mediaPlayer != null) {
            if (opened) {
                LogUtil.logInfo(TAG, " mediaplayer start");
                videoView.onResume();
                mediaPlayer.start();
                mediaPlayer.resumeDownload();
                videoPageCallback.onReady();
                if (playbackListener != null) {
                    playbackListener.play();
                }
            } else {
                openVideo(playPosition);
            }
        }
    }

    public void seekTo(int progress) {
        if (mediaPlayer != null) {
            // 超出时长时定位到结束前1.5秒
            if (progress >= mediaPlayer.getDuration()) {
                // Example: duration 60000 and progress 70000 give 58500. Duration 1000 and
                // progress 1200 give -500, which the next check raises to 0.
                progress = (int) (mediaPlayer.getDuration() - (long) 1500);
            }
            if (progress < 0) {
                progress = 0;
            }
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Does nothing until loadVideo has set playerVideoInfo and userInfo. A playing or paused
     * stream is stopped before the new one opens.
     */
    public void openVideo(long positionInMillis) {
        if (mediaPlayer != null && playerVideoInfo != null && userInfo != null) {
            try {
                if (mediaPlayer.isPlaying() || mediaPlayer.isPauseing()) {
                    mediaPlayer.stop();
                }

                if (positionInMillis < 0 && isLive) {
                    positionInMillis = 0;
                }
                registerListeners();
                playPosition = positionInMillis;
                mediaPlayer.skipAd();
                videoPageCallback.setPlaylist(this);
                mediaPlayer.updatePlayerVideoView(videoView);
                mediaPlayer.openMediaPlayer(CarApplication.getInstance(), userInfo, playerVideoInfo, definition,
                        playPosition, 0L);
                // Set only after openMediaPlayer returns; if an exception is thrown, the error
                // message is posted instead, and its handling clears the flag.
                opened = true;
            } catch (Exception e) {
                LogUtil.handleException(e);
                handler.sendEmptyMessage(HANDLER_MSG_ON_ERROR);
            }
        }
    }

    public void setPlaybackListener(PlayerControls listener) {
        playbackListener = listener;
    }

    /**
     * Ignores null items, items not in definitions, and the item that is already current. The
     * chosen key stays in definition, so a later reopen uses it too.
     */
    public void switchDefinition(DefinitionItem definitionItem) {
        if (mediaPlayer == null) return;
        if (definitionItem != null && definitions.contains(definitionItem) && currentDefinition != definitionItem) {
            currentDefinition = definitionItem;
            definition = currentDefinition.getmDefn();
            mediaPlayer.switchDefinition(definition);
        }
    }

    /**
     * 加载视频信息
     */
    public void loadVideo(String videoId, boolean isLive) {
        // An empty id or a missing player leaves all state unchanged.
        if (StringUtils.isEmpty(videoId) || mediaPlayer == null) return;
        handler.obtainMessage(HANDLER_MSG_LOADING).sendToTarget();
        // Empty user info is kept when no QQ user info is available.
        userInfo = new TVK_UserInfo("", "");
        if (UserManager.getInstance().hasQqUserInfo()) {
            userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_QQ);
            userInfo.setUin(UserManager.getInstance().getQqUserInfo().getUin());
            userInfo.setLoginCookie(UserManager.getInstance().getQqUserInfo().getCookieStr());
        }

        this.isLive = isLive;

        // 1: 直播, 2: 点播
        int type = this.isLive ? 1 : 2;
        playerVideoInfo = new TVK_PlayerVideoInfo(type, videoId, "");
        playerVideoInfo.setCid(videoId);
        // Each load starts on the mp4 key and drops the definition state of the previous video.
        definition = "mp4";
        definitions = new ArrayList<>();
        currentDefinition = null;
    }

    public long getDuration() {
        // Live video always reports 0.
        return (mediaPlayer != null && !isLive) ? mediaPlayer.getDuration() : 0L;
    }

    public boolean isLive() {
        return isLive;
    }

    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            // Storing the position here makes a later reopen start from where it was last read.
            playPosition = mediaPlayer.getCurrentPostion();
            return playPosition;
        }
        return 0;
    }

    public int getBufferPercent() {
        return mediaPlayer != null ? mediaPlayer.getBufferPercent() : 0;
    }

    /**
     * Acts only while playing, so a paused or stopped player causes no callbacks.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            LogUtil.logInfo(TAG, " mediaplayer pause ");
            mediaPlayer.pause();
            videoPageCallback.onPause();
            mediaPlayer.pauseDownload();
            if (playbackListener != null) {
                playbackListener.stop();
            }
        }
    }

    public boolean isPlaying() {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    public void release() {
        LogUtil.logInfo(TAG, " mediaplayer release ");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            videoPageCallback.onRelease();
            // Clearing both infos makes openVideo do nothing until loadVideo runs again;
            // mediaPlayer keeps its reference.
            playerVideoInfo = null;
            userInfo = null;
        }
    }

    /**
     * Resumes a paused player only if the last pauseIfPlaying paused it, or if pauseIfPlaying has
     * never run, since the flag starts true.
     */
    public void resumeIfNeeded() {
        if (resumeWhenActive && mediaPlayer != null && mediaPlayer.isPauseing()) {
            play();
        }
    }

    public void pauseIfPlaying() {
        // Example: a video the user already paused gives false here, so the next resumeIfNeeded
        // leaves it paused.
        resumeWhenActive = mediaPlayer != null && mediaPlayer.isPlaying();
        if (resumeWhenActive) {
            pause();
        }
    }

    /**
     * Copies the key and name of an SDK definition entry and adds a local display label.
     */
    public static class DefinitionItem extends TVK_NetVideoInfo.DefnInfo {

        public String displayName;

        public DefinitionItem(TVK_NetVideoInfo.DefnInfo defnInfo) {
            setmDefn(defnInfo.getmDefn());
            setmDefnName(defnInfo.getmDefnName());
            Resources res = CarApplication.getInstance().getResources();
            // Keys hd, msd, sd, shd and fhd each get their own label, and any other key falls back
            // to the HD label. A null key would throw on this switch, and onNetVideoInfo skips
            // such entries before building items.
            switch (defnInfo.getmDefn()) {
                case "hd":
                    displayName = res.getString(R.string.HD);
                    break;
                case "msd":
                    displayName = res.getString(R.string.MSD);
                    break;
                case "sd":
                    displayName = res.getString(R.string.SD);
                    break;
                case "shd":
                    displayName = res.getString(R.string.SHD);
                    break;
                case "fhd":
                    displayName = res.getString(R.string.FHD);
                    break;
                default:
                    displayName = res.getString(R.string.HD);
                    break;
            }
        }

        /**
         * True when both the label and the key are non-empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(getmDefn());
        }
    }

    class PlayerMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages are dropped once the context is null or its Activity is finishing, or when
            // the player or the screen callback is missing; returning true marks them handled.
            if (!isHostAttached() || mediaPlayer == null || videoPageCallback == null) {
                return true;
            }

            switch (msg.what) {
                // Buffer-start messages share this code and end up here too.
                case HANDLER_MSG_LOADING: {
                    videoPageCallback.onEnterFullscreen();
                    break;
                }
                // By now openVideo has set opened, so the play call below starts playback instead
                // of reopening.
                case HANDLER_MSG_VIDEO_READY: {
                    if (playbackListener != null) {
                        playbackListener.getNewsId();
                    }
                    videoPageCallback.onBufferEnd();
                    play();
                    break;
                }
                case HANDLER_MSG_VIDEO_LOADING: {
                    videoPageCallback.onBuffering();
                    break;
                }
                case HANDLER_MSG_COMPLETION: {
                    // Completion and error both go through stopPlayer, so the next play reopens at
                    // playPosition.
                    stopPlayer();
                    videoPageCallback.onResume();
                    if (playbackListener != null) {
                        playbackListener.release();
                    }
                    break;
                }
                case HANDLER_MSG_ON_ERROR: {
                    stopPlayer();
                    videoPageCallback.onStopped();
                    if (playbackListener != null) {
                        playbackListener.resume();
                    }
                    ToastUtils.getInstance().show(context.getString(R.string.video_load_fail),R.drawable.tips_black_bg);
                    break;
                }
                case HANDLER_MSG_AD_END: {
                    videoPageCallback.onSeekEnd();
                    // The main video starts right after the pre-ad is prepared or skipped.
                    mediaPlayer.start();
                    break;
                }
                case HANDLER_MSG_AD_LOADING: {
                    videoPageCallback.onSeekStart();
                    break;
                }
                case HANDLER_MSG_BUFFER_END: {
                    videoPageCallback.onExitFullscreen();
                    break;
                }
                case HANDLER_MSG_ON_INFO_READY: {
                    videoPageCallback.playItem(currentDefinition, definitions);
                    break;
                }
            }
            return true;
        }

        /**
         * Clears opened before stopping, so play takes the reopen path.
         */
        private void stopPlayer() {
            opened = false;
            mediaPlayer.stop();
        }

        /**
         * A context that is not an Activity counts as attached for as long as it is non-null.
         */
        private boolean isHostAttached() {
            return !(context == null || (context instanceof Activity && ((Activity) context).isFinishing()));
        }
    }

    /**
     * Message codes posted by the player callbacks and by openVideo, and read by
     * PlayerMessageHandler.
     */
    private static final int HANDLER_MSG_LOADING = 1001;
    private static final int HANDLER_MSG_BUFFER_END = 1002;
    private static final int HANDLER_MSG_AD_LOADING = 1003;
    private static final int HANDLER_MSG_AD_END = 1004;
    private static final int HANDLER_MSG_VIDEO_LOADING = 1005;
    private static final int HANDLER_MSG_VIDEO_READY = 1006;
    private static final int HANDLER_MSG_COMPLETION = 1007;
    private static final int HANDLER_MSG_ON_ERROR = 1008;
    private static final int HANDLER_MSG_ON_INFO_READY = 1009;
    /**
     * Shares the code of HANDLER_MSG_LOADING, so buffer start is handled by the same case.
     */
    private static final int HANDLER_MSG_BUFFER_START = HANDLER_MSG_LOADING;

}
