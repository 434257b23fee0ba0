/*
 * Shows an ad landing page as a full-screen overlay view: a WebView sits under a custom title bar
 * with close, back and refresh-or-share buttons. Callers construct it, call
 * attachToCurrentActivity to add it to the activity's content (sliding it up from the bottom
 * unless it runs in its own activity), then call loadWebView to create the WebView, wire its
 * clients and start loading. The WebView client callbacks drive shared state: the loading spinner,
 * the error panel, the title text, back-button visibility and optional load timing in AdQuality.
 * Closing goes through doClose, which notifies the listener, or sends a local broadcast when there
 * is no listener and isInPlayer is set, then tears down in removeSelf behind a flag so that later
 * calls do nothing. A nested chrome client answers file-upload requests by launching a chooser and
 * keeping the pending callback for the host to complete.
 */
package com.tencent.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdShareInfo;
import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.js.AdJsWebChromeClient;
import com.tencent.ads.js.AdJsWebViewClient;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AdQuality;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Acts as the click listener for the right title button, where the Boolean tag picks share or
 * refresh, and as the bridge's handler for share status, login cookie, user key and activity
 * lookups.
 */
public class AdPage extends RelativeLayout implements View.OnClickListener, AdJsBridge.Handler {

	private static final String TAG = "AdPage";
	private static final String TEXT_LOADING = "正在载入...";
	private static final String TEXT_EXCEPTION = "该页面无法正常访问";
	private static final String TEXT_EXCEPTION_TITLE = "推广页面";

    /**
     * Error kinds read by showErrorPage and the reload message: a network error shows the network
     * image, and a block shows the intercept image and title and hides the WebView.
     */
    private static final int ERROR_NETWORK = 1;
    private static final int ERROR_BLOCK = 2;

	private ImageButton mImgBtnRight;
	private AdWebView mWebView;
	private LinearLayout mLnrError;
	private ImageView mImgError;

	private AdPageListener mAdPageListener;
	private RelativeLayout.LayoutParams mParamsBlock;

	private ImageView progressImg;
	private ImageButton mImgBtnPrevious;
	private TextView titleView;

	/**
	 * Kind of the last error shown, set by onReceivedError or blockUrl before showErrorPage runs,
	 * because that method reads it.
	 */
	private int mErrorType = ERROR_NETWORK;

    /**
     * Title saved at the last successful page finish, and put back when the back button dismisses
     * the error panel.
     */
    private String mLastTitle;
    private String mUrl;
    
    /**
     * Set only by closeLandingView, so removeSelf calls onLandingViewClosed only for closes that
     * went through it, never for a removal reached by other paths.
     */
    private boolean isNormalClosed = false;

	/** 网络质量统计的参数 **/
    private AdQuality mAdQuality;

	private static final int ANIM_DURATION = 200;
	private Context mContext;

	/**
	 * Fixed view ids used as RelativeLayout anchors: the WebView and error panel sit BELOW
	 * TitleId, and the back button sits LEFT_OF rightButtonId.
	 */
	private static final int rightButtonId = 105;
	private static final int WebViewId = 101;
	private static final int TitleId = 99;

	private boolean isIndependentActivity;

	/**
	 * Guards removeSelf against running teardown twice; hasLandingView reports its inverse, and
	 * attachToCurrentActivity resets it.
	 */
	private boolean hasRemovedSelf = false;
	private static final int MESSAGE_RELOAD_PAGE = 1000;
	private static final int MESSAGE_AUTO_DISMISS_LOADING = 1003;

    /** WebView上传文件的参数 **/
	public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending upload callback. While it is non-null, new chooser requests are answered with null
     * straight away, so the host must clear it through releaseUploadMsg after delivering a result.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Output path given to the camera intent, read back by the host through getCameraFilePath when
     * the capture result arrives.
     */
    private String mCameraFilePath;

    /** 是否是视频暂停通过Broadcast方式响应 **/
    private boolean isInPlayer = true;

