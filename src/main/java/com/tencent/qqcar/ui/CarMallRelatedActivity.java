/*
 * Shows a car mall web page taken from the launching intent's "param_url" extra, and writes the
 * current city name and id as cookies for the mall host before the first load. When the page tries
 * to open the web login page, handleLoginRedirect stores the decoded target address and calls
 * checkLoginAndLoad. That method either starts the native LoginActivity with request 10012 or
 * loads the target at once, and onActivityResult loads the target after a successful login. Back
 * navigation walks the web history before finishing. The share button builds share parameters from
 * shareUrl when it is set, or else from the starting url. Messages 3 and 6 go to a Handler backed
 * by CarMallHandlerCallback, and onDestroy drops any that are still pending.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.WebViewEx;
import com.tencent.qqcar.utils.BitmapUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 汽车商城页：汽车商城
 */
public class CarMallRelatedActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareCallback {

    private ImageView backButton, helpButton, shareButton;
    private TextView closeButton ;

    TextView titleText;
    LoadingView loadingView;
    WebViewEx webView;

    // 登录完成后需要打开的地址
    private String redirectUrl; 

    String title;

    private String url;

    String shareUrl;

    /**
     * Cleared in onResult just before the reload that follows a share result with status 9.
     */
    boolean needReload = false;

    /**
     * The callback gets this activity; handleLoginRedirect posts message 3 and checkLoginAndLoad
     * posts message 6 through it.
     */
    Handler handler = new Handler(new CarMallHandlerCallback(this));

    // 拦截网页登录页，改为客户端登录后再打开目标地址
    boolean handleLoginRedirect(String url) {
        // Returns true only for the web login page with an s_url parameter, and only if decoding
        // did not throw. Any exception, including a null url, is swallowed and returns false.
        boolean result = false;
        try {
            if(url.contains("ui.ptlogin2.qq.com/cgi-bin/login") && url.contains("s_url")){
                // Message 3 is posted before decoding, so it is sent even when the decode below
                // throws.
                handler.obtainMessage(3).sendToTarget();
                // indexOf finds the '=' of the first "=http", and +1 keeps everything from "http"
                // to the end of the string, so later parameters are kept too. For
                // "...&s_url=http%3A%2F%2F...", the result is the percent-decoded target address.
                // If "=http" is absent, indexOf gives -1, +1 gives 0, and the whole url is
                // decoded.
                redirectUrl = URLDecoder.decode(url.substring(url.indexOf("=http")+1), "UTF-8");
                checkLoginAndLoad();
                result = true;
            }
        }catch(Exception e){
        }
        return result;
    }

