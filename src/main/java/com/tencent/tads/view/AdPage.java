/*
 * Builds a full-screen ad landing page as a RelativeLayout. A title bar from AppAdConfig sits on
 * top with view id 99. Below it goes either a native page that renderContent builds from a content
 * string, or an AdWebView that loadWebView creates. Loading, error and intercept states share
 * pageState, errorLayout, loadingView and webView. Title-bar clicks reach onClick through the
 * VIEW_TAG set on each button, and delayed work goes through AdPageHandler. Callers attach with
 * attachToActivity, which may slide the page in, and close it with close, which recycles bitmaps,
 * slides out and ends in a single removeSelf teardown.
 */
package com.tencent.tads.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.tads.mraid.MraidBridge;
import com.tencent.tads.mraid.SharePanelHost;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdShareInfo;
import com.tencent.tads.service.AdReporter;
import com.tencent.tads.service.AdServiceController;
import com.tencent.tads.service.AppAdConfig;
import com.tencent.tads.service.ImageLoader;
import com.tencent.tads.service.ImageRequest;
import com.tencent.tads.utility.AdLog;
import com.tencent.tads.utility.AdSetting;
import com.tencent.tads.utility.AdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AdPage extends RelativeLayout implements View.OnClickListener {

	/**
	 * UI组件的Tag标志
	 */
	enum VIEW_TAG {
		/**
		 * onClick ignores any view whose tag is not one of these; updateRightButton flips the
		 * right button between SHARE and REFRESH.
		 */
		EXIT, REFRESH, SHARE, BACK
	}

	/**
	 * 落地页加载质量的统计：主页面和落地页开始、结束加载的时间，以及退出。
	 */
	public interface IAdQuality {
		void startLoadMp();

		void startLoadLp();

		void endLoadMp();

		void endLoadLp();

		void exit();
	}

	/**
	 * refresh and attachToActivity cast this to Activity.
	 */
	Context context;

	private AdTitleBar titleBar;
	ScrollView contentScroll;
	private RelativeLayout.LayoutParams contentParams;
	AdWebView webView;

	AdPageEventListener adListener;
	AdPageLoadListener pageListener;
	/**
	 * Set only by dismiss; removeSelf calls onPageClosed only when it is true, so a removal that
	 * did not start from dismiss reports no close.
	 */
	private boolean exitRequested = false;
	/**
	 * Makes removeSelf run its teardown at most once; attachToActivity resets it to false so the
	 * page can be attached and removed again.
	 */
	private boolean removed = false;

	private AdItem adItem = null;
	MraidBridge mraidBridge = null;

	LinearLayout errorLayout;
	private ImageView errorImageView;

	AdShareInfo shareInfo = null;
	private SharePanelHost shareHost;

	/**
	 * When true the page slides in on attach and out before removal; when false removal is
	 * immediate and the exit button defers to adListener.onExitClicked.
	 */
	private boolean animated = true;
	// 1: 网络异常, 2: 页面被拦截
	int pageState = 1;

	boolean showing = true;

	TextView titleView;

	/**
	 * The BACK button restores this title after hiding the intercept error, because showError
	 * overwrites the title.
	 */
	String originalTitle;

	private ImageView loadingView;

	View refreshButton;
	View backButton;

	/**
	 * Receives the MSG_UPDATE_RIGHT_BUTTON and MSG_REFRESH_BLOCKED messages posted by this class.
	 */
	Handler handler = new AdPageHandler(this);

	public AdPage(Context context, AdPageEventListener adListener, boolean animated) {
		super(context);
		this.context = context;
		this.adListener = adListener;
		this.animated = animated;
		// init runs after the fields are assigned because setupLayout reads context and calls
		// adListener.onPageInit.
		init();
	}

	public AdPage(Context context, AdPageEventListener adListener, boolean animated, SharePanelHost shareHost) {
		this(context, adListener, animated);
		this.shareHost = shareHost;
		// The bridge is created only on API 11 and later; below that mraidBridge stays null and is
		// passed as null to AdWebView and AdWebViewClient.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.mraidBridge = new MraidBridge("mraid", shareHost);
		}
	}

	private RotateAnimation createRotateAnimation() {
		// Spins a full turn around the view's center every 2000 ms; repeat count -1 repeats
		// forever and the linear interpolator keeps the speed even until hideLoading clears the
		// animation.
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);
		animation.setRepeatCount(-1);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	void setScaledImage(ImageView imageView, Bitmap bitmap) {
		if (imageView == null || bitmap == null) {
			return;
		}
		// Width is the screen width minus 10 dp and height keeps the aspect ratio: a 400x300
		// bitmap on a 1080 px screen at density 3 becomes 1050 wide (1080 - 30) and 787 high (300
		// / 400 * 1050 = 787.5, truncated).
		int width = AdUtils.screenWidth - (int) (10 * AdUtils.density);
		Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, width, (int) (1.0d * bitmap.getHeight()
				/ bitmap.getWidth() * width), true);
		// createScaledBitmap can hand back the same object when no scaling is needed, so the
		// source is recycled only when a new bitmap was made.
		if (dstBitmap != bitmap) {
			bitmap.recycle();
		}
		// The tag holds the bitmap currently shown; it is read first so the old bitmap is recycled
		// only after the view stops drawing it, and the new one becomes the tag that recycleImages
		// later frees.
		Object tag = imageView.getTag();
		imageView.setImageBitmap(dstBitmap);
		// 释放原有Bitmap
		if (tag instanceof Bitmap) {
			((Bitmap) tag).recycle();
		}
		imageView.setTag(dstBitmap);
	}

	void loadImage(ImageView imageView, String url) {
		// The callback keeps this page and the target view, and ImageSetTask later passes the
		// loaded bitmap to setScaledImage.
		ImageRequest request = new ImageRequest(url);
		request.setCallback(new ImageLoadCallback(this, request, imageView));
		ImageLoader.getInstance().load(request);
	}

	/**
	 * Switches the right button between share and refresh and retags it so onClick dispatches to
	 * match; visibility changes only when isShown differs from the request, and nothing happens if
	 * the title bar was never built.
	 */
	final void updateRightButton(boolean isShare, View src, boolean visible) {
		if (null == titleBar || null == src) {
			AdLog.debug(AdPage.class.getSimpleName(), "updateRightImgButton failed");
			return;
		}
		titleBar.setShareMode(isShare);
		src.setTag(isShare ? VIEW_TAG.SHARE : VIEW_TAG.REFRESH);
		if (visible) {
			if (!src.isShown()) {
				src.setVisibility(View.VISIBLE);
			}
		} else {
			if (src.isShown()) {
				src.setVisibility(View.GONE);
			}
		}
	}

	boolean isMindClickEnabled(String url) {
		// Mind-click is on only when the url's tadmindclick parameter is exactly the string true.
		return "true".equals(AdUtils.getUrlParam(url, "tadmindclick"));
	}

	private void openUrlOrWebView(String url) {
		String openUrlType = adItem != null ? adItem.getOpenUrlType() : null;
		int adType = AppAdConfig.getInstance().getAdType();
		// The web view is used unless the ad's open type is 1 or the app ad type is 0, both of
		// which open the external browser; open type 2 with ad type 1, for example, loads in the
		// page.
		if (!"1".equals(openUrlType) && adType != 0) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(AdPageHandler.MSG_UPDATE_RIGHT_BUTTON, 300);
			}
			loadWebView(url);
			return;
		}
		openInBrowser(url);
	}

	/**
	 * A url that AdUtils.shouldIntercept accepts sets pageState to 2 and shows the intercept
	 * error; returning true stops loadWebView before it creates a web view.
	 */
	private boolean interceptUrl(String url) {
		boolean shouldIntercepted = false;
		if (AdUtils.shouldIntercept(url)) {
			if (handler != null) {
				handler.sendEmptyMessage(AdPageHandler.MSG_UPDATE_RIGHT_BUTTON);
			}
			pageState = 2;
			showError();
			shouldIntercepted = true;
		}
		return shouldIntercepted;
	}

	private void init() {
		AdUtils.initialize(context);
		setupLayout();
	}

	/**
	 * Opens the url with an ACTION_VIEW intent; if no activity handles it a toast is shown instead
	 * of a crash, and a null url or null context does nothing.
	 */
	private void openInBrowser(String url) {
		if (url != null) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				if (context != null) {
					context.startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				AdUtils.showToast("您还没安装浏览器");
			}
		}
	}

	private boolean isQQDomain(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			AdLog.info(AdPage.class.getSimpleName(), "isQQDomain host: " + host);
			// Accepts the bare domain or any subdomain; the dot in the suffix check rejects hosts
			// that merely end in the same letters.
			if (host != null && (host.equals("qq.com") || host.endsWith(".qq.com"))) {
				return true;
			}
		}
		return false;
	}

	// 完成基本内容布局
	private void setupLayout() {

		setBackgroundColor(Color.WHITE);

		setOnTouchListener(new AdPageTouchListener(this));
		if (adListener != null) {
			// onPageInit fires during construction, before the title bar or any content exists.
			adListener.onPageInit();
		}
		addTitleBar();

		// 内容区域位于标题栏下方
		contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Native content and the error layout share these params, which place them under the title
		// bar root whose id addTitleBar sets to 99.
		contentParams.addRule(RelativeLayout.BELOW, 99);

	}

	/**
	 * Empty or unparsable input shows the network error; otherwise a padded vertical list of
	 * heading, text and image entries plus a bottom button is wrapped in a ScrollView, and
	 * onLoadFinish is called on every path.
	 */
	final void renderContent(String contentStr) {
		if (TextUtils.isEmpty(contentStr) == true) {
			showError();
			if (pageListener != null) {
				pageListener.onLoadFinish();
			}
			return;
		}

		AdPageContent adPageContent = AdPageContent.parse(contentStr);
		if (adPageContent == null) {
			showError();
			if (pageListener != null) {
				pageListener.onLoadFinish();
			}
			return;
		}

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding((int) (10 * AdUtils.density), (int) (18 * AdUtils.density),
				(int) (10 * AdUtils.density), (int) (18 * AdUtils.density));

		String heading = adPageContent.getHeading();
		String[] texts = adPageContent.getTexts();
		String[] types = adPageContent.getTypes();
		final String moreUrl = adPageContent.getMoreUrl();

		if (titleView != null) {
			titleView.setText(adPageContent.getPageTitle());
		}

		TextView headingView = new TextView(context);
		headingView.setTextColor(0xff2f3135);
		headingView.setTypeface(Typeface.DEFAULT_BOLD);
		headingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		headingView.setText(heading);
		LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linearLayout.addView(headingView, headingParams);

		// texts and types are parallel arrays, so types must be at least as long as texts; entries
		// whose type is neither txt nor img are skipped.
		for (int i = 0; i < texts.length; i += 1) {
			String type = types[i];
			if ("txt".equals(type)) {
				String text = texts[i];
				// 文字显示
				TextView textView = new TextView(context);
				textView.setTextColor(0xff2f3135);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				// Two U+3000 ideographic spaces indent the first line of each paragraph.
				textView.setText("\u3000\u3000" + text);
				textView.setLineSpacing(3f, 1.2f);
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				textViewParams.topMargin = (int) (10 * AdUtils.density);
				textViewParams.bottomMargin = (int) (10 * AdUtils.density);
				linearLayout.addView(textView, textViewParams);
			}
			else if ("img".equals(type)) {
				String imgUrl = texts[i];
				// 图片显示，先放占位图再加载
				ImageView imageView = new ImageView(context);
				// The bundled placeholder is scaled in at once and later swapped for the loaded
				// image, which also recycles the placeholder through the tag.
				Bitmap bd = AdUtils.loadBitmap(context, "images/ad_placeholder.png");
				if (bd != null) {
					setScaledImage(imageView, bd);
				}
				// ImageSetTask makes the view unclickable once the real image is set, so this
				// listener only acts while the placeholder shows.
				imageView.setOnClickListener(new AdImageClickListener(this, imageView, imgUrl));
				loadImage(imageView, imgUrl);

				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				imgParams.topMargin = (int) (10 * AdUtils.density);
				imgParams.bottomMargin = (int) (10 * AdUtils.density);
				imgParams.gravity = Gravity.CENTER;
				linearLayout.addView(imageView, imgParams);
			}
		}

		// 生成最底部按钮
		final TextView moreText = new TextView(context);
		moreText.setGravity(Gravity.CENTER);
		moreText.setTextColor(0xff2f3135);
		moreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		moreText.setText("了解更多 →");
		moreText.setOnClickListener(new AdMoreClickListener(this, moreUrl));

		GradientDrawable moreBgDrawable = new GradientDrawable();
		moreBgDrawable.setColor(Color.WHITE);
		// A white fill with a 1 px light gray border.
		moreBgDrawable.setStroke(1, 0xffc7c9c8);
		moreText.setBackgroundDrawable(moreBgDrawable);
		LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (55 * AdUtils.density));
		moreParams.topMargin = (int) (10 * AdUtils.density);
		linearLayout.addView(moreText, moreParams);

		contentScroll = new ScrollView(context);
		contentScroll.setBackgroundColor(0xfff3f4f4);
		contentScroll.addView(linearLayout);

		if (contentParams != null) {
			addView(contentScroll, contentParams);
		}

		if (pageListener != null) {
			pageListener.onLoadFinish();
		}
	}

	/**
	 * Builds the centered spinner once and reuses it; the animation restarts only when the spinner
	 * is not already shown, so repeated calls don't stack animations.
	 */
	final void showLoading() {
		if (loadingView == null) {
			Drawable d = AdUtils.loadDrawable("images/ad_img_load.png", 1);
			loadingView = new ImageView(context);
			loadingView.setImageDrawable(d);
			LayoutParams loadingViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(loadingView, loadingViewParams);
		}

		if (!loadingView.isShown()) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.bringToFront();
			RotateAnimation rotateAnim = createRotateAnimation();
			loadingView.startAnimation(rotateAnim);
		}
	}

	final void onMindClick(String url) {
		if (url == null || url.equals("")) {
			return;
		}
		AdLog.info(AdPage.class.getSimpleName(), "mind click: " + url);
		reportClick();
		try {
			openUrlOrWebView(URLDecoder.decode(url, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return;
	}

	final void hideLoading() {
		// The infinite rotation is cleared before hiding so it does not keep running.
		if (loadingView != null && loadingView.isShown()) {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * If AppAdConfig gives no title bar, any of its five views is null, or anything throws, the
	 * page goes on without one; titleView, refreshButton and backButton can then stay null, which
	 * is why other methods check them.
	 */
	private void addTitleBar() {
		try {
			titleBar = AppAdConfig.getInstance().getAdViewListener();
			if (titleBar == null) {
				AdLog.info(AdPage.class.getSimpleName(), "create common titleBar instance failed");
				return;
			}

			titleBar.attach(context);
			// 防NULL
			if (titleBar.getRootView() == null || titleBar.getExitButton() == null || titleBar.getTitleText() == null
					|| titleBar.getRefreshButton() == null || titleBar.getBackButton() == null) {
				AdLog.info(AdPage.class.getSimpleName(), "create titleBar failed");
				return;
			}
			// Id 99 is the anchor that the content, error and web view params refer to with BELOW.
			titleBar.getRootView().setId(99);
			LayoutParams titleBarP = new LayoutParams(LayoutParams.MATCH_PARENT, AdUtils.toPixels(titleBar
					.getBarHeight()));
			titleBarP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(titleBar.getRootView(), titleBarP);

			// 退出
			titleBar.getExitButton().setTag(VIEW_TAG.EXIT);
			titleBar.getExitButton().setOnClickListener(this);
			// Title
			titleView = titleBar.getTitleText();
			// 刷新
			refreshButton = titleBar.getRefreshButton();
			refreshButton.setTag(VIEW_TAG.REFRESH);
			refreshButton.setOnClickListener(this);
			// 返回按钮
			backButton = titleBar.getBackButton();
			backButton.setTag(VIEW_TAG.BACK);
			backButton.setOnClickListener(this);
		} catch (Throwable e) {
			AdLog.info(AdPage.class.getSimpleName(), "addTitleBar failed");
		}
	}

	final void reportClick() {
		if (adItem != null) {
			// Reports event code 16001 against the ad's oid; nothing is sent while adItem is null.
			AdReporter.report(String.valueOf(adItem.getOid()), "16001");
		}
	}

	/**
	 * Hides the spinner and builds the error layout on first use. pageState 1 clears the title and
	 * shows the network-error image. Any other value sets the promotion title, hides the web view,
	 * reveals back and shows the intercept image. Exceptions are swallowed.
	 */
	final void showError() {
		try {
			hideLoading();
			if (errorLayout == null) {
				// 网络异常View
				errorLayout = new LinearLayout(context);
				errorLayout.setGravity(Gravity.CENTER);
				errorLayout.setOrientation(LinearLayout.VERTICAL);
				errorImageView = new ImageView(context);

				TextView errorTextView = new TextView(context);
				errorTextView.setGravity(Gravity.CENTER);
				errorTextView.setText("该页面无法正常访问");
				errorTextView.setTextColor(Color.rgb(103, 110, 117));
				errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0f);

				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				errorLayout.addView(errorImageView, imageParams);

				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Unlike the content views, this margin and the 36 px text size are raw pixels,
				// not scaled by density.
				textParams.topMargin = 75;
				errorLayout.addView(errorTextView, textParams);

				if (contentParams != null) {
					// Reuses the content params so the error sits below the title bar in the
					// content slot.
					addView(errorLayout, contentParams);
				}
			}
			// 网络异常
			if (pageState == 1) {
				if (titleView != null) {
					titleView.setText(null);
				}
				if (errorImageView != null) {
					errorImageView.setBackgroundDrawable(AdUtils.loadDrawable("images/ad_network_error.png", 1.0f));
				}
			}
			else {
				// 拦截异常
				if (titleView != null) {
					titleView.setText("推广页面");
				}
				if (webView != null) {
					webView.setVisibility(View.GONE);
					if (backButton != null) {
						backButton.setVisibility(View.VISIBLE);
					}
				}
				if (errorImageView != null) {
					errorImageView.setBackgroundDrawable(AdUtils.loadDrawable("images/ad_intercept_error.png", 1.0f));
				}
			}
			errorLayout.setVisibility(View.VISIBLE);
		} catch (Throwable e) {
		}
	}

	private void slideIn() {
		// Moves up from one full own height below its place over 200 ms; fillAfter keeps it at the
		// final position.
		Animation animIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animIn.setDuration(200);
		animIn.setFillAfter(true);
		startAnimation(animIn);
	}

	private void dismiss() {
		// Bitmaps are recycled before the slide-out, and exitRequested is set so removeSelf
		// reports onPageClosed.
		recycleImages();
		// 关闭
		exitRequested = true;
		slideOutAndRemove();
	}

	private void slideOutAndRemove() {
		if (adListener != null) {
			// onPageClosing fires before any animation; with animation on, removal is left to
			// AdSlideOutListener when the slide-out ends.
			adListener.onPageClosing();
		}

		if (animated) {
			// Mirror of slideIn: moves down by its own height over 200 ms.
			Animation animOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			animOut.setDuration(200);
			animOut.setFillAfter(true);
			startAnimation(animOut);
			animOut.setAnimationListener(new AdSlideOutListener(this));
		}
		else {
			removeSelf();
		}
	}

	/**
	 * Detaches from the parent, drops the web view, error and content children, destroys the web
	 * view and stops cookie syncing; repeat calls are no-ops until attachToActivity clears
	 * removed.
	 */
	final void removeSelf() {
		if (removed) {
			return;
		}

		AdLog.info(AdPage.class.getSimpleName(), "doRemove");
		removed = true;
		if (pageListener != null) {
			pageListener.onPageRemoved();
		}
		if (this.getParent() != null) {
			((ViewGroup) this.getParent()).removeView(this);
		}
		removeView(webView);
		removeView(errorLayout);
		removeView(contentScroll);
		if (webView != null) {
			webView.destroy();
		}
		CookieSyncManager.getInstance().stopSync();
		if (adListener != null && exitRequested) {
			adListener.onPageClosed();
		}
	}

	/**
	 * 释放并回收ImageView持有的Bitmap
	 */
	final void recycleImages() {
		// Visits only the direct children of the scroll view's single child, the list
		// renderContent built. Tags are cleared before recycling so setScaledImage won't recycle
		// the same bitmap again.
		if (contentScroll != null && contentScroll.getChildCount() >= 1) {
			// ScrollView仅包含一个子元素
			View childView = contentScroll.getChildAt(0);
			if (!(childView instanceof ViewGroup) || childView == errorLayout) {
				return;
			}
			ViewGroup parent = (ViewGroup) childView;
			// ScrollView下子元素也是ViewGroup,一般是LinearLayout
			for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
				View child = parent.getChildAt(i);
				if (child instanceof ImageView) {
					ImageView imageView = (ImageView) child;
					Object tag = imageView.getTag();
					if (tag instanceof Bitmap) {
						imageView.setTag(null);
						imageView.setImageBitmap(null);
						((Bitmap) tag).recycle();
					}
				}
			}
		}
	}

	private void refresh() {
		// 刷新
		if (errorLayout != null && errorLayout.isShown() && pageState == 2 && handler != null) {
			// 拦截页面刷新
			showLoading();
			handler.sendEmptyMessageDelayed(AdPageHandler.MSG_REFRESH_BLOCKED, 2000);
		}
		else {
			if (context != null) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 直接刷新当前webview
						if (webView != null) {
							webView.reload();
						}
					}
				});
			}
		}
	}

	/**
	 * 贴到当前Activity时调用
	 */
	public void attachToActivity() {
		// Fills the activity's content area; removed is reset so a page removed earlier can be
		// attached and torn down again.
		RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		removed = false;
		try {
			Activity currentActivity = (Activity) context;
			// A view that already has a parent cannot be added again, so it is detached first.
			if (this.getParent() != null) {
				((ViewGroup) this.getParent()).removeView(this);
			}
			currentActivity.addContentView(this, mlp);
		} catch (Exception e) {
			AdReporter.reportException(e, "attachToCurrentActivity");
		}

		if (animated) {
			slideIn();
		}
	}

	public void setShareInfo(AdShareInfo info) {
		shareInfo = info;
		// In sticky mode the share logo is preloaded through the ad service handler.
		if (shareInfo != null && AppAdConfig.getInstance().getStickyEnabled()) {
			AppAdConfig.getInstance().getAdServiceHandler().preloadShareImage(shareInfo.getLogo());
		}
	}

	public void loadWebView(String url) {
		
		AdLog.info(AdPage.class.getSimpleName(), "loadWebView url: " + url);
		// Each call that passes interception creates and adds a new AdWebView with id 101 below
		// the title bar, and the field then points to the newest one.
		if (interceptUrl(url)) {
			return;
		}
		
		if (handler != null) {
			handler.sendEmptyMessageDelayed(AdPageHandler.MSG_UPDATE_RIGHT_BUTTON, 300);
		}
		showLoading();
		if (pageListener != null) {
			pageListener.onLoadStart();
		}

		webView = new AdWebView(context, true, true, mraidBridge);
		RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		webViewLp.addRule(RelativeLayout.BELOW, 99);
		addView(webView, webViewLp);

		webView.setId(101);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 添加QQ业务cookie
		if (isQQDomain(url)) {
			// 添加TadChid标记
			String oldAgent = webView.getSettings().getUserAgentString();
			webView.getSettings().setUserAgentString(
					oldAgent + " TadChid/" + AdSetting.getAppType());
			// createInstance must come before the CookieSyncManager.getInstance calls here and in
			// removeSelf.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// 清除会话cookie
			cookieManager.removeSessionCookie();

			String cookieString = AdServiceController.getInstance().getCookieString();
			if (!TextUtils.isEmpty(cookieString)) {
				String[] cookies = cookieString.split(";");
				for (String cookie : cookies) {
					cookieManager.setCookie(url, cookie + ";domain=.qq.com;path=/");
				}
			}
			else {
				cookieManager.removeAllCookie();
			}

			CookieSyncManager.getInstance().sync();
		}
		// The client and download listener are attached before loadUrl so they already handle the
		// first navigation.
		webView.setWebViewClient(new AdWebViewClient(this, mraidBridge));
		webView.setDownloadListener(new AdDownloadListener(this));
		webView.loadUrl(url);
	}

	public void close() {
		// 销毁之
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// Views without a VIEW_TAG tag are ignored.
		if (null == v.getTag() || !(v.getTag() instanceof VIEW_TAG)) {
			return;
		}

		VIEW_TAG tag = (VIEW_TAG) v.getTag();
		switch (tag) {
		case EXIT:
			// With animation on, or with no listener, the page dismisses itself; otherwise the
			// exit goes to adListener.onExitClicked.
			if (animated || adListener == null) {
				dismiss();
			}
			else {
				adListener.onExitClicked();
			}
			break;
		case REFRESH:
			AdLog.debug("refreshImgBtn onClick");
			refresh();
			break;
		case SHARE:
			// Share does nothing without shareInfo, and shows no panel without shareHost.
			if (shareInfo == null) {
				AdLog.debug("AdPage", "share info is null while share button is clicked.");
				return;
			}

			AdLog.debug("AdPage", "shareImgBtn onClick");
			if (shareHost != null) {
				shareHost.showSharePanel(shareInfo.getTitle(), shareInfo.getSubtitle(), shareInfo.getUrl(),
						shareInfo.getLogo(), true, new AdShareCallback(this));
			}
			break;
		case BACK:
			// 回退
			if (webView != null) {
				// 拦截页面
				if (errorLayout != null && errorLayout.isShown()) {
					errorLayout.setVisibility(View.GONE);
					if (!webView.canGoBack()) {
						if (backButton != null) {
							backButton.setVisibility(View.GONE);
						}
					}
					if (titleView != null) {
						titleView.setText(originalTitle);
					}

					webView.setVisibility(View.VISIBLE);
				}
				else {
					webView.goBack();
				}
			}
			break;
		default:
			break;
		}
	}

}
