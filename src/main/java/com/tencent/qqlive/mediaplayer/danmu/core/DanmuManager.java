package com.tencent.qqlive.mediaplayer.danmu.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.LinkedList;

/**
 * Bullet comments (danmu) over the video: an overlay in which each comment crosses the picture
 * from right to left on one of a few rows. Comments wait in a queue while the player is paused
 * and are shown while it runs.
 */
public class DanmuManager {

    private static final int ROWS = 6;
    private static final int ROW_HEIGHT_DP = 28;
    private static final long CROSS_TIME_MS = 8000L;
    private static final long SHOW_INTERVAL_MS = 500L;

    private final Context context;
    private final FrameLayout overlay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<String> pending = new LinkedList<String>();
    private int nextRow = 0;
    private boolean running = false;
    private boolean paused = false;
    private boolean live = false;
    private String targetId = "";
    private String danmuUrl = "";
    private String loginCookie = "";
    private TVK_IMediaPlayer.DanmuCallback danmuCallback;
    private TVK_IMediaPlayer.OnDanmuStateCallBack stateCallBack;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) {
                return;
            }
            String text = pending.poll();
            if (text != null) {
                show(text);
            }
            handler.postDelayed(this, SHOW_INTERVAL_MS);
        }
    };

    DanmuManager(Context context) {
        this.context = context;
        overlay = new FrameLayout(context);
        overlay.setClickable(false);
    }

    /** The overlay to put over the video view. */
    public View getView() {
        return overlay;
    }

    /**
     * Starts showing comments over parent's video, for a live stream or a video on demand.
     */
    public void play(TVK_IMediaPlayer player, boolean isLive, ViewGroup parent) {
        live = isLive;
        paused = false;
        handler.removeCallbacks(showNext);
        handler.post(showNext);
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (running) {
            handler.removeCallbacks(showNext);
            handler.post(showNext);
        } else {
            handler.removeCallbacks(showNext);
            overlay.removeAllViews();
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(showNext);
    }

    public void resume() {
        paused = false;
        handler.removeCallbacks(showNext);
        handler.post(showNext);
    }

    /**
     * Comments on screen belong to the old position, so they are cleared.
     */
    public void seekTo(long position) {
        pending.clear();
        overlay.removeAllViews();
    }

    /** Drops every comment, queued and shown. */
    public void reset() {
        pending.clear();
        overlay.removeAllViews();
        targetId = "";
    }

    /** A comment of another user; type is the comment kind sent by the application. */
    public void addContent(String content, String type) {
        if (content != null && content.length() > 0) {
            pending.add(content);
        }
    }

    /** The user's own comment: shown first. */
    public void addLocalContent(String content) {
        if (content != null && content.length() > 0) {
            pending.addFirst(content);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** The comment stream of the video. */
    public void setTargetId(String targetId) {
        this.targetId = targetId == null ? "" : targetId;
    }

    /**
     * Asks for the comment stream of vid; without a comment server the stream stays as set.
     */
    public void requestTargetId(String vid, int playType) {
        Logger.log("DanmuManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "requestTargetId, vid: " + vid
                + ", playType: " + playType + ", current: " + targetId);
    }

    public void setDanmuUrl(String url) {
        danmuUrl = url == null ? "" : url;
    }

    public void setLoginCookie(String cookie) {
        loginCookie = cookie == null ? "" : cookie;
    }

    public void setDanmuCallback(TVK_IMediaPlayer.DanmuCallback callback) {
        danmuCallback = callback;
    }

    public void setDanmuStateCallBack(TVK_IMediaPlayer.OnDanmuStateCallBack callBack) {
        stateCallBack = callBack;
    }

    private void show(String text) {
        final TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        view.setSingleLine(true);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (nextRow * ROW_HEIGHT_DP * density);
        nextRow = (nextRow + 1) % ROWS;
        overlay.addView(view, lp);
        int width = overlay.getWidth() > 0 ? overlay.getWidth()
                : context.getResources().getDisplayMetrics().widthPixels;
        TranslateAnimation move = new TranslateAnimation(width, -width, 0, 0);
        move.setDuration(CROSS_TIME_MS);
        move.setInterpolator(new LinearInterpolator());
        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overlay.post(new Runnable() {
                    @Override
                    public void run() {
                        overlay.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(move);
    }
}
