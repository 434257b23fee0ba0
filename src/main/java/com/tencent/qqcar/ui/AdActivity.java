/*
 * Shows an ad's web page in a WebViewEx under a title bar whose icons and colours depend on intent
 * extras, and handles sharing and login around it. onCreate runs bindViews, then bindListeners
 * (which also sets webView), then loadAdFromIntent, because each step uses fields the previous one
 * set. handleLoginRedirect takes a login URL's s_url target, and checkLoginAndLoad either loads it
 * or starts LoginActivity with request 10013. onActivityResult answers that request by copying
 * login cookies for the ad's host and loading the target. The share picture arrives through the
 * ImageLoadListener callbacks, and its reference is released in onDestroy.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.R;
import com.tencent.qqcar.image.ImageLoadListener;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.WebViewEx;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

public class AdActivity extends BaseActivity implements ImageLoadListener, ShareManager.ShareCallback {

    /**
     * Read from the "ad" extra in loadAdFromIntent; it stays null when the extra is absent.
     */
    Ad ad;
    /**
     * The s_url target taken from a login URL. checkLoginAndLoad and onActivityResult load it once
     * the user is logged in.
     */
    private String redirectUrl;
    /**
     * Stored after StringUtils.nullToEmpty. isAdHost compares other URLs' hosts against this one's
     * and treats an empty value as having no host.
     */
    String adUrl;
    /**
     * When true, onDestroy skips releasing imageRef. onCreate resets it to false after loading.
     */
    boolean imageRetained;

    Bitmap shareBitmap;
    /**
     * The image reference that must be handed back to ImageLoader.releaseImage; shareBitmap
     * belongs to it.
     */
    CloseableReference imageRef;
    /**
     * Set in onDestroy so that a share image arriving late is released at once instead of being
     * stored.
     */
    private boolean destroyed;

    private ImageView backButton;

    private TextView closeButton;

    TextView titleView;

    private Button rightButton;

    private Button firstRightButton;

    LoadingView loadingView;

    ProgressBar progressBar;

    WebViewEx webView;

    /**
     * Cleared when a share result with event 9 reloads the page.
     */
    boolean reloadPending = false;
    /**
     * Receives the numeric messages posted below (1, 3 and 6). onDestroy removes any still
     * pending.
     */
    Handler messageHandler = new Handler(new AdMessageCallback(this));

    /**
     * A value of 1 hides the share button and skips loading the share image.
     */
    private int adFrom = 0;
    boolean fromUcar = false;
    boolean fromHomeLive = false;

    /**
     * With web history, steps back, shows the close button, hides the first right button and
     * returns true. Otherwise it finishes the activity and returns false, which onKeyDown passes
     * on.
     */
    final boolean handleBackPress() {
        boolean handled = false;

        if ( webView != null && webView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
            firstRightButton.setVisibility(View.INVISIBLE);
            webView.goBack();
            handled = true;
        } else {
            finish();
        }

        return handled;
    }

    /**
     * Acts only when the URL contains both the login path and "s_url". For example,
     * ".../cgi-bin/login?s_url=X" stores X as redirectUrl and returns true. Any exception, such as
     * a null url, is swallowed and yields false.
     */
    boolean handleLoginRedirect(String url) {
        boolean handled = false;

        try {
            if(url.contains("passport.example/cgi-bin/login") && url.contains("s_url")) {
                redirectUrl = Uri.parse(url).getQueryParameter("s_url");
                checkLoginAndLoad();
                handled = true;
            }
        } catch (Exception e) {
        }

        return handled;
    }

    /**
     * Must run before bindListeners and loadAdFromIntent, which dereference these fields.
     */
    private void bindViews() {
        backButton = (ImageView)findViewById(R.id.title_bar_btn_back);
        closeButton = (TextView)findViewById(R.id.title_bar_btn_close);
        titleView = (TextView)findViewById(R.id.title_bar_text);
        rightButton = (Button)findViewById(R.id.title_right_btn);
        firstRightButton = (Button)findViewById(R.id.title_right_first_btn);
        loadingView = (LoadingView)findViewById(R.id.ad_loadingview);
        progressBar = (ProgressBar)findViewById(R.id.ad_progressbar);
    }

    private void bindListeners() {
        titleView.setOnClickListener(new TitleClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        firstRightButton.setOnClickListener(new FirstRightClickListener(this));
        rightButton.setOnClickListener(new RightClickListener(this));
        loadingView.setRetryButtonClickedListener(new LoadingRetryListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));

        // webView is looked up here rather than in bindViews, so it is null until this runs.
        // handleBackPress and onDestroy check for that.
        webView = (WebViewEx)findViewById(R.id.ad_webview);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new AdWebViewClient(this));

        webView.setWebChromeClient(new AdWebChromeClient(this));
    }

    /**
     * A missing extra and a null Ad both post message 1 and load nothing. Any exception while
     * reading the intent is logged rather than rethrown.
     */
    private void loadAdFromIntent() {
        try {
            if ( getIntent() != null && getIntent().hasExtra("ad")) {
                fromUcar = getIntent().getBooleanExtra("param_is_from_ucar", false);
                fromHomeLive = getIntent().getBooleanExtra("home_live", false);
                ad = getIntent().getParcelableExtra("ad");
                adFrom = getIntent().getIntExtra("ad_from", 0);
                if ( ad != null ) {

                    // Both are hidden before theming. The live-stream case then shows the first
                    // right button and leaves the close button invisible, so it still takes up
                    // space.
                    firstRightButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);

                    if (fromUcar) {
                        closeButton.setTextColor(getResources().getColor(R.color.common_orange_color));
                        backButton.setImageResource(R.drawable.title_btn_back_orange_selector);
                        setRightIcon(R.drawable.btn_share_orange_selector);
                    } else {
                        closeButton.setTextColor(getResources().getColor(R.color.common_app_main_color));
                        backButton.setImageResource(R.drawable.title_back_btn_selector);
                        setRightIcon(R.drawable.btn_share_selector);
                    }

                    if (fromHomeLive) {
                        //直播
                        setFirstRightIcon(R.drawable.icon_live_all);
                        firstRightButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.INVISIBLE);
                    }
                    messageHandler.obtainMessage(3).sendToTarget();
                    adUrl = StringUtils.nullToEmpty(ad.getAdUrl());
                    LogUtil.logInfo(adUrl);

                    // Sharing needs the picture, so it is requested only when the share button
                    // will be shown. Its result comes back through onSuccess or onFailure.
                    if (adFrom == 1) {
                        rightButton.setVisibility(View.INVISIBLE);
                    } else {
                        rightButton.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadImage(this, ad.getAdSharePic(), true, this);
                    }

                    webView.loadUrl(adUrl);
                } else {
                    messageHandler.obtainMessage(1).sendToTarget();
                }
            } else {
                messageHandler.obtainMessage(1).sendToTarget();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * Three outcomes: not logged in starts the login screen for request 10013; logged in with a
     * target loads it; logged in with no target posts message 6.
     */
    private void checkLoginAndLoad() {
        if ( !UserManager.getInstance().isLoggedIn()) {
            Intent toLogin = new Intent(this, LoginActivity.class);
            toLogin.putExtra("login_from", 5);
            startActivityForResult(toLogin, 10013);
        } else if (!TextUtils.isEmpty(redirectUrl)) {
            webView.loadUrl(redirectUrl);
        } else {
            messageHandler.obtainMessage(6).sendToTarget();
        }
    }

    @Override
    public void onResult(int event) {
        // Only event 9 acts, and only once webView exists.
        if (event == 9) {
            if ( webView != null ) {
                reloadPending = false;
                webView.reload();
            }
        }
    }

    @Override
    public void onSuccess(Bitmap bitmap, CloseableReference reference) {
        // After destruction the reference would never be released later, so it is given back
        // immediately.
        if (destroyed) {
            ImageLoader.getInstance().releaseImage(reference);
            return;
        }
        shareBitmap = bitmap;
        imageRef = reference;
    }

    @Override
    public void onFailure() {
        // Only the bitmap is cleared; any earlier reference stays in imageRef for onDestroy to
        // release.
        shareBitmap = null;
    }

    public void setFirstRightIcon(int resId) {
        Drawable iconDrawable = getResources().getDrawable(resId);
        if (iconDrawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first.
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            firstRightButton.setCompoundDrawables(null, null, iconDrawable, null);
        }
    }

    public void setRightIcon(int resId) {
        Drawable iconDrawable = getResources().getDrawable(resId);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            rightButton.setCompoundDrawables(null, null, iconDrawable, null);
        }
    }

    private boolean isAdHost(String url) {
        String host = Uri.parse(url).getHost();
        String adHost = TextUtils.isEmpty(adUrl) ? null : Uri.parse(adUrl).getHost();
        return host != null && host.equalsIgnoreCase(adHost);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10013 is the request code used by checkLoginAndLoad.
        if ( 10013 == requestCode) {
            if ( Activity.RESULT_OK == resultCode && UserManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(redirectUrl)) {
                try {
                    CookieSyncManager.createInstance(CarApplication.getInstance()).startSync();
                    // The login cookies go only to the ad's own host; the page loads either way.
                    String[] cookiesStr = isAdHost(redirectUrl) ? UserManager.getInstance().getCookie().split(";") : new String[0];
                    for ( int i = 0; i < cookiesStr.length; i++) {
                        CookieManager.getInstance().setCookie(redirectUrl, cookiesStr[i]);
                    }
                    webView.loadUrl(redirectUrl);
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            } else if (!TextUtils.isEmpty(redirectUrl)) {
                if (redirectUrl.startsWith("http://auto.example/gct/card")) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNotTranslucent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        bindViews();
        bindListeners();
        loadAdFromIntent();
        // Reset after loading so that onDestroy releases the share image by default.
        imageRetained = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that a share image arriving from now on is released in
        // onSuccess.
        destroyed = true;

        if (webView != null) {
            webView.destroy();
        }

        if (!imageRetained) {
            ImageLoader.getInstance().releaseImage(imageRef);
        }

        if ( messageHandler != null ) {
            // Drops queued messages so that AdMessageCallback does not run against a destroyed
            // activity.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is redirected, to history navigation or finishing.
        if ( KeyEvent.KEYCODE_BACK == keyCode) {
            return handleBackPress();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent for later getIntent calls; this method does not reload the
        // page.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onActivityStarted in onResume, so the push manager sees each start matched
        // by a stop.
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XGPushManager.onActivityStarted(this);
    }
}