    /**
     * Must run before loadIntentData, which changes helpButton's visibility.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.car_mall_related_title_back);
        closeButton = (TextView) findViewById(R.id.car_mall_related_btn_close);
        titleText = (TextView) findViewById(R.id.car_mall_related_title_text);
        helpButton = (ImageView) findViewById(R.id.car_mall_related_title_help);
        shareButton = (ImageView) findViewById(R.id.car_mall_related_title_share);
        loadingView = (LoadingView) findViewById(R.id.car_mall_loadingview);
        webView = (WebViewEx) findViewById(R.id.car_mall_webview);
    }

    private void loadIntentData() {
        try {
            Intent data = getIntent();
            if (null != data) {
                url = data.getStringExtra("param_url");
                // The help button is hidden when this page is itself the help page. Calling equals
                // on the ApiRequests value keeps a null url from throwing here.
                if (ApiRequests.getAuctionHelpUrl().equals(url)) {
                    helpButton.setVisibility(View.GONE);
                } else {
                    helpButton.setVisibility(View.VISIBLE);
                }
                title = data.getStringExtra("param_title");
            }
            // finish() only schedules closing; onCreate still goes on to set up the web view and
            // bind listeners.
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                CookieManager cookieManager = CookieManager.getInstance();
                if (null != cookieManager) {
                    cookieManager.setAcceptCookie(true);
                    // The city name is URL-encoded as UTF-8 so that non-ASCII names fit in a
                    // cookie value. Any failure here, such as a missing current city, is logged,
                    // and url keeps the value already read.
                    cookieManager.setCookie(ApiRequests.getAutomallUrl(), "automall_area="
                            + URLEncoder.encode(AppConfig.getInstance().getCurrentCity().getCityname(), "UTF-8"));
                    cookieManager.setCookie(ApiRequests.getAutomallUrl(),
                            "automall_area_id=" + AppConfig.getInstance().getCurrentCityId());
                }
            }
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }

    private void bindListeners() {
        titleText.setOnClickListener(this);; 
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loadingView.setRetryButtonClickedListener(new CarMallReloadListener(this));
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        if (null == webView) {
            return;
        }
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        
        // The web view client and the chrome client each get their own bridge instance, bound to
        // this activity and to the same web view.
        webView.setWebViewClient(new CarMallWebViewClient(this,
                new CarMallRelatedActivity$LoginJavaScriptInterface(this, webView)));
        
        webView.setWebChromeClient(new CarMallWebChromeClient(this,
                new CarMallRelatedActivity$LoginJavaScriptInterface(this, webView)));

        // Loaded after both clients are set, so the first navigation already goes through
        // CarMallWebViewClient.
        webView.loadUrl(url);
    }

    private void checkLoginAndLoad() {
        // There are three outcomes: without a QQ login, open the native login screen; with a login
        // and a stored target, load the target; otherwise post message 6.
        if(!UserManager.getInstance().isQqLogin()){
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_from", 5);
            // 10012 is the request code matched in onActivityResult.
            startActivityForResult(intent, 10012);
        }else if(!TextUtils.isEmpty(redirectUrl)){
            webView.loadUrl(redirectUrl);
        }else{
            handler.obtainMessage(6).sendToTarget();
        }
    }

    @Override
    public void onResult(int status) {
        // Only status 9 from the share callback triggers a reload; every other status is ignored.
        if (status == 9 && webView != null) {
            needReload = false;
            webView.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10012 == requestCode) {
            if (null != webView) {
                // After a successful login with a stored target, load it and return so the finish
                // checks below are skipped.
                if (RESULT_OK == resultCode && UserManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(redirectUrl)) {
                    webView.loadUrl(redirectUrl);
                    return;
                } else if (null == webView.getUrl()|| (null != webView.getUrl() && webView.getUrl().equals(url))) {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.car_mall_related_title_back:
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
                // The close button appears once the user has stepped back in history, so they can
                // leave in one tap.
                closeButton.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_automall_back_click");
            break;
        case R.id.car_mall_related_btn_close:
            finish();
            break;
        case R.id.car_mall_related_title_text:
            if (null != webView) {
                // Tapping the title scrolls the page back to the top.
                webView.scrollTo(0, 0);
            }
            break;
        case R.id.car_mall_related_title_share:
            com.tencent.qqcar.model.ShareParams wxShareInfo = null;
            // Both branches use the same title; only the shared address differs, shareUrl when it
            // is non-empty and the starting url otherwise.
            if(!TextUtils.isEmpty(shareUrl)){
                wxShareInfo = new com.tencent.qqcar.model.ShareParams(getResources().getString(R.string.car_mall_title));
                wxShareInfo.setShareUrl(shareUrl);
            }
            else 
            {
                wxShareInfo = new com.tencent.qqcar.model.ShareParams(getResources().getString(R.string.car_mall_title));
                wxShareInfo.setShareUrl(url);
            }
            
            // The description is the title of the page being shown when the button is tapped.
            wxShareInfo.setDescription(webView.getTitle());
            wxShareInfo.setImage(BitmapUtils.drawableToBitmap(
                    getResources().getDrawable(R.drawable.automall_share_icon)));
            wxShareInfo.setPicUrl("http://img.example/auto/images/mall_thumbnail.png");
            // Passing this as the channel routes the share status back to onResult.
            wxShareInfo.setChannel(this);
            ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_HAS_REFRESH, wxShareInfo);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carMall_share_click");
            break;
        case R.id.car_mall_related_title_help:
            NavigationHelper.openWebPageWithTitle(this, ApiRequests.getAuctionHelpUrl(), "");
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carMall_help_click");
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarWhite(true);
        super.onCreate(savedInstanceState);
        // Any Throwable during setup is logged and the activity closes. The order matters: views
        // first, then intent data, which needs helpButton, then the web view, which needs url,
        // then listeners.
        try {
            setContentView(R.layout.activity_car_mall_related);
            initViews();
            loadIntentData();
            setupWebView();
            bindListeners();
        } catch (Throwable e) {
            LogUtil.handleThrowable(e);
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // The web view is destroyed and pending handler messages are removed, so no queued
            // callback reaches the destroyed activity.
            webView.destroy();
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key behaves like the back button, but records no stat event. The key is
        // consumed only when the web view went back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
                closeButton.setVisibility(View.VISIBLE);
                result = true;
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
