/*
 * Shows video ads from a request through to teardown. loadAd queues each request on a private
 * HandlerThread, where doLoadAd checks it, loads an ad from an offline, preloaded or online
 * source, and filters the items. View work is then posted to the main-thread mHandler. Loading,
 * postroll and midroll ads get a countdown, volume, detail and full-screen controls. A 100 ms
 * polling thread drives them by asking the AdListener for the play position. Pause, IVB and
 * corner-sign ads get an image or an MRAID rich-media layer instead. The player must call
 * informAdPrepared and then informAdFinished or informAdSkipped, so that stats and pings are sent
 * and destroy unregisters the receivers registered along the way.
 */
package com.tencent.ads.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.AdShareInfo;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.data.LoadAdItem;
import com.tencent.ads.data.VidInfo;
import com.tencent.ads.data.VidInfo.UrlItem;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.offline.OfflineManager;
import com.tencent.ads.offline.OfflineResponse;
import com.tencent.ads.plugin.BaseMraidAdView;
import com.tencent.ads.plugin.BaseMraidAdView.ActiveType;
import com.tencent.ads.plugin.MraidAdViewFactory;
import com.tencent.ads.plugin.RichMediaAdView;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.service.AdCookie;
import com.tencent.ads.service.AdDownloader;
import com.tencent.ads.service.AdDownloader.AppAndDownloaderStatus;
import com.tencent.ads.service.AdDownloader.DownloadWith;
import com.tencent.ads.service.AdLoad;
import com.tencent.ads.service.AdMediaItemStat;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdQuality;
import com.tencent.ads.service.AdRequestListener;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.AppConfigController;
import com.tencent.tads.service.ImageLoad;
import com.tencent.tads.service.ImageLoad.LoadListener;
import com.tencent.ads.service.LoadService;
import com.tencent.ads.service.PingService;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdSelectorView.AdSelectorListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * One instance serves one request at a time. Per-request fields are reset by initCommonParams and
 * initLoadingAdParams. The view is also the RichMediaAdView callback target that the MRAID layer
 * calls back into.
 */
public class AdView extends FrameLayout implements RichMediaAdView {
	public static AdServiceHandler adHandler;

	/**
	 * Ad type codes read from AdRequest.getAdType(). LOADING, POSTROLL and MIDROLL share the video
	 * path with countdown and controls. PAUSE shows an image. IVB and CORNER_SIGN use only the
	 * rich-media layer (see doLoadAd and showAd).
	 */
	public static final int TYPE_LOADING = 1;// 正常播放广告
	public static final int TYPE_PAUSE = 2;// 暂停广告
	public static final int TYPE_POSTROLL = 3;// 正常循环重播广告
	public static final int TYPE_MIDROLL = 4;// 播放完成续播广告
	public static final int TYPE_IVB = 5;// 胶囊广告
	public static final int TYPE_CORNER_SIGN = 6;// 胶囊广告-角标

	/**
	 * Codes accepted by informAppStatus; any other value is only logged. Background state freezes
	 * the ad-selector countdown.
	 */
	public static final int APP_BACKGROUND = 1;
	public static final int APP_FOREGROUND = 2;
	private final static String TAG = "AdView";// Log tag

	public static final String HBO_TOAST = "\u5e94\u5185\u5bb9\u65b9\u8981\u6c42\uff0c\u4f1a\u5458\u65e0\u6cd5\u8df3\u8fc7\u8be5\u7247\u5e7f\u544a";
	public static final String WARNER_TOAST = "\u5e94\u7248\u6743\u65b9\u8981\u6c42\uff0c\u4f1a\u5458\u65e0\u6cd5\u8df3\u8fc7\u8be5\u7247\u5e7f\u544a";
	private static final String H5_ERR_MSG = "UnsupportedOperationException for excluded loading h5 ad: ";

	/**
	 * What codes for the main-thread mHandler; each has one case in its handleMessage, and
	 * MESSAGE_SHOW_PAUSE_AD is handled as a no-op.
	 */
	private static final int MESSAGE_SHOW_DETAIL = 1001;
	private static final int MESSAGE_SHOW_UI = 1002;
	private static final int MESSAGE_SHOW = 1003;
	private static final int MESSAGE_HIDE = 1004;
	private static final int MESSAGE_REMOVE = 1005;
	private static final int MESSAGE_INIT_ADVIEW = 1006;
	private static final int MESSAGE_SHOW_PAUSE_AD = 1007;
	private static final int MESSAGE_HIDE_DETAIL = 1008;
	private static final int MESSAGE_SCREEN_LANDSCAPE = 1010;
	private static final int MESSAGE_SCREEN_PORTRAIT = 1011;
	private static final int MESSAGE_HIDE_COUNTDOWN = 1012;
	private static final int MESSAGE_HIDE_NOTICE = 1013;
	private static final int MESSAGE_GONE_NOTICE = 1014;
	private static final int MESSAGE_ADSELECTOR_SKIPPED = 1100;

	/**
	 * What codes for mInternalMsgHandler, which runs doLoadAd and doSkipAd on the AdViewThread
	 * looper instead of the caller's thread.
	 */
	private static final int MSG_LOAD_AD = 2000;
	private static final int MSG_SKIP_AD = 2001;

	/**
	 * Scale for the return button's touch frame: the 25 dp icon sits centred in a frame of 25 *
	 * 1.5 = 37.5 dp, cast to int after multiplying by density.
	 */
	public static final float EXPAND_RATIO = 1.5f;
	/**
	 * Margins in dp shared by both countdown views, multiplied by Utils.sDensity and rounded; at
	 * density 2 the top margin becomes 8 px and the left margin 72 px.
	 */
	private static final int COUNT_DOWN_VIEW_RIGHT_MARGIN = 15;
	private static final int COUNT_DOWN_VIEW_LEFT_MARGIN = 36;
	private static final int COUNT_DOWN_VIEW_TOP_MARGIN = 4;
	private static final String START_APP_TEXT = "启动应用";
	private static final String DOWNLOADING_TEXT = "下载中...";
	private static final String INSTALL_APP_TEXT = "安装应用";
	private static final String DOWNLOAD_APP_TEXT = "下载应用";
	private static final String AD_SELECTOR_DISABLE_TIP = "本周不选";
	private static final String DETAIL_TEXT = "详情点击";

	/**
	 * Ad volume is this share of the player's music-stream volume, rounded half up: a player
	 * volume of 7 gives (int)(0.6 * 7 + 0.5) = (int)4.7 = 4.
	 */
	private static final float VOLUME_RATIO = 0.6f;

	/**
	 * Set while doClick runs so a second click arriving during the same call returns at once.
	 */
	private boolean isClickWait;

	public enum SkipCause {
		USER_SKIP, USER_RETURN, REQUEST_TIMEOUT, APP_CLOSE, PLAY_FAILED, PLAY_STUCK, FORCE_SKIP, OTHER_REASON
	}

	public enum VideoType {
		NORMAL, WARNER, HBO
	}

	private enum ViewState {
		DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED
	}

	/**
	 * Body of the countdown thread. Each tick reads the play position, which is cumulative over
	 * all items, and moves the current index forward at item boundaries. It then updates the
	 * countdown and detail button and sends progress pings for the current item.
	 */
	class CountDownRunnable extends BaseTimerRunnable {
        private int totalDuration;

        @Override
        protected void doPreparation() {
            SLog.v("CountDownRunnable started");
            // Total of all item durations, computed once when the thread starts; changes to the
            // item array after that are seen only when startCountDownThread runs the runnable
            // again.
            totalDuration = (mAdResponse != null && mAdResponse.getAdItemArray() != null) ? getPrevAdDuration(mAdResponse.getAdItemArray().length) : 0;
            SLog.d(TAG, "Total duration:" + totalDuration);
        }

        @Override
        protected void doRepeatedWork() {
            // Until informAdPrepared sets isAdPrepared, and while the listener or response is
            // missing, each tick only logs and the loop keeps polling.
            if (isAdPrepared && (mAdListener != null) && (mAdResponse != null)) {
                int adPlayedDuration = mAdListener.reportPlayPosition();
                mAdPlayedDuration = adPlayedDuration;
                // isValidPosition rejects zero, negative and repeated positions, so a stalled
                // player produces no duplicate pings or index changes.
                if (isValidPosition(adPlayedDuration)) {
                    // The first accepted position of item 0 sends pings for empty slots ranked
                    // before it (see doEmptyPing).
                    if (!isPlayed && mCurrentAdItemIndex == 0) {
                        doEmptyPing(false);
                    }
                    isPlayed = true;
                    // End time of the current item on the cumulative scale. With durations 15000
                    // and 30000 and index 0 this is 15000, so a position of 15100 makes index 1
                    // current.
                    int retstPdration = getPrevAdDuration(mCurrentAdItemIndex + 1);
                    int nextIndex = mCurrentAdItemIndex + 1;
                    // Within 10 ms of the end of the whole sequence, the rich-media layer is
                    // destroyed before the player reports the finish.
                    if (adPlayedDuration + 10 >= totalDuration) {
                        SLog.d("MraidAdView", "Last roll with position:" + adPlayedDuration);
                        if (mBaseMraidAdView != null) {
                            mBaseMraidAdView.destroy();
                            mBaseMraidAdView = null;
                        }
                    }
                    // The index only moves forward and stops at the last item; a jump past several
                    // boundaries advances one item per tick.
                    if (adPlayedDuration > retstPdration
                            && nextIndex < mAdResponse.getAdItemArray().length) {
                        informCurrentAdIndex(nextIndex);
                    }
                    // Each index's oid is added to the monitor once, the first time playback
                    // reaches it, because mLastAdItemIndex starts at -1 per request.
                    if (mLastAdItemIndex < mCurrentAdItemIndex) {
                        mAdMonitor.addOid(String.valueOf(mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getOid()));
                        mLastAdItemIndex = mCurrentAdItemIndex;
                    }
                    // Position inside the current item: at 20000 overall, with a first item of
                    // 15000 and index 1, this is 5000. Negative values are passed to the ping but
                    // not stored as the played time.
                    int adDuration = adPlayedDuration - getPrevAdDuration(mCurrentAdItemIndex);
                    updateCountDownUI(adPlayedDuration);
                    AdPing.handlePing(mAdRequest, mCurrentAdItemIndex, adDuration, false, false);
                    if (adDuration >= 0) {
                        mAdMediaItemStats[mCurrentAdItemIndex].setVideopt(adDuration);
                    }
                }
            } else {
                SLog.d(isAdPrepared + " " + mAdListener + mAdResponse);
            }
        }
    }

	/**
	 * Runs doPreparation once, then doRepeatedWork every 100 ms until stop clears keepRunning. A
	 * stop takes effect after the current sleep. An exception ends the loop after an exception
	 * ping.
	 */
	abstract class BaseTimerRunnable implements Runnable {
	    private static final int period = 100;
	    private volatile boolean keepRunning;
	    
	    protected abstract void doPreparation();
	    protected abstract void doRepeatedWork();
	    
	    public synchronized boolean isRunning() {
	        return keepRunning;
	    }
        
	    @Override
	    public void run() {
	        // Set inside run rather than at construction, so the same runnable can be started
	        // again on a new Thread after stop, as startCountDownThread does.
	        keepRunning = true;
	        doPreparation();
	        
	        try {
	            while (keepRunning) {
	                doRepeatedWork();
	                Thread.sleep(period);
	            }
	            SLog.d("CountDownRunnable FINISH");
	        } catch (Exception e) {
						AdPing.doExcptionPing(e, "CountDownRunnable");
						e.printStackTrace();
	                }
	            }

	    public synchronized void stop() {
	        keepRunning = false;
	            }
	        }

    /**
     * Counts down the ad-selector time limit from wall-clock deltas and leaves out time spent
     * while informAppStatus reports the app in the background. When time runs out it selects
     * option 0.
     */
    class AdSelectorCountDownRunnable extends BaseTimerRunnable {
        private long lastTimeMillis;
        private long timeLimitMillis;
        private int lastCountDownValue;
        private long milliSecondsPast;

        AdSelectorCountDownRunnable(long timeLimitMillis) {
            this.timeLimitMillis = timeLimitMillis;
            // Starts at the configured duration in whole seconds, so a new value is posted only
            // when the displayed second drops below the one the view was created with.
            lastCountDownValue = AdConfig.getInstance().getAdSelectorDuration();
            milliSecondsPast = 0;
        }

        @Override
        protected void doPreparation() {
            milliSecondsPast = 0;
            lastTimeMillis = System.currentTimeMillis();
        }

        @Override
        protected void doRepeatedWork() {
            long nowTimeMillis = System.currentTimeMillis();
            // While backgrounded the reference time moves forward with the clock, so the paused
            // interval is never added to milliSecondsPast.
            if (mIsAppBackground) {
                lastTimeMillis = nowTimeMillis;
                return;
            }

            milliSecondsPast += nowTimeMillis - lastTimeMillis;
            lastTimeMillis = nowTimeMillis;

            long timeLeftMillis = timeLimitMillis - milliSecondsPast;
            // Rounds the remaining time up to whole seconds, with +0.1 as margin for the int cast.
            // 4200 ms left shows 5, 4000 ms shows 4, and 0 ms shows 0.
            int countDownValueToDisplay = (int) (Math.ceil(timeLeftMillis / 1000.0) + 0.1);

            if (countDownValueToDisplay < lastCountDownValue) {
                mAdSelectorCountDownUI.postSetCountDownValue(countDownValueToDisplay);
                lastCountDownValue = countDownValueToDisplay;
                }
            // Timeout commits option 0 and removes the selector. adOptionSelected reaches
            // dismissAdSelectorUI, which stops this runnable, so the loop ends after this tick and
            // selects only once.
            if (timeLeftMillis <= 0) {
                adOptionSelected(0, true);
            }
        }

	}
	