	/**
	 * Values for the "landing_broadcast_notify_type" extra on broadcasts sent when there is no
	 * listener: closing is sent at the start of doClose, and quality and closed are sent from
	 * removeSelf.
	 */
	public static final int BROADCAST_TYPE_CLOSED = 1;
	public static final int BROADCAST_TYPE_QUALITY = 2;
	public static final int BROADCAST_TYPE_CLOSING = 3;

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that constructed this view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_RELOAD_PAGE:
				// While the block panel is showing, a WebView reload would not clear it, so only
				// the spinner is shown and then hidden after 2000 ms.
				if(mLnrError!= null && mLnrError.isShown()
				        && mErrorType == ERROR_BLOCK) { // block
					showLoadingView();
					mHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_DISMISS_LOADING, 2000);
				} else if(mWebView != null){
					mWebView.reload();
				}
				break;

			case MESSAGE_AUTO_DISMISS_LOADING:
				dismissLoadingView();
				break;

			default:
				break;
			}
		}

    };

    private AdJsBridge mJsBridge = null;
    private String oid;
    private String requestId;
    private AdShareInfo shareInfo = null;
    /**
     * Set once loadWebView has created the CookieSyncManager, so removeSelf stops syncing only
     * when an instance exists.
     */
    private boolean hasCookieSyncMgrInstance;
	private AdServiceHandler adServiceHandler;

	/**
	 * The JS bridge exists only when H5 is supported. When it does, it is registered for login
	 * status changes so that updateLoginCookie can be called back, and doClose unregisters it.
	 */
	public AdPage(Context context, AdPageListener listener,
			boolean isIndependentActivity, boolean isInAdPageTestMode, AdServiceHandler adServiceHandler) {
		super(context);
		mContext = context;
        this.mAdPageListener = listener;
		this.isIndependentActivity = isIndependentActivity;
        this.adServiceHandler = adServiceHandler;

	    if(com.tencent.ads.utility.Utils.isH5Supported()){
            mJsBridge = new AdJsBridge("mraid", isInAdPageTestMode,
                    this, adServiceHandler);
            if(adServiceHandler != null)
            	adServiceHandler.registerLoginStatusListener(mJsBridge);
		}

		initialize();
	}

	/**
	 * Builds a 45 dp white bar (90 px at density 2) holding a bottom divider, a close area on the
	 * left, the centred title, and the back and right buttons on the right. The title's 88 dp side
	 * margins keep its text clear of the buttons.
	 */
	private void addTitleBar() {
		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setId(TitleId);
		titleLayout.setBackgroundColor(Color.WHITE);
		LayoutParams layoutParams3 = new LayoutParams(
				LayoutParams.FILL_PARENT, (int) (45 * Utils.sDensity));
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		addView(titleLayout, layoutParams3);

		TextView lineText = new TextView(mContext);
		LayoutParams layoutParams1 = new LayoutParams(
				LayoutParams.FILL_PARENT, (int) (2 * Utils.sDensity));
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lineText.setBackgroundDrawable(Utils.drawableFromAssets("images/ad_title_line.png", 1));
		titleLayout.addView(lineText, layoutParams1);

		ImageButton button = createImageButton("images/ad_close.png");
        // The close icon itself is not clickable, so taps fall through to closeLayout, whose 24 dp
        // box is a larger target than the 18 dp icon.
        button.setClickable(false);
		LayoutParams buttonParams = new LayoutParams(
                (int) (18 * Utils.sDensity),
		        (int) (18 * Utils.sDensity));
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout closeLayout = new RelativeLayout(mContext);
		closeLayout.addView(button, buttonParams);
		closeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In an independent activity the close area finishes that activity directly
				// instead of running the animated closeLandingView path.
				if (isIndependentActivity) {
					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
				} else {
					closeLandingView();
				}
			}

		});

		LayoutParams closeParams = new LayoutParams(
				(int) (24 * Utils.sDensity), (int) (24 * Utils.sDensity));
		closeParams.leftMargin = (int) (24 * Utils.sDensity);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLayout.addView(closeLayout, closeParams);

		FrameLayout titleContainerLayout = new FrameLayout(mContext);
        titleView = new TextView(mContext);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(TEXT_LOADING);
		titleView.setTextColor(Color.rgb(26, 26, 26));
		FrameLayout.LayoutParams titleViewParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleViewParams.gravity = Gravity.CENTER;
		titleContainerLayout.addView(titleView, titleViewParams);

		RelativeLayout.LayoutParams titleContainerParams =
		        new LayoutParams(LayoutParams.FILL_PARENT,
		                LayoutParams.WRAP_CONTENT);
		titleContainerParams.leftMargin = (int) (88 * Utils.sDensity);
		titleContainerParams.rightMargin = (int) (88 * Utils.sDensity);
		titleContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		titleLayout.addView(titleContainerLayout, titleContainerParams);

		mImgBtnRight = createImageButton("images/ad_refresh.png");
		mImgBtnRight.setId(rightButtonId);
		mImgBtnRight.setVisibility(View.GONE);
		mImgBtnRight.setOnClickListener(this);
		/**
		 * mImgBtnRight中的tag代表当前图标显示的是分享(true)还是刷新(false)
		 */
		mImgBtnRight.setTag(Boolean.valueOf(false));
		LayoutParams rightButtonParams = new LayoutParams(
                (int) (24 * Utils.sDensity),
		        (int) (22 * Utils.sDensity));
		rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightButtonParams.setMargins(0, 0, (int) (24 * Utils.sDensity), 0);
		titleLayout.addView(mImgBtnRight, rightButtonParams);

		mImgBtnPrevious = createImageButton("images/ad_back.png");
		LayoutParams backImgParams = new LayoutParams(
                (int) (22 * Utils.sDensity),
		        (int) (22 * Utils.sDensity));
		backImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backImgParams.addRule(RelativeLayout.LEFT_OF, rightButtonId);
		backImgParams.setMargins(0, 0, (int) (20 * Utils.sDensity), 0);
		titleLayout.addView(mImgBtnPrevious, backImgParams);

		mImgBtnPrevious.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mWebView == null) {
					return;
				}
				// While the error panel is visible, back only dismisses it and restores the
				// WebView and the saved title. The button is hidden when there is no history left
				// to return to.
				if (mLnrError != null && mLnrError.isShown()) {
					mLnrError.setVisibility(View.GONE);
					/**
					 * 当屏蔽后禁用回退键，防止页面显示不正确
					 */
					if (!mWebView.canGoBack()) {
						mImgBtnPrevious.setVisibility(View.GONE);
					}
					titleView.setText(mLastTitle);
					mWebView.setVisibility(View.VISIBLE);
				} else {
					mWebView.goBack();
				}
			}

		});
		mImgBtnPrevious.setVisibility(View.GONE);

	}

	/**
	 * 增加本地劫持功能
	 */
	private boolean blockUrl(String url) {
		// On an intercepted URL, records a block error and shows the block panel. A true result
		// tells callers to stop loading.
		if (Utils.isIntercepted(url)) {
		    mErrorType = ERROR_BLOCK;
			showErrorPage();
			return true;
		}
		return false;
	}

	private ImageButton createImageButton(String name) {
		ImageButton button = new ImageButton(mContext);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setBackgroundDrawable(Utils.drawableFromAssets(name, 1));
		return button;
	}

	/**
	 * isShown also checks ancestors, so the animation is cleared only while the spinner is
	 * actually on screen.
	 */
	private void dismissLoadingView() {
		if (progressImg != null && progressImg.isShown()) {
		    progressImg.clearAnimation();
			progressImg.setVisibility(View.GONE);
		}
	}

	/** 关闭落地页，需要动画 **/
	private void doClose(){
	    if(isIndependentActivity) { // 新开一个页面
			if (mAdPageListener != null) {
				mAdPageListener.onLandingViewWillClose();
			} else if(isInPlayer) { // 在播放器里面
				Intent intent = new Intent();
				intent.putExtra("landing_broadcast_notify_type", BROADCAST_TYPE_CLOSING);
				sendLocalBroadcast(intent);
			}

			if(adServiceHandler != null){
				adServiceHandler.unregisterLoginStatusListener(mJsBridge);
			}
			if(mJsBridge != null){
				mJsBridge.destory();
			}

			removeSelf();
		} else {
			if (mAdPageListener != null) {
				mAdPageListener.onLandingViewWillClose();
			} else if(isInPlayer){ // 通过BroadcastReceiver接收到消息
				Intent intent = new Intent();
				intent.putExtra("landing_broadcast_notify_type", BROADCAST_TYPE_CLOSING);
				sendLocalBroadcast(intent);
			}

			if(adServiceHandler != null){
				adServiceHandler.unregisterLoginStatusListener(mJsBridge);
			}
			if(mJsBridge != null){
				mJsBridge.destory();
			}

			Animation tranAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			tranAnimation.setDuration(ANIM_DURATION);
			tranAnimation.setFillAfter(true);

			startAnimation(tranAnimation);

			tranAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					removeSelf();
				}
			});
		}
	}

	// 上报mind点击
	private void doMindPing(){
		if (!TextUtils.isEmpty(oid)) {
			AdPing.doMindPing(oid, "16001");
		}
	}

	private void initView() {
        setBackgroundColor(Color.WHITE);
        // Consumes every touch so that taps on the overlay never reach the activity views beneath
        // it.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
		addTitleBar();
		// Shared layout for the error panel: full size and placed below the title bar, like the
		// WebView.
		mParamsBlock = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mParamsBlock.addRule(RelativeLayout.BELOW, TitleId);
	}

	private void initialize() {
		Utils.initParams(mContext);
		initView();
	}

	// 检查url里是否有mind点击标记。
	private boolean isMindClick(String url) {
		String tadMindClick = Utils.getValueFromLink(url, "tadmindclick");
		if ("true".equals(tadMindClick)) {
			return true;
		}
		return false;
	}

	/**
	 * True when the URL's host equals the fixed domain or ends with a dot plus that domain; a host
	 * that only shares the suffix without the dot gives false, as do a null or empty URL and a URL
	 * with no host.
	 */
	private boolean isQQDomain(String url) {
		boolean result = false;
		if(!TextUtils.isEmpty(url)) {
			String domain = Uri.parse(url).getHost();
            SLog.d(TAG, "isQQDomain host: " + domain);
			if(null != domain){
				if(domain.equals("qq.com") || domain.endsWith(".qq.com")) {
					result = true;
				}
			}
		}
		return result;
	}

	/** 从屏幕底部向上弹出 **/
	private void popupFromBottom(){
		// Slides from one full height below its final spot (Y delta 1.0 of its own height) up to 0
		// over 200 ms.
		Animation tranAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		tranAnimation.setDuration(ANIM_DURATION);
		tranAnimation.setFillAfter(true);

		startAnimation(tranAnimation);
	}

	/**
	 * Order matters: quality tracking is closed and broadcast first, then the view is detached
	 * from its parent, and the WebView is removed from this view before destroy. The listener or
	 * closed broadcast comes last, once teardown is done.
	 */
	private void removeSelf() {
		if(hasRemovedSelf) {
			return;
		}

        SLog.d(TAG, "doRemove");
		hasRemovedSelf = true;

		if(mAdQuality != null){
		    mAdQuality.exit();
			// With a listener set, no quality broadcast is sent; the listener reads the data
			// through getAdQuality instead.
			if(mAdPageListener == null && isInPlayer){
				Intent intent = new Intent();
				intent.putExtra("landing_broadcast_notify_type", BROADCAST_TYPE_QUALITY);
				intent.putExtra("landing_broadcast_quality", mAdQuality);
				sendLocalBroadcast(intent);
			}
		}
		if(getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeView(mWebView);
		removeView(mLnrError);
		if (mWebView != null) {
			mWebView.destroy();
		}

		if(hasCookieSyncMgrInstance){
			try{
				CookieSyncManager.getInstance().stopSync();
			}catch(final Throwable e){
			}
		}

		// 退出落地页
		if(mAdPageListener != null && isNormalClosed){
			mAdPageListener.onLandingViewClosed();
		}
        // 视频贴片广告扩展，不通过Listener接口回调
		if(mAdPageListener == null && isInPlayer){
			Intent intent = new Intent();
			intent.putExtra("landing_broadcast_notify_type", BROADCAST_TYPE_CLOSED);
			sendLocalBroadcast(intent);
		}
	}

	/**
	 * One full turn every 2000 ms. Repeat count -1 is Animation.INFINITE, and the linear
	 * interpolator keeps the speed even, so the spinner turns until clearAnimation.
	 */
	private RotateAnimation rotateAnimation() {
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation
				.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}

	/**
	 * Every notification uses the same action and is sent only within the app through
	 * LocalBroadcastManager; receivers tell them apart by the notify-type extra.
	 */
	private void sendLocalBroadcast(Intent intent) {
		intent.setAction("landing_broadcast_action");
        LocalBroadcastManager manager = LocalBroadcastManager
                .getInstance(mContext);
		manager.sendBroadcast(intent);
	}

    private void setWebChromeClient() {
        AdWebChromeClient client = new AdWebChromeClient(mJsBridge);
        mWebView.setJsWebChromeClient(mJsBridge, client);
    }

	private void setWebViewClient() {
        mWebView.setWebViewClient(new AdJsWebViewClient(mJsBridge) {

            // Per-client navigation state: isRedirect marks an override that arrived before the
            // current page finished, isLoadFinished marks the last page as done, and isPageError
            // marks a received error since the last page start.
            private boolean isRedirect;
            private boolean isLoadFinished;
            private boolean isPageError;

            @Override
            public InputStream getImportJsStream(String name) {
                if (mJsBridge == null) {
                    return null;
                }
                try {
                    return new ByteArrayInputStream(mJsBridge.getInjectScript().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    SLog.e(TAG, "generate inject js error: " + e);
                    return null;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SLog.d("onPageFinished:" + url);
                // A finish that follows a redirect is not counted as the end of the landing-page
                // load; isRedirect is cleared afterwards so that the next finish is counted.
                if(!isRedirect){ // 非跳转的情况
                	isLoadFinished = true;
                    if (mAdQuality != null) {
                        mAdQuality.endLoadLp();
                    }
                }
                isRedirect = false;

                // This branch only hides the back button. It is shown only by a user-tapped
                // navigation in shouldOverrideUrlLoading or by the block panel. On KITKAT the
                // about:blank page that loadWebView loads first also keeps it hidden.
                if (!view.canGoBack()) { // 无法回退的情况
                    mImgBtnPrevious.setVisibility(View.INVISIBLE);
                } else { // 可以回退的情况, about:blank要特判，直接隐藏返回键
                	if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT
                			&& "about:blank".equals(url)){
                		mImgBtnPrevious.setVisibility(View.INVISIBLE);
                	}
                }

                if (!isPageError) {
                	// 页面正常加载
					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT
							&& "about:blank".equals(url)) {
						// 不做任何标题处理
					} else {
						mLastTitle = view.getTitle();
						titleView.setText(mLastTitle);
					}

                    if (mLnrError != null && mLnrError.getVisibility() == View.VISIBLE) {
                        mLnrError.setVisibility(View.GONE);
                    }
                    if (mWebView != null && mWebView.getVisibility() != View.VISIBLE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }

                // The app context and ready events are re-sent after each finished page once the
                // bridge reports MRAID as ready, so every newly loaded page receives them.
                if(mJsBridge != null && mJsBridge.isMraidReady()) {
                    mJsBridge.fireSetAppContext(AdPage.this.getContext());
                    mJsBridge.fireReadyEvent();
                }

                // 隐藏加载动画
                dismissLoadingView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start clears both flags, shows share when shareInfo is set and refresh
                // otherwise, and posts a 3000 ms auto-dismiss so the spinner goes away even if no
                // finish arrives.
                isLoadFinished = false;
                isPageError = false;
                SLog.d("onPageStarted:" + url);
                updateRightImgButton(AdPage.this.shareInfo != null, mImgBtnRight, true);
                titleView.setText(TEXT_LOADING);
                showLoadingView();
                mHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_DISMISS_LOADING, 3000);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // Ends the load timing, shows the network error panel with an empty title and
                // hides the WebView. isPageError stops the following onPageFinished from undoing
                // this.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mAdQuality != null) {
                    mAdQuality.endLoadLp();
                }
                isPageError = true;
                SLog.d(TAG, "onReceivedError: " + failingUrl);
                titleView.setText(null);
                mErrorType = ERROR_NETWORK;
                showErrorPage();
                mWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SLog.d("shouldOverrideUrlLoading: " + url);
                // A hit-test type other than UNKNOWN_TYPE is taken as a user tap: the back button
                // is shown and the load timing ends.
                WebView.HitTestResult hr = view.getHitTestResult();
                if (hr != null && hr.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    SLog.d("shouldOverrideUrlLoading CLICK ");
                    mImgBtnPrevious.setVisibility(View.VISIBLE);
                    if(mAdQuality != null){
                        mAdQuality.endLoadLp();
                    }
                }

                // An override that arrives before the current page has finished is marked as a
                // redirect, which skips the mind ping below and the load-end timing in
                // onPageFinished.
                if(!isLoadFinished) {
                	isRedirect = true;
                }

                if (blockUrl(url)) {
                    return true;
                }

                // http URLs load in this WebView, clearing any error panel first. Other schemes go
                // to the system with a BROWSABLE VIEW intent, and failures such as a missing
                // handler are ignored. Returning true in every case means the WebView never loads
                // the URL by itself.
                if(Utils.isHttpUrl(url)) {
                	if(!isRedirect && isMindClick(url)) { // 重定向不报
                		doMindPing();
                	}
                	// 如果是页面错误的时候
                	if(isPageError) {
                		if(mLnrError != null) {
                            mLnrError.setVisibility(View.GONE);
                        }
                        mWebView.setVisibility(View.VISIBLE);
                	}
                	titleView.setText(TEXT_LOADING);
                	isPageError = false;
                	view.loadUrl(url);
                } else {
                    try{
                    	Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        mContext.startActivity(intent);
                    }catch(Throwable t){
                    }
                }
                return true;
		    }
        });
	}

	/**
	 * Builds the error panel on first use and reuses it afterwards. A network error clears the
	 * title and shows the network image. A block shows the fixed title, hides the WebView if one
	 * exists and shows the back button so the user can dismiss the panel.
	 */
	private void showErrorPage() {
        dismissLoadingView();
		if (mLnrError == null) {
			mLnrError = new LinearLayout(mContext);
			mLnrError.setGravity(Gravity.CENTER);
			mLnrError.setOrientation(LinearLayout.VERTICAL);

			mImgError = new ImageView(mContext);

			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setText(TEXT_EXCEPTION);
			textView.setTextColor(Color.rgb(103, 110, 117));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);

			LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mLnrError.addView(mImgError, paramsImage);

			LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The margin and the text size above are raw pixels, not scaled by density like the
			// title bar sizes.
			paramsText.topMargin = 75;
			mLnrError.addView(textView, paramsText);

			addView(mLnrError, mParamsBlock);
		}
		if (mErrorType == ERROR_NETWORK) { // net error
			titleView.setText(null);
			mImgError.setBackgroundDrawable(Utils.drawableFromAssets("images/ad_network_error.png", 1));
		} else { // page block case
			titleView.setText(TEXT_EXCEPTION_TITLE);
			if(mWebView != null){
				mWebView.setVisibility(View.GONE);
	            mImgBtnPrevious.setVisibility(View.VISIBLE);
			}
			mImgError.setBackgroundDrawable(Utils.drawableFromAssets("images/ad_intercept_error.png", 1));
		}
		mLnrError.setVisibility(View.VISIBLE);
	}

	/**
	 * Built on first use. bringToFront keeps it above a WebView added later, and the animation
	 * restarts only when the spinner is not already on screen, so repeated calls do not reset its
	 * turn.
	 */
	private void showLoadingView() {
		if (progressImg == null) {
			Drawable drawable = Utils.drawableFromAssets("images/ad_img_load.png", 1);
			progressImg = new ImageView(mContext);
			progressImg.setImageDrawable(drawable);

			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(progressImg, params);
		}

		if (!progressImg.isShown()) {
			progressImg.setVisibility(View.VISIBLE);
			progressImg.bringToFront();
			RotateAnimation lAnimate = rotateAnimation();
			progressImg.startAnimation(lAnimate);
		}
	}

	/**
	 * Needs mContext to be an Activity; otherwise the cast fails and the exception is reported by
	 * ping. Any old parent is dropped first, because a view can have only one parent. The slide-up
	 * still runs even when attaching failed.
	 */
	public void attachToCurrentActivity() {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		hasRemovedSelf = false;
		try {
			Activity activity = (Activity) mContext;
			if(getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			activity.addContentView(this, layoutParams);
			if (mAdPageListener != null) {
				mAdPageListener.onLandingViewPresented();
			}
		} catch (Exception e) {
			AdPing.doExcptionPing(e, "attachToCurrentActivity");
		}

		if (!isIndependentActivity) {
			popupFromBottom();
		}
	}

	@Override
	public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareItem item) {
		switch (action) {
		case refreshClicked:
			reloadWebView();
			break;

		case shareClicked:
		    if(TextUtils.isEmpty(oid)){
		        return;
		    }
		    AdPing.doMindPing(oid, "10233");
			break;

		default:
			break;
		}
	}

	/**
	 * Marks the close as normal so removeSelf tells the listener onLandingViewClosed.
	 */
	public void closeLandingView() {
		isNormalClosed = true;
		doClose();
	}

	@Override
	public Activity getActivity() {
		Context context = mContext;
		if (!(context instanceof Activity)) {
		    context = getRootView().getContext();
		}
		return (Activity) context;
	}

	public AdQuality getAdQuality() {
		return mAdQuality;
	}

    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

	@Override
	public String getUserKey(){
		return Utils.getUserData(requestId);
	}

	/**
	 * True from attach until removeSelf runs, including a page that was constructed but never
	 * attached.
	 */
	public boolean hasLandingView(){
	    SLog.d(TAG, "hasLandingView " + !hasRemovedSelf);
		return !hasRemovedSelf;
	}

	/**
	 * A blocked URL returns before any WebView exists, so mWebView stays null and only the block
	 * panel shows. Call needStatQuality beforehand if timing is wanted, because startLoadLp runs
	 * here.
	 */
	public void loadWebView(String url) {
		mUrl = url;
		SLog.d(TAG, "loadWebView url: " + url);
		if (blockUrl(mUrl)) {
			return;
		}

		/** 开始载入页面时开始 **/
		showLoadingView();
		if(mAdQuality != null){
			mAdQuality.startLoadLp();
		}

		mWebView = new AdWebView(mContext, true);
		SLog.d(TAG, "loadWebView url:" + mImgBtnPrevious.isShown());
        LayoutParams webLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webLayoutParams.addRule(RelativeLayout.BELOW, TitleId);
        addView(mWebView, webLayoutParams);
		mWebView.setId(WebViewId);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		//根据协议修改UA下发给服务器
		if (isQQDomain(mUrl)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(mWebView.getSettings().getUserAgentString());
			buffer.append(" TadChid/");
			buffer.append(AdSetting.getChid());
			PackageManager pm = getContext().getPackageManager();
			try{
				PackageInfo pi = pm.getPackageInfo(((Activity)getContext()).getApplication().getPackageName(),0);
				if(!TextUtils.isEmpty(pi.versionName)){
					buffer.append(" ");
					buffer.append("AppVersion/");
					buffer.append(pi.versionName);
				}
			}catch(Exception e){
				SLog.e(TAG, e.getMessage());
			}
			mWebView.getSettings().setUserAgentString(buffer.toString());

			/** 登录态 **/
			CookieSyncManager.createInstance(mContext);
			hasCookieSyncMgrInstance = true;
			CookieManager instance = CookieManager.getInstance();
			instance.setAcceptCookie(true);
			instance.removeSessionCookie();
			updateLoginCookie(AdStore.getInstance().getLoginCookie());
		}

		setWebViewClient();
		setWebChromeClient();

        // Downloads are not handled in the WebView; the URL is handed to the system as a BROWSABLE
        // VIEW intent, and empty URLs and launch failures are ignored.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                try{
                	Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    mContext.startActivity(intent);
                }catch(Throwable t){
                }
            }

        });
        // On KITKAT an about:blank page is loaded first; onPageFinished treats that URL specially
        // for the title and the back button.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
        	mWebView.loadUrl("about:blank");
        }
        mWebView.loadUrl(mUrl);
	}

	/**
	 * Creates fresh quality tracking with the ad's shown time and index, replacing any earlier
	 * instance. Without this call mAdQuality stays null and every timing step is skipped.
	 */
	public void needStatQuality(long shownTime, int index) {
		mAdQuality = new AdQuality();
		mAdQuality.setAdDidShownTime(shownTime);
		mAdQuality.index = index;
	}

    /**
     * Views without a Boolean tag are ignored. A true tag means share, which needs both shareInfo
     * and the bridge; false means refresh.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null || !(v.getTag() instanceof Boolean)) {
            return;
        }
        if ((Boolean) v.getTag()) { // share
            if (shareInfo == null) {
                SLog.v(TAG, "share info is null while share button is clicked.");
                return;
            }
            SLog.v(TAG, "shareImgBtn onClick");
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.showSharePanel(shareInfo.getTitle(),
                    shareInfo.getSubtitle(), shareInfo.getUrl(),
                    shareInfo.getLogo(), true, null);
        } else { // refresh
            SLog.v("refreshImgBtn onClick");
            reloadWebView();
        }
    }

    /**
     * Called by the host after it has delivered or cancelled the upload result, so that the next
     * chooser request is accepted.
     */
    public void releaseUploadMsg() {
        mUploadMessage = null;
        mCameraFilePath = null;
    }

	/**
	 * Goes through mHandler, so the block-panel check and the reload run on the handler's looper.
	 */
	public void reloadWebView(){
		mHandler.sendEmptyMessage(MESSAGE_RELOAD_PAGE);
	}

	public void setInPlayer(boolean in) {
		isInPlayer = in;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setShareInfo(AdShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	@Override
	public void updateLoginCookie(String cookie) {
		if (isQQDomain(mUrl)) {
			if (!TextUtils.isEmpty(cookie)) {
				String[] cookieArray = cookie.split(";");
				for (String c : cookieArray) {
					String val = c + ";domain=.qq.com;path=/";
					CookieManager.getInstance().setCookie(mUrl, val);
				}
			} else {
				CookieManager.getInstance().removeAllCookie();
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * The tag written here is what onClick reads, so the icon and the click action always change
	 * together; visibility changes only when the shown state differs.
	 */
	public void updateRightImgButton(boolean isShare,
			ImageButton button, boolean show) {
        Drawable drawable = isShare ? Utils.drawableFromAssets(
                "images/ad_share.png", 1) : Utils.drawableFromAssets(
                        "images/ad_refresh.png", 1);
        button.setBackgroundDrawable(drawable);
        button.setTag(isShare);
		if (show) {
			if (!button.isShown()) {
				button.setVisibility(View.VISIBLE);
			}
		} else if (button.isShown()) {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Chrome client that adds file-upload support. It writes mUploadMessage and mCameraFilePath in
	 * the enclosing page, where the host reads them.
	 */
	private class AdWebChromeClient extends AdJsWebChromeClient {

        private static final String IMAGE_MIME_TYPE = "image/*";
        private static final String VIDEO_MIME_TYPE = "video/*";
        private static final String AUDIO_MIME_TYPE = "audio/*";

        public AdWebChromeClient(AdJsBridge bridge) {
            super(bridge);
        }

        private Intent createCamcorderIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        /**
         * Aims the capture at DCIM/browser-photos/<millis>.jpg, creating the folder if needed.
         * With no external directory the path is cleared and the intent carries no output extra.
         */
        private Intent createCameraIntent() {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File externalDataDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (externalDataDir != null) {
                File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                        File.separator + "browser-photos");
                cameraDataDir.mkdirs();
                mCameraFilePath = cameraDataDir.getAbsolutePath()
                        + File.separator + System.currentTimeMillis() + ".jpg";
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                        .fromFile(new File(mCameraFilePath)));
                return cameraIntent;
            } else {
                mCameraFilePath = null;
            }
            return cameraIntent;
        }

        private Intent[] createCaptureIntent(String acceptType) {
            if (acceptType.equals(IMAGE_MIME_TYPE)) {
                return new Intent[] { createCameraIntent() };
            } else if (acceptType.equals(VIDEO_MIME_TYPE)) {
                return new Intent[] { createCamcorderIntent() };
            } else if (acceptType.equals(AUDIO_MIME_TYPE)) {
                return new Intent[] { createSoundRecorderIntent() };
            }

            return new Intent[] { createCameraIntent(), createCamcorderIntent(),
                    createSoundRecorderIntent(), };
        }

        private Intent createChooserIntent(Intent[] captures) {
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captures);
            return chooserIntent;
        }

        private Intent createDefaultOpenableIntent(String acceptType) {
            Intent cont = new Intent(Intent.ACTION_GET_CONTENT);
            cont.addCategory(Intent.CATEGORY_OPENABLE);
            if (TextUtils.isEmpty(acceptType)) {
                acceptType = "*/*";
            }
            cont.setType(acceptType);
            Intent i = createChooserIntent(createCaptureIntent(acceptType));
            i.putExtra(Intent.EXTRA_INTENT, cont);
            return i;
        }

        private Intent createSoundRecorderIntent() {
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMessage) {
            openFileChooser(uploadMessage, "*/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMessage,
                String acceptType) {
            // Only one upload can be pending; a second request gets null at once, and the first
            // one keeps waiting.
            if (mUploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                return;
            }
            mUploadMessage = uploadMessage;
            // Needs mContext to be an Activity; the result goes to that activity with request code
            // FILECHOOSER_RESULTCODE. On failure the pending callback is cleared and cancelled
            // with null.
            try {
                Intent i = createDefaultOpenableIntent(acceptType);
                ((Activity) mContext).startActivityForResult(i, FILECHOOSER_RESULTCODE);
            } catch (Throwable tr) {
                SLog.e(TAG, "openFileChooser error: " + tr);
                mUploadMessage = null;
                uploadMessage.onReceiveValue(null);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMessage,
                String acceptType, String capture) {
            // The capture hint is ignored; only the accept type shapes the chooser.
            openFileChooser(uploadMessage, acceptType);
        }

	}

}
