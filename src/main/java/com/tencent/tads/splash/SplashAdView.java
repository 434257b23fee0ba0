/*
 * Shows a splash advertisement as a full-screen view, choosing a video, an H5 rich-media package
 * or a cached image, and ends it by timer, skip button, click or error. The constructor picks the
 * path: video starts at once, while H5 and image content are read on a background thread and
 * handed back to mHandler as MSG_SHOW_BM. All timed work runs as delayed messages on mHandler:
 * dismissal, freeing the bitmap and H5 view, and restoring the music volume. onAdPlayEnd and
 * onAdJump share the recycled flag, so only the first ending notifies the listener and schedules
 * cleanup. The H5 view calls back through the RichMediaAdView methods at the end.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tads.data.SplashAd;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.js.AdJsCallback;
import com.tencent.tads.plugin.BaseMraidAdView;
import com.tencent.tads.plugin.MraidAdViewFactory;
import com.tencent.tads.plugin.RichMediaAdView;
import com.tencent.tads.report.TadMonitor;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.service.AdPing;
import com.tencent.tads.service.AppAdConfig;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.TadUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.utility.VcSystemInfo;
import com.tencent.tads.view.AdConfigManager;
import com.tencent.tads.view.AdServiceListener;

import java.io.File;

public class SplashAdView extends FrameLayout implements RichMediaAdView
{
	private static final String TAG = "SplashView";
	/**
	 * Message codes for mHandler; MSG_SHOW_BM carries either a File (H5 zip) or a Bitmap in obj,
	 * or null when nothing could be loaded.
	 */
	private static final int MSG_DISMISS = 1;
	private static final int MSG_SHOW_BM = 2;
	private static final int MSG_RECYCLE = 3;
	private static final int MSG_RESUME_VOL = 4;

	private View jump;
	private View skip;
	private Bitmap bitmap;
	private BaseMraidAdView mBaseMraidAdView;

	/**
	 * Default display time and default skip threshold in milliseconds, used whenever the ad gives
	 * no positive value.
	 */
	private final int SPLASH_TIME_SKIP = 5 * 1000;
	/**
	 * Set by the first onAdPlayEnd or onAdJump; after that both return early and the video
	 * completion listener schedules nothing.
	 */
	private boolean recycled;
	/**
	 * Makes the jump cover act on its first click only.
	 */
	private boolean isAdClicked = false;

	private SplashLayout mSplashLayout;
	private ImageView imageView;
	private View welcomeView;
	private FrameLayout frameLayout;
    /**
     * Set only by resizeVideoArea when the video is taller than the screen; it is negative, e.g.
     * -120 on a 1080x1800 screen, so topCrop + 1920 is the visible height in 1920-row frame units.
     */
    private int topCrop;
    /**
     * Music volume saved before the video changes it; -1 means it was never read, so no restore is
     * scheduled.
     */
    private int volume = -1;
    /**
     * Overwritten by showSkipAndGetTime with the ad lifetime in ms; callers read it right after to
     * schedule MSG_DISMISS.
     */
    private int mStartHomeTaskDelay = SPLASH_TIME_SKIP;
 	
	private Context mContext;
	private SplashAd mAd;
	private String clsName;
	private SplashManager.OnSplashAdShowListener dismissListener;
	private AdConfigManager adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
	/**
	 * Callback of the latest share request; adServiceListener forwards the share result to it.
	 */
	private AdJsCallback mWXShareCallback = null;
	
	public SplashAdView(Context context, SplashAd ad, String jumpNextClass, SplashManager.OnSplashAdShowListener listener)
	{
		super(context);
		mContext = context;
		dismissListener = listener;
		mAd = ad;
		clsName = jumpNextClass;

		// With no ad or order there is nothing to show, so the listener is told the ad ended
		// before any view is built.
		if (mAd == null || mAd.getOrder() == null)
		{
			onAdPlayEnd();
			return;
		}

		if (!mAd.isVideo())
		{
			mSplashLayout = new SplashLayout(mContext);
	        frameLayout = mSplashLayout.getImageLayout();
	        imageView = mSplashLayout.getWelcomeImgView();
	        welcomeView = mSplashLayout.getWelcomeView();
	        
			// If the layout lacks these views the constructor returns with nothing added and no
			// dismiss timer set.
			if (frameLayout == null || (imageView == null && welcomeView == null))
			{
				SLog.v(TAG, "got null");
	            return ;
	        }
			// The layout is attached before content loads, so the welcome view is on screen while
			// the worker thread reads the file.
			showSplashViewAd();
			
			
			final String resUrl = mAd.getOrder().getResourceUrl0();
			// The message is bound to mHandler here; the worker only fills obj and sends it, so
			// display work runs on the handler's thread, not the worker.
			final Message msg = Message.obtain(mHandler, MSG_SHOW_BM);
			// 在后台线程中读取H5包或图片缓存，再交给主线程展示
			new Thread()
			{
				public void run()
				{
					// H5 ads only pass the zip File here; unzipping happens later in
					// showSplashH5View.
					if (mAd.isH5())
					{
						File zipFile = new File(mAd.getH5Path());
						msg.obj = zipFile;
					}
					else
					{
						Bitmap bm = TadImageManager.get().getCacheFile(resUrl);
						msg.obj = bm;
					}
					msg.sendToTarget();
				};
			}.start();
		}
		else
		{
			// Any Throwable while setting up the video is reported with the failure status codes
			// and ends the ad.
			try
			{
				showSplashVideoAd(mAd.getVideoPath(), mAd);
			}
			catch (Throwable e)
			{
				TadMonitor.getInstance().reqSplashVideoCacheLog(mAd.getOrder().getOid(), 1, 1, 1, 0, 0);
				onAdPlayEnd();
			}
		}
	}
	
	//视频广告逻辑
	private void showSplashVideoAd(final String path, final SplashAd splashAd)
	{
		final long start = System.currentTimeMillis();
		final String oid = splashAd.getOrder().getOid();
        SLog.d("showSplashVideoAd " + path);
        mSplashLayout = new SplashLayout(mContext);
        frameLayout = mSplashLayout.getVideoLayout();
        final AdVideoView videoView = mSplashLayout.getAdVideoView();
        
        if (frameLayout == null || videoView == null) 
        {
    		SLog.v(TAG, "got null");
            return ;
        }
        showSplashViewAd();
        videoView.setVideoPath(path);		
		resizeVideoArea(videoView);
		videoView.start();

		// The ad volume is a percentage of the current level, rounded and at least 1: volume 10,
		// adVol 35 gives 3.5 + 0.5 = 4; volume 1, adVol 10 gives 0.6, cast to 0, raised to 1. A
		// value of 0 or less is passed to setStreamVolume unchanged.
		AudioManager m = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		volume = m.getStreamVolume(AudioManager.STREAM_MUSIC);
		int adVol = splashAd.getOrder().getVolume();
		if(adVol > 0)
		{
			adVol = (int)(volume * adVol / 100f + 0.5f);
			adVol = Math.max(1, adVol);
		}
		m.setStreamVolume(AudioManager.STREAM_MUSIC, adVol, 0);
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
			    SLog.d("onCompletion: " + (System.currentTimeMillis() - start));
				TadMonitor.getInstance().reqSplashVideoCacheLog(oid, 1, 1, 1, 1, 1);
				// A completion after the ad already ended does nothing; otherwise any pending
				// dismissal is replaced by one 100 ms later.
				if (!recycled)
				{
					mHandler.removeMessages(MSG_DISMISS);
					if(VcSystemInfo.getPlayerLevel() >= 21)
					{
					    mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 100);
					}
					else
					{
					    mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 100);
					}
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			// Ends the ad before reporting; returning true tells MediaPlayer the error is handled,
			// so the completion listener is not also called.
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				onAdPlayEnd();
				TadMonitor.getInstance().reqSplashVideoCacheLog(oid, 1, 1, 1, 0, 0);
				
				long diff = System.currentTimeMillis() - start;
				String values = "time=" + diff + "w=" + what + "ext=" + extra;
				SLog.d("onError: " + values);

				AdPing.doExcptionPing(new Throwable("splash_video_play_error:" + values + path), null);

				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				TadMonitor.getInstance().reqSplashVideoCacheLog(oid, 1, 1, 1, 1, 0);

				// Skip button and timer start only once the video is prepared; the dismissal waits
				// the lifetime plus 2000 ms, e.g. a 5 s lifetime gives 7000 ms.
				showSkipAndGetTime(splashAd, splashAd.getVideoTimelife());
                // 渲染尺寸按1080*1920写死
				showClickableCover(splashAd, topCrop + 1920, 1080, true);
				SLog.d("onPrepared: ");
				// 计时器到期后关闭视频开屏广告
				mHandler.removeMessages(MSG_DISMISS);
				mHandler.sendEmptyMessageDelayed(MSG_DISMISS, mStartHomeTaskDelay + 2000);
				TadPing.getInstance().pingSplashAd(splashAd.getOrder(), TadUtil.PING_TYPE_EXPOSURE);
			}
		});
	}
	
	//普通图片逻辑
	private void showSplashAd(Bitmap bm)
    {
        // The original size is read first because resizeSplashImage may recycle bm.
        int imgWidth = bm.getWidth();
        int imgHeight = bm.getHeight();
        bitmap = resizeSplashImage(bm);
        imageView.setImageBitmap(bitmap);
        
        // Any order with a vid is shown for exactly 5 seconds, whatever lifetime it carried.
        if(mAd.getOrder() != null && !TextUtils.isEmpty(mAd.getOrder().getVid())) // videoAd
        {
            mAd.setTimelife(5);
        }
        showSkipAndGetTime(mAd, mAd.getTimelife());
        showClickableCover(mAd, imgHeight, imgWidth, false);
        TadPing.getInstance().pingSplashAd(mAd.getOrder(), TadUtil.PING_TYPE_EXPOSURE);
        // Uses the delay just set by showSkipAndGetTime, so that call must come first.
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS, mStartHomeTaskDelay);
    }
	    
    // 刷新跳过按钮逻辑
	private void showSkipAndGetTime(final SplashAd mSplashAd, int timeLife)
    {
        showSkipAndGetTime(mSplashAd, timeLife, true);
    }

	// 刷新跳过按钮逻辑
    private void showSkipAndGetTime(final SplashAd mSplashAd, int timeLife, final boolean needShow)
    {
        skip = mSplashLayout.getSkipImageView();
        if (skip == null)
        {
            SLog.v(TAG, "got null");
            return;
        }

        // Seconds become ms, and zero or negative falls back to 5000. The skip view is shown only
        // when needShow is true and the lifetime is at least the skip time: a 3 s lifetime with
        // the default 5 s skip time keeps it hidden, though its click listener is still attached.
        int splashTime = timeLife * 1000;
        if (splashTime <= 0)
        {
            splashTime = SPLASH_TIME_SKIP;
        }

        mStartHomeTaskDelay = splashTime;
        int splashSkipTime = SPLASH_TIME_SKIP;
        if (mSplashAd.getSkipTime() > 0)
        {
            splashSkipTime = mSplashAd.getSkipTime() * 1000;
        }
        if (needShow && splashTime >= splashSkipTime)
        {
            skip.setVisibility(View.VISIBLE);
        }

        skip.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if (mSplashAd.isVideo())
                {
                    TadMonitor.getInstance().reqSplashVideoCacheLog(mSplashAd.getOrder().getOid(), 1, 1, 1, 1, 3);
                }
                onAdPlayEnd();
            }
        });
    }

    // 开屏跳转按钮逻辑
    private void showClickableCover(final SplashAd mSplashAd, int imgHeight, int imgWidth, final boolean isVideo)
	{
		// The jump cover appears only when both the URL and the title are non-empty; otherwise no
		// click-through is offered.
		String mStrJumpTitle = mSplashAd.getTitle();
		final String mStrJumpUrl = mSplashAd.getUrl();
		if (!TextUtils.isEmpty(mStrJumpUrl) && !TextUtils.isEmpty(mStrJumpTitle))
		{
			final LinearLayout jumpToAd = mSplashLayout.getJumpToAdLayout();
			TextView jumpTitle = mSplashLayout.getJumpTitleTextView();
			TextView jumpDesc = mSplashLayout.getJumpDescTextView();
			if (jumpToAd == null || jumpTitle == null || jumpDesc == null)
			{
				SLog.v(TAG, "got null");
				return;
			}
			jump = jumpToAd;

			FrameLayout.LayoutParams params = (LayoutParams) jumpToAd.getLayoutParams();
			// Cover height and bottom margin are base values scaled by how much the content is
			// stretched to fill the screen.
			final float resizeRatio = calcResizeRatio(imgWidth, imgHeight);
			if (!isVideo)
			{
				// Images up to 1280 high use a 200 base and up to 1920 a 300 base; taller images
				// keep 200 unscaled. A 720x1280 image on a 1080x1920 screen gets ratio 1.5, so 300
				// px.
				int jumpHeight = 200;
				int bottomMargin = 200;
				if (imgHeight <= 1280)
				{
					jumpHeight = (int) (200 * resizeRatio);
					bottomMargin = (int) (200 * resizeRatio);
				}
				else if (imgHeight > 1280 && imgHeight <= 1920)
				{
					jumpHeight = (int) (300 * resizeRatio);
					bottomMargin = (int) (300 * resizeRatio);
				}
				params.height = jumpHeight;
				params.bottomMargin = bottomMargin;
			}
			else
			{
				// Negative sizes mean the content size is unknown, as from onRichMediaPageLoaded,
				// so the screen height picks the base.
				if (imgWidth < 0 && imgHeight < 0)
				{
					if (TadUtil.getScreenHeight() <= 1280)
					{
						params.height = (int) (200 * resizeRatio);
						params.bottomMargin = (int) (200 * resizeRatio);
					}
					else
					{
						params.height = (int) (300 * resizeRatio);
						params.bottomMargin = (int) (300 * resizeRatio);
					}
				}
				else
				{
					params.height = (int) (300 * resizeRatio);
					params.bottomMargin = (int) (300 * resizeRatio);
				}
			}
			jumpToAd.setLayoutParams(params);
			jumpToAd.requestLayout();

			jumpToAd.setVisibility(View.VISIBLE);
			jumpTitle.setText(mStrJumpTitle);
			String desc = mSplashAd.getDesc();
			// An empty description hides its text view instead of showing a blank line.
			if (desc.length() > 0)
			{
				jumpDesc.setText(desc);
			}
			else
			{
				jumpDesc.setVisibility(View.GONE);
			}
			
			jumpToAd.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							jumpToAd.setBackgroundColor(0x66222222);
							break;
						case MotionEvent.ACTION_UP:
							jumpToAd.setBackgroundColor(0x66333333);
							break;
						default:
							break;
					}
					// Returning false leaves the event unconsumed, so the click listener below
					// still fires.
					return false;
				}
			});

			jumpToAd.setOnClickListener(new OnClickListener()
			{
                @Override
                public void onClick(View v)
                {
                    if (!isAdClicked)
                    {
                        isAdClicked = true;
                        if (mSplashAd.isVideo())
                        {
                            TadMonitor.getInstance().reqSplashVideoCacheLog(mSplashAd.getOrder().getOid(), 1, 1, 1, 1, 2);
                        }

                        TadPing.getInstance().pingSplashAd(mSplashAd.getOrder(), TadUtil.PING_TYPE_CLICK);
                        // Landing type 2 opens linkToId as a URI with no action set. The 1000 ms
                        // dismissal is queued even if starting fails, so the ad then ends through
                        // onAdPlayEnd.
                        if (mSplashAd.getLandType() == 2)
                        {
                            try
                            {
                                Intent i = new Intent();
                                i.setData(Uri.parse(mSplashAd.getLinkToId()));
                                mContext.startActivity(i);
                                onAdJump();
                            }
                            catch (Throwable e)
                            {
                                SLog.e("Splash Click ERROR: " + e);
                            }
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
                        }
                        else
                        {
                            jumpToAdLandingPage(mStrJumpUrl);
                        }
                    }
                }
            });
		}
	}

    /**
     * Resizes only when the video sits in a LinearLayout. A screen of exactly 9:16 plays at screen
     * size. Otherwise the video covers the screen: on a wider screen it fills the width and
     * overflows at the top; on a taller one it fills the height and is centred horizontally. E.g.
     * 1080x2340 gives width 1316 and leftMargin -118.
     */
    private void resizeVideoArea(AdVideoView videoView)
    {
        if(videoView != null && videoView.getParent() instanceof LinearLayout) 
        {
            int screenH = TadUtil.getScreenHeight();
            int screenW = TadUtil.getScreenWidth();
            // Cross-multiplying tests the 1080:1920 ratio without floating-point rounding.
            if(screenH * 1080 == screenW * 1920) 
            {
                videoView.setVideoSize(screenW, screenH);
            }
            else 
            {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                float hRatio = screenH / 1920f;
                float wRatio = screenW / 1080f;
                if(hRatio < wRatio)
                {
                    p.width = screenW;
                    p.height = screenW * 1920 / 1080;
                    p.topMargin = screenH - p.height;		
                    topCrop = (p.topMargin * 1920 / p.height);
                }
                else 
                {
                    p.height = screenH;
                    p.width = screenH * 1080 / 1920;
                    p.leftMargin = (screenW - p.width) / 2;
                }
                videoView.setVideoSize(p.width, p.height);
                videoView.invalidate();
            }
        }
    }

	/**
	 * Returns the scale at which the image covers the screen, mirroring resizeSplashImage. A
	 * 720x1280 image on 1080x2340: width-fit height 1920 is short, so height becomes 2340 and the
	 * ratio is 2340/1280 = 1.83. Unknown sizes scale the screen height against 1280 or 1920.
	 */
	private float calcResizeRatio(int imgWidth, int imgHeight)
	{
		float resizeRatio = 1.0f;
		if (imgWidth < 0 && imgHeight < 0)
		{
			// 未拿到宽高的缩放比例以高度为基准
			if (TadUtil.getScreenHeight() <= 1280)
			{
				resizeRatio = (float) TadUtil.getScreenHeight() / 1280f;
			}
			else
			{
				resizeRatio = (float) TadUtil.getScreenHeight() / 1920f;
			}
		}
		else
		{
			float ratio = imgWidth / (imgHeight * 1.0f);
			int displayWidth = TadUtil.getScreenWidth();
			int displayHeight = TadUtil.getScreenHeight();
			// An image exactly the screen size keeps the ratio 1.0.
			if (imgWidth != displayWidth || imgHeight != displayHeight)
			{
				int newWidth = displayWidth;
				int newHeight = (int) (newWidth / ratio);
				if (newHeight < displayHeight)
				{
					newHeight = displayHeight;
					newWidth = (int) (newHeight * ratio);
				}

				resizeRatio = (float) newHeight / (float) imgHeight;
			}
		}
		return resizeRatio;
	}

	/**
	 * Scales the image to cover the screen, then crops the overflow: centred horizontally, with
	 * the bottom kept and the top cut. Each intermediate bitmap is recycled when a new one is
	 * returned, so the caller must not use bm afterwards.
	 */
	private Bitmap resizeSplashImage(Bitmap bm)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float ratio = (float) (width / (height * 1.0));
		int displayWidth = TadUtil.getScreenWidth();
		int displayHeight = TadUtil.getScreenHeight();
		if (width != displayWidth || height != displayHeight)
		{
			int newWidth = displayWidth;
			int newHeight = (int) (newWidth / ratio);
			if (newHeight < displayHeight)
			{
				newHeight = displayHeight;
				newWidth = (int) (newHeight * ratio);
			}

			// 缩放
			Bitmap resizedBm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
			if (resizedBm != bm)
				bm.recycle();

			// 裁剪
			int translateX = (resizedBm.getWidth() - displayWidth) / 2;
			int translateY = resizedBm.getHeight() - displayHeight;
			Bitmap newBm = Bitmap.createBitmap(resizedBm, translateX, translateY, displayWidth, displayHeight);
			if (newBm != resizedBm)
				resizedBm.recycle();
			bm = newBm;
		}
		return bm;
	}

    /**
     * The system browser is used only when the configured way is 0 and the URL is not intercepted;
     * otherwise the in-app landing activity gets the URL, the next class and the order id.
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
     */
    private void jumpToAdLandingPage(String url)
	{
	    if(AppAdConfig.getInstance().getOpenLandingPageWay() == 0 
	            && !Utils.isIntercepted(url))
	    {
	        openSystemBrowser(url);
	    }
	    else
	    {
	        Intent intent = new Intent(mContext, AdLandingPageActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.putExtra("AD_LANDING_PAGE_URL", url);
	        intent.putExtra("AD_LANDING_PAGE_NEXT", clsName);
	        intent.putExtra("AD_LANDING_PAGE_OERDER", mAd.getOrder().getOid());
	        mContext.startActivity(intent);	
	        onAdJump();
	    }
	}
    
    private void openSystemBrowser(String url) 
    {
        // A null URL does nothing, leaving the ad to end on its timer.
        if (url != null) 
        {
            try
            {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                mContext.startActivity(intent);
                onAdJump();
            }
            catch (ActivityNotFoundException e)
            {
                onAdPlayEnd();
            }
        }
    }

    /**
     * Runs once: volume is restored after 2000 ms, the H5 view is detached now, and the bitmap and
     * H5 view are freed 5000 ms later by MSG_RECYCLE before the listener is told.
     */
    private void onAdPlayEnd()
    {
        if(!recycled)
        {
            recycled = true;
            SLog.d(TAG, "onAdPlayEnd");
            if(volume != -1)
            {
                mHandler.sendEmptyMessageDelayed(MSG_RESUME_VOL, 2000);
            }
            if ((bitmap != null && !bitmap.isRecycled()) || mBaseMraidAdView != null)
            {
                if(mBaseMraidAdView != null)
                {
                    destroyH5View();
                }
                mHandler.sendEmptyMessageDelayed(MSG_RECYCLE, 5000);
            }
    
            if (dismissListener != null) 
            {
                dismissListener.onEnd();
            }
        }
    }

    /**
     * Same as onAdPlayEnd, but the volume is restored after 500 ms and the listener gets onJump.
     */
    private void onAdJump()
    {
        if(!recycled)
        {
            recycled = true;    
            SLog.d(TAG, "onAdJump");
            if(volume != -1)
            {
                mHandler.sendEmptyMessageDelayed(MSG_RESUME_VOL, 500);
            }
            if ((bitmap != null && !bitmap.isRecycled()) || mBaseMraidAdView != null)
            {
                if(mBaseMraidAdView != null)
                {
                    destroyH5View();
                }
                mHandler.sendEmptyMessageDelayed(MSG_RECYCLE, 5000);
            }
    
            if (dismissListener != null) 
            {
                dismissListener.onJump();
            }
        }
    }

    /**
     * Detaches this view from the H5 view and hides skip and jump so no further clicks arrive; the
     * H5 view itself is destroyed later in recycle.
     */
    private void destroyH5View()
    {
        mBaseMraidAdView.setRichMediaAdView(null);
        if(skip != null)
        {
            skip.setVisibility(View.GONE);
        }
        if(jump != null)
        {
            jump.setVisibility(View.GONE);
        }
    }
    
    /**
     * Destroys the H5 view and deletes its unzipped folder, found by dropping ".zip", e.g.
     * /a/ad.zip gives /a/ad/. The image view is cleared before the bitmap is recycled so it never
     * draws a recycled bitmap.
     */
    private void recycle()
    {
        SLog.d(TAG, "recycle");
        if(mBaseMraidAdView != null)
        {
            mBaseMraidAdView.destroy();
            String zipPath = mAd.getH5Path();
            if(zipPath.endsWith(".zip"))
            {
                String unzipPath = zipPath.substring(0, zipPath.length() - 4) + File.separator;
                try
                {
                    File unzipFile = new File(unzipPath);
                    Utils.deleteFile(unzipFile);
                }
                catch (Exception e)
                {
                    SLog.e("Unzip h5file ERROR: " + e);
                }
            }
            mBaseMraidAdView = null;
        }

        if (bitmap != null && !bitmap.isRecycled()) 
        {
            SLog.d(TAG, "recycle:" + imageView);
            if(imageView != null)
            {
                imageView.setImageBitmap(null);
            }
            
            SLog.d(TAG, "recycle:" + bitmap);
            bitmap.recycle();
        }
    }
    
    private void showSplashViewAd()
    {
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(frameLayout, flParams);
    }

    /**
     * Unzips beside the zip, into its path minus the last extension, e.g. /x/ad.zip to /x/ad/,
     * deleting any earlier copy first. Returns false on any failure so MSG_SHOW_BM can fall back
     * to the cached image.
     */
    private boolean showSplashH5View(File file)
    {
        boolean result = true;
        String zipPath = file.getAbsolutePath();
        int dotIndex = zipPath.lastIndexOf(".");
        String unzipPath;
        
        if (dotIndex > 0) 
        {
            unzipPath = zipPath.substring(0, dotIndex) + File.separator;
        }
        else 
        {
            unzipPath = zipPath + File.separator;
        }
        
        try
        {
            File unzipFile = new File(unzipPath);
            Utils.deleteFile(unzipFile);
            Utils.unZipFile(zipPath, unzipFile);
        }
        catch (Exception e)
        {
            SLog.e("H5 Splash error: " + TadUtil.ExpSplashH5.unzipFail.name());
            AdPing.doExcptionPing(TadUtil.ExpSplashH5.unzipFail.name());
            return false;
        }

        FrameLayout splashContainer = mSplashLayout.getSplashContainer();
        if(splashContainer == null)
        {
            SLog.v(TAG, "got null");
            return false;
        }
        mBaseMraidAdView = MraidAdViewFactory.createMraidAdView(mContext, SplashAdView.this, true);
        File indexHtml = new File(unzipPath + File.separator + "index.html");
        if (indexHtml.exists())
        {
            if (mBaseMraidAdView != null)
            {
                String url = "file://" + unzipPath + File.separator + "index.html";
                mBaseMraidAdView.loadRichAdUrl(url);
              
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Index 1 requires the container to already hold at least one child, or addView
                // throws.
                splashContainer.addView(mBaseMraidAdView, 1, params);

                TadPing.getInstance().pingSplashAd(mAd.getOrder(), TadUtil.PING_TYPE_EXPOSURE);
                // The skip view stays hidden here; onRichMediaPageLoaded shows it once the page
                // loads. The dismissal timer uses the H5 lifetime.
                showSkipAndGetTime(mAd, mAd.getH5Timelife(), false);
                mHandler.removeMessages(MSG_DISMISS);
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS, mStartHomeTaskDelay);
            }
            else 
            {
                SLog.e("H5 Splash error: " + TadUtil.ExpSplashH5.mraidReflectionFail.name());
                AdPing.doExcptionPing(TadUtil.ExpSplashH5.mraidReflectionFail.name());
                result = false;
            }
        }
        else
        {
            SLog.e("H5 Splash error: " + TadUtil.ExpSplashH5.indexNotFound.name());
            AdPing.doExcptionPing(TadUtil.ExpSplashH5.indexNotFound.name());
            result = false;
        }
        return result;
    }
	
	/**
	 * Created with the view, so messages run on the looper of the constructing thread; every
	 * message code goes through here.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg == null)
				return;

			switch (msg.what)
			{
				case MSG_DISMISS:
					onAdPlayEnd();
					break;

				case MSG_RESUME_VOL:
					AudioManager m = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					// Restores the volume saved in showSplashVideoAd.
					m.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
					break;
					
				case MSG_RECYCLE:
					recycle();
					break;

				case MSG_SHOW_BM:
					if (msg.obj == null)
					{
						onAdPlayEnd();
					}
					else
					{
					    Bitmap bm = null;
					    // If the H5 package fails, the cached image for the same resource URL is
					    // tried; with neither, the ad ends.
					    if(msg.obj instanceof File)
					    {
					        if(showSplashH5View((File)msg.obj))
					        {
					            break;
					        }
	                        bm = TadImageManager.get().getCacheFile(mAd.getOrder().getResourceUrl0());
					    }
					    else if(msg.obj instanceof Bitmap)
					    {
					        bm = (Bitmap) msg.obj;
					    }
					    if(bm != null)
						showSplashAd(bm);
					    else
					    	onAdPlayEnd();
					}
					break;
			}
		}
	};

	/**
	 * Like getVideoPlayedProgress, pause, resume, setObjectViewable and getUrlsForVids, this
	 * always throws UnsupportedOperationException, so rich-media content shown here must not call
	 * them.
	 */
	@Override
	public String getParams()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public float getVideoPlayedProgress()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void pause()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void resume()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void viewMore(String url)
	{
		// Links from the H5 page follow the same browser or in-app choice as the jump cover.
		jumpToAdLandingPage(url);
	}

	@Override
	public void onRichMediaPageLoaded()
	{
        // Sizes of -1 make the cover size itself from the screen height; the skip view now becomes
        // visible, while the dismissal already scheduled by showSplashH5View stays as it was.
        showClickableCover(mAd, -1, -1, true);
        showSkipAndGetTime(mAd, mAd.getH5Timelife());
	}

	@Override
	public void removeRichAd()
	{
		onAdPlayEnd();
	}

	@Override
	public void setObjectViewable(int uiNumber, boolean enableViewable)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void getUrlsForVids(String[] vidArray, String callback)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Calls the base handling, then forwards the share result to the latest callback, if any; it
	 * always reports the response as handled.
	 */
	private AdServiceListener adServiceListener = new AdServiceListener()
	{
		@Override
		public boolean handleShareResponse(ShareAction action, ShareItem item)
		{
			super.handleShareResponse(action, item);
			if(mWXShareCallback != null)
			{
				mWXShareCallback.callbackShareStatus(action, item);
			}
			return true;
		}
	};
	
	@Override
	public void shareToWXFriend(String title, String subtitle, String articleUrl, String imgUrl, AdJsCallback callback)
	{
		mWXShareCallback = callback;
		// The context is cast to Activity, so sharing requires the view to have been built with an
		// Activity.
		adServiceHandler.shareToWxFriend((Activity)mContext, title, subtitle, articleUrl, imgUrl, adServiceListener);
	}

	@Override
	public void shareToWXTimeLine(String title, String subtitle, String articleUrl, String imgUrl, AdJsCallback callback)
	{
		mWXShareCallback = callback;
		adServiceHandler.shareToWxCircle((Activity)mContext, title, subtitle, articleUrl, imgUrl, adServiceListener);
	}
	
	@Override
	public void showSharePanel(String title, String subtitle, String articleUrl, String imgUrl, boolean needRefresh, AdJsCallback callback)
	{
		mWXShareCallback = callback;
		adServiceHandler.shareToPanel((Activity)mContext, title, subtitle, articleUrl, imgUrl, needRefresh, adServiceListener);
	}

	@Override
	public String getUserKey()
	{
		return Utils.getUserData();
	}
}
