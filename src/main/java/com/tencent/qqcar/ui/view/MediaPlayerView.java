/*
 * A video player view that lays a cover image, loading spinner, play button, seek bar with time
 * labels and definition picker over the player surface. A VideoPlayer passed in through
 * setPlaylist drives it, and each player callback maps to one private display state in
 * setViewStatus. While playback runs, a Handler polls the position about once per second to update
 * the seek bar and time labels. Tapping the view toggles the controller overlay, which hides
 * itself after ten seconds if playback is still running. Seeking and polling are disabled for live
 * streams, and onRelease drops the player and any pending poll messages.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.PlayerControls;
import com.tencent.qqcar.listener.VideoViewListener;
import com.tencent.qqcar.manager.VideoPlayer;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;

public class MediaPlayerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        VideoViewListener, OptionPopupWindow.OnOptionSelectedListener {
    /**
     * Private display states read only by setViewStatus; the player callbacks below each pick one.
     */
    private static final int VIEW_PLAY_ITEM = 100;
    private static final int VIEW_READY = 101;
    private static final int VIEW_SEEK_START = 102;
    private static final int VIEW_SEEK_END = 103;
    private static final int VIEW_BUFFER_START = 104;
    private static final int VIEW_BUFFER_END = 105;
    private static final int VIEW_PAUSED = 106;
    private static final int VIEW_STOPPED = 107;
    private static final int VIEW_ERROR = 108;
    private static final int VIEW_COMPLETED = 109;


    private Context context;
    private String logTag = "medial";


    @BindView(R.id.video_background_iv)
    AsyncImageView mBackgroundImage;
    @BindView(R.id.video_tvk_scroll_v)
    IVideoViewBase mScrollPlayerView;
    @BindView(R.id.video_user_fl)
    FrameLayout mUserLayout;

    @BindView(R.id.video_seekbar_rl)
    View mSeekBarLayout;
    @BindView(R.id.video_progress_sb)
    SeekBar mProgressSeekBar;
    @BindView(R.id.video_currtime_tv)
    TextView mCurrentTimeTv;
    @BindView(R.id.video_play_iv)
    ImageView mPlayButton;
    @BindView(R.id.video_definition_tv)
    TextView mDefinitionTv;
    @BindView(R.id.video_endtime_tv)
    TextView mEndTimeTv;
    @BindView(R.id.video_loading_bar)
    ProgressBar mLoadingView;

    /**
     * playerManager is set in setPlaylist and cleared in onRelease; updateProgressBar, onClick and
     * onStopTrackingTouch return early while it is null.
     */
    private PlayerControls playListener;
    private OptionPopupWindow definitionPopup;
    private VideoPlayer playerManager;

    private int pendingSeekPosition = -1;
    /**
     * True while the user drags the seek bar; it stops polling from overwriting the thumb
     * position.
     */
    private boolean trackingTouch = false;
    /**
     * Tells the poll loop whether to reschedule itself; startPolling sets it and stopPolling
     * clears it.
     */
    private boolean polling = false;
    /**
     * Copied from the player in setPlaylist; when true the seek bar is disabled and polling does
     * nothing.
     */
    private boolean isLive = false;
    /**
     * Passed to OptionPopupWindow when playItem builds it, so it must be set before playItem to
     * affect the popup.
     */
    private boolean isPortrait = true;
    /**
     * Current visibility of the controller overlay, toggled by taps on the view.
     */
    private boolean controllerVisible = false;

    public MediaPlayerView(Context context) {
        super(context);
        initView(context, null);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    public MediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs);
    }

    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 100 is the poll tick. It refreshes the bar, and unless a drag is under way
            // or polling was stopped, it schedules the next tick to land on the next whole second
            // of playback. Example: at position 12345 ms the delay is 1000 - 345 = 655 ms.
            if(!isLive && msg.what == 100) {
                long pos = updateProgressBar();
                if(!trackingTouch && polling) {
                    Message message = obtainMessage(100);
                    long delayMillis = 1000 - pos%1000;
                    sendMessageDelayed(message, delayMillis);
                }
            }
        }
    };

    /**
     * Posted ten seconds after the controller appears; it hides the controller only if playback is
     * running, so a paused video keeps its controls.
     */
    private Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            if(playerManager != null && playerManager.isPlaying()){
                setControllerUIVisiable(false);
            }
        }
    };

    /**
     * Returns the clamped position in ms, or 0 when there is no player or during a drag. Progress
     * is scaled to the seek bar's 0 to 1000 range, so 30000 of 120000 ms gives 250. A zero
     * duration yields 0 instead of dividing by zero.
     */
    private long updateProgressBar() {
        if(playerManager == null) {
            return 0L;
        }
        if(trackingTouch) {
            return 0L;
        }

        long pos = playerManager.getCurrentPosition();
        long total = playerManager.getDuration();
        if(pos > total) {
            pos = total;
        }
        int progress = total > 0 ? (int)(pos * 1000 / total) : 0;
        setSeekBarProgress(progress);

        int bufferedProgress = playerManager.getBufferPercent() * 10;//缓冲百分比换算到0-1000的拖动条范围
        setSeekBarSecondaryProgress(bufferedProgress);
        setEndTime(StringUtils.formatTime(total));
        setCurTime(StringUtils.formatTime(pos));
        return pos;
    }

    /**
     * 控制浮层控制栏的显示隐藏
     */
    private void setControllerUIVisiable(boolean visiable){
        LogUtil.logError(logTag, getClass().getSimpleName() + " setControllerVisiable  " + visiable);
        controllerVisible = visiable;
        if( playListener != null){
            // Forwards the new visibility flag to the listener's setFullscreen.
            playListener.setFullscreen(controllerVisible);
        }
        if(controllerVisible){
            mPlayButton.setVisibility(VISIBLE);
            mSeekBarLayout.setVisibility(VISIBLE);
            // Removing before posting restarts the ten-second timer instead of stacking several
            // hide tasks.
            removeCallbacks(hideControllerTask);
            postDelayed(hideControllerTask, 10 * 1000);
        }
        else{
            mPlayButton.setVisibility(GONE);
            mSeekBarLayout.setVisibility(GONE);
        }
    }

    /**
     * The seek bar max of 1000 matches the scaling in updateProgressBar and onStopTrackingTouch.
     * The view starts in the spinner state until the player reports in.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_video_player_layout, this, true);
        ButterKnife.bind(this);
        mProgressSeekBar.setMax(1000);
        this.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mDefinitionTv.setOnClickListener(this);
        setViewStatus(VIEW_PLAY_ITEM);
    }

    private void stopPolling() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " stopPolling  ");
        // Does nothing for live streams, matching startPolling.
        if(!isLive) {
            polling = false;
            pollHandler.removeMessages(100);
        }
    }

    private void startPolling() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " startPolling  ");
        if(!isLive) {
            polling = true;
            // Sends the first tick at once; the handler schedules each tick after that.
            pollHandler.sendEmptyMessage(100);
        }
    }

    /**
     * 设置当前时间
     */
    private void setCurTime(String textCurTime) {
        mCurrentTimeTv.setText(textCurTime);
    }

    /**
     * 设置总时间
     */
    private void setEndTime(String textEndTime) {
        mEndTimeTv.setText(textEndTime);
    }

    /**
     * 设置播放拖动条位置
     */
    private void setSeekBarProgress(int progress) {
        mProgressSeekBar.setProgress(progress);
    }

    /**
     * 设置缓冲拖动条位置
     */
    private void setSeekBarSecondaryProgress(int progress) {
        mProgressSeekBar.setSecondaryProgress(progress);
    }

    /**
     * Sets the overlay children for one display state. VIEW_PAUSED and VIEW_STOPPED only swap the
     * play button's image and leave visibility as it was.
     */
    private void setViewStatus(int state) {
        switch(state){
            case VIEW_PLAY_ITEM:
            case VIEW_READY:
                mBackgroundImage.setVisibility(GONE);
                mLoadingView.setVisibility(VISIBLE);

                mPlayButton.setVisibility(GONE);
                mSeekBarLayout.setVisibility(GONE);
                break;
            case VIEW_SEEK_START:
            case VIEW_BUFFER_START:
                mBackgroundImage.setVisibility(GONE);
                mLoadingView.setVisibility(VISIBLE);

                mPlayButton.setVisibility(GONE);
                mSeekBarLayout.setVisibility(GONE);
                // Clicks on the view stay disabled through seek start, seek end and buffering
                // start, until a buffer end re-enables them.
                setClickable(false);
                break;
            case VIEW_SEEK_END:
                mBackgroundImage.setVisibility(GONE);
                mLoadingView.setVisibility(GONE);

                mPlayButton.setVisibility(GONE);
                mSeekBarLayout.setVisibility(GONE);
                setClickable(false);
                break;
            case VIEW_BUFFER_END:
                mBackgroundImage.setVisibility(GONE);
                mLoadingView.setVisibility(GONE);

                mPlayButton.setVisibility(GONE);
                mSeekBarLayout.setVisibility(GONE);
                // The only state that re-enables clicks on the view.
                setClickable(true);
                break;
            case VIEW_PAUSED:
                mPlayButton.setImageResource(R.drawable.video_pause_selector);
                break;
            case VIEW_ERROR:
                setClickable(false);
                mBackgroundImage.setVisibility(GONE);
                mLoadingView.setVisibility(GONE);

                mPlayButton.setVisibility(VISIBLE);
                mSeekBarLayout.setVisibility(GONE);
                // fall through: 同时显示播放图标
            case VIEW_STOPPED:
                mPlayButton.setImageResource(R.drawable.video_play_selector);
                break;
            case VIEW_COMPLETED:
                setClickable(false);
                // The only state that shows the cover image again.
                mBackgroundImage.setVisibility(VISIBLE);
                mLoadingView.setVisibility(GONE);

                mPlayButton.setVisibility(GONE);
                mSeekBarLayout.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onReady() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onStart ");
        startPolling();
        setViewStatus(VIEW_PAUSED);
        if(controllerVisible) {
            removeCallbacks(hideControllerTask);
            postDelayed(hideControllerTask, 10 * 1000);
        }
    }

    @Override
    public void onOptionSelected(VideoPlayer.DefinitionItem item) {
        // Null or invalid items are ignored. Otherwise playerManager is used without a null check,
        // so this relies on setPlaylist having supplied a player.
        if(item != null && item.isValid()) {
            playerManager.switchDefinition(item);
            mDefinitionTv.setText(item.displayName);
        }
    }



    @Override
    public void playItem(VideoPlayer.DefinitionItem item, ArrayList<VideoPlayer.DefinitionItem> allBoxedItems) {
        LogUtil.logError(logTag, getClass().getSimpleName() + " initDefinition ");
        // The definition label shows only when both the current item and the list are present. The
        // popup is built only for a non-empty list, so with an empty list the label shows but
        // tapping it does nothing.
        if(allBoxedItems != null && item != null) {
            mDefinitionTv.setVisibility(VISIBLE);
            mDefinitionTv.setText(item.displayName);

            if(allBoxedItems.size() > 0) {
                definitionPopup = new OptionPopupWindow(context, isPortrait);
                definitionPopup.setOptions(allBoxedItems, item);
                definitionPopup.setListener(this);
            }
        } else {
            mDefinitionTv.setVisibility(GONE);
        }
    }

    @Override
    public void setPlaylist(VideoPlayer playerManager01) {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onInit ");
        playerManager = playerManager01;
        if(playerManager != null) {
            isLive = playerManager.isLive();
            mProgressSeekBar.setEnabled(!isLive);
            mProgressSeekBar.setOnSeekBarChangeListener(isLive ? null : this);
        }

        setViewStatus(VIEW_READY);
    }

    public void loadCoverImage(String videoCoverUrl, int coverHolderResId) {
        if(mBackgroundImage != null) {
            mBackgroundImage.setImageUrl(videoCoverUrl, coverHolderResId);
        }
    }

    @Override
    public void onPause() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onPause ");
        // Stops polling and puts the play image on the button, leaving the other overlay views as
        // they are.
        stopPolling();
        setViewStatus(VIEW_STOPPED);
    }

    @Override
    public void onStopped() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onError ");
        stopPolling();
        // Stops polling, hides the spinner and seek bar, and shows only the play button with its
        // play image, while disabling taps on the view.
        setViewStatus(VIEW_ERROR);
    }

    @Override
    public void onResume() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onComplete ");
        stopPolling();
        // With the click listener removed, taps no longer toggle the controller while the cover
        // image is shown.
        this.setOnClickListener(null);
        setViewStatus(VIEW_COMPLETED);
    }

    @Override
    public void onRelease() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onRelease ");
        playerManager = null;
        // Drops every pending poll tick; the null player also makes updateProgressBar and onClick
        // return early.
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSeekStart() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onAdPreparing ");
        setViewStatus(VIEW_SEEK_START);
    }

    @Override
    public void onSeekEnd() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onAdPrepared ");
        setViewStatus(VIEW_SEEK_END);
    }

    @Override
    public IVideoViewBase getVideoView() {
        return mScrollPlayerView;
    }

    @Override
    public void onBuffering() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onPreparing ");
        setViewStatus(VIEW_BUFFER_START);
    }

    @Override
    public void onBufferEnd() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onPrepared ");
        setViewStatus(VIEW_BUFFER_END);
    }

    @Override
    public void onEnterFullscreen() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " showLoading ");
        // Only toggles the spinner; the other overlay views keep their state.
        mLoadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onExitFullscreen() {
        LogUtil.logError(logTag, getClass().getSimpleName() + " hideLoading ");
        mLoadingView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setPlaylist supplies a player.
        if(playerManager == null) {
            return;
        }

        // A tap on the view itself toggles the controller; taps on the child views are handled by
        // the id switch below.
        if(v == this) {
            setControllerUIVisiable(!controllerVisible);
        }

        switch (v.getId()){
            case R.id.video_play_iv:
                if (playerManager.isPlaying())
                    playerManager.pause();
                else
                    playerManager.play();
                break;
            case R.id.video_definition_tv:
                if(definitionPopup != null) {
                    definitionPopup.toggle(this);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onProgressChanged  ");
        // Only user drags are recorded; progress set by polling arrives with fromUser false.
        if(fromUser) {
            pendingSeekPosition = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onStartTrackingTouch  ");
        trackingTouch = true;
        // Pending ticks are cancelled so polling does not move the thumb during the drag.
        pollHandler.removeMessages(100);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.logError(logTag, getClass().getSimpleName() + " onStopTrackingTouch  ");
        if(playerManager == null) {
            return;
        }

        trackingTouch = false;
        // Maps the 0 to 1000 progress back to milliseconds, so 250 on a 120000 ms video seeks to
        // 30000 ms. trackingTouch is cleared first because updateProgressBar returns early while
        // it is set.
        long newPos = playerManager.getDuration() * seekBar.getProgress() / 1000;
        playerManager.seekTo((int)newPos);
        setCurTime(StringUtils.formatTime((int)newPos));
        updateProgressBar();
        // Restarts the poll loop; the tick reschedules itself only if polling is still on.
        pollHandler.sendEmptyMessage(100);
    }

    public void setCoverView(View coverView) {
        LogUtil.logError(logTag, getClass().getSimpleName() + " setCoverView ");
        // Any previous cover view is removed first, so passing null just clears the layer.
        mUserLayout.removeAllViews();
        if(coverView != null) {
            mUserLayout.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public void setPlayListener(PlayerControls playListener) {
        this.playListener = playListener;
    }
}