	/**
	 * Forwards each connectivity change to the rich-media view as the status code from SystemUtil;
	 * registered by showMraidAdView and unregistered in destroy.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBaseMraidAdView != null) {
                int mraidStatus = SystemUtil.getMraidNetworkStatus(mContext);
                mBaseMraidAdView.onNetworkStatusChange(mraidStatus);
            }
        }
    }

	/**
	 * Keeps mCurrentVolume, mLastUnmuteVolume and the mute icon in step with headset changes and
	 * music-stream volume broadcasts. addNormalAd registers it except in TV apps.
	 */
	private class VolumeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
				// ACTION_HEADSET_PLUG is a sticky broadcast, so registration delivers the existing
				// state at once. That first delivery is consumed here instead of being treated as
				// a plug change.
				if(isInitReceive) {
					isInitReceive = false;
					return;
				}
				int state = intent.getIntExtra("state", -1);
				// Plugging in restores the last unmuted level. Unplugging remembers the current
				// level if it was above 0, mutes the ad, and sets shouldBeResumed so
				// resumeAdVolume restores the level later.
				if (state == 1) {// 插入了
					setAdVolume(mLastUnmuteVolume);
					if (imgVolume != null) {
						imgVolume.setSelected(mLastUnmuteVolume > 0 ? false : true);
					}
					mCurrentVolume = mLastUnmuteVolume;
				} else {// 拔出了
					shouldBeResumed = true;
					if (mCurrentVolume > 0) {
						mLastUnmuteVolume = mCurrentVolume;
					}
					setAdVolume(0);
					mCurrentVolume = 0;
					if (imgVolume != null) {
						imgVolume.setSelected(true);
					}
				}
			} else {
				// Only the music stream is tracked because setAdVolume and getCurrentVolume act on
				// that stream alone.
				int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
				if (streamType != AudioManager.STREAM_MUSIC) {
					return;
				}
				int streamValue = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
				// A value equal to mCurrentVolume changes nothing and is dropped here, before the
				// mute state is touched.
				if (streamValue == mCurrentVolume) {
					return;
				}
				if (streamValue > 0) {
					mLastUnmuteVolume = streamValue;// 记录最近一次非静音值
				} else {
					// The mute icon toggles its selected state before calling setAdVolume(0), so a
					// drop to zero caused by the icon marks the volume for restoring. A drop made
					// with the hardware keys leaves the icon unselected and does not.
					shouldBeResumed = imgVolume != null && imgVolume.isSelected();
				}
				mCurrentVolume = streamValue;
				if (imgVolume != null) {
					imgVolume.setSelected(mCurrentVolume > 0 ? false : true);
				}
			}
		}
	}
	
	/**
	 * Tells the rich-media view when the screen turns on or is unlocked, and when it turns off;
	 * turning off reports both the light and the lock states inactive.
	 */
	private class ScreenLockReceiver extends BroadcastReceiver {

		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			SLog.d("MraidAdView", "screen received:" + action);
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				if (mBaseMraidAdView == null) {
					return;
				}
				mBaseMraidAdView.onApplicationBecomeActive(ActiveType.SCREEN_LIGTH);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
				if (mBaseMraidAdView == null) {
					return;
				}
				mBaseMraidAdView.onApplicationBecomeActive(ActiveType.SCREEN_LOCK);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				if (mBaseMraidAdView == null) {
					return;
				}
				mBaseMraidAdView.onApplicationResignActive(ActiveType.SCREEN_LIGTH);
				mBaseMraidAdView.onApplicationResignActive(ActiveType.SCREEN_LOCK);
			}
		}
	}

    /**
     * Both are created and registered once by showMraidAdView and unregistered and cleared in
     * destroy.
     */
    private BroadcastReceiver mScreenLockReceiver;//监听屏幕亮灭、锁屏 广播
    private BroadcastReceiver mConnectionChangeReceiver;//监听网络变化 广播

	/**
	 * A package add, replace or remove re-runs MESSAGE_SHOW_DETAIL, so a download ad's button
	 * switches between the download and start labels. doClick registers it on the first
	 * download-ad click.
	 */
	private class InstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			final String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				SLog.v("InstallReceiver", action);
				mHandler.sendEmptyMessage(MESSAGE_SHOW_DETAIL);
			}
		}
	}

	/**
	 * Takes state updates from the app's download manager for the current item's download URL and
	 * stores the save path and state on its DownloadItem. doClick reads them on the next click to
	 * install instead of downloading again.
	 */
	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if ("com.tencent.qqlive.tad.download.taddownloadmanager".equals(intent.getAction())) {
				String url = intent.getStringExtra("url");
				final String savePath = intent.getStringExtra("savePath");
				final int state = intent.getIntExtra("state", 0);
				SLog.v("AdView", "DownloadReceiver url: " + url + ", savePath: " + savePath + ", state: " + state);
				try {
					// Any failure here, such as no response yet or a null URL, drops the broadcast
					// silently.
					AdItem adItem = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
					if (adItem.isDownload() && url.equals(adItem.getDownloadItem().appDownloadUrl)) {
						adItem.getDownloadItem().savaPath = savePath;
						adItem.getDownloadItem().state = state;
						if (detailButton != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Runs on the main thread because the broadcast arrives off
									// the view. States 3, 4 and 5 all put the download label back.
									if (state == DownloadItem.STATE_DOWNLOADING) {
										detailButton.setText(DOWNLOADING_TEXT);
									} else if (state == DownloadItem.STATE_DOWNLOADED) {
										detailButton.setText(INSTALL_APP_TEXT);
									} else if (state == 3 || state == 4 || state == 5) {
										detailButton.setText(DOWNLOAD_APP_TEXT);
									}
								}
							});
						}
					}
				} catch (Exception e) {
					return;
				}
			}
		}
	}

	/**
	 * Receives local broadcasts from the landing activity started in openLandingPage. Type 1
	 * reports the page closed, type 2 carries an AdQuality for one item, and type 3 closes a pause
	 * ad outside landscape.
	 */
	private class AdLandingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (!"landing_broadcast_action".equalsIgnoreCase(intent.getAction())) {
				return;
			}
			int notifyType = intent.getIntExtra("landing_broadcast_notify_type", -1);
			switch (notifyType) {
			case 1:
				if (mAdListener != null) {
					mAdListener.onLandingViewClosed();
				}
				if (mBaseMraidAdView != null) {
					mBaseMraidAdView.onApplicationBecomeActive(ActiveType.LANDING_PAGE);
				}
				break;
			case 2:
				Object object = intent.getParcelableExtra("landing_broadcast_quality");
				if (Utils.isEmpty(mAdMediaItemStats)) {
					return;
				}
				if (object instanceof AdQuality) {
					AdQuality quality = (AdQuality) object;
					// The quality's index is checked against the stats array; an out-of-range
					// index drops the whole broadcast.
					int i = quality.index;
					if (i < 0 || i >= mAdMediaItemStats.length) {
						return;
					}
					mAdMediaItemStats[i].addItem(quality);
				}
				break;
			case 3:
				closePauseOnLandingClose();
				break;
			}
		}
	}

	/**
	 * Load and skip requests run one at a time on the AdViewThread, so a skip queued after a load
	 * is handled after it. Any Throwable they raise is discarded, which keeps the looper running.
	 */
	private class InternEventHandler extends Handler {
		public InternEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_LOAD_AD:
					AdRequest request = (AdRequest) msg.obj;
					doLoadAd(request);
					break;
				case MSG_SKIP_AD:
					SkipCause skipCause = (SkipCause) msg.obj;
					doSkipAd(skipCause);
					break;
				default:
					break;
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * initialize sets at most one of these from AdSetting.getApp(). TV apps get only the
	 * countdown. News apps use the full-screen button to return in landscape and get no return
	 * button.
	 */
	private boolean mIsTVApp = false;// 认为是TV应用Flag
	private boolean mIsNewsApp = false;// 认为是ListView效果，但不认为是TV应用Flag
	private boolean mIsVideoApp = false; // 认为是视频应用Flag

	private Context mContext;
	private ViewGroup mAnchor = null;
	private BroadcastReceiver mVolumeReceiver;// Volume listen Receiver
	private BroadcastReceiver mLandingReceiver;
	private BroadcastReceiver mInstallReceiver;
	private BroadcastReceiver mDownloadReceiver;

	/**
	 * Becomes true at the first item of type AdParam.AD_TYPE_SPONSOR_VALUE, and
	 * MESSAGE_HIDE_COUNTDOWN is sent that once per request.
	 */
	private boolean isCurAdWK; // current ad is WK
	private int mCurrentVolume;

	/**
	 * True when the ad was muted by unplugging or by the mute icon; resumeAdVolume then restores a
	 * volume even though mCurrentVolume is 0.
	 */
	private boolean shouldBeResumed;
	private SkipCause mSkipCause = null;
	private boolean isAdPrepared;
	private boolean isAdLoadSuc; // if ad request success
	/**
	 * Stays false until a response or failure arrives. informVideoFinished and informVideoResumed
	 * treat false as a request timeout. doSkipAd cancels the request for USER_RETURN only while it
	 * is false.
	 */
	private boolean isAdLoadingFinished = false;
	/**
	 * Set by the countdown thread at the first accepted position; stopAd turns a loaded but
	 * unplayed ad into error 301.
	 */
	private boolean isPlayed;
	/**
	 * Main-looper handler. All view changes requested from the loader thread, the countdown thread
	 * or the receivers are routed through it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_SHOW_UI:
				showAd();
				break;
			case MESSAGE_SHOW:
				setVisibility(View.VISIBLE);
				break;
			// Builds the controls while the view stays invisible; showAd makes it visible after
			// attaching it to the anchor.
			case MESSAGE_INIT_ADVIEW:
				createUI();
				setVisibility(View.INVISIBLE);
				break;
			case MESSAGE_SHOW_PAUSE_AD:
				break;
			case MESSAGE_SHOW_DETAIL:
				if (mIsTVApp) {
					break;
				} else if (detailButton == null) {
					break;
				}
				// Marked shown before the exits below, so updateCountDownUI stops sending this
				// message on every tick even when offline play shows no button.
				detailShowed = true;
				if (noticeView != null) {
					AlphaAnimation hideAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
					hideAlphaAnimation.setDuration(500);
					noticeView.setVisibility(View.VISIBLE);
					noticeView.startAnimation(hideAlphaAnimation);
					// The notice fades in over 500 ms and is faded out 3.5 s later by
					// MESSAGE_HIDE_NOTICE, then set GONE by MESSAGE_GONE_NOTICE 500 ms after that.
					sendEmptyMessageDelayed(MESSAGE_HIDE_NOTICE, 3500);
				}
				// Offline play (isOfflineCPD) gets the notice but no detail button.
				if (mAdRequest != null && mAdRequest.isOfflineCPD()) {
					break;
				}
				AlphaAnimation animation = new AlphaAnimation(0.0f, 0.9f);
				animation.setDuration(800);
				// Download ads label the button by install state: type 1 asks AdDownloader, type 2
				// checks the package and version code. Other ads use the item's click text or the
				// default label.
				if (isDownloadAd()) {
					AdItem item = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
					DownloadItem downloadItem = item.getDownloadItem();
					if (downloadItem.type == 1) {
						boolean isUseDownloaderSDK = mAdConfig.isUseDownloaderSDK();
						AdDownloader.setUseDownloaderSDK(false);
						AdDownloader downloader = new AdDownloader(downloadItem);
						downloader.init(mContext);
						downloader.setVia(mAdType, item.getClickUrl());
						AdDownloader.AppAndDownloaderStatus appAndDownloaderStatus = downloader.checkAppAndDownloaderStatus(mContext);
						SLog.v("AdView", "MESSAGE_SHOW_DETAIL\n" + downloader.toString());
						if (!appAndDownloaderStatus.equals(AppAndDownloaderStatus.AppReady)) {
							detailButton.setText(DOWNLOAD_APP_TEXT);
						} else {
							detailButton.setText(START_APP_TEXT);
						}
					} else if (downloadItem.type == 2) {
						String appPackageName = downloadItem.pname;
						int appVersionCode = downloadItem.versionCode;
						boolean isInstalled = Utils.isAppInstalled(mContext, appPackageName, appVersionCode);
						if (!isInstalled) {
							detailButton.setText(DOWNLOAD_APP_TEXT);
						} else {
							detailButton.setText(START_APP_TEXT);
						}
					}
				} else {
					detailButton.setText(getClickTextDesc());
				}
				detailButton.startAnimation(animation);
				detailButton.setVisibility(View.VISIBLE);
				break;
			case MESSAGE_HIDE_COUNTDOWN:
				if (mCountDownUI != null) {
					mCountDownUI.hideCountDownForWK(mCurrentAdItemIndex == 0);
				}
				// falls through to hide the detail button
			case MESSAGE_HIDE_DETAIL:
				if (mIsTVApp) {
					break;
				}
				detailShowed = false;
				if (detailButton != null) {
					detailButton.setVisibility(View.GONE);
				}
				break;
			case MESSAGE_HIDE:
				setVisibility(View.GONE);
				break;
			case MESSAGE_REMOVE:
				removeAdView();
				break;
			case MESSAGE_SCREEN_LANDSCAPE:
				refreshLayout(Configuration.ORIENTATION_LANDSCAPE);
				break;
			case MESSAGE_SCREEN_PORTRAIT:
				refreshLayout(Configuration.ORIENTATION_PORTRAIT);
				break;
			case MESSAGE_HIDE_NOTICE:
				// Delayed notice messages can arrive after destroy; the state check keeps them
				// from animating a dead view.
				if (mViewState == ViewState.DESTROYED)
					break;
				AlphaAnimation hideAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				hideAlphaAnimation.setDuration(500);
				noticeView.startAnimation(hideAlphaAnimation);
				sendEmptyMessageDelayed(MESSAGE_GONE_NOTICE, 500);
				break;
			case MESSAGE_GONE_NOTICE:
				if (mViewState == ViewState.DESTROYED)
					break;
				noticeView.setVisibility(View.GONE);
				break;
			// Sent when the response asked for a selector that cannot be shown. It plays option 0
			// without touching selector views, which were never created.
			case MESSAGE_ADSELECTOR_SKIPPED:
				adOptionSelected(0, false);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Created in the constructor or again by loadAd. destroy quits its looper and clears the
	 * field, and informAdSkipped then does nothing.
	 */
	private Handler mInternalMsgHandler;// 内部消息处理的Handler
	private boolean mIsPausing;// 判断 Html5暂停功能执行
	private boolean mDisableDetail;// Html5 禁用详情按钮
	private String mClickTextDesc;
	private boolean mIsMiniView = false;
	/**
	 * Two separate countdowns: the ad's remaining time and the selector's time limit.
	 * showAdSelectorUI and dismissAdSelectorUI switch which one is visible.
	 */
	private CountDownView mCountDownUI;
	private CountDownView mAdSelectorCountDownUI;
	private ImageView imgVolume;
	private TextView detailButton;
	private AdShadowView mAdShadowView;

	private AudioManager mAudioManager;
	private AdRequest mAdRequest;
	private AdResponse mAdResponse;
	private ArrayList<AdItem> mEmptyAdList;
	/**
	 * Index into the filtered item array. The listener's play position is cumulative over all
	 * items, so getPrevAdDuration(index) turns it into a position inside this item.
	 */
	private int mCurrentAdItemIndex;
	/**
	 * Reset to -1 per request so index 0 is added to the monitor on its first play.
	 */
	private int mLastAdItemIndex;
	private boolean detailShowed;
	private int mLastPlayPosition;// 上一次播放位置
	private int mVideoVolume;// 播放器音量大小
	private int mLastUnmuteVolume;
	/**
	 * Smallest countdown value posted so far. It starts at Integer.MAX_VALUE, so any first
	 * positive value is posted, and after that only lower ones.
	 */
	private int mLastCountdown;
	private boolean cIsTestUser;// 是否为测试用户
	private boolean cIsFullScreen;// 是否使用全屏
	private boolean cIsOpenSkip;// 是否开启跳过
	private boolean cIsOpenCache;// 是否开启缓存
	private boolean cIsShowDetailButton;// 是否显示详细信息按钮
	private int cDetailShowTime;// 广告详细信息出现时间
	private boolean cIsTrueViewAllowed;// 是否开启TrueView
	private int cTrueViewSkipPos;// TrueView弹出跳过按钮位置
	private int cTrueViewThreshold;// TrueView视频长度阈值
	/**
	 * Set by onSizeChanged when the view's area changed; refreshLayout then closes a pause ad that
	 * is no longer landscape.
	 */
	private boolean cIsSizeChanged;

	private BaseMraidAdView mBaseMraidAdView;
	/**
	 * A new Thread wraps the same mCountDownRunnable each time startCountDownThread finds no live,
	 * running one.
	 */
	private Thread mCountDownThread;
	private BaseTimerRunnable mCountDownRunnable;
	private boolean mIsCurAdTrueView;
	private boolean mIsTrueViewSkipPosReached;

	private AdSelectorCountDownRunnable mAdSelectorCountDownRunnable;
	private boolean mIsAdSelectorReady;
	/**
	 * One stat per item of the final filtered array, handed to the monitor by setAdQualityArray;
	 * indexes match mCurrentAdItemIndex.
	 */
	private AdMediaItemStat[] mAdMediaItemStats;

	private AdConfig mAdConfig;
	private AppAdConfig mAppAdConfig;
	private AppConfigController mAppConfigController;
	private AdPage mAdPage;
	private ErrorCode mErrorCode;
	private boolean hasMonitorPinged;
	private boolean isInitialized;// 是否已初始化

	/**
	 * Milliseconds: the total of all items, the cumulative played position, and the part of the
	 * total from AD_TYPE_SPONSOR_VALUE items, which the countdown leaves out.
	 */
	private int mAdTotalDuration;
	private int mAdPlayedDuration;
	private int mAdWKDuration;
	private AdListener mAdListener;
	private long mStartLoadTime;
	private int mAdType = -1;
	private AdMonitor mAdMonitor;
	/**
	 * Only DEFAULT, REMOVED, OPENED, CLOSED and DESTROYED are assigned in this class.
	 */
	private ViewState mViewState;

	private AdItem mFirstAdItem;// 第一个广告

	private FrameLayout mBlurPauseBackground;
	private Bitmap mPlayerCapture;

	/**
	 * Written by informAppStatus on the caller's thread and read by the selector countdown thread,
	 * hence volatile.
	 */
	private volatile boolean mIsAppBackground = false;

	private AdSelectorView mAdSelectorView = null;

	private FrameLayout fullScreenLayout;
	private ImageView fullScreenView;

	private FrameLayout noticeView;
	private FrameLayout returnLayout;
	/**
	 * Consumed by the first headset broadcast, which is the sticky one delivered at registration.
	 */
	private boolean isInitReceive = true;
	private AdServiceHandler mAdServiceHandler;

	/**
	 * The loader thread starts with the view, so loadAd can queue work at once; loadAd starts it
	 * again if destroy has quit it.
	 */
	public AdView(Context context) {
		super(context);
		mContext = context;
		startInternalMsgHandler();
	}

	/**
	 * Commits the ad selector to one option. The response is cut to that single item, durations
	 * are reset to it and index 0 is made current. The player then receives only that item's
	 * video. With isRemoveTap false, the no-selector path, selector views are left alone.
	 */
	private void adOptionSelected(int optionIndex, boolean isRemoveTap) {
		SLog.d(TAG, "AdSelector option " + optionIndex + " selected");
		if (isRemoveTap) {
			dismissAdSelectorUI();
		}
		AdItem adItem = mAdResponse.getAdItemArray()[optionIndex];
		mAdMonitor.adSelector.playOid = String.valueOf(adItem.getOid());
		// The total now covers only the chosen item and mAdWKDuration is cleared, so a 30000 ms
		// option posts a countdown of ceil(30.0) = 30.
		mAdTotalDuration = adItem.getDuration();
		mAdWKDuration = 0;
		mCountDownUI.postSetCountDownValue((int) (Math.ceil(mAdTotalDuration / 1000.0) + 0.1));
		AdItem[] adItemArray = new AdItem[] { adItem };
		// The array is replaced before informCurrentAdIndex(0), so later index and duration
		// lookups see only the chosen item.
		mAdResponse.setAdItemArray(adItemArray);
		informCurrentAdIndex(0);
		AdVideoItem[] adVideoItemArray;
		// A streaming item is re-wrapped with the chosen duration, so the player gets one entry of
		// the right length.
		boolean isStreaming = adItem.getAdVideoItem() != null && adItem.getAdVideoItem().isStreaming();
		if (isStreaming) {
			adVideoItemArray = new AdVideoItem[] { new AdVideoItem(true, adItem.getAdVideoItem().getUrlList(), mAdTotalDuration) };
		} else {
			adVideoItemArray = new AdVideoItem[] { adItem.getAdVideoItem() };
		}

		SLog.d("calling mAdListener.onReceiveAd() from AdSelector");
		mAdMonitor.setStartFbt();
		if (mAdListener != null) {
			mAdListener.onReceiveAd(adVideoItemArray, mAdType);
		}
	}

	/**
	 * Rich-media path for IVB and corner-sign ads. Only the first item is used and one stat is
	 * created for it. The view is attached and the MRAID view started on the main thread.
	 */
	private void addIvbAd() {
		SLog.d("addIvbAd");
		if (mAdResponse == null) {
			return;
		}
		if (mAdResponse.getAdItemArray().length == 0) {
			return;
		}
		final AdItem ivbAdItem = mAdResponse.getAdItemArray()[0];
		mAdMediaItemStats = new AdMediaItemStat[1];
		mAdMonitor.setAdQualityArray(mAdMediaItemStats);
		mAdMonitor.addOid(String.valueOf(ivbAdItem.getOid()));
		mAdMediaItemStats[0] = new AdMediaItemStat(ivbAdItem.getVid(), ivbAdItem.getOid());

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				setFocusable(true);
				requestFocus();
				// Added only when the view has no parent, so a repeated show does not add it
				// twice.
				if (mAnchor != null && getParent() == null) {
					mAnchor.addView(AdView.this, params);
				}
				if (ivbAdItem != null && ivbAdItem.isRichMediaAd()) {
					String richMediaUrl = ivbAdItem.getRichMediaUrl();
					showMraidAdView(richMediaUrl, ivbAdItem.useSafeInterface(), AdView.this, null);
				}
			}
		});
	}

	/**
	 * Runs on the main thread from showAd. It posts the first countdown value, starts the polling
	 * thread and attaches the view full size. It then sets click handling and registers the volume
	 * receiver once.
	 */
	private void addNormalAd() {
		SLog.d("addNormalAd");
		// The countdown leaves out sponsor-type items: 45000 ms total with mAdWKDuration 15000
		// gives round(30.0) = 30 seconds.
		int duration = (int) Math.round((mAdTotalDuration - mAdWKDuration) / 1000.0);
		if (mCountDownUI != null) {
			mCountDownUI.postSetCountDownValue(duration);
		}
		startCountDownThread();
		// add a full screen view on top of parent view
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		setFocusable(true); // Important
		requestFocus();
		if (mAnchor != null) {
			mAnchor.addView(this, params);
		}

		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Whole-view clicks open the ad only for loading and postroll types, and only
				// while setClickable has been set from isFullScreenClickableAd.
				if (mAdType == TYPE_LOADING || mAdType == TYPE_POSTROLL) {
					doClick();
				}
			}
		});
		setClickable(isFullScreenClickableAd());

		// The null check limits this to one receiver per view. A failed registration is ignored
		// and the field stays set, so it is not retried.
		if (!mIsTVApp && mVolumeReceiver == null) {
			mVolumeReceiver = new VolumeReceiver();
			try {
				IntentFilter lFilter = new IntentFilter();
				lFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
				lFilter.addAction(Intent.ACTION_HEADSET_PLUG);
				mContext.registerReceiver(mVolumeReceiver, lFilter);
				SLog.v(TAG, "registerVolumeReceiver:");
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Builds the pause ad: the image, a close button and a label in a centred frame. Optional
	 * rich-media layers go on top. For blur ads a blurred player capture goes behind, added to the
	 * anchor before this view.
	 */
	private void addPauseAd() {
		SLog.d("addPauseAd");
		if (mAdResponse == null) {
			return;
		}
		if (mAdResponse.getAdItemArray().length == 0) {
			return;
		}

		AdItem adItem = mAdResponse.getAdItemArray()[0];

		mAdMediaItemStats = new AdMediaItemStat[1];
		mAdMonitor.setAdQualityArray(mAdMediaItemStats);
		mAdMonitor.addOid(String.valueOf(adItem.getOid()));
		mAdMediaItemStats[0] = new AdMediaItemStat(adItem.getVid(), adItem.getOid());

		// With no preloaded image nothing is added and no show ping is sent, though the stat for
		// the item was already created.
		Bitmap bitmap = adItem.getPauseAdImage();
		if (bitmap == null) {
			return;
		}

		FrameLayout frameLayout = new FrameLayout(mContext);
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(bitmap);
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// Width is half of Utils.sHeight and height keeps the bitmap's ratio in integer maths. An
		// 800x450 image with sHeight 1080 becomes 540 x (450*540/800) = 540x303.
		int w = Utils.sHeight / 2;
		int h = bh * w / bw;
		LayoutParams imageParams = new FrameLayout.LayoutParams(w, h);
		imageParams.gravity = Gravity.CENTER;
		frameLayout.addView(imageView, imageParams);
		imageView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doClick();
			}
		});

		Button closeButton = createButton("images/ad_close_normal.png");
		LayoutParams closeParams = new FrameLayout.LayoutParams((int) (40 * Utils.sDensity), (int) (40 * Utils.sDensity));
		closeParams.gravity = Gravity.TOP | Gravity.RIGHT;

		frameLayout.addView(closeButton, closeParams);
		closeButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		TextView textView = new TextView(mContext);
		textView.setPadding((int) (4 * Utils.sDensity), (int) (2 * Utils.sDensity), (int) (4 * Utils.sDensity), (int) (2 * Utils.sDensity));
		textView.setBackgroundColor(0xFF167EFF);
		textView.setTextColor(Color.WHITE);
		textView.setText("广告");
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		frameLayout.addView(textView, textParams);

		LayoutParams frameParams = new FrameLayout.LayoutParams(w, h);
		frameParams.gravity = Gravity.CENTER;
		addView(frameLayout, frameParams);

		if (Utils.isH5Supported()) {
			AdItem item = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
			if (item != null && item.isRichMediaAd()) {
				String richMediaUrl = item.getRichMediaUrl();
				FrameLayout innerContainer = new FrameLayout(mContext);
				// Inserted at child index 1: above the image, below the close button and label
				// added earlier.
				frameLayout.addView(innerContainer, 1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				FrameLayout expandContainer = new FrameLayout(mContext);
				// A full-size container on this view that the MRAID view can expand into beyond
				// the pause frame.
				addView(expandContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				showMraidAdView(richMediaUrl, item.useSafeInterface(), innerContainer, expandContainer);
			}
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mAnchor != null) {
			// The background is added to the anchor before this view so it draws underneath.
			// Without a capture it is an opaque near-black layer; with one, a half-transparent
			// black layer covers the blurred frame.
			if (adItem.isBlurBgAd()) {
				mBlurPauseBackground = new FrameLayout(mContext);
				FrameLayout blurBackgroundTopLayer = new FrameLayout(mContext);
				int blurBgTopLayerColor = 0xFF111111;
				if (mPlayerCapture != null) {
					ImageView blurBg = new ImageView(mContext);
					blurBg.setImageBitmap(mPlayerCapture);
					blurBg.setScaleType(ScaleType.FIT_XY);
					mBlurPauseBackground.addView(blurBg, params);
					blurBgTopLayerColor = 0x7F000000;
				}
				blurBackgroundTopLayer.setBackgroundColor(blurBgTopLayerColor);
				mBlurPauseBackground.addView(blurBackgroundTopLayer, params);

				mAnchor.addView(mBlurPauseBackground, params);
			}
			mAnchor.addView(this, params);
		}
		setFocusable(true); // Important
		requestFocus();

		// Show ping for item 0, sent once the pause ad is attached.
		AdPing.handlePing(mAdRequest, 0, 0, true, false);
	}

	/**
	 * Load listeners check isCanceled, so results that arrive after this are ignored.
	 */
	private void cancelLoading() {
		SLog.d(TAG, "cancelLoading");
		AdService.getInstance().cancelRequest();
	}

	/**
	 * Keeps the first items up to the app's maximum; -99 means no limit and negative values are
	 * ignored. With 4 items and a limit of 2 the first two remain. A limit of 0 empties the list,
	 * which handleAdResponse reports as 604.
	 */
	private AdItem[] checkAdAmount(AdItem[] adItemArray) {
		int maxAdAmount = mAppAdConfig.getMaxAdAmount();
		SLog.d(TAG, "MaxAdAmount: " + maxAdAmount);
		if (maxAdAmount == -99) {
			return adItemArray;
		}

		if (adItemArray.length > maxAdAmount && maxAdAmount >= 0) {
			AdItem[] newAdItemArray = new AdItem[maxAdAmount];
			System.arraycopy(adItemArray, 0, newAdItemArray, 0, maxAdAmount);
			return newAdItemArray;
		}
		return adItemArray;
	}

	/**
	 * The selector is used only when the app has not disabled it for the week and the server
	 * switch allows it. The type must be loading or postroll, and the response must ask for it
	 * with 2 or 3 items, each having a selector image.
	 */
	private boolean checkAdSelectorReady() {
		if (mAdResponse == null) {
			return false;
		}
		if (mAppConfigController != null && mAppConfigController.isAdSelectorDisabled()) {
			// 应用层控制每周*选一次
			return false;
		}
		if (mAdConfig != null && !mAdConfig.isAdSelectorEnabled()) {
			// 服务端总开关优先级最高
			return false;
		}

		AdItem[] adItems = mAdResponse.getAdItemArray();
		if (mAdType == AdView.TYPE_LOADING || mAdType == AdView.TYPE_POSTROLL) {
			if (mAdResponse.isAdSelector() && (adItems.length >= 2 && adItems.length <= 3)) {
				boolean imageMissing = false;
				for (int i = 0; i < adItems.length; i++) {
					if (adItems[i].getAdSelectorImage() == null) {
						imageMissing = true;
					}
					// Every option's oid is recorded in the monitor even when a missing image then
					// refuses the selector.
					mAdMonitor.adSelector.oidList.add(String.valueOf(adItems[i].getOid()));
				}
				if (imageMissing) {
					SLog.w("ADSELECTOR", "AdSelector loading failed");
					return false;
				} else {
					mAdMonitor.adSelector.isExist = true;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For type-2 download items, fetches the logo early so downloadApp can pass it to the download
	 * manager.
	 */
	private void checkDownloadAd() {
		if (!isDownloadAd()) {
			return;
		}

		DownloadItem downloadItem = mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getDownloadItem();
		if (downloadItem.type == 2) {
			downloadAppLogo(downloadItem);
		}
	}

	/**
	 * Final progress ping for an item, with the cumulative position converted to one relative to
	 * that item's start.
	 */
	private void checkLastFramePing(int index) {
		if (mAdListener != null) {
			SLog.d(TAG, "checkLastFramePing index " + index);
			int duration = mAdListener.reportPlayPosition() - getPrevAdDuration(index);
			AdPing.handlePing(mAdRequest, index, duration, false, true);
		}
	}

	/**
	 * True-view mode is used only for a single loading-ad item on a non-TV app whose main video is
	 * no longer than cTrueViewThreshold. The item must allow it, and its type must not be "WK".
	 */
	private boolean checkTrueView(AdItem[] adItems) {
		if (!cIsTrueViewAllowed) {
			return false;
		}
		if (mAdType != AdView.TYPE_LOADING) {
			return false;
		}
		if (mIsTVApp) {
			return false;
		}
		if (mAdResponse.getVideoDuration() > cTrueViewThreshold) {
			return false;
		}
		if (adItems.length != 1) {
			return false;
		}
		if (!(adItems[0].isTrueview())) {
			return false;
		}
		if (adItems[0].getType().equalsIgnoreCase("WK")) {
			return false;
		}
		return true;
	}

	/**
	 * Pause ads are only requested in landscape (see doLoadAd), so a landing page closing in any
	 * other orientation also closes the pause ad.
	 */
	private void closePauseOnLandingClose() {
		if (mAdType != TYPE_PAUSE) {
			return;
		}
		int orientation = getScreenOrientation();
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			close();
		}
	}

	/**
	 * Reuses CountDownView for the selector limit. Its skip tip becomes the "not this week"
	 * control, and tapping it records the choice in the monitor and plays option 0.
	 */
	private void createAdSelectorCountDownUI() {
		CountDownView adSelectorCountDownView = new CountDownView(getContext(), false, mIsTVApp, mIsVideoApp, false, false, false, false, true);
		adSelectorCountDownView.setCountDownValue(AdConfig.getInstance().getAdSelectorDuration());
		adSelectorCountDownView.setSkipTipText(AD_SELECTOR_DISABLE_TIP);
		adSelectorCountDownView.setSkipTipOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdMonitor.adSelector.isWeekSelect = true;
				userDisabledAdSelector();
			}
		});

		FrameLayout.LayoutParams countDownParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		countDownParams.gravity = Gravity.TOP | Gravity.RIGHT;
		countDownParams.topMargin = Math.round(COUNT_DOWN_VIEW_TOP_MARGIN * Utils.sDensity);
		countDownParams.rightMargin = Math.round(COUNT_DOWN_VIEW_RIGHT_MARGIN * Utils.sDensity);
		countDownParams.leftMargin = Math.round(COUNT_DOWN_VIEW_LEFT_MARGIN * Utils.sDensity);
		addView(adSelectorCountDownView, countDownParams);
		mAdSelectorCountDownUI = adSelectorCountDownView;
	}

	/**
	 * Gets the full item array, so it must be built before adOptionSelected cuts the array. An
	 * option tap marks a user choice in the monitor before committing it.
	 */
	private void createAdSelectorUI() {
		AdSelectorView adSelectorView = new AdSelectorView(getContext(), getScreenOrientation());

		// optional customization
		adSelectorView.setCaption(AdConfig.getInstance().getAdSelectorCaption());

		// required parameters
		adSelectorView.setAdItems(mAdResponse.getAdItemArray());
		adSelectorView.setDuration(mAdConfig.getAdSelectorDuration());

		LayoutParams adSelectorParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adSelectorParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// user callback
		adSelectorView.setAdSelectorListener(new AdSelectorListener() {
			@Override
			public void onAdOptionClicked(int optionIndex) {
				mAdMonitor.adSelector.isUserSelect = true;
				adOptionSelected(optionIndex, true);
			}
		});
		addView(adSelectorView, adSelectorParams);
		mAdSelectorView = adSelectorView;
	}

	/**
	 * Asset images are decoded at half of Utils.sDensity, matching the other icons here.
	 */
	private Button createButton(String buttonName) {
		Button button = new Button(mContext);
		button.setBackgroundColor(Color.TRANSPARENT);
		Drawable drawable = Utils.drawableFromAssets(buttonName, Utils.sDensity / 2.0f);
		button.setBackgroundDrawable(drawable);
		return button;
	}

	/**
	 * The skip tip appears when the main video is shorter than the skip threshold, for non-TV,
	 * non-offline play. The threshold is the app value, or the server value when the app has -99.
	 * Special videos follow shouldWarnerHaveAd, and true-view ads always show the tip.
	 */
	private void createCountDownUI() {
		int threshold = AppAdConfig.getInstance().getSkipAdThreshold();
		if (threshold == -99) {
			threshold = AdConfig.getInstance().getDuration();
		}
		boolean shouldHaveSkipTip = false;
		if (!mIsTVApp && mAdResponse != null && mAdResponse.getVideoDuration() < threshold && !mAdRequest.isOfflineCPD()) {
			SLog.d(TAG, "video duration: " + mAdResponse.getVideoDuration() + ", skip threshold: " + threshold);
			shouldHaveSkipTip = true;
			if (isSpecialVideo()) {
				shouldHaveSkipTip = !AppAdConfig.getInstance().shouldWarnerHaveAd();
			}
		}
		if (mIsCurAdTrueView) {
			shouldHaveSkipTip = true;
		}
		boolean isOffline = false;
		if (mAdRequest != null) {
			isOffline = mAdRequest.isOfflineCPD();
		}
		CountDownView countDownView = new CountDownView(getContext(), isOffline, mIsTVApp, mIsVideoApp, isSpecialVideo(), isWarnerVideo(), isHBOVideo(), mIsCurAdTrueView,
				shouldHaveSkipTip);
		FrameLayout.LayoutParams countDownParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		countDownParams.gravity = Gravity.TOP | Gravity.RIGHT;
		countDownParams.topMargin = Math.round(COUNT_DOWN_VIEW_TOP_MARGIN * Utils.sDensity);
		countDownParams.rightMargin = Math.round(COUNT_DOWN_VIEW_RIGHT_MARGIN * Utils.sDensity);
		countDownParams.leftMargin = Math.round(COUNT_DOWN_VIEW_LEFT_MARGIN * Utils.sDensity);
		addView(countDownView, countDownParams);
		countDownView.setWarnerOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickWarnerTip();
			}
		});
		countDownView.setSkipTipOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In true-view mode a tap skips only after updateCountDownUI has seen the skip
				// position, and earlier taps do nothing. Other ads hand the skip to the listener.
				if (mIsCurAdTrueView) {
					if (mIsTrueViewSkipPosReached) {
						mAdMonitor.trueView.isUserClose = true;
						mAdMonitor.trueView.playDuration = mAdPlayedDuration;
						skipAdTrueView();
					}
				} else {
					skipAd();
				}
			}
		});

		mCountDownUI = countDownView;
	}

	/**
	 * The icon's selected state means muted. Tapping the frame flips it and sets the stream to 0
	 * or to the last unmuted level. VolumeReceiver then updates mCurrentVolume from the resulting
	 * broadcast.
	 */
	private void createLeftBottomLayout() {
		imgVolume = new ImageView(mContext);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_selected }, Utils.drawableFromAssets("images/ad_sound_mute.png", Utils.sDensity / 2.0f));
		drawable.addState(new int[] {}, Utils.drawableFromAssets("images/ad_sound.png", Utils.sDensity / 2.0f));
		imgVolume.setImageDrawable(drawable);
		imgVolume.setSelected((mAudioManager == null || mCurrentVolume > 0) ? false : true);
		FrameLayout volumeView = new FrameLayout(mContext);
		LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		volumeView.addView(imgVolume, layoutParams);
		volumeView.setPadding(4, 4, 4, 4);
		imgVolume.setClickable(false);

		LayoutParams params = new FrameLayout.LayoutParams((int) (35 * Utils.sDensity), (int) (35 * Utils.sDensity));
		params.bottomMargin = Math.round(Utils.sDensity * 4);
		params.leftMargin = Math.round(Utils.sDensity * 10);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		addView(volumeView, params);

		volumeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SLog.v("onClick : " + mCurrentVolume);
				imgVolume.setSelected(!imgVolume.isSelected());
				if (mCurrentVolume > 0) {
					setAdVolume(0);
				} else {
					setAdVolume(mLastUnmuteVolume);
				}
			}
		});
	}

	/**
	 * The frame intercepts every touch, so a tap anywhere in the enlarged area reaches its click
	 * listener instead of the small button.
	 */
	private void createReturnUI() {
		// 增加“返回”
		returnLayout = new FrameLayout(mContext) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return true;
			}
		};
		final Button btn = createButton("images/ad_return.png");
		LayoutParams btnlp = new LayoutParams((int) ((25) * Utils.sDensity), (int) ((25) * Utils.sDensity));
		btnlp.gravity = Gravity.CENTER;
		returnLayout.addView(btn, btnlp);
		LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ((25) * EXPAND_RATIO * Utils.sDensity), (int) ((25) * EXPAND_RATIO * Utils.sDensity));
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.topMargin = Math.round(Utils.sDensity * 1);
		layoutParams.leftMargin = Math.round(Utils.sDensity * 4);
		returnLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mAdListener != null) {
					mAdListener.onReturnClicked();
				}
			}
		});
		addView(returnLayout, layoutParams);
	}

	/**
	 * Builds the orange rounded detail button and the full-screen toggle in a bottom-right row.
	 * The button starts invisible until MESSAGE_SHOW_DETAIL; each control is added only if the app
	 * config shows it.
	 */
	private void createRightBottomLayout() {
		detailButton = new TextView(mContext);
		detailButton.setGravity(Gravity.CENTER);

		int r = (int) (15 * Utils.sDensity);
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		final ShapeDrawable sd = new ShapeDrawable(rr);
		sd.getPaint().setColor(0xCCFF7000);
		sd.getPaint().setStyle(Paint.Style.FILL);
		detailButton.setBackgroundDrawable(sd);
		detailButton.setTextColor(Color.WHITE);
		detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		if (isDownloadAd()) {
			AdItem item = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
			DownloadItem downloadItem = item.getDownloadItem();
			if (downloadItem.type == 1) {
				boolean isUseDownloaderSDK = mAdConfig.isUseDownloaderSDK();
				AdDownloader.setUseDownloaderSDK(false);
				AdDownloader downloader = new AdDownloader(downloadItem);
				downloader.init(mContext);
				downloader.setVia(mAdType, item.getClickUrl());
				AdDownloader.AppAndDownloaderStatus appAndDownloaderStatus = downloader.checkAppAndDownloaderStatus(mContext);
				SLog.v("AdView", "createRightBottomLayout\n" + downloader.toString());
				if (!appAndDownloaderStatus.equals(AppAndDownloaderStatus.AppReady)) {
					detailButton.setText(DOWNLOAD_APP_TEXT);
				} else {
					detailButton.setText(START_APP_TEXT);
				}
			} else if (downloadItem.type == 2) {
				String appPackageName = downloadItem.pname;
				int appVersionCode = downloadItem.versionCode;
				boolean isInstalled = Utils.isAppInstalled(mContext, appPackageName, appVersionCode);
				if (!isInstalled) {
					detailButton.setText(DOWNLOAD_APP_TEXT);
				} else {
					detailButton.setText(START_APP_TEXT);
				}
			}
		} else {
			detailButton.setText(getClickTextDesc());
		}
		detailButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doClick();
			}
		});
		detailButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sd.getPaint().setColor(0xCCE56300);
					detailButton.invalidate();
					detailButton.setTextColor(0x80FFFFFF);
					break;
				case MotionEvent.ACTION_UP:
					sd.getPaint().setColor(0xCCFF7000);
					detailButton.invalidate();
					detailButton.setTextColor(Color.WHITE);
					break;
				}
				return false;
			}

		});
		detailButton.setVisibility(View.INVISIBLE);

		fullScreenLayout = new FrameLayout(mContext);
		// In portrait the toggle asks for full screen. In landscape only news apps use it, to
		// return.
		fullScreenLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int orientation = getScreenOrientation();
				if (mAdListener != null) {
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						mAdListener.onFullScreenClicked();
					} else if (mIsNewsApp) {
						mAdListener.onReturnClicked();
					}
				}
			}
		});
		int orientation = getScreenOrientation();
		if (orientation != Configuration.ORIENTATION_PORTRAIT && !mIsNewsApp) {
			fullScreenLayout.setVisibility(View.GONE);
		}
		fullScreenView = new ImageView(mContext);
		fullScreenView.setImageDrawable(getFullScreenDrawable());
		LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		fullScreenLayout.addView(fullScreenView, lp);

		LinearLayout rightButtonsLayout = new LinearLayout(mContext);
		rightButtonsLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams((int) (80 * Utils.sDensity), (int) (30 * Utils.sDensity));
		if (mAppAdConfig.isShowDetail())
			rightButtonsLayout.addView(detailButton, detailParams);
		LinearLayout.LayoutParams fullscreenParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fullscreenParams.leftMargin = (int) (5 * Utils.sDensity);
		if (mAppAdConfig.isShowFullScrn())
			rightButtonsLayout.addView(fullScreenLayout, fullscreenParams);

		FrameLayout rightButtonsLayoutWrapper = new FrameLayout(mContext);
		FrameLayout.LayoutParams buttonsWrapperParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (32 * Utils.sDensity));
		buttonsWrapperParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		buttonsWrapperParams.bottomMargin = Math.round(Utils.sDensity * 5);
		buttonsWrapperParams.rightMargin = Math.round(Utils.sDensity * 10);
		rightButtonsLayoutWrapper.addView(rightButtonsLayout);
		// Consumes touches on the row's empty space so they do not reach the ad view's own click
		// handler.
		rightButtonsLayoutWrapper.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		addView(rightButtonsLayoutWrapper, buttonsWrapperParams);
	}

	/**
	 * TV apps get only the countdown, and none when AdSetting.getChid() is 100 or the app hides
	 * it. Other apps get the shadow, return, countdown, volume and bottom-right controls as the
	 * app config allows, plus the selector views when the selector is ready.
	 */
	private void createUI() {
		if (mIsTVApp) {
			if (100 == AdSetting.getChid() || !mAppAdConfig.isShowCountDown()) {
				return;
			}
			createCountDownUI();
			return;
		} else {
			mAdShadowView = new AdShadowView(getContext());
			LayoutParams shadowViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(mAdShadowView, shadowViewLayoutParams);
			if (!mIsNewsApp && mAppAdConfig.isShowReturn()) {
				createReturnUI();
			}
		}
		if (mAppAdConfig.isShowCountDown() || mAppAdConfig.isShowSkip()) {
			createCountDownUI();
		}
		if (mAppAdConfig.isShowVolume()) {
			createLeftBottomLayout();
		}
		if (mAppAdConfig.isShowFullScrn() || mAppAdConfig.isShowAdDetailButton()) {
			createRightBottomLayout();
		}
		if (mIsAdSelectorReady) {
			createAdSelectorUI();
			createAdSelectorCountDownUI();
		}
	}

	/**
	 * Tears down everything the view owns: both timer threads, the rich-media view, the loader
	 * looper and every receiver. It sends the monitor ping once, stops LoadService, saves cookies
	 * and drops the listener. Unregister failures are swallowed so later steps still run. A second
	 * call is ignored until a new load changes mViewState.
	 */
	private void destroy() {
		SLog.d(TAG, "ad is destroyed");
		if (mViewState == ViewState.DESTROYED) {
			return;
		}
	    
        if (null != mCountDownRunnable) {
            mCountDownRunnable.stop();
        }
        
        if (null != mAdSelectorCountDownRunnable) {
            mAdSelectorCountDownRunnable.stop();
        }
		
        if (mBaseMraidAdView != null) {
            mBaseMraidAdView.destroy();
            mBaseMraidAdView = null;
        }

        // Quitting the looper ends the AdViewThread; loadAd sees the null field and starts a new
        // one.
        if (mInternalMsgHandler != null) {
            mInternalMsgHandler.getLooper().quit();
            mInternalMsgHandler = null;
        }
        
		if (mVolumeReceiver != null) {
			try {
				mContext.unregisterReceiver(mVolumeReceiver);
				mVolumeReceiver = null;
				SLog.v("unregister VolumeReceiver");
			} catch (Throwable e) {
			}
		}

		if (mLandingReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLandingReceiver);
				mLandingReceiver = null;
				SLog.v("unregister mLandingReceiver");
			} catch (Throwable e) {
			}
		}
		if (mInstallReceiver != null) {
			try {
				mContext.unregisterReceiver(mInstallReceiver);
				mInstallReceiver = null;
				SLog.v("unregister InstallReceiver");
			} catch (Throwable e) {
			}
		}
		if (mDownloadReceiver != null) {
			try {
				mContext.unregisterReceiver(mDownloadReceiver);
				mDownloadReceiver = null;
				SLog.v("unregister mDownloadReceiver");
			} catch (Throwable e) {
			}
		}

        if (null != mScreenLockReceiver) {
            try {
                mContext.unregisterReceiver(mScreenLockReceiver);
                mScreenLockReceiver = null;
                SLog.v("unregister ScreenLockReceiver");
            } catch (Throwable e) {
            }
        }
		
        if (null != mConnectionChangeReceiver) {
            try {
                mContext.unregisterReceiver(mConnectionChangeReceiver);
                mConnectionChangeReceiver = null;
                SLog.v("unregister ConnectionChangeReceiver");
            } catch (Throwable e) {
            }
        }
		
		// Runs before removeAdListener and while mErrorCode holds the final error, which stopAd
		// may have just set to 301.
		handleMonitorPing();
		
		LoadService.getInstance().stop();

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			AdCookie.getInstance().saveCookie();
		}
		removeAdListener();
		mAnchor = null;
		mViewState = ViewState.DESTROYED;
	}

	/**
	 * Restores the normal controls and stops the selector countdown. View changes are posted
	 * because this can run on the countdown thread.
	 */
	private void dismissAdSelectorUI() {
		SLog.d(TAG, "dismissing ad selector ui");
		
		post(new Runnable() {
            @Override
            public void run() {
				imgVolume.setVisibility(View.VISIBLE);
				mAdShadowView.setVisibility(View.VISIBLE);
            }
        });

		mCountDownUI.postSetVisibility(View.VISIBLE);
		mAdSelectorCountDownUI.postSetVisibility(View.GONE);
		mAdSelectorView.postSetVisibility(View.GONE);

		if (mAdSelectorCountDownRunnable != null) {
			mAdSelectorCountDownRunnable.stop();
		}
		mAdSelectorCountDownRunnable = null;
		// Clickability is recomputed for the chosen item after showAdSelectorUI had turned it off.
		setClickable(isFullScreenClickableAd());
	}

	/**
	 * Handles a click only when the item allows clicks and has a URL. It builds the click URL with
	 * ping parameters. Download ads then start, install or download the app; other ads open the
	 * landing page.
	 */
	private void doClick() {
		if (isClickWait)
			return;
		isClickWait = true;

		String clickUrl = getAdClickUrl();
		if (isAdClicked() && clickUrl != null) {
			int lCount = mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getLcount();
			// lCount is the item's rank within its type, set in getValidAd, and goes into the
			// click parameters.
			String finalUrl = InternetService.createUrl(clickUrl, AdPing.getClickMap(mAdResponse, lCount), true, mAdRequest.getRequestId());
			if (isDownloadAd()) {
				if (mInstallReceiver == null) {
					mInstallReceiver = new InstallReceiver();
					try {
						IntentFilter lFilter = new IntentFilter();
						lFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
						lFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
						lFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
						lFilter.addDataScheme("package");
						mContext.registerReceiver(mInstallReceiver, lFilter);
						SLog.v("registerInstallReceiver");
					} catch (Throwable e) {
					}
				}
				if (mDownloadReceiver == null) {
					IntentFilter lFilter = new IntentFilter();
					lFilter.addAction("com.tencent.qqlive.tad.download.taddownloadmanager");
					mDownloadReceiver = new DownloadReceiver();
					// The download manager that sends this action is the app's own, and the save path it
					// sends is installed on the next click; RECEIVER_NOT_EXPORTED (API 33 on) keeps
					// other apps from delivering it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						mContext.registerReceiver(mDownloadReceiver, lFilter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						mContext.registerReceiver(mDownloadReceiver, lFilter);
					}
				}
				AdItem adItem = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
				AdPing.pingUrl(finalUrl);
				AdPing.doClickPing(adItem.getReportClickItems());
				AdQuality quality = new AdQuality();
				if (mAdListener != null) {
					quality.setAdDidShownTime(mAdListener.reportPlayPosition() - getPrevAdDuration(mCurrentAdItemIndex));
				}
				mAdMediaItemStats[mCurrentAdItemIndex].addItem(quality);
				DownloadItem downloadItem = adItem.getDownloadItem();
				downloadItem.oid = String.valueOf(adItem.getOid());
				if (downloadItem.type == 1) {
					boolean isUseDownloaderSDK = mAdConfig.isUseDownloaderSDK();
					AdDownloader.setUseDownloaderSDK(false);
					AdDownloader downloader = new AdDownloader(downloadItem);
					downloader.init(mContext);
					downloader.setVia(mAdType, adItem.getClickUrl());
					AdDownloader.AppAndDownloaderStatus appAndDownloaderStatus = downloader.checkAppAndDownloaderStatus(mContext);
					if (mAdListener != null) {
						// The listener is told a page will appear, except when the status is
						// AppNotReady and the downloader SDK is not ready.
						if (!(appAndDownloaderStatus.equals(AppAndDownloaderStatus.AppNotReady)) || AdDownloader.isDownloaderSDKReady()) {
							mAdListener.onLandingViewWillPresent();
						}
					}
					SLog.v("AdView", "doClick\n" + downloader.toString());
					// Each status takes one path. The SDK and APK paths fall back to the H5
					// download page when they throw.
					if (appAndDownloaderStatus.equals(AppAndDownloaderStatus.AppReady)) {
						startApp(downloader);
					} else if (appAndDownloaderStatus.equals(AppAndDownloaderStatus.AppNotReady)) {
						downloadAppViaSDK(downloader, String.valueOf(adItem.getOid()));
					} else if (appAndDownloaderStatus.equals(AppAndDownloaderStatus.AppNotReadyDownloaderReady)) {
						downloadAppViaApk(downloader);
					} else if (appAndDownloaderStatus.equals(AppAndDownloaderStatus.AppNotReadyDownloaderNotReady)) {
						downloadAppViaH5(downloader);
					}
				} else if (downloadItem.type == 2) {
					String appPackageName = downloadItem.pname;
					int appVersionCode = downloadItem.versionCode;
					boolean isInstalled = Utils.isAppInstalled(mContext, appPackageName, appVersionCode);
					if (isInstalled) {
						Utils.startApp(mContext, appPackageName);
					} else {
						// A finished download, whose state and path came through DownloadReceiver,
						// is installed from its save path; otherwise a new download starts.
						if (downloadItem.state == DownloadItem.STATE_DOWNLOADED) {
							installApp(downloadItem.savaPath, downloadItem.appDownloadUrl);
						} else {
							downloadApp(downloadItem);
						}
					}
					// A pause ad closes once its type-2 app action has started.
					if (mAdType == TYPE_PAUSE) {
						close();
					}
				}
			} else {
				SLog.d(TAG, "doClick: " + finalUrl);
				openLandingPage(finalUrl, false);
			}
		}
		isClickWait = false;
	}

	/**
	 * Pings empty slots, the oid-1 items that getValidAd set aside. At the end all remaining ones
	 * are pinged. During play only those of the current item's type ranked before it are pinged:
	 * an empty slot of rank 2 goes out when the item of rank 3 becomes current. Each is removed
	 * after its ping, so it is reported once.
	 */
	private void doEmptyPing(boolean isAdFinished) {
		if (mAdResponse == null || mEmptyAdList == null) {
			return;
		}
		if (mEmptyAdList.size() == 0) {
			return;
		}
		if (isAdFinished) {
			for (AdItem item : mEmptyAdList) {
				AdPing.doEmptyPing(mAdResponse, item);
				// Each empty slot adds oid "1" to the monitor's list.
				mAdMonitor.addOid("1");
                if (mAdRequest.isOfflineCPD()) {
                    OfflineManager.addPlayRound(item.getLcount());
                }
			}
			mEmptyAdList.clear();
			return;
		}
		if (mAdResponse.getAdItemArray().length > 0) {

			int lc = mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getLcount();
			String type = mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getType();
			for (Iterator<AdItem> iterator = mEmptyAdList.iterator(); iterator.hasNext();) {
				AdItem item = iterator.next();
				int tmpLc = item.getLcount();
				if (type.equals(item.getType()) && tmpLc < lc) {
                    if (mAdRequest.isOfflineCPD()) {
                        OfflineManager.addPlayRound(item.getLcount());
                    }
					AdPing.doEmptyPing(mAdResponse, item);
					mAdMonitor.addOid("1");
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Uses the step-200 ping against the response's first item when the request's isLivewRequested
	 * flag is set and an item exists, and the step-100 ping otherwise.
	 */
	private void doFunnelPing(int errorCode) {
		if (mAdRequest == null) {
			return;
		}
		if (mAdRequest.isLivewRequested()) {
			AdResponse adResponse = mAdRequest.getAdResponse();
			if (adResponse != null && adResponse.getAdItemArray() != null && adResponse.getAdItemArray().length > 0) {
				AdPing.doStepPing200(adResponse.getAdItemArray()[0], mAdRequest, errorCode);
			}
		} else {
			AdPing.doStepPing100(mAdRequest, errorCode);
        }
    }
	
	/**
	 * Runs on the AdViewThread. It initializes once and resets per-request state. It then rejects
	 * an empty vid, mini view, VIP users for one app setting and play-mode errors, and branches by
	 * type into the normal, pause or rich-media loader. A branch that leaves mErrorCode set falls
	 * through to fireFailedEvent.
	 */
	private void doLoadAd(AdRequest adRequest) {
		SLog.d(TAG, "loadAd: " + adRequest);
		if (!isInitialized) {
			initialize();
			isInitialized = true;
		}
		// Outside landscape a pause request returns here, before any state is reset or any failure
		// reported.
		if (adRequest != null && adRequest.getAdType() == TYPE_PAUSE && getScreenOrientation() != 2) {
			return;
		}
		initCommonParams(adRequest);
		// The view stays unclickable until informCurrentAdIndex decides from the loaded item.
		setClickable(false);
		markOffline(adRequest);
		SLog.d("showNetNotice:" + (mCountDownUI != null ? mCountDownUI.isExpanded() : false));
		if (adRequest == null || TextUtils.isEmpty(adRequest.getVid())) {
			mErrorCode = new ErrorCode(113, "request is null or vid is null or vid is empty.");
			fireFailedEvent();
			return;
		}
		mAdType = adRequest.getAdType();
		mAdMonitor.setAdType(mAdType, adRequest.isOfflineCPD());
		mAdMonitor.setTpid(adRequest.getTpid());
		
		if (mIsMiniView) {
			mErrorCode = new ErrorCode(121, "no ad due to mini view.");
			fireFailedEvent();
			return;
		} else if (mIsTVApp) {
			if (AdConfig.getInstance().getAdaptor() == 3) {
				adRequest.setDtype("3");// 设备类型（TV、智能机）
			}
		}
		
		// For one AdSetting app value, users with pu 2 are refused locally with 200 and no request
		// is made.
		if (AdSetting.getApp() == AdSetting.APP.WUTUOBANG && adRequest.getPu() == 2) {// 屋托邦不请求VIP用户
			mErrorCode = new ErrorCode(200, "User is vip.");
			fireFailedEvent();
			return;
		}
		
		mErrorCode = AdService.getInstance().checkPlayModeForAd(adRequest);
		if (mAdType == TYPE_LOADING || mAdType == TYPE_POSTROLL || mAdType == TYPE_MIDROLL) {
			// The app-level config check is skipped for test users and when AdStore reports isOS.
			if (mErrorCode == null && !cIsTestUser && !(AdStore.getInstance().isOS())) {
				mErrorCode = AdService.getInstance().preCheckAppConfig();
			}
            if (mErrorCode == null) {
			    loadNormalAd(adRequest);
                return;
            }
		} else if (mAdType == TYPE_PAUSE) {
			if (mErrorCode == null) {
			    loadOtherAd(adRequest, true);
                return;
            }
		} else if (mAdType == TYPE_IVB || mAdType == TYPE_CORNER_SIGN) {
			if (mErrorCode == null) {
				// Without H5 support a rich-media load is not made and no failure is fired.
				if (Utils.isH5Supported()) {
					loadOtherAd(adRequest, false);
				}
				return;
			}
		} else {
			mErrorCode = new ErrorCode(101, "no ad for this vid.");
		}
		fireFailedEvent();
	}

	/**
	 * Records why the ad stopped and maps some causes to error codes for the monitor ping. It then
	 * tears the view down through stopAd. USER_RETURN cancels the request only while loading is
	 * unfinished.
	 */
	private void doSkipAd(SkipCause skipCause) {
		SLog.d(TAG, "informAdSkipped: " + skipCause.toString());
		mSkipCause = skipCause;
		if (mSkipCause == SkipCause.PLAY_FAILED) {
			mErrorCode = new ErrorCode(204, "player played ad failed.");
		} else if (mSkipCause == SkipCause.PLAY_STUCK) {
			mErrorCode = new ErrorCode(207, "AD is closed by partner.");
		} else if (mSkipCause == SkipCause.REQUEST_TIMEOUT) {
			cancelLoading();
			mErrorCode = new ErrorCode(300, "ad request is canceled by app.");
		} else if (mSkipCause == SkipCause.USER_RETURN && !isAdLoadingFinished) {
			cancelLoading();
			mErrorCode = new ErrorCode(208, "AD request is closed by user.");
		}
		if (mAdMonitor != null) {
			mAdMonitor.setIsskip(true);
		}
		stopAd();
	}

	/**
	 * Sends one step ping for the final error. Request-stage codes go to step 100 unless the
	 * live-request flag is set, delivery codes go through doFunnelPing, and not-played codes go to
	 * step 200 with the first item.
	 */
	private void doStepPing() {
		SLog.d("doStepPing: " + mErrorCode);
		if (mErrorCode == null) {
			return;
		}
		if (mAdRequest == null) {
			return;
		}
		int errorCode = mErrorCode.getCode();
		switch (errorCode) {
		case 111:
		case 112:
		case 115:
		case 116:
		case 119:
		case 120:
		case 121:
		case 122:
		case 130:
		case 131:
		case 132:
		case 133:
		case 206:
		case 601:
		case 603:
			if (mAdRequest != null && !mAdRequest.isLivewRequested()) {
				AdPing.doStepPing100(mAdRequest, errorCode);
			}
			break;
		case 200:
		case 201:
		case 203:
		case 205:
		case 208:
		case 300:
		case 605:
			doFunnelPing(errorCode);
			break;
		case 204:
			if (mCurrentAdItemIndex != 0) {
				// 只上报广告位0的播放失败
				break;
			}
		case 301:
		case 602:
			AdPing.doStepPing200(mFirstAdItem, mAdRequest, errorCode);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a download by reflection on the host app's download-manager class, passing oid,
	 * package, URL, name, logo and auto-install flag. A missing class or method goes to
	 * Utils.unignoreableException.
	 */
	private void downloadApp(DownloadItem downloadItem) {
		SLog.d(TAG, "downloadApp");
		try {
			Class<?> downloadManagerClazz = Class.forName("com.tencent.qqlive.tad.download.TadDownloadManager");
			Object downloadManagerObj = downloadManagerClazz.getMethod("getInstance").invoke(null);
			downloadManagerClazz.getMethod("startTask", new Class<?>[] { String.class, String.class, String.class, String.class, String.class, Bitmap.class, Boolean.TYPE }).invoke(
					downloadManagerObj, downloadItem.oid, downloadItem.pname, downloadItem.appDownloadUrl, downloadItem.appName, downloadItem.appLogoUrl, downloadItem.logoBitmap,
					downloadItem.autoInstall);
		} catch (Exception e) {
			SLog.d(TAG, "downloadApp" + e.getMessage());
			Utils.unignoreableException("静默下载失败！", e);
		}
	}

	/**
	 * Loads the logo through LoadService and stores it on the DownloadItem only if it arrives and
	 * the load was not cancelled. An empty URL skips the load.
	 */
	private void downloadAppLogo(final DownloadItem downloadItem) {
		final String appLogoUrl = downloadItem.appLogoUrl;
		SLog.d(TAG, "downloadAppLogo url: " + appLogoUrl);
		if (TextUtils.isEmpty(appLogoUrl)) {
			return;
		}

		final ImageLoad imageLoad = new ImageLoad(appLogoUrl);
		imageLoad.setLoadListener(new LoadListener() {
			@Override
			public void onReceived(Bitmap logoBitmap) {
				if (imageLoad.isCanceled()) {
					return;
				}
				if (logoBitmap != null) {
					SLog.d(TAG, "downloadAppLogo done");
					downloadItem.logoBitmap = logoBitmap;
				}
			}
		});
		LoadService.getInstance().loadImage(imageLoad);
	}

	/**
	 * Opens the downloader's APK URL with ACTION_VIEW; any failure, including no activity to
	 * handle it, falls back to the H5 page.
	 */
	private void downloadAppViaApk(AdDownloader downloader) {
		try {
			SLog.v("AdView", "downloadAppViaApk");
			String url = downloader.getJumpUrl(DownloadWith.APK);
			SLog.v("AdView", "" + Uri.parse(url));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(intent);
		} catch (Exception e) {
			SLog.v("AdView", "" + e);
			downloadAppViaH5(downloader);
		}
	}

	/**
	 * Opens the H5 download page without click pings, since doClick has already sent them.
	 */
	private void downloadAppViaH5(AdDownloader downloader) {
		try {
			SLog.v("AdView", "downloadAppViaH5");
			String url = downloader.getJumpUrl(DownloadWith.H5);
			SLog.v("AdView", "" + Uri.parse(url));
			openLandingPage(url, true);
		} catch (Exception e) {
			SLog.v("AdView", "" + e);
		}
	}

	/**
	 * Passes the downloader's bundle to the SDK path; an exception falls back to the H5 page.
	 */
	private void downloadAppViaSDK(AdDownloader downloader, String oid) {
		try {
			SLog.v("AdView", "downloadAppViaSDK");
			AdDownloader.DownloadViaSDK(downloader.getBundle(), mContext);
		} catch (Exception e) {
			SLog.v("AdView", "" + e);
			downloadAppViaH5(downloader);
		}
	}

	/**
	 * Reports the failure and destroys the view. A no-ad result (101) for loading, postroll or
	 * midroll keeps the view alive: informVideoPlayed, informVideoFinished or informVideoResumed
	 * then ping the empty slots and destroy it. Midroll also goes to informVideoResumed at once.
	 */
	private void fireFailedEvent() {
		ErrorCode errorCode = mErrorCode;
		SLog.d(TAG, "fireFailedEvent: " + errorCode);

		// A VIP user with no ad on a normal video is told 200, while mErrorCode keeps 101 for the
		// monitor and the destroy check below.
		if (errorCode != null && errorCode.getCode() == 101 && isHollyWoodVip() && !isSpecialVideo()) { // 好莱坞会员，实际没有广告
			errorCode = new ErrorCode(200, "User is vip.");
		}
		if (mAdListener != null && errorCode != null) {
			mAdListener.onFailed(errorCode);
		}

		if (mErrorCode == null || mErrorCode.getCode() != 101 || (mAdType != AdView.TYPE_LOADING && mAdType != AdView.TYPE_POSTROLL && mAdType != AdView.TYPE_MIDROLL)) {
			destroy();
		}
		if (mAdType == TYPE_MIDROLL) {
			informVideoResumed();
		}
	}

	private String getAdClickUrl() {
		if (mAdResponse != null && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex) {
			return mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getClickUrl();
		}
		return null;
	}

	/**
	 * For each download item with a package name, records "1" when Utils.getAppVersion returns -1.
	 * The state is "-1" when the installed code is at least the required one and "0" when lower.
	 * All items merge into one ApkState on the monitor.
	 */
	private void getAppInstallState(final AdItem[] adItems) {
		if (Utils.isEmpty(adItems)) {
			return;
		}
		AdMonitor.ApkState apkState = null;
		for (AdItem adItem : adItems) {
			if (adItem == null || !adItem.isDownload()) {
				continue;
			}
			DownloadItem downloadItem = adItem.getDownloadItem();
			if (downloadItem == null) {
				continue;
			}
			if (TextUtils.isEmpty(downloadItem.pname)) {
				continue;
			}

			String realState;
			int curVcode = Utils.getAppVersion(mContext, downloadItem.pname);
			if (curVcode == -1) {
				realState = "1";
			} else if (curVcode >= downloadItem.versionCode) {
				realState = "-1";
			} else {
				realState = "0";
			}

			if (apkState == null) {
				apkState = new AdMonitor.ApkState();
				apkState.oid = String.valueOf(adItem.getOid());
				apkState.pkg = downloadItem.pname;
				apkState.state = realState;
				apkState.version = String.valueOf(downloadItem.versionCode);
			} else {
				AdMonitor.ApkState tapk = new AdMonitor.ApkState();
				tapk.oid = String.valueOf(adItem.getOid());
				tapk.pkg = downloadItem.pname;
				tapk.state = realState;
				tapk.version = String.valueOf(downloadItem.versionCode);
				apkState.merge(tapk);
			}
		}
		if (apkState != null && mAdMonitor != null) {
			mAdMonitor.setApkState(apkState);
		}
	}

	/**
	 * Uses the default detail label when there is no response, the index is out of range, or the
	 * item's text is empty.
	 */
	private String getClickTextDesc() {
		mClickTextDesc = DETAIL_TEXT;
		String adText = null;
		if (mAdResponse != null && mAdResponse.getAdItemArray().length >= (mCurrentAdItemIndex + 1)) {
			adText = mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getClickTextDesc();
		}
		if (!TextUtils.isEmpty(adText)) {
			mClickTextDesc = adText;
		}
		return mClickTextDesc;
	}

	/**
	 * 获取当前视频音量
	 * 
	 * @return 音量数值
	 */
	private int getCurrentVolume() {
		int volume = 0;
		if (mAudioManager != null) {
			volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		return volume;
	}

	/**
	 * News apps show the expand icon in portrait and the contract icon otherwise; other apps use
	 * the full-screen icon in both orientations.
	 */
	private Drawable getFullScreenDrawable() {
		int orientation = getScreenOrientation();
		String drawableName = "images/ad_fullscreen.png";
		if (mIsNewsApp) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				drawableName = "images/ad_expand_news.png";
			} else {
				drawableName = "images/ad_contract_news.png";
			}
		}

		return Utils.drawableFromAssets(drawableName, Utils.sDensity / 2.0f);
	}

	/**
	 * Sums the durations of items before index, clamped to the array. Durations 15000, 30000 and
	 * 10000 give 0, 15000 and 45000 for indexes 0 to 2, and 55000 for any larger index.
	 */
	private int getPrevAdDuration(int index) {
		int duration = 0;
		if (mAdResponse != null) {
			AdItem[] adItemArray = mAdResponse.getAdItemArray();
			for (int i = 0; i < index && i < adItemArray.length; i++) {
				duration += adItemArray[i].getDuration();
			}
		}
		return duration;
	}

	// 1: portrait, 2: landscape, 3: square
	private int getScreenOrientation() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display.getWidth() == display.getHeight()) {
			return Configuration.ORIENTATION_SQUARE;
		} else {
			return display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		}

	}

	/**
	 * Ranks items within their type, with sponsor-type items and others each counting from 1. It
	 * keeps items with video, sponsor-type ones after all others, and sets aside video-less oid-1
	 * items as empty slots. Other video-less items are dropped. For [A, empty, B] of one type the
	 * ranks are 1, 2, 3 and A and B are kept.
	 */
	private AdItem[] getValidAd(AdItem[] adItemArray) {

		ArrayList<AdItem> validAdItemList = new ArrayList<AdItem>();

		ArrayList<AdItem> wkAdItemList = new ArrayList<AdItem>();
		mEmptyAdList = new ArrayList<AdItem>();
		int i = 1;
		int j = 1;
		for (AdItem item : adItemArray) {
			if (AdParam.AD_TYPE_SPONSOR_VALUE.equals(item.getType())) {
				item.setLcount(i++);
			} else {
				item.setLcount(j++);
			}
			if (item.getAdVideoItem() != null) {
				if (AdParam.AD_TYPE_SPONSOR_VALUE.equals(item.getType())) {
					wkAdItemList.add(item);
				} else {
					validAdItemList.add(item);
				}
			} else if (item.getOid() == 1) {
				mEmptyAdList.add(item);
			}
		}
		if (!wkAdItemList.isEmpty()) {
			validAdItemList.addAll(wkAdItemList);
		}
		AdItem[] ret = new AdItem[validAdItemList.size()];
		ret = validAdItemList.toArray(ret);
		return ret;
	}

	/**
	 * Turns a response into a playable ad. It filters items and applies the replay-interval,
	 * ad-count and VIP rules, which are skipped for test users. It detects true-view mode and the
	 * selector and builds stats and durations. It then lowers the volume, queues the UI, and hands
	 * the videos to the listener or waits for the selector.
	 */
	private void handleAdResponse(AdResponse adResponse) {
		if (adResponse == null) {
			return;
		}
		mAdResponse = adResponse;
		AdItem[] adItemArray = mAdResponse.getAdItemArray();
		// Install state is recorded from the unfiltered items.
		getAppInstallState(adItemArray);
		SLog.d(TAG, "original adItemArray length: " + adItemArray.length);
		if (adItemArray != null && adItemArray.length > 0) {
			// The first item before filtering is kept for step-200 pings.
			mFirstAdItem = adItemArray[0];
		}
		adItemArray = getValidAd(adItemArray);
		boolean videoStreaming = (adItemArray.length > 0 && adItemArray[0].getAdVideoItem() != null && adItemArray[0].getAdVideoItem().isStreaming());
		SLog.d(TAG, "valid adItemArray length: " + adItemArray.length);
		// Marked loaded before the filters, so a later stopAd with no play reports 301 when the
		// error is null or 101.
		isAdLoadSuc = true;
		isPlayed = false;

		SLog.v("ad load suc");
		mAdResponse.setAdItemArray(adItemArray);
		if (adItemArray.length == 0) {
			mErrorCode = new ErrorCode(101, "no ad for this vid.");
			fireFailedEvent();
			return;
		} else if (!cIsTestUser) {
			adItemArray = removePlayedAd(adItemArray);
			SLog.d(TAG, "removePlayedAd adItemArray length: " + adItemArray.length);
			mAdResponse.setAdItemArray(adItemArray);
			if (adItemArray.length == 0) {
				mErrorCode = new ErrorCode(602, "No proper ad due to same ad interval control.");
				fireFailedEvent();
				return;
			}

			adItemArray = checkAdAmount(adItemArray);
			SLog.d(TAG, "checkAdAmount adItemArray length: " + adItemArray.length);
			mAdResponse.setAdItemArray(adItemArray);
			if (adItemArray.length == 0) {
				mErrorCode = new ErrorCode(604, "MaxAdAmount is 0.");
				fireFailedEvent();
				return;
			}

			// A VIP user who still gets items is reported with 230 instead of playing. This
			// applies on a normal video, or on a special one when shouldWarnerHaveAd is false.
			if (isHollyWoodVip() && (!isSpecialVideo() || !mAppAdConfig.shouldWarnerHaveAd()) && adItemArray.length > 0) { // 好莱坞会员，实际有广告
				SLog.d(TAG, "User is vip with Ad.");
				mErrorCode = new ErrorCode(230, "User is vip with Ad.");
				fireFailedEvent();
				return;
			}
		}
		mIsCurAdTrueView = checkTrueView(adItemArray);
		if (mIsCurAdTrueView && adItemArray.length > 0) {
			mAdMonitor.trueView.isExist = true;
			mAdMonitor.trueView.oid = String.valueOf(adItemArray[0].getOid());
			mAdMonitor.trueView.adDuration = adItemArray[0].getDuration();
		}
		if (mAdResponse.isAdSelector()) {
			mIsAdSelectorReady = checkAdSelectorReady();
		}

		mAdMediaItemStats = new AdMediaItemStat[adItemArray.length];
		// Totals are added to rather than assigned; initLoadingAdParams zeroes them before each
		// normal load.
		for (int i = 0, length = adItemArray.length; i < length; i++) {
			AdItem adItem = adItemArray[i];
			mAdTotalDuration += adItem.getDuration();
			if (AdParam.AD_TYPE_SPONSOR_VALUE.equals(adItem.getType())) {
				mAdWKDuration += adItem.getDuration();
			}
			mAdMediaItemStats[i] = new AdMediaItemStat(adItem.getVid(), adItem.getOid());
		}
		SLog.d(TAG, "mAdTotalDuration=" + mAdTotalDuration + ",WK=" + mAdWKDuration);
		mAdMonitor.setAdQualityArray(mAdMediaItemStats);

		// App-level values win. The app's show time of -99 means "use the server's".
		cDetailShowTime = mAppAdConfig.getAdDetailShowTime() != -99 ? mAppAdConfig.getAdDetailShowTime() : mAdConfig.getClickShowTime();
		cIsShowDetailButton = mAppAdConfig.isShowAdDetailButton() && mAdConfig.isOpenClick();

		// Initilize Audio manager
		if (!mIsTVApp) {
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mVideoVolume = getCurrentVolume();
			mCurrentVolume = (int) (VOLUME_RATIO * mVideoVolume + 0.5f);
			if (mCurrentVolume > 0) {
				mLastUnmuteVolume = mCurrentVolume;
			}
			setAdVolume(mCurrentVolume);
		}

		initAdView();

		if (!mAdResponse.isAdSelector()) {
			informCurrentAdIndex(0);
			AdVideoItem[] adVideoItemArray;
			// A streaming first item sends one entry with its URLs and the total duration;
			// otherwise each item's video is sent in order.
			if (!videoStreaming) {
				adVideoItemArray = new AdVideoItem[adItemArray.length];
				for (int i = 0; i < adVideoItemArray.length; i++) {
					adVideoItemArray[i] = adItemArray[i].getAdVideoItem();
				}
			} else {
				adVideoItemArray = new AdVideoItem[] { new AdVideoItem(true, adItemArray[0].getAdVideoItem().getUrlList(), mAdTotalDuration) };
			}
			SLog.d("mAdListener.onReceiveAd");
			mAdMonitor.setStartFbt();
			if (mAdListener != null) {
				mAdListener.onReceiveAd(adVideoItemArray, mAdResponse.getType());
			}
		} else {
			if (mAdListener != null && mAdResponse.isAdSelector() && mIsAdSelectorReady) {
				SLog.d("mAdListener.onReceiveAdSelector");
				mAdListener.onReceiveAdSelector(mAdResponse.getType());
			} else if (mAdListener != null && mAdResponse.isAdSelector() && !mIsAdSelectorReady) {
				// The response asked for a selector that cannot be shown; option 0 is played, but
				// only when a listener is set.
				mHandler.sendEmptyMessage(MESSAGE_ADSELECTOR_SKIPPED);
			}
		}
	}

	private void handleLandscape() {
		SLog.d(TAG, "handleLandscape");
		mHandler.sendEmptyMessage(MESSAGE_SCREEN_LANDSCAPE);
    }

	/**
	 * Sends the monitor report, and the step ping when there is an error, once per request;
	 * initCommonParams resets hasMonitorPinged. Loading ads also update the offline data from the
	 * request.
	 */
	private void handleMonitorPing() {
		if (!hasMonitorPinged) {
			if (mErrorCode != null && mAdMonitor != null) {
				mAdMonitor.setErrorCode(mErrorCode);
				doStepPing();
			}
			AdPing.doMonitorPing(mAdMonitor);
			hasMonitorPinged = true;
			if (mAdType == TYPE_LOADING) {
			    OfflineManager.update(mAdRequest);
			}
		}
	}

	private void handlePortrait() {
		SLog.d(TAG, "handlePortrait");
		mHandler.sendEmptyMessage(MESSAGE_SCREEN_PORTRAIT);
	}

	/**
	 * On each index change of a loading ad, replaces any rich-media view with the current item's,
	 * if it has one and H5 is supported.
	 */
	private void handleRichMediaAd() {
		if (!Utils.isH5Supported()) {
			return;
		}
		if (mAdType != TYPE_LOADING) {
			return;
		}
		removeRichMediaView();
		AdItem item = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
		if (item != null && item.isRichMediaAd()) {
			String richMediaUrl = item.getRichMediaUrl();
			showMraidAdView(richMediaUrl, item.useSafeInterface(), this, null);
		}
	}

	private void hide() {
		SLog.d("hide");
		mHandler.sendEmptyMessage(MESSAGE_HIDE);
	}

	/**
	 * Makes an item current. For index > 0 it closes out the previous item: empty-slot pings, its
	 * last ping, its played time for isPlayedAd, hiding the detail button, and its load time and
	 * full duration. It then times the new item, hides the countdown at the first sponsor-type
	 * item and updates clickability.
	 */
	private void informCurrentAdIndex(int currentAdItemIndex) {
		SLog.d(TAG, "informCurrentAdIndex: " + currentAdItemIndex);
		if (mAdResponse != null) {
			if (Utils.isEmpty(mAdResponse.getAdItemArray())) {
				return;
			}
			int length = mAdResponse.getAdItemArray().length;
			if (currentAdItemIndex >= 0 && currentAdItemIndex < length) {
				int lastCurrentPlayedIndex = currentAdItemIndex - 1;
				mCurrentAdItemIndex = currentAdItemIndex;
				mAdMonitor.setCurrentAdIndex(mCurrentAdItemIndex);
				handleRichMediaAd();
				checkDownloadAd();
				if (currentAdItemIndex > 0) {
					doEmptyPing(false);
					checkLastFramePing(lastCurrentPlayedIndex);
					mAppConfigController.setAdPlayedTime(mAdResponse.getAdItemArray()[lastCurrentPlayedIndex].getOid());
					mHandler.sendEmptyMessage(MESSAGE_HIDE_DETAIL);
					mAdMediaItemStats[lastCurrentPlayedIndex].setVideott(System.currentTimeMillis() - mStartLoadTime);
					mAdMediaItemStats[lastCurrentPlayedIndex].setVideopt(mAdResponse.getAdItemArray()[lastCurrentPlayedIndex].getDuration());
				}
				mStartLoadTime = System.currentTimeMillis();
				AdItem item = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
				if (!isCurAdWK && AdParam.AD_TYPE_SPONSOR_VALUE.equals(item.getType())) {
					isCurAdWK = true;
					mHandler.sendEmptyMessage(MESSAGE_HIDE_COUNTDOWN);
				}
				setClickable(isFullScreenClickableAd());
			}
		}
	}

	/**
	 * Created once per request, since initCommonParams clears mAdPage. Later calls keep the
	 * safe-interface flag of the first use.
	 */
	private void initAdPage(boolean needSafeInterface) {
		if (mAdPage != null) {
			return;
		}
		AdPageListener adPageListener = new AdPageListener() {

			@Override
			public void onCloseButtonClicked() {
				return;
			}

			@Override
			public void onLandingViewClosed() {
				if (mAdListener != null) {
					mAdListener.onLandingViewClosed();
				}
				if (mBaseMraidAdView != null) {
					mBaseMraidAdView.onLandingPageClosed();
				}
			}

			@Override
			public void onLandingViewPresented() {
				if (mAdListener != null) {
					mAdListener.onLandingViewPresented();
				}
			}

			@Override
			public void onLandingViewWillClose() {
				closePauseOnLandingClose();
			}

			@Override
			public void onLandingViewWillPresent() {
				return;
			}
		};
		mAdPage = new AdPage(mContext, adPageListener, false, needSafeInterface, getVideoAdServieHandler());
	}

	private void initAdView() {
		mHandler.sendEmptyMessage(MESSAGE_INIT_ADVIEW);
	}

	/**
	 * Binds the request, its listener and its monitor, and resets per-request state. A preloaded
	 * ad reuses the preload's request id and monitor, so one report covers the preload and this
	 * play.
	 */
	private void initCommonParams(AdRequest adRequest) {
		if (adRequest == null) {
			return;
		}
		if (mAdListener != null) {
			adRequest.setAdListener(mAdListener);
		}
		mAdRequest = adRequest;
		// init member
		mAdMonitor = mAdRequest.getAdMonitor();

		// update config before starting to request
		AdConfig.getInstance().update();
		PingService.getInstance().start();
		if (adRequest != null) {
			mAdMonitor.setRequestId(adRequest.getRequestId());
			mAdMonitor.setOtherInfo(adRequest.getOtherInfoMap());
		}
		if (!AdStore.getInstance().hasPreLoadAd(adRequest)) {
			mAdMonitor.init();
			mAdMonitor.setPreLoad(false);
		} else {
			LoadAdItem preLoadAdItem = AdStore.getInstance().getPreLoadAd(adRequest);
			if (preLoadAdItem != null && preLoadAdItem.getAdRequest() != null) {
				adRequest.setRequestId(preLoadAdItem.getAdRequest().getRequestId());
				mAdMonitor = preLoadAdItem.getAdRequest().getAdMonitor();
			}
			mAdMonitor.setPreLoad(true);
			mAdMonitor.setRequestId(adRequest.getRequestId());
			mAdMonitor.setStartReqTime(System.currentTimeMillis());
		}
		// Clears results of any earlier request on this view before the new one starts.
		mAdResponse = null;
		mAdPage = null;
		mErrorCode = null;
		hasMonitorPinged = false;
		isAdLoadingFinished = false;
		mCurrentAdItemIndex = 0;
		mLastAdItemIndex = -1;
		mFirstAdItem = null;
	}

	private void initConfigParams() {
		cIsTestUser = mAdConfig.isTestUser();
		cIsFullScreen = mAdConfig.isFullScreen();
		cIsOpenSkip = mAdConfig.isOpenSkip();
		cIsOpenCache = mAdConfig.isOpenCache();
		cIsShowDetailButton = mAdConfig.isOpenClick();
		cDetailShowTime = mAdConfig.getClickShowTime();

		cIsTrueViewAllowed = mAdConfig.isTrueViewAllowed();
		cTrueViewSkipPos = mAdConfig.getTrueViewSkipPos();
		cTrueViewThreshold = mAdConfig.getTrueViewThreshold();
	}

	private void initGlobalParams(Context context) {
		Utils.initParams(context);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			AdCookie.getInstance().initCookie();
		}
	}

	private void initIvbAdParameters() {
		mViewState = ViewState.DEFAULT;
	}

	/**
	 * Resets counters and flags for a new normal ad. It creates the countdown runnable once, then
	 * re-reads the config that initCommonParams has just updated.
	 */
	private void initLoadingAdParams() {
		detailShowed = false;
		mLastCountdown = Integer.MAX_VALUE;
		mAdTotalDuration = 0;
		mAdPlayedDuration = 0;
		mAdWKDuration = 0;
		mLastPlayPosition = 0;
		mStartLoadTime = 0;
		mCurrentVolume = 0;
		mSkipCause = null;
		mEmptyAdList = null;
		isAdLoadSuc = false;
		isPlayed = false;
		isCurAdWK = false;

		mIsTrueViewSkipPosReached = false;
		mIsCurAdTrueView = false;

		mIsAdSelectorReady = false;

		if (mCountDownRunnable == null) {
			mCountDownRunnable = new CountDownRunnable();
		}

		initConfigParams();
	}

	private void initPauseAdParameters() {
		mViewState = ViewState.DEFAULT;
	}

	/**
	 * Runs once per view, from the first doLoadAd.
	 */
	private void initialize() {
		initGlobalParams(mContext);
		mIsTVApp = false;
		mIsNewsApp = false;
		mIsVideoApp = false;
		switch (AdSetting.getApp()) {
		case TV:
			mIsTVApp = true;
			break;
		case NEWS:
			mIsNewsApp = true;
			break;
		case VIDEO:
			mIsVideoApp = true;
			break;
		default:
			break;
		}
		mAppConfigController = AppConfigController.getInstance();
		mAdConfig = AdConfig.getInstance();
		mAppAdConfig = AppAdConfig.getInstance();
		initConfigParams();
	}

	/**
	 * Installs by reflection through the same download-manager class as downloadApp; failures go
	 * to Utils.unignoreableException.
	 */
	private void installApp(String savePath, String url) {
		try {
			Class<?> downloadManagerClazz = Class.forName("com.tencent.qqlive.tad.download.TadDownloadManager");
			Object downloadManagerObj = downloadManagerClazz.getMethod("getInstance").invoke(null);
			downloadManagerClazz.getMethod("installApp", new Class<?>[] { String.class, String.class }).invoke(downloadManagerObj, savePath, url);
		} catch (Exception e) {
			Utils.unignoreableException("安装失败！", e);
		}
	}

	private boolean isAdClicked() {
		if (mAdResponse != null && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex) {
			return mAdResponse.getAdItemArray()[mCurrentAdItemIndex].isClicked();
		}
		return false;
	}

	/**
	 * An index past the array throws inside the try and counts as not a download ad.
	 */
	private boolean isDownloadAd() {
		try {
			if (mAdResponse != null && mAdResponse.getAdItemArray() != null) {
				return mAdResponse.getAdItemArray()[mCurrentAdItemIndex].isDownload();
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Whole-view clicks need app support, the item's full-screen flag and the server full-screen
	 * flag. They are off for offline play and whenever a lookup throws.
	 */
	private boolean isFullScreenClickableAd() {
		if (mAdRequest != null && mAdRequest.isOfflineCPD()) {
			return false;
		}
		try {
			SLog.v("AdView", "mcgi fullscreen: " + mAppAdConfig.isSupportFullscreenClick());
			if (mAppAdConfig.isSupportFullscreenClick() && mAdResponse != null && mAdResponse.getAdItemArray() != null) {
				SLog.v("AdView", "silverlight fullscreen: " + cIsFullScreen + "\norder fullscreen: " + mAdResponse.getAdItemArray()[mCurrentAdItemIndex].isFullScreenClickable());
				if (mAdResponse.getAdItemArray()[mCurrentAdItemIndex].isFullScreenClickable() && cIsFullScreen) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * pu 2 counts in every case; pu 3 counts only for offline play.
	 */
	private boolean isHollyWoodVip() {
		if (mAdRequest != null) {
			int pu = mAdRequest.getPu();
			if (pu == 2) {
				return true;
			}
			if (pu == 3 && mAdRequest.isOfflineCPD()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the oid was last played within interval seconds. With interval 600, a play 120 s
	 * ago gives 120000 ms, within 600000, so the item is dropped. A stored time in the future
	 * gives a negative difference and counts as not played.
	 */
	private boolean isPlayedAd(long oid, int interval) {
		long lastTime = mAppConfigController.getAdPlayedTime(oid);
		long now = System.currentTimeMillis();
		long diffSeconds = now - lastTime;
		return diffSeconds > 0 && diffSeconds <= interval * 1000;
	}

	/**
	 * Stores the accepted position, so the same position on the next tick is rejected.
	 */
	private boolean isValidPosition(int position) {
		if (position <= 0 || position == mLastPlayPosition) {
			return false;
		}
		mLastPlayPosition = position;
		return true;
	}

	private boolean isVip() {
		if (mAdResponse == null) {
			return false;
		}
		if ("1".equals(mAdResponse.getIsVip())) {
			return true;
		}
		return false;
	}

	/**
	 * An ad still OPENED is skipped first. The view is then removed and state reset, and the
	 * sources are tried in order: offline, preloaded, then online.
	 */
	private void loadNormalAd(AdRequest adRequest) {
		if (mViewState == ViewState.OPENED) {
			informAdSkipped(SkipCause.OTHER_REASON);
		}
		remove();
		initLoadingAdParams();
		
		if (adRequest.isOfflineCPD()) {
			loadOfflineAd(adRequest);
		
			return;
		}
		if (loadPreloadAd(adRequest)) {
			return;
		}
		loadOnlineAd(adRequest);
	}

	/**
	 * Fails with 120 when AdPlayController.isLastPlayExpired is true for this vid and the
	 * configured interval. Otherwise the offline store's response gets the request's video info
	 * and is handled like an online one, or its error is reported.
	 */
	private void loadOfflineAd(final AdRequest request) {
	    SLog.d(TAG, "CPD!!! Play");
	    if (AdPlayController.getInstance().isLastPlayExpired(request.getVid(),
	            AdConfig.getInstance().getVidPlayInterval())) {
	        mErrorCode = new ErrorCode(120, "no ad for continued play.");
	        fireFailedEvent();
	        return;
	    }
	    OfflineResponse offlineResponse = OfflineManager.getAdResponse(request);
	    isAdLoadingFinished = true;
	    request.setAdResponse(offlineResponse);
	    ErrorCode errorCode = null;
	    if (offlineResponse != null) {
	        offlineResponse.setVideoDuration(mAdRequest.getVideoDura());
	        offlineResponse.setVid(mAdRequest.getVid());
	        offlineResponse.setCid(mAdRequest.getCid());
	        errorCode = offlineResponse.getErrorCode();
	    }
	    if (offlineResponse != null && errorCode == null) {
	        handleAdResponse(offlineResponse);
	        return;
	    }
	    mErrorCode = errorCode;
	    fireFailedEvent();
	}

	/**
	 * Callbacks from a cancelled load are ignored. An exception while handling a response becomes
	 * an exception ping, not a failure event.
	 */
	private void loadOnlineAd(AdRequest adRequest) {
		final AdLoad adLoad = new AdLoad(adRequest);
		adLoad.setRequestListener(new AdRequestListener() {
			@Override
			public void onFailed(ErrorCode error) {
				if (adLoad.isCanceled()) {
					return;
				}
				isAdLoadingFinished = true;
				mErrorCode = error;
				fireFailedEvent();
			}

			@Override
			public void onResponse(AdResponse adResponse) {
				if (adLoad.isCanceled()) {
					return;
				}
				isAdLoadingFinished = true;
				try {
					handleAdResponse(adResponse);
				} catch (Exception e) {
					AdPing.doExcptionPing(e, "onResponse");
				}
			}
		});
		AdService.getInstance().doRequest(adLoad);
	}

	/**
	 * Pause and rich-media loads only store the response and tell the listener; attachTo later
	 * posts MESSAGE_SHOW_UI to show it. VIP users who get items receive 230 instead.
	 */
	private void loadOtherAd(AdRequest request, boolean isPause) {
		remove();

		if (isPause) {
			initPauseAdParameters();
		} else {
			initIvbAdParameters();
		}
		final AdLoad adLoad = new AdLoad(request);
		adLoad.setRequestListener(new AdRequestListener() {
			@Override
			public void onFailed(ErrorCode error) {
				if (adLoad.isCanceled()) {
					return;
				}
				isAdLoadingFinished = true;
				mErrorCode = error;
				fireFailedEvent();
			}

			@Override
			public void onResponse(AdResponse adResponse) {
				if (adLoad.isCanceled()) {
					return;
				}
				isAdLoadingFinished = true;
				mAdResponse = adResponse;
				if (mAdListener != null) {
					try {
						if (isHollyWoodVip() && (!isSpecialVideo() || !mAppAdConfig.shouldWarnerHaveAd()) && mAdResponse.getAdItemArray().length > 0) {
							SLog.d(TAG, "User is vip with Ad.");
							mErrorCode = new ErrorCode(230, "User is vip with Ad.");
							fireFailedEvent();
							return;
						}
						mAdListener.onReceiveAd(null, adResponse.getType());
					} catch (Exception localException) {

					}
				}
			}
		});
		AdService.getInstance().doRequest(adLoad);
	}

	/**
	 * Returns true when the preload settles the request: a stored response is played, or a stored
	 * error is reported. Errors 201, 202, 203 and 205 re-init the monitor and return false, so an
	 * online request is made.
	 */
	private boolean loadPreloadAd(AdRequest adRequest) {
		if (!AdStore.getInstance().hasPreLoadAd(adRequest)) {
			return false;
		}
		LoadAdItem loadAdItem = AdStore.getInstance().getPreLoadAd(adRequest);
		if (loadAdItem == null) {
			return false;
		}
		if (loadAdItem.getAdResponse() != null) {
			isAdLoadingFinished = true;
			adRequest.setAdResponse(loadAdItem.getAdResponse());
			loadAdItem.getAdResponse().setAdRequest(adRequest);
			try {
				if (adRequest.getAdListener() != null && adRequest.getAdResponse().getTickerInfoList() != null) {
					ArrayList<AdTickerInfo> tickerInfoList = AdResponse.getFilterredTickerInfoList(adRequest.getAdResponse().getTickerInfoList());
					adRequest.getAdListener().onGetTickerInfoList(tickerInfoList);
				}
				handleAdResponse(loadAdItem.getAdResponse());
			} catch (Exception e) {
				String from = "loadPostRollAd preLoad";
				if (adRequest.getAdType() == TYPE_LOADING) {
					from = "loadPreRollAd preLoad";
				}
				AdPing.doExcptionPing(e, from);
			}
			return true;
		} else if (loadAdItem.getErrorCode() != null) {
			mErrorCode = loadAdItem.getErrorCode();
			int errorCode = mErrorCode.getCode();
			switch (errorCode) {
			case 201:
			case 202:
			case 203:
			case 205:
				mAdMonitor.init();
				break;
			default:
				isAdLoadingFinished = true;
				fireFailedEvent();
				return true;
			}
		}
		return false;
	}

	/**
	 * For play mode 2 only, tags the request with the network: Wi-Fi, cellular, or unavailable.
	 * The unavailable case also stores the video duration on the monitor.
	 */
	private void markOffline(AdRequest adRequest) {
		if (adRequest == null || adRequest.getPlayMode() != 2) {
			return;
		}
		if (SystemUtil.isWifiConnected()) {
			adRequest.setOffline(AdParam.OFFLINE_WIFI);
		} else if (SystemUtil.is3G()) {
			adRequest.setOffline(AdParam.OFFLINE_CELLULAR);

		} else {
			adRequest.getAdMonitor().setVideoDuration(adRequest.getVideoDura());
			adRequest.setOffline(AdParam.OFFLINE_UNAVAILABLE);

		}
	}

	/**
	 * Uses the system browser when the item asks for it or the app's landing way is 0, unless
	 * Utils.isIntercepted matches the URL. Otherwise it tries the landing activity, then an in-app
	 * AdPage. With isSkipPing true, as for H5 download pages, no click ping is sent and no
	 * interception check is made.
	 */
	private void openLandingPage(String url, boolean isSkipPing) {
		SLog.v("openLandingPage: " + url);
		if (mAdListener != null) {
			mAdListener.onLandingViewWillPresent();
		}
		AdItem adItem = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
		boolean isUseExternal = false;
		int way = mAppAdConfig.getOpenLandingPageWay();
		if ("1".equals(adItem.getOpenUrlType()) || way == 0) {
			isUseExternal = true;
		}
		if (!isSkipPing) {
			isUseExternal = isUseExternal && !Utils.isIntercepted(url);
			AdPing.doClickPing(adItem.getReportClickItems());
		}
		long playedTime = 0;
		if (mAdListener != null) {
			// Played time inside the current item, passed with the quality data on either path.
			playedTime = mAdListener.reportPlayPosition() - getPrevAdDuration(mCurrentAdItemIndex);
		}
		if (isUseExternal) {
			AdQuality quality = new AdQuality();
			quality.setAdDidShownTime(playedTime);
			mAdMediaItemStats[mCurrentAdItemIndex].addItem(quality);
			openSystemBrowser(url);
		} else {
			if (mBaseMraidAdView != null) {
				mBaseMraidAdView.onApplicationResignActive(ActiveType.LANDING_PAGE);
			}
			String oid = String.valueOf(adItem.getOid());
			boolean useSafeInterface = adItem.useSafeInterface();
			AdShareInfo shareInfo = adItem.getShareInfo();
			boolean isLaunched = false;
			if (AdConfig.getInstance().useLandingActivity()) {
				// The activity is found through an action built from the host package name. If
				// starting it throws, the AdPage path below is used.
				Intent intent = new Intent(SystemUtil.getPackageName() + ".Tencent.AdLandingPage");
				intent.putExtra("landing_page_oid", oid);
				intent.putExtra("use_safe_interface", useSafeInterface);
				intent.putExtra("AD_LANDING_PAGE_URL", url);
				intent.putExtra("played_index", mCurrentAdItemIndex);
				intent.putExtra("played_time", playedTime);
				intent.putExtra("landing_page_player", true);
				intent.putExtra("share_info", shareInfo);

				if (mAdRequest != null) {
					intent.putExtra("request_id", mAdRequest.getRequestId());
				}
				try {
					mContext.startActivity(intent);
					// The local receiver is registered only after a successful start, since it
					// serves this activity's broadcasts.
					registerLandingReceiver();
					isLaunched = true;
				} catch (Throwable e) {
					if (SLog.isDebug() && !("com.tencent.ads".equals(SystemUtil.getPackageName()))) {
						Utils.unignoreableException("OpenLandingPageFailed, try to use single View", e);
					}
				}
			}

			if (!isLaunched) {
				initAdPage(useSafeInterface);
				if (mAdRequest != null) {
					mAdPage.setRequestId(mAdRequest.getRequestId());
				}
				mAdPage.setOid(oid);
				mAdPage.setShareInfo(shareInfo);
				mAdPage.needStatQuality(playedTime, mCurrentAdItemIndex);
				mAdPage.attachToCurrentActivity();
				mAdPage.loadWebView(url);
			}
		}
	}

	/**
	 * With no activity for the URL, a toast is shown instead of the exception propagating.
	 */
	private void openSystemBrowser(String url) {
		if (url == null) {
			return;
		}

		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Utils.shortToast("您还没安装浏览器");
		}
	}

	/**
	 * Runs on the main thread for each orientation change. A resized pause ad leaving landscape is
	 * closed unless a landing page is open. Otherwise the selector and full-screen toggle are
	 * updated and the view's height is matched to its parent.
	 */
	private void refreshLayout(int orientation) {
		if (mAdType == TYPE_PAUSE && cIsSizeChanged) {
			if (orientation != Configuration.ORIENTATION_LANDSCAPE && !hasLandingView()) {
				close();
			}
			return;
		}

		if (mAdSelectorView != null) {
			mAdSelectorView.onOrientationChanged(orientation);
		}
		if (fullScreenLayout != null) {
			if (mIsNewsApp && fullScreenView != null) {
				fullScreenView.setImageDrawable(getFullScreenDrawable());
			}
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				fullScreenLayout.setVisibility(View.VISIBLE);
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE && !mIsNewsApp) {
				fullScreenLayout.setVisibility(View.GONE);
			}
		}

		// Parent
		if (getParent() == null) {
			return;
		}

		int parentHeight = ((ViewGroup) getParent()).getHeight();
		int selftHeight = getHeight();
		SLog.d(TAG, "parent height: " + parentHeight + ", self height: " + selftHeight);
		if (parentHeight != selftHeight) {
			FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
			if (localLayoutParams != null) {
				localLayoutParams.height = parentHeight;
				requestLayout();
			}
		}
	}

	/**
	 * Registered once per view with LocalBroadcastManager, so only in-process broadcasts arrive;
	 * destroy unregisters it.
	 */
	private void registerLandingReceiver() {
		if (mLandingReceiver != null)
			return;
		mLandingReceiver = new AdLandingReceiver();
		try {
			IntentFilter lFilter = new IntentFilter();
			lFilter.addAction("landing_broadcast_action");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mLandingReceiver, lFilter);
			SLog.v(TAG, "registerLandingReceiver");
		} catch (Throwable e) {
		}
	}

	/**
	 * The state changes at once, while the detach happens later on the main thread.
	 */
	private void remove() {
		mViewState = ViewState.REMOVED;
		mHandler.sendEmptyMessage(MESSAGE_REMOVE);
	}

	/**
	 * Detaches this view and the blur background and recycles the capture. removeAllViews drops
	 * the controls, which createUI builds again for the next response.
	 */
	private void removeAdView() {
		if (getParent() != null) {
			removeAllViews();
			((ViewGroup) getParent()).removeView(this);
		}
		if (mBlurPauseBackground != null && mBlurPauseBackground.getParent() != null) {
			mBlurPauseBackground.removeAllViews();
			((ViewGroup) mBlurPauseBackground.getParent()).removeView(mBlurPauseBackground);
			if (mPlayerCapture != null && !mPlayerCapture.isRecycled()) {
				mPlayerCapture.recycle();
				mPlayerCapture = null;
			}
		}
	}

	/**
	 * With -99 nothing is removed; otherwise items played within the interval are dropped (see
	 * isPlayedAd).
	 */
	private AdItem[] removePlayedAd(AdItem[] adItemArray) {
		int interval = mAppAdConfig.getMaxSameAdInterval();
		SLog.d(TAG, "MaxSameAdInterval: " + interval);
		if (interval == -99) {
			return adItemArray;
		} else {
			ArrayList<AdItem> adItemList = new ArrayList<AdItem>();
			for (AdItem item : adItemArray) {
				if (!isPlayedAd(item.getOid(), interval)) {
					adItemList.add(item);
				}
			}
			AdItem[] array = new AdItem[adItemList.size()];
			return adItemList.toArray(array);
		}
	}

	/**
	 * 恢复视频音量
	 */
	private void resumeAdVolume() {
		// Restores the player's volume when the ad ends. If the ad ended muted with
		// shouldBeResumed set, it restores the full player volume when the last unmuted level
		// equals the scaled one, and sets 0 otherwise. An unmuted ad still at the scaled level
		// restores the player volume; any other user change is kept.
		if (mAudioManager != null) {
			int currentVolume = (int) (VOLUME_RATIO * mVideoVolume + 0.5f);
			if (mCurrentVolume == 0 && shouldBeResumed) {
				if (currentVolume != mLastUnmuteVolume) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (mCurrentVolume == 0) ? mCurrentVolume : mLastUnmuteVolume, 0);
				} else {
					setAdVolume(mVideoVolume);
				}
			} else if (mCurrentVolume == currentVolume) {
				setAdVolume(mVideoVolume);
			}
		}
	}

	/**
	 * Method Description: 设置音量
	 * 
	 * @param volume
	 *            音量
	 */
	private void setAdVolume(int volume) {
		// Flag 0 changes the stream without showing the system volume UI; TV apps have no
		// mAudioManager, so this does nothing there.
		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}

	private void show() {
		SLog.d("show");
		mHandler.sendEmptyMessage(MESSAGE_SHOW);
	}

	/**
	 * Attaches the view by ad type. With the selector ready it shows the selector and returns;
	 * otherwise it reveals the view unless in mini view. Exceptions become an exception ping.
	 */
	private void showAd() {
		SLog.d("showAd");
		try {
			if (mAdType == TYPE_LOADING || mAdType == TYPE_POSTROLL || mAdType == TYPE_MIDROLL) {
				addNormalAd();
			} else if (mAdType == TYPE_PAUSE) {
				addPauseAd();
			} else if (mAdType == TYPE_IVB || mAdType == TYPE_CORNER_SIGN) {
				addIvbAd();
			}

			if (mIsAdSelectorReady) {
				showAdSelectorUI();
				return;
			} else if (!mIsMiniView) {
				setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			AdPing.doExcptionPing(e, "AdView showAd");
		}

	}

	/**
	 * Hides the normal controls and shows the selector with its countdown. It starts the limit
	 * thread with the configured seconds times 1000 and disables whole-view clicks until an option
	 * is chosen.
	 */
	private void showAdSelectorUI() {
		SLog.d(TAG, "showing ad selector ui");
		
		post(new Runnable() {
            @Override
            public void run() {
				imgVolume.setVisibility(View.GONE);
				mAdShadowView.setVisibility(View.GONE);
            }
        });
		
		mCountDownUI.postSetVisibility(View.GONE);
		mAdSelectorView.postSetVisibility(View.VISIBLE);
		mAdSelectorCountDownUI.postSetVisibility(View.VISIBLE);
		mAdSelectorCountDownRunnable = new AdSelectorCountDownRunnable(AdConfig.getInstance().getAdSelectorDuration() * 1000);
		new Thread(mAdSelectorCountDownRunnable).start();
		setClickable(false);
		post(new Runnable() {
            @Override
            public void run() {
				setVisibility(View.VISIBLE);
            }
        });
	}

	/**
	 * OPENED is set at once, before the message runs; loadNormalAd uses it to skip an ad still
	 * showing.
	 */
	private void showUI() {
		mHandler.sendEmptyMessage(MESSAGE_SHOW_UI);
		mViewState = ViewState.OPENED;
	}

	/**
	 * If the launch intent or start fails, the H5 page is used when the downloader needs a newer
	 * version, and the APK path otherwise.
	 */
	private void startApp(AdDownloader downloader) {
		try {
			SLog.v("AdView", "startApp");
			String packageName = downloader.getPname();
			PackageManager packageManager = mContext.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			mContext.startActivity(intent);
		} catch (Exception e) {
			SLog.v("AdView", "" + e);
			if (downloader.isNeedNewDownloaderVersion()) {
				downloadAppViaH5(downloader);
			} else {
				downloadAppViaApk(downloader);
			}
		}
	}

	/**
	 * Method Description: 启动倒计时线程
	 */
	private void startCountDownThread() {
		// Starts a new thread unless the previous one is alive and still running; the same
		// runnable object is reused each time.
		SLog.d("updateCountDown");
		if (mCountDownThread != null && mCountDownThread.isAlive() && mCountDownRunnable.isRunning()) {
			return;
		}
		mCountDownThread = new Thread(mCountDownRunnable);
		mCountDownThread.start();
		SLog.d("updateCountDown start");
	}

	/**
	 * Looper thread for doLoadAd and doSkipAd; destroy quits it.
	 */
	private void startInternalMsgHandler() {
		HandlerThread ht = new HandlerThread("AdViewThread");
		ht.start();
		mInternalMsgHandler = new InternEventHandler(ht.getLooper());
	}

	/**
	 * Ends the ad: removes the view, restores volume outside TV apps and stops the countdown. It
	 * stores the current item's load time and turns an unplayed successful load into 301 before
	 * destroy.
	 */
	private void stopAd() {
		SLog.d(TAG, "stopAd");
		remove();
		if (!mIsTVApp) {
			resumeAdVolume();
		}

		if(mCountDownRunnable != null) {
		    mCountDownRunnable.stop();
		}
		if (mAdMediaItemStats != null) {
			if (mCurrentAdItemIndex < mAdMediaItemStats.length && mStartLoadTime > 0) {
				mAdMediaItemStats[mCurrentAdItemIndex].setVideott(System.currentTimeMillis() - mStartLoadTime);
			}
		}

		if (isAdLoadSuc && !isPlayed && (mErrorCode == null || mErrorCode.getCode() == 101)) {
			SLog.d("EC301");
			mErrorCode = new ErrorCode(301, "ad not played.");
		}
		isAdLoadSuc = false;
		isPlayed = false;
		destroy();
	}

	/**
	 * Called each tick with the cumulative position. It shows the detail button once the item has
	 * played cDetailShowTime seconds and counts true-view down to its skip point. It posts the
	 * remaining non-sponsor time only when it drops: total 30000 and played 12400 give round(17.6)
	 * = 18.
	 */
	private void updateCountDownUI(int adPlayedDuration) {
		int curTime = (int) Math.round((adPlayedDuration - getPrevAdDuration(mCurrentAdItemIndex)) / 1000.0);
		if (cIsShowDetailButton && !mDisableDetail && !detailShowed && curTime >= cDetailShowTime) {
			String adClickUrl = getAdClickUrl();
			if (isAdClicked() && adClickUrl != null) {
				mHandler.sendEmptyMessage(MESSAGE_SHOW_DETAIL);
			}
		}

		int trueViewCountDownTime = 0;
		if (mIsCurAdTrueView) {
			trueViewCountDownTime = (int) Math.round((cTrueViewSkipPos * 1000 - adPlayedDuration) / 1000.0);
			if (trueViewCountDownTime <= 0) {
				mIsTrueViewSkipPosReached = true;
			}
		}

		int duration = (int) Math.round((mAdTotalDuration - mAdWKDuration - adPlayedDuration) / 1000.0);
		if (duration > 0 && duration < mLastCountdown) {
			SLog.d(adPlayedDuration + " countdown=" + duration + ", last=" + mLastCountdown + ",index=" + mCurrentAdItemIndex);
			mLastCountdown = duration;
			mCountDownUI.postSetCountDownValue(duration);
			if (mIsCurAdTrueView) {
				mCountDownUI.postSetTrueViewCountDownValue(trueViewCountDownTime);
			}
		}
	}

	/**
	 * Stores the weekly opt-out in AppConfigController and plays option 0.
	 */
	private void userDisabledAdSelector() {
		AppConfigController.getInstance().setAdSelectorDisabled();
		adOptionSelected(0, true);
	}

	/**
	 * Does nothing if the view is already inside the current anchor. The context becomes the
	 * anchor's root view context, and showUI posts the attach to the main thread.
	 */
	public void attachTo(final ViewGroup anchor) {
		SLog.d(TAG, "attachTo");
		if (mAnchor != null && getParent() == mAnchor) {
			return;
		}
		mAnchor = anchor;
		mContext = anchor.getRootView().getContext();
		showUI();
	}

	@Override
	public void cancelSplashAdCountdown() {
		SLog.e("UnsupportedOperationException for excluded loading h5 ad: cancelSplashAdCountdown");
	}

	void clickWarnerTip() {
		if (mAdListener != null) {
			mAdListener.onWarnerTipClick();
		}
	}

	/**
	 * Removes the view. Pause, IVB and corner-sign ads are also destroyed, while video ads wait
	 * for the player's finish or skip call. A second close does nothing.
	 */
	public void close() {
		SLog.d(TAG, "close");
		if (mViewState != ViewState.CLOSED) {
			SLog.d(TAG, "closed");
			remove();
			if (mAdType == TYPE_PAUSE || mAdType == TYPE_IVB || mAdType == TYPE_CORNER_SIGN) {
				destroy();
			}
			mViewState = ViewState.CLOSED;
		}
	}

	public void closeLandingView() {
		if (mAdPage != null) {
			mAdPage.closeLandingView();
		}
	}

	/**
	 * Method Description: 返回已播放时长
	 * 
	 * @return 已播放时长（单位：ms）
	 */
	public int getAdPlayedDuration() {
		return mAdPlayedDuration;
	}

	/**
	 * Empty string when no rich-media item is current or a lookup throws.
	 */
	@Override
	public String getParams() {
		String params = "";
		try {
			AdItem item = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
			if (item != null && item.isRichMediaAd()) {
				params = item.getControlParams();
			}
		} catch (Exception e) {
		}
		return params;
	}

	/**
	 * Resolves play URLs on a new thread and calls the page's JavaScript callback with a JSON
	 * object from vid to first URL. Vids without a match are left out, and errors are swallowed.
	 */
	@Override
	public void getUrlsForVids(final String[] vidArray, final String callback) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String vidStr = TextUtils.join("|", vidArray);
						VidInfo adRequest = new VidInfo(mAdRequest, vidStr);
						ArrayList<UrlItem> urlItemList = adRequest.getUrlItemList();
						JSONObject json = new JSONObject();
						for (String vid : vidArray) {
							for (UrlItem item : urlItemList) {
								if (vid.equals(item.getVid())) {
									json.put(vid, item.getUrlList().get(0));
								}
							}
						}
						if (mBaseMraidAdView != null) {
							// The JSON is wrapped in single quotes, so the callback receives it as
							// a string to parse.
							mBaseMraidAdView.injectJavaScript(callback + "(" + "'" + json.toString() + "'" + ")");
						}
					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Throwable e) {
		}
	}

	@Override
	public String getUserKey() {
		return Utils.getUserData(mAdRequest != null ? mAdRequest.getRequestId() : null);
	}

	/**
	 * The handler set by setAdServieHandler wins; otherwise the app config's handler is used.
	 */
	protected AdServiceHandler getVideoAdServieHandler() {
		if (mAdServiceHandler != null) {
			return mAdServiceHandler;
		}
		return AppAdConfig.getInstance().getAdServiceHandler();
	}

	public int getVideoDuration() {
		if (mAdResponse != null) {
			return mAdResponse.getVideoDuration();
		}
		return 0;
	}

	/**
	 * Fraction of the current item played: 5000 ms into a 20000 ms item gives 0.25. Other ad
	 * types, no play yet and lookup errors give 0.
	 */
	@Override
	public float getVideoPlayedProgress() {
		if (mAdType != TYPE_LOADING) {
			SLog.e("UnsupportedOperationException for excluded loading h5 ad: getProgress");
			return 0;
		}

		if (mAdPlayedDuration > 0) {
			int currentAdItemIndexPlayedDuration;
			int currentAdItemIndexTotalDuration;
			try {
				currentAdItemIndexPlayedDuration = mAdPlayedDuration - getPrevAdDuration(mCurrentAdItemIndex);
				currentAdItemIndexTotalDuration = mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getDuration();
			} catch (Exception e) {
				return 0;
			}
			return (float) currentAdItemIndexPlayedDuration / currentAdItemIndexTotalDuration;
		} else {
			return 0;
		}
	}

	/**
	 * Non-numeric flags give NORMAL; 1 and 2 map to the two special types and any other number
	 * gives NORMAL.
	 */
	public VideoType getVideoType() {
		VideoType videoType = VideoType.NORMAL;
		if (mAdResponse != null) {
			String adFlag = mAdResponse.getAdFlag();
			if (!Utils.isNumeric(adFlag)) {
				return videoType;
			}
			int flag = Integer.parseInt(adFlag);
			switch (flag) {
			case 1:
				videoType = VideoType.WARNER;
				break;
			case 2:
				videoType = VideoType.HBO;
				break;
			}
		}
		return videoType;
	}

	public boolean hasLandingView() {
		if (mAdPage != null) {
			return mAdPage.hasLandingView();
		}
		SLog.d(TAG, "hasLandingView false");
		return false;
	}

	/**
	 * 表明广告结束
	 */
	public void informAdFinished() {
		// Closes out the last item: empty-slot pings, its final ping, the played count and times
		// for replay control, and its full duration. Loading ads also store the vid's last-played
		// info. stopAd then tears the view down.
		SLog.d(TAG, "informAdFinished");
		mAdMonitor.setIsskip(false);
		doEmptyPing(true);
		if (mAdResponse != null && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex) {
			checkLastFramePing(mCurrentAdItemIndex);
			mAppConfigController.addAdPlayedAmount();
			mAppConfigController.setAdPlayedTime(mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getOid());
			mAppConfigController.setAdPlayedLastTime();
			mAdMediaItemStats[mCurrentAdItemIndex].setVideopt(mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getDuration());
			mAdConfig.updateLastAdPlayTime();
			if (mAdType == TYPE_LOADING) {
				AdPlayController.getInstance().updateLastPlayedInfo(mAdRequest.getVid(), mAdResponse.getTickerInfoList());
			}
		} else {
			if (mAdType == TYPE_LOADING) {
				AdPlayController.getInstance().updateLastPlayedInfo(mAdRequest.getVid(), null);
			}
		}
		stopAd();
	}

	/**
	 * 表明开始播放第一条广告
	 */
	public void informAdPrepared() {
		// Lets the countdown thread start working, starts timing item 0 and marks the monitor with
		// setFbt.
		SLog.d(TAG, "informAdPrepared");
		isAdPrepared = true;
		mStartLoadTime = System.currentTimeMillis();
		mAdMonitor.setFbt();
	}

	/**
	 * Method Description: 播放跳过
	 * 
	 * @param cause
	 *            跳过原因
	 */
	public void informAdSkipped(SkipCause cause) {
		// Queued behind any load on the AdViewThread. After destroy the handler is null and the
		// call is ignored.
		if (mInternalMsgHandler != null) {
			mInternalMsgHandler.obtainMessage(MSG_SKIP_AD, cause).sendToTarget();
		}
	}

	/**
	 * Method Description: SDK App状态通知接口
	 * 
	 * @param code
	 *            状态码
	 */
	public void informAppStatus(int code) {
		// Only the two defined codes change the state; the selector countdown reads it.
		if (code == APP_BACKGROUND) {
			mIsAppBackground = true;
		} else if (code == APP_FOREGROUND) {
			mIsAppBackground = false;
		} else {
			SLog.w(TAG, "informAppStatus called with invalid status code");
		}
	}

	/**
	 * Method Description: 表明播放完成（续播）
	 */
	public void informVideoFinished() {
		// A finish before loading completed counts as a timeout skip. For postroll with 101, the
		// empty slots are pinged and the view that fireFailedEvent kept alive is destroyed.
		SLog.d(TAG, "informVideoFinished");

		if (isAdLoadingFinished == false) {
			informAdSkipped(SkipCause.REQUEST_TIMEOUT);
			return;
		}
		if (mAdType != TYPE_POSTROLL || mErrorCode == null || mErrorCode.getCode() != 101) {
			return;
		}
		doEmptyPing(true);
		destroy();
	}

	/**
	 * For loading ads, pings all remaining empty slots and destroys the view, whatever the error
	 * state.
	 */
	public void informVideoPlayed() {
		SLog.d(TAG, "informVideoPlayed");
		if (mAdType != AdView.TYPE_LOADING) {
			return;
		}
		doEmptyPing(true);
		destroy();
	}

	/**
	 * Midroll counterpart of informVideoFinished; fireFailedEvent also calls it for midroll
	 * failures.
	 */
	public void informVideoResumed() {
		SLog.d(TAG, "informVideoResumed");

		if (mAdType != TYPE_MIDROLL) {
			return;
		}

		if (isAdLoadingFinished == false) {
			informAdSkipped(SkipCause.REQUEST_TIMEOUT);
			return;
		}

		if (mErrorCode == null || mErrorCode.getCode() != 101) {
			return;
		}

		doEmptyPing(true);
		destroy();
	}

	public boolean isHBOVideo() {
		return getVideoType() == VideoType.HBO;
	}

	public boolean isSpecialVideo() {
		return getVideoType() != VideoType.NORMAL;
	}

	public boolean isWarnerVideo() {
		return getVideoType() == VideoType.WARNER;
	}

	/**
	 * Method Description: 请求广告信息
	 * 
	 * @param adRequest
	 *            广告请求信息
	 */
	public void loadAd(AdRequest adRequest) {
		// Entry point for every request; the work is queued on the AdViewThread, which is started
		// again here after destroy.
		if (mInternalMsgHandler == null) {
			startInternalMsgHandler();
		}
		mInternalMsgHandler.obtainMessage(MSG_LOAD_AD, adRequest).sendToTarget();
	}

	/**
	 * Only loading ads can be skipped from the rich-media page; the skip goes to the listener as a
	 * forced skip.
	 */
	@Override
	public void onH5SkipAd() {
		if (mAdType != TYPE_LOADING) {
			SLog.e("UnsupportedOperationException for excluded loading h5 ad: skipAd");
			return;
		}
		if (mAdListener != null) {
			mAdListener.onForceSkipAd();
		}
	}

	/**
	 * Gives the rich-media page the current item's duration in whole seconds, truncated: 15500 ms
	 * becomes 15.
	 */
	@Override
	public void onH5StageReady() {
		if (mBaseMraidAdView != null && mAdResponse != null) {
			if (mAdResponse.getAdItemArray() != null && mAdResponse.getAdItemArray().length > mCurrentAdItemIndex) {
				AdItem item = mAdResponse.getAdItemArray()[mCurrentAdItemIndex];
				if (item != null) {
					mBaseMraidAdView.onVideoDurationChanged(item.getDuration() / 1000);
				}
			}
		}
	}

	/**
	 * Gives the rich-media page 15 s for IVB or 6 * 1000 * 15 = 90000 ms for corner-sign to call
	 * richMediaViewPing. Without that ping the view is removed with error 240.
	 */
	@Override
	public void onRichMediaPageLoaded() {
		if (mAdType != TYPE_IVB && mAdType != TYPE_CORNER_SIGN) {
			return;
		}
		postDelayed(new Runnable() {
			public void run() {
				if (!isPinged) {
					mErrorCode = new ErrorCode(240, "Richmedia is not pinged.");
					removeRichMediaView();
				}
			}
		}, mAdType == TYPE_IVB ? 15 * 1000 : 6 * 1000 * 15);
	}

	/**
	 * An area change sets cIsSizeChanged for refreshLayout. The orientation comes from the
	 * display, not this view's size; a square display sends no message.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    if(mIsTVApp) {
	        return;
	    }
		int orientation = getScreenOrientation();
		SLog.d(TAG, "onSizeChanged orientation: " + orientation + ", size w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
		cIsSizeChanged = (w * h != oldw * oldh);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			handlePortrait();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			handleLandscape();
		}
	}

	/**
	 * Method Description: 热区定制，消除事件冒泡
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// For video ad types the parent is told not to intercept from down until up or cancel.
		// Every event is consumed, so the view's click handling works and touches do not reach
		// views beneath.
		if (mAdType == TYPE_LOADING || mAdType == TYPE_POSTROLL || mAdType == TYPE_MIDROLL) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				requestDisallowInterceptTouchEvent(true);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				requestDisallowInterceptTouchEvent(false);
			}
			super.onTouchEvent(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Overload for the host to forward touches: IVB goes to the rich-media view, pause ads are
	 * dispatched to this view's children, and other cases return false.
	 */
	public boolean onTouchEvent(View v, MotionEvent event) {
		if (mBaseMraidAdView != null && mAdType == TYPE_IVB) {
			return mBaseMraidAdView.onTouchEvent(v, event);
		} else if (mAdType == TYPE_PAUSE) {
			return dispatchTouchEvent(event);
		}
		return false;
	}

	/**
	 * Only loading ads can be paused from the rich-media page; resume calls onResumeAdApplied only
	 * after this has run.
	 */
	@Override
	public void pause() {
		if (mAdType != TYPE_LOADING) {
			SLog.e("UnsupportedOperationException for excluded loading h5 ad: pause");
			return;
		}
		mIsPausing = true;
		if (mAdListener != null) {
			mAdListener.onPauseAdApplied();
		}
	}

	/**
	 * Method Description: 移除广告监听者
	 */
	public void removeAdListener() {
		SLog.d("removeAdListener");
		mAdListener = null;
	}

	/**
	 * Posted to the main thread because removeRichMediaView changes views.
	 */
	@Override
	public void removeRichAd() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				removeRichMediaView();
			}
		});
	}

	/**
	 * Destroys the rich-media view, resumes the ad if the page had paused it and shows the
	 * countdown again. IVB and corner-sign ads also tell the listener and close, since the
	 * rich-media view is all they show.
	 */
	public void removeRichMediaView() {
		mDisableDetail = false;
		mIsPausing = false;
		if (mBaseMraidAdView != null) {
			mBaseMraidAdView.destroy();
			mBaseMraidAdView = null;

			resume();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCountDownUI != null && !mCountDownUI.isShown()) {
						mCountDownUI.setVisibility(VISIBLE);
					}
				}
			});
		}
		if (mAdType == TYPE_IVB || mAdType == TYPE_CORNER_SIGN) {
			if (mAdListener != null) {
				mAdListener.onIvbDestoryed();
			}
			close();
		}
	}

	@Override
	public void resume() {
		if (mAdType != TYPE_LOADING) {
			SLog.e("UnsupportedOperationException for excluded loading h5 ad: resume");
			return;
		}
		if (mIsPausing && mAdListener != null) {
			mAdListener.onResumeAdApplied();
		}
		mIsPausing = false;
	}

	/**
	 * Set by richMediaViewPing and checked by the delayed task from onRichMediaPageLoaded.
	 */
	boolean isPinged = false;

	/**
	 * The page's ping doubles as the show ping for item 0.
	 */
	@Override
	public void richMediaViewPing() {
		isPinged = true;
		AdPing.handlePing(mAdRequest, 0, 0, true, false);
	}

	/**
	 * Method Description: 设置广告监听者
	 * 
	 * @param adListener
	 *            广告监听者
	 */
	public void setAdListener(AdListener adListener) {
		// Also passes the listener's device to AdStore; initCommonParams copies the listener onto
		// each request.
		SLog.d("setAdListener: " + adListener);
		mAdListener = adListener;
		if (mAdListener != null) {
			AdStore.getInstance().setDevice(mAdListener.getDevice());
		}
	}

	public void setAdServieHandler(AdServiceHandler serviceHandler) {
		mAdServiceHandler = serviceHandler;
	}

	/**
	 * Mini view hides the view and makes doLoadAd fail with 121; leaving it shows the view again.
	 */
	public void setMiniView(boolean isMiniView) {
		if (isMiniView) {
			mIsMiniView = true;
			hide();
		} else {
			mIsMiniView = false;
			show();
		}
	}

	/**
	 * Lets a loading ad's rich-media page hide or show object 1, the countdown, and object 2, the
	 * detail button. While hidden, mDisableDetail stops updateCountDownUI from showing the button
	 * again.
	 */
	@Override
	public void setObjectViewable(final int uiNumber, final boolean isViewable) {
		if (mAdType != TYPE_LOADING) {
			SLog.e("UnsupportedOperationException for excluded loading h5 ad: setObjectViewable");
			return;
		}
		SLog.d(TAG, "mraid uiNumber:" + uiNumber + " viewable:" + isViewable);
		if (uiNumber == 1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCountDownUI != null) {
						mCountDownUI.setVisibility(isViewable ? VISIBLE : GONE);
					}
				}
			});
		} else if (uiNumber == 2) {
			if (detailButton != null) {
				if (isViewable) {
					mDisableDetail = false;
					if (detailButton.isShown())
						return;
					mHandler.sendEmptyMessage(MESSAGE_SHOW_DETAIL);
				} else {
					mDisableDetail = true;
					if (!detailButton.isShown())
						return;
					mHandler.sendEmptyMessage(MESSAGE_HIDE_DETAIL);
				}

			}
		}
	}

	/**
	 * Method Description: 设置画面截屏，blur画面的时候用
	 * 
	 * @param bitmap
	 *            Bitmap
	 */
	public void setPlayerCapture(Bitmap bitmap) {
		// Keeps a blurred copy of the player frame for blur-background pause ads. The caller's
		// bitmap is recycled when no capture is kept; removeAdView recycles a kept capture.
		if (bitmap != null && mAdResponse != null && mAdResponse.getAdItemArray() != null && mAdResponse.getAdItemArray().length > 0) {
			AdItem item = mAdResponse.getAdItemArray()[0];
			if (item != null && item.isBlurBgAd()) {
				SLog.d(TAG, "origin blur image: " + bitmap.getWidth() + "&" + bitmap.getHeight());
				SLog.d(TAG, "Start blur image: " + System.currentTimeMillis());
				try {
					mPlayerCapture = Utils.blurImage(bitmap);
				} catch (Exception e) {
					SLog.e(TAG, e.getMessage());
				}
				SLog.d(TAG, "End blur image: " + System.currentTimeMillis());
			}
		}
		if (mPlayerCapture == null && bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Registers the screen and network receivers once. On the main thread it creates the MRAID
	 * view, loads the URL and inserts the view at the bottom of container. expandContainer, which
	 * may be null, goes to the factory.
	 */
	public void showMraidAdView(final String richMediaUrl, final boolean useSafeInterface, final FrameLayout container, final FrameLayout expandContainer) {
	    if(mScreenLockReceiver == null) {
	        mScreenLockReceiver = new ScreenLockReceiver();
	        try {
	            IntentFilter lFilter = new IntentFilter();
	            lFilter.addAction(Intent.ACTION_USER_PRESENT);
	            lFilter.addAction(Intent.ACTION_SCREEN_ON);
	            lFilter.addAction(Intent.ACTION_SCREEN_OFF);
	            mContext.registerReceiver(mScreenLockReceiver, lFilter);
	            SLog.v(TAG, "registerScreenLockReceiver:");
	        } catch (Throwable e) {
	        }
	    }
	    
	    if(mConnectionChangeReceiver == null) {
	        mConnectionChangeReceiver = new ConnectionChangeReceiver();
            try {
                IntentFilter lFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mConnectionChangeReceiver, lFilter);
                SLog.v(TAG, "registerConnectionChangeReceive:");
            } catch (Throwable e) {
            }
	    }
	    
		SLog.d(TAG, "richMediaUrl: " + richMediaUrl);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBaseMraidAdView = MraidAdViewFactory.createMraidAdView(mContext, AdView.this, expandContainer, getVideoAdServieHandler(), useSafeInterface, false);
				if (mBaseMraidAdView != null) {
					mBaseMraidAdView.loadRichAdUrl(richMediaUrl);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					container.addView(mBaseMraidAdView, 0, params);
				} else {
					SLog.d("mraid", "mBaseMraidAdView is null");
				}
			}
		});
	}

	/**
	 * 用户发起跳过
	 */
	void skipAd() {
		if (mAdListener != null) {
			mAdListener.onSkipAdClicked();
		}
	}

	/**
	 * TrueView用户发起跳过
	 */
	void skipAdTrueView() {
		if (mAdListener != null) {
			mAdListener.onForceSkipAd();
		}
	}

	/**
	 * An empty or "undefined" URL from the page falls back to the item's click URL with ping
	 * parameters. The page opens on the main thread only if the response still has items.
	 */
	@Override
	public void viewMore(final String landingUrl) {
		SLog.d(TAG, "mraid viewMore:" + landingUrl);
		
		String newUrl = landingUrl;
		if(TextUtils.isEmpty(newUrl) || newUrl.equalsIgnoreCase("undefined")) {
			newUrl = getAdClickUrl();
			if(mAdResponse != null && newUrl != null) {
				int lCount = mAdResponse.getAdItemArray()[mCurrentAdItemIndex].getLcount();
				newUrl = InternetService.createUrl(newUrl, AdPing.getClickMap(mAdResponse, lCount), true, mAdRequest.getRequestId());
			}
		}
		final String url = newUrl;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdResponse == null || Utils.isEmpty(mAdResponse.getAdItemArray())) {
					return;
				}
				openLandingPage(url, false);
			}
		});
	}
}
