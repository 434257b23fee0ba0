/*
 * Shows one web page described by a WebViewEntity from the launching intent: it adds device and
 * client parameters to the page URL, loads it, and mirrors loading, error and title state in a
 * title bar. A WebViewClient intercepts navigation. It hands certain scheme links and tel: links
 * to the system, routes a login page URL through LoginActivity and then loads that page's redirect
 * target, and turns car-prefixed app links into native screens. JavaScript bridge calls only store
 * callback names and post messages to a main-thread Handler, so all view work runs there. Results
 * of started activities return in onActivityResult by request code and go back to the page as
 * javascript: URLs that call the stored callback name, or to pending file-chooser callbacks.
 */
package com.tencent.qqcar.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.jsbridge.JsBridgeBase;
import com.tencent.qqcar.jsbridge.JsPromptClient;
import com.tencent.qqcar.jsbridge.JsWebViewClient;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.ShareModel;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.model.WebViewEntity.FromType;
import com.tencent.qqcar.model.WebViewEntity.LoadingType;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.system.OmgIdManager;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.WebViewEx;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.NoProguard;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Implements OnClickListener for the title-bar buttons and ShareCallback so share outcomes arrive
 * in onResult.
 */
public class CommonWebPageActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareCallback {

    private static final String TAG = CommonWebPageActivity.class.getSimpleName();
    
    private ImageView backButton, helpButton, shareButton;
    private TextView closeButton;
    private TextView titleText;
    private WebViewEx webView;
    private ProgressBar progressBar;
    private LoadingView loadingView;
    
    /**
     * Set by onReceivedError and read and cleared by onPageFinished, which uses it to choose
     * between the title state and an error state. Retry and reload paths clear it first so a fresh
     * load can succeed.
     */
    private boolean pageError = false;
    /**
     * Built at construction, so it is bound to the main thread's looper. Web client and bridge
     * callbacks post here instead of touching views directly.
     */
    private Handler handler = new Handler(new MessageHandler());
    
    private String url;
    /**
     * callbackName is the global JavaScript function name from the latest replyBBS or pickCar
     * call. A later call overwrites it, and both result codes 10008 and 10010 call whatever name
     * is stored.
     */
    private String callbackName, replyName;
    /**
     * Last URL passed to shouldOverrideUrlLoading, used by share() as a fallback link. It stays
     * null until the first intercepted navigation.
     */
    private String currentUrl;
    private String pageTitle;
    /**
     * The s_url query value taken from an intercepted login URL. It is loaded once login succeeds.
     */
    private String loginRedirectUrl;
    private WebViewEntity webEntity;
    /**
     * Both fields are defaulted in initIntentData, to FROM_COMMON and LOADING_VIEW, when the
     * entity leaves them null.
     */
    private FromType fromType;
    private LoadingType loadingType;
    
    /**
     * Pending file-chooser answers: the array form comes from onShowFileChooser, the single-Uri
     * form from the openFileChooser overloads. onActivityResult answers whichever is set under
     * request code 10007 and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    
    /**
     * These two origins require a full login (isLoggedIn). Every other origin accepts
     * UserManager's weaker user-info check; both checkLoginAndLoad and onActivityResult use this
     * split.
     */
    private boolean isFromBbsOrLogin() {
        return fromType == FromType.FROM_BBS || fromType == FromType.FROM_BOTH_LOGIN;
    }

    /**
     * Returns true only for the login page URL carrying an s_url parameter. In that case it saves
     * the decoded redirect target and runs checkLoginAndLoad, so shouldOverrideUrlLoading swallows
     * the navigation. Any exception leaves the result false, and the URL then loads normally.
     */
    private boolean onSuccess3(String url) {
        boolean isLoginUrl = false;
        try {
        	// A substring test, so the login path matches anywhere in the URL, including inside
        	// another URL's query.
        	if (url.contains("ui.ptlogin2.qq.com/cgi-bin/login")) {
        		if (url.contains("s_url")) {
        			Uri uri = Uri.parse(url);
                    loginRedirectUrl = uri.getQueryParameter("s_url");
                    checkLoginAndLoad();
        			isLoginUrl = true;
        		}
        	}
        } catch (Exception e) {
        }
        return isLoginUrl;
    }

    /**
     * Binds every view field. It must run after setContentView and before initIntentData, which
     * changes the visibility of the help and share buttons.
     */
    private void getNewsId() {
    	backButton = (ImageView) findViewById(R.id.webpage_title_back);
    	closeButton = (TextView) findViewById(R.id.webpage_btn_close);
    	titleText = (TextView) findViewById(R.id.webpage_title_text);
    	helpButton = (ImageView) findViewById(R.id.webpage_title_help);
    	shareButton = (ImageView) findViewById(R.id.webpage_title_share);
    	loadingView = (LoadingView) findViewById(R.id.webpage_loadingview);
    	webView = (WebViewEx) findViewById(R.id.webpage_webview);
    	progressBar = (ProgressBar) findViewById(R.id.webpage_progressbar);
    }
    
    /**
     * App links start with AppConstants.EMPTY_TAG_TEXT, and each sub-prefix is tested in turn to
     * pick a native screen. A recognised prefix returns true even when its required query values
     * are missing and nothing opens, so the WebView never tries to load such a link. Unknown links
     * return false. An exception thrown before the flag is set is logged and also yields false.
     */
    private boolean handleCustomUrl(String url) {
        boolean isCustomUrl = false;
        try {
            if (!StringUtils.isEmpty(url) && url.startsWith(AppConstants.EMPTY_TAG_TEXT)) {
                if (url.startsWith(AppConstants.BBS_DETAIL_URL)) {
                    Uri uri = Uri.parse(url);
                    String serialId = uri.getQueryParameter(AppConstants.EXTRA_CAR_ID);
                    String serialName = uri.getQueryParameter(AppConstants.EXTRA_CAR_NAME);
                    // The serial id is required to open the detail screen; the name is added only
                    // when present.
                    if(!StringUtils.isEmpty(serialId)) {
                    	Intent intent = new Intent(this, SerialDetailActivity.class);
                    	intent.putExtra("serial_id", serialId);
                    	intent.putExtra("serial_from", 10);
                    	if(!StringUtils.isEmpty(serialName)) {
                    		intent.putExtra("serial_name", serialName);
                    	}
                    	startActivity(intent);
                    }
                    isCustomUrl = true;
                }
                //论坛话题
                else if(url.startsWith(AppConstants.BBS_TAG_URL)) {
                	Uri uri = Uri.parse(url);
                	String tagId = uri.getQueryParameter(AppConstants.EXTRA_TAG_ID);
                	String tagName = uri.getQueryParameter(AppConstants.EXTRA_TAG_NAME);
                	// Both the topic id and name are required; otherwise nothing opens but the
                	// link is still consumed.
                	if(!TextUtils.isEmpty(tagId) && !TextUtils.isEmpty(tagName)) {
                		Intent intent = new Intent(this,BBSListFromTopicActivity.class);
                		intent.putExtra("topicName", tagName);
                		intent.putExtra("topicId", tagId);
                		startActivity(intent);
                	}
                	isCustomUrl = true;
                }
                //论坛提问
                else if(url.startsWith(AppConstants.BBS_ASK_URL)) {
                	startActivity(new Intent(this, BBSCreateQuestionActivity.class));
                	isCustomUrl = true;
                }
                //论坛头像(进入用户详情页）
                else if(url.startsWith("car://userprofile")) {
                	Uri uri = Uri.parse(url);
                	String userId = uri.getQueryParameter(AppConstants.EXTRA_USER_ID);
                	// The profile opens, and the click is tracked, only when a user id is present.
                	if (!TextUtils.isEmpty(userId)) {
                		Intent intent = new Intent(this, UserProfilesActivity.class);
                		intent.putExtra("is_others", true);
                		intent.putExtra("userid", userId);
                		startActivity(intent);
                		//埋点
                        StatReporter.trackEvent(this, "qqcar_bbs_other_user_icon_click");
                	}
                	isCustomUrl = true;
                }
                //口碑
                else if(url.startsWith("car://newkoubei")) {
                	Uri uri = Uri.parse(url);
                	String serialId = uri.getQueryParameter("serialid");
                	String serialName = uri.getQueryParameter("serialname");
                	String brandId = uri.getQueryParameter("brandid");
                	
                	// The create screen always opens. Serial and brand extras are attached only
                	// when all three values are non-empty.
                	Intent intent = new Intent(this, KouBeiCreateFirstActivity.class);
                	if (!StringUtils.isEmpty(serialId) && !StringUtils.isEmpty(serialName) && !StringUtils.isEmpty(brandId)) {
                		intent.putExtra("serial_id", serialId);
                		intent.putExtra("serial_name", serialName);
                		intent.putExtra("brandid", brandId);
                	}
                	startActivity(intent);        
                	isCustomUrl = true;
                }
            }
        } catch (Exception e) {
        	LogUtil.handleException(e, true, "");
        }
        return isCustomUrl;
    }

    /**
     * Reads the entity, fills defaults, sets button visibility and cookies, then appends common
     * parameters to url. finish() here only schedules closing, so onCreate still runs the later
     * setup steps. URLEncoder can throw UnsupportedEncodingException, which onCreate catches along
     * with any other Throwable.
     */
    private void initIntentData() throws UnsupportedEncodingException {
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("web_entity")) {
            webEntity = intent.getParcelableExtra("web_entity");
            if (null != webEntity && webEntity.isValid()) {
                url = webEntity.getUrl();
                pageTitle = webEntity.getTitle();
                fromType = webEntity.getFrom();
                fromType = null != fromType ? fromType : FromType.FROM_COMMON;
                loadingType = webEntity.getLoadingType();
                loadingType = null != loadingType ? loadingType : LoadingType.LOADING_VIEW;

                StatReporter.trackEvent(CarApplication.getInstance(), webEntity.getEventArgs());
                // Mall pages show the help button. BBS pages record their articleid with a time
                // ten seconds ahead (now + 10 * 1000 ms) and leave the help button as the layout
                // declares it. All other pages hide it.
                if (FromType.FROM_MALL == fromType) {
                    helpButton.setVisibility(View.VISIBLE);
                } else {
                    if (fromType == FromType.FROM_BBS) {
                        String id = StringUtils.getParam(url, "articleid");
                        AppConfig.updateBbsMineTime(id, System.currentTimeMillis() + 10 * 1000);
                    } else {
                        helpButton.setVisibility(View.GONE);
                    }
                }
                // The initial share-button state follows the entity's share info; the page can
                // change it later through setShareInfo.
                if (null != webEntity.getShareInfo() && webEntity.getShareInfo().isValid()) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
                
                // City name (URL-encoded as UTF-8) and city id cookies are written for the mall
                // domain before initWebView calls loadUrl, so the first request already carries
                // them.
                CookieManager cookieManager = CookieManager.getInstance();
                if(cookieManager != null) {
                	cookieManager.setAcceptCookie(true);
                	String mallArea = com.tencent.qqcar.system.AppConfig.getInstance().getCurrentCityName();
                	cookieManager.setCookie(".mall.example", "automall_area=" + URLEncoder.encode(mallArea, "UTF-8"));
                	cookieManager.setCookie(".mall.example", "automall_area_id=" + com.tencent.qqcar.system.AppConfig.getInstance().getCurrentCityId());
                }
            }
        }
        if (null == webEntity || !webEntity.isValid()) {
            finish();
        }
        appendCommonParams();
    }

    /**
     * The retry handler shows the progress state, clears pageError so the next onPageFinished
     * shows the page unless a new error arrives, and then reloads.
     */
    private void initListeners() {
        titleText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(MessageHandler.MESSAGE_SHOW_PROGRESS).sendToTarget();
                pageError = false;
                webView.reload();
            }
        });
    }

    /**
     * Does nothing without valid share data. Mall pages prefer the URL currently shown over the
     * configured share URL; other pages prefer the configured URL and fall back to currentUrl.
     * Each text and image falls back to a fixed default through firstNotEmpty, and the resource id
     * falls back to a bundled icon when getShareImgResId() is 0.
     */
    private void share() {
    	if(webEntity == null || !webEntity.isShareValid()) {
    		return;
    	}
        ShareModel shareModel = webEntity.getShareInfo();
        ShareParams params = null;
        
        if (FromType.FROM_MALL == fromType) {
            String shareUrl = StringUtils.firstNotEmpty(currentUrl, shareModel.getShareUrl());
            params = new ShareParams(shareUrl);
            params.setPicUrl(StringUtils.firstNotEmpty(shareModel.getShareTitle(), getString(R.string.car_mall_title)));
            params.setDescription(webView.getTitle());
            params.setShareUrl(StringUtils.firstNotEmpty(shareModel.getShareImage(), "http://img.example/auto/images/mall_thumbnail.png"));
            int resId = shareModel.getShareImgResId() != 0 ? shareModel.getShareImgResId() : R.drawable.automall_share_icon;
            params.setType(resId);
            params.setChannel(this);

            ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_ALL, params);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carMall_share_click");
        } else {
            String shareUrl = StringUtils.firstNotEmpty(shareModel.getShareUrl(), currentUrl);
            params = new ShareParams(shareUrl);
            params.setPicUrl(StringUtils.firstNotEmpty(shareModel.getShareTitle(), getString(R.string.common_web_title)));
            params.setDescription(shareModel.getShareContent());
            params.setShareUrl(StringUtils.firstNotEmpty(shareModel.getShareImage(), "http://img.example/auto/images/misc/share_app_icon4.png"));
            int resId = shareModel.getShareImgResId() != 0 ? shareModel.getShareImgResId() : R.mipmap.ic_launcher;
            params.setType(resId);
            params.setChannel(this);

            ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_ALL, params);
            Properties properties = new Properties();
            properties.put("url", shareUrl);
            // BBS pages track their own event without properties; all other pages send the shared
            // URL as a property.
            if (fromType != FromType.FROM_BBS)
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_share_btn_click", properties);
            else {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_detail_share_click");
            }
        }
    }

    /**
     * Both clients are installed before loadUrl so the first page's events reach them. Each client
     * gets its own LoginJavaScriptInterface bound to the same WebView. Geolocation stores its data
     * under the app's files directory.
     */
    private void initWebView() {
        if (webView != null) {
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().supportMultipleWindows();
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            
            webView.setWebViewClient(new WebClient(new LoginJavaScriptInterface(webView)));
            webView.setWebChromeClient(new ChromeClient(this, new LoginJavaScriptInterface(webView)));

            webView.loadUrl(url);
        }
    }

    /**
     * Has three outcomes. A BBS or both-login page without a full login opens LoginActivity in
     * mode 0. A logged-in BBS/login page, or another page that has user info, opens nothing and
     * either loads loginRedirectUrl or posts MESSAGE_SHOW_CONTENT. Any other case opens
     * LoginActivity in mode 1. Both launches use request code 10009, which onActivityResult
     * handles.
     */
    private void checkLoginAndLoad() {
    	Intent intent = null;
        int loginMode = 0;
        if (isFromBbsOrLogin() && !UserManager.getInstance().isLoggedIn()) {
        	intent = new Intent(CommonWebPageActivity.this, LoginActivity.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
        	if (isFromBbsOrLogin() || UserManager.getInstance().hasQqUserInfo()) {
        		if (TextUtils.isEmpty(loginRedirectUrl)) {
        			handler.obtainMessage(MessageHandler.MESSAGE_SHOW_CONTENT).sendToTarget();
        		} else {
        			webView.loadUrl(loginRedirectUrl);
        		}
        		// This early return is what keeps intent non-null at putExtra below, since only
        		// this branch leaves it unset.
        		return;
        	} else {
        		loginMode = 1;
        		intent = new Intent(CommonWebPageActivity.this, LoginActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	}
        }
        intent.putExtra("login_mode", loginMode);
        startActivityForResult(intent, 10009);
    }

    /**
     * Runs a javascript: URL that defines addCSS, appends a style element that hides certain page
     * blocks, and removes body padding. Only the MESSAGE_SHOW_TITLE path calls it, for
     * FROM_KUAIBAO pages on one news host.
     */
    private void injectCss() {
        if (webView != null) {
            String cmd = "javascript:function addCSS(cssText){var style = document.createElement('style'),head = document.head || document.getElementsByTagName('head')[0], textNode = document.createTextNode(cssText);style.type = 'text/css'; style.appendChild(textNode); head.appendChild(style);} addCSS(" + "'body{padding:0px!important}#borderLogo,#con_wrap>div{display:none;}.container{display:block!important}.hotvideo-box,#borderLogo{margin:0px;height:0px;overflow:hidden;border-bottom:none}')";
            webView.loadUrl(cmd);
        }
    }
    
    /**
     * JSONObject.quote turns the callback name into an escaped JavaScript string, so
     * window[name](data) calls that global function even if the name holds quotes. Percent signs
     * are escaped because WebView percent-decodes javascript: URLs. For example, callback cb with
     * {"content":"50%"} gives javascript:window["cb"]({"content":"50%25"}).
     */
    private static String buildCallbackScript(String callback, JSONObject data) {
        String script = "window[" + JSONObject.quote(callback) + "](" + data.toString() + ")";
        return "javascript:" + script.replace("%", "%25");
    }

    private void appendCommonParams() {
    	if(url != null && !url.isEmpty()) {
    		StringBuilder sb = new StringBuilder(url);
    		sb.append(sb.indexOf("?") == -1 ? "?" : "&");
    		sb.append("product_type=android").append("&");
    		sb.append("from=2").append("&");    //客户端标识
    		sb.append("dev_id=");
    		String deviceId = DeviceUtils.getDeviceId2();
    		if(deviceId == null || deviceId.isEmpty()) {
    			deviceId = OmgIdManager.getInstance().getOmgId();
    		}
    		sb.append(deviceId);
    		
    		url = sb.toString();
    	}
    }

	/**
	 * A share result of 9 reloads the page with pageError cleared; any other result is ignored.
	 */
	@Override
	public void onResult(int shareResult) {
		if (shareResult == 9) {
			if(webView != null) {
				pageError = false;
	            webView.reload();
			}
		}
	}    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Login result. Success with a stored redirect loads that target. Otherwise the
            // activity stays open if the WebView has a URL and either the page is from BBS or the
            // WebView has moved away from the start URL. It closes only when still on the start
            // page, or when there is no WebView. url here already includes the appended common
            // parameters.
            case 10009:
                if (webView != null) {
                    boolean loggedIn = isFromBbsOrLogin() ? UserManager.getInstance().isLoggedIn() : UserManager.getInstance().hasQqUserInfo();
                    if (RESULT_OK == resultCode && loggedIn && !TextUtils.isEmpty(loginRedirectUrl)) {
                        webView.loadUrl(loginRedirectUrl);
                        return;
                    }
                    // stay unless the page that asked for login is still the start page
                    if (webView.getUrl() != null && (fromType == FromType.FROM_BBS || !webView.getUrl().equals(url))) {
                        return;
                    }
                }
                finish();
                break;
            // Car-picker result. The picked Model becomes {name, price, cc}, where name joins
            // serial and model name with a space ("A" and "B" give "A B"). It is sent to the
            // stored callback, and nothing is sent when no callback name was registered.
            case 10008:
                try {
                	if (resultCode == RESULT_OK && intent != null && intent.hasExtra("tencent.intent.extra.get_model_result")) {
                        Model model = intent.getParcelableExtra("tencent.intent.extra.get_model_result");
                        
                        JSONObject json = new JSONObject();
                        json.put("name", model.getSerialName() + " " + model.getModelName());
                        json.put("price", model.getPrice());
                        json.put("cc", model.getCapacity());
                        
                        if (webView != null && !TextUtils.isEmpty(callbackName)) {
                        	String js = buildCallbackScript(callbackName, json);
                    		LogUtil.logDebug(TAG, "JS Command: " + js);
                        	webView.loadUrl(js);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
                break;
            // Reply result. The text is passed to the stored callback as {"content": text}.
            case 10010:
                try {
                	if (resultCode == RESULT_OK && intent != null && intent.hasExtra("request_bbs_reply_content")) {
                        String content = intent.getStringExtra("request_bbs_reply_content");
                        
                        if (webView != null && !TextUtils.isEmpty(callbackName)) {
                        	JSONObject json = new JSONObject();
                            json.put("content", content);

                        	String js = buildCallbackScript(callbackName, json);
                        	webView.loadUrl(js);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            	break;
            // File-chooser result. The array callback takes precedence, and a cancelled or empty
            // result is answered with null, so the page's chooser is never left waiting on a
            // stored callback.
            case 10007:
                try {
                    if (null != intent && resultCode == RESULT_OK) {
                        if (null != uploadMessageArray) {
                            uploadMessageArray.onReceiveValue(new Uri[] {intent.getData()});
                            uploadMessageArray = null;
                            return;
                        }
                        if (null == uploadMessage) {
                            return;
                        }
                        uploadMessage.onReceiveValue(intent.getData());
                    } else {
                        if (null != uploadMessageArray) {
                            uploadMessageArray.onReceiveValue(null);
                            uploadMessageArray = null;
                            return;
                        }
                        if (null == uploadMessage) {
                            return;
                        }
                        uploadMessage.onReceiveValue(null);
                    }
                    // Reached only after the single-Uri callback has been answered; every path for
                    // the array callback or a missing callback returns earlier.
                    uploadMessage = null;
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back steps through WebView history first and reveals the close button so the user
            // can leave in one tap. The back click is tracked either way.
            case R.id.webpage_title_back: {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_automall_back_click");
            }
            break;
            case R.id.webpage_btn_close: {
                finish();
            }
            break;
            case R.id.webpage_title_help: {
                // Only mall pages react, opening the search page as a new FROM_COMMON web page.
                if(null != fromType && FromType.FROM_MALL == fromType) {
                	WebViewEntity entity = new WebViewEntity.Builder()
                		.setTitle("")
                		.setFrom(FromType.FROM_COMMON)
                		.setUrl(ApiRequests.getSearchH5Url())
                		.build();
                	NavigationHelper.openWebEntity(this, entity);
                	StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carMall_help_click");
                }
            }
            break;
            case R.id.webpage_title_share: {
                share();
            }
            break;
            //回顶部
            case R.id.webpage_title_text: {
            	// Tapping the title scrolls the page back to the top.
            	if(webView != null)
            		webView.scrollTo(0, 0);
            }
            break;
            default: {
            }
            break;
        }
    }

    /**
     * The order matters: views are bound before initIntentData toggles them, url gets its
     * parameters before initWebView loads it, and listeners come last. Any Throwable is logged and
     * the activity closes.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
    	initWindowFlags(true);
        super.onCreate(saveInstanceState);

        try {
            setContentView(R.layout.activity_common_webpage);
            getNewsId();
            initIntentData();
            initWebView();
            initListeners();
        } catch (Throwable ex) {
            LogUtil.handleThrowable(ex);
            finish();
        }
    }

    /**
     * Destroys the WebView and drops queued handler messages so no posted state change touches the
     * destroyed views afterward.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (webView != null) {
            webView.destroy();
        }
        if(handler != null) {
        	handler.removeCallbacksAndMessages(null);
        }
        ShareManager.getInstance().dismissShareDialog();
    }

    /**
     * Back navigates WebView history and shows the close button. With no history it finishes and
     * returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                closeButton.setVisibility(View.VISIBLE);
                return true;
            } else {
                finish();
                return false;
            }
        } else {
        	return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Pauses and resumes the WebView together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
        	webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
        	webView.onResume();
        }
    }
    
    /**
     * Runs on the main thread and ignores every message once the activity is finishing, so late
     * web or bridge callbacks cannot update views on a closing screen.
     */
    private class MessageHandler implements Handler.Callback {
    	
    	private static final int MESSAGE_SHOW_ERROR = 2;
    	private static final int MESSAGE_SHOW_PROGRESS = 3;
        private static final int MESSAGE_SHOW_CONTENT = 6;
        private static final int MESSAGE_CLOSE_ACTIVITY = 10012;
        private static final int MESSAGE_OPEN_WINDOW = 10014;
        private static final int MESSAGE_REPLY_BBS = 10013;
        private static final int MESSAGE_PICK_CAR = 10016;
        private static final int MESSAGE_SHOW_TITLE = 10011;
        private static final int MESS_UPDATE_SHAREBUTTON = 10015;
        private static final int MESS_BBS_COLLECT = 10017;
        
    	@Override
    	public boolean handleMessage(Message msg) {
    		if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                // Network-error layout, used when NetStatusReceiver.networkState is 0.
                case MESSAGE_SHOW_ERROR:
                    webView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    titleText.setText(getString(R.string.loading_fail));
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                // Hides the WebView and shows the loading view in its common-error type. The title
                // falls back to the mall or generic default when pageTitle is empty.
                case MESSAGE_SHOW_CONTENT:
                    webView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    titleText.setText((null != fromType && fromType == FromType.FROM_MALL) ? StringUtils.firstNotEmpty(pageTitle, getString(R.string.car_mall_title)) : StringUtils.firstNotEmpty(pageTitle, getString(R.string.common_web_title)));
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    // LOADING_VIEW covers the page with the loading view. Any other type keeps the
                    // WebView visible under the thin progress bar.
                    if (LoadingType.LOADING_VIEW == loadingType) {
                        webView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.LOADING);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    titleText.setText(getString(R.string.loading));
                    break;
                // Reveals the page. An entity title wins over the document title.
                case MESSAGE_SHOW_TITLE:
                    webView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    titleText.setText(TextUtils.isEmpty(pageTitle) ? webView.getTitle() : pageTitle);
                    if (fromType == FromType.FROM_KUAIBAO && !TextUtils.isEmpty(url) && url.contains("http://news.example")) {
                        injectCss();
                    }
                    break;
                case MESS_UPDATE_SHAREBUTTON:
                    // Tests only for non-null share info, unlike the validity check used at
                    // start-up.
                    if (null != webEntity.getShareInfo()) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }
                    break;
                /**
                 * js发送的结束页面的类型
                 */
                case MESSAGE_CLOSE_ACTIVITY:
                    finish();
                    break;
                case MESSAGE_OPEN_WINDOW:
                	// Opens the URL as a separate web page rather than navigating this WebView.
                	if (null != msg.obj && msg.obj instanceof String) {
                		String openUrl = (String) msg.obj;
                		if (!TextUtils.isEmpty(openUrl)) {
                			NavigationHelper.openWebPage(CommonWebPageActivity.this, openUrl);
                    	}
                	}
                	break;
                case MESSAGE_REPLY_BBS:
                	// Result code 10010 returns the reply text to callbackName.
                	Intent intent = new Intent(CommonWebPageActivity.this, BBSReplyQuestionActivity.class);
                	intent.putExtra("from_type_bbs_create_or_reply", 1);
                	if (!StringUtils.isEmpty(replyName)) {
                		intent.putExtra("from_type_bbs_reply_name", replyName);
                	}
                	startActivityForResult(intent, 10010);
                	break;
                case MESSAGE_PICK_CAR:
                	// Result code 10008 returns the picked model to callbackName.
                	Intent pickCarIntent = new Intent(CommonWebPageActivity.this, CarBrandActivity.class);
                	pickCarIntent.putExtra("tencent.intent.enter.where", 769);
                	startActivityForResult(pickCarIntent, 10008);
                	break;
                case MESS_BBS_COLLECT : {
                	// Only BBS pages react: a local broadcast tells other screens the data
                	// changed, then this page closes.
                	if(webEntity != null && fromType == WebViewEntity.FromType.FROM_BBS ) {
                		Intent collectIntent = new Intent();
                		collectIntent.setAction("com.tencent.qqcar.action.bbs_data_update_notify");
                		LocalBroadcastManager.getInstance(CarApplication.getInstance()).sendBroadcast(collectIntent);
                		finish();
                	}
                	break;
                }
            }
            return true;
    	}
    }

    private class WebClient extends JsWebViewClient {

        public WebClient(Object jsBridgeBase) {
            super(jsBridgeBase);
        }

        /**
         * Records currentUrl before any check, so even intercepted links become the share
         * fallback. Checks run in order: scheme link, tel:, login URL, app link, and otherwise
         * default handling. Returning true stops the WebView from loading the URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("weixin://")) {
                    try {
                        // Opened through the system; if no app can handle it, a payment-error
                        // toast is shown and the link is still consumed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    	ToastUtils.getInstance().show(getResources().getString(R.string.weixin_pay_error));
                        LogUtil.handleException(e);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Strips the scheme and turns commas into dashes before showing the call
                    // dialog, so tel:400,123 becomes 400-123.
                    String phoneNumber = url.replace("tel:", "").replace(",", "-");
                	
                    DeviceUtils.showCallDialog(CommonWebPageActivity.this, phoneNumber, url);

                    return true;
                }
                    
                if (onSuccess3(url)) {
                    return true;
                }

                if (handleCustomUrl(url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Fires for every page start, including redirects, so the title bar shows loading each
            // time.
            handler.obtainMessage(MessageHandler.MESSAGE_SHOW_PROGRESS).sendToTarget();
        }

        /**
         * With no recorded error it shows the title state. Otherwise it picks the offline or
         * common error by network state. Either way the flag is cleared for the next load.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageError) {
                pageError = false;
                handler.obtainMessage(MessageHandler.MESSAGE_SHOW_TITLE).sendToTarget();
            } else {
                if (NetStatusReceiver.networkState == 0) {
                    handler.obtainMessage(MessageHandler.MESSAGE_SHOW_ERROR).sendToTarget();
                } else {
                    handler.obtainMessage(MessageHandler.MESSAGE_SHOW_CONTENT).sendToTarget();
                }
                pageError = false;
            }
        }

        /**
         * Flags the error and posts the matching error state at once; onPageFinished posts the
         * same choice again afterward.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageError = true;
            if (NetStatusReceiver.networkState == 0) {
                handler.obtainMessage(MessageHandler.MESSAGE_SHOW_ERROR).sendToTarget();
            } else {
                handler.obtainMessage(MessageHandler.MESSAGE_SHOW_CONTENT).sendToTarget();
            }
        }
    }
    
    /**
     * Bridge methods are called on a WebView background thread, so they only write fields and post
     * messages; the handler does the actual work on the main thread.
     */
    private class LoginJavaScriptInterface extends JsBridgeBase implements NoProguard {
        public LoginJavaScriptInterface(WebView webView) {
            super(webView);
        }

        /**
         * Gesture-quit is always off for this page, and the setter ignores its argument.
         */
        @Override
        public boolean getGestureQuit() {
            //滑动是否结束对应页面
            return false;
        }

        @Override
        public void setGestureQuit(boolean b) {
        }

		/**
		 * With can_share equal to 1 and a non-empty url, the share model is replaced; fields
		 * missing from the JSON become empty strings. With can_share 1 and an empty url, the
		 * previous model is kept. Any other value clears it. For example,
		 * {"can_share":1,"url":"u","title":"t"} yields url u and title t. Empty input does
		 * nothing, and bad JSON is logged without a button update.
		 */
		@JavascriptInterface
        public void setShareInfo(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    ShareModel shareModel = new ShareModel();
                    JSONObject jsonObject = new JSONObject(json);
                    int canShare = jsonObject.optInt("can_share");
                    if (1 == canShare) {
                        shareModel.setShareUrl(jsonObject.optString("url"));
                        shareModel.setShareImage(jsonObject.optString("thumbnail"));
                        shareModel.setShareTitle(jsonObject.optString("title"));
                        shareModel.setShareContent(jsonObject.optString("summary"));
                        if (!TextUtils.isEmpty(shareModel.getShareUrl())) {
                            webEntity.setShareModel(shareModel);
                        }
                    } else {
                        webEntity.setShareModel(null);
                    }
                    handler.obtainMessage(MessageHandler.MESS_UPDATE_SHAREBUTTON).sendToTarget();
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        }


        /**
         * Posts MESS_BBS_COLLECT, which broadcasts and closes only for BBS pages.
         */
        @JavascriptInterface
        public void deleteBBS() {
            handler.obtainMessage(MessageHandler.MESS_BBS_COLLECT).sendToTarget();
        }

        @JavascriptInterface
        public void closeWindow() {
            handler.obtainMessage(MessageHandler.MESSAGE_CLOSE_ACTIVITY).sendToTarget();
        }
        
        /**
         * Both fields are written before the message is posted, and the handler reads replyName
         * when it starts the reply screen.
         */
        @JavascriptInterface
        public void replyBBS(String replyName, String callback) {
        	callbackName = callback;
        	CommonWebPageActivity.this.replyName = replyName;
            handler.obtainMessage(MessageHandler.MESSAGE_REPLY_BBS).sendToTarget();
        }
        
        @JavascriptInterface
        public void openWindow(String url) {
        	if (!TextUtils.isEmpty(url)) {
        		handler.obtainMessage(MessageHandler.MESSAGE_OPEN_WINDOW, url).sendToTarget();
        	}
        }
        
        /**
         * Stores the callback that will receive the picked model under request code 10008.
         */
        @JavascriptInterface
        public void pickCar(String callback) {
        	callbackName = callback;
            handler.obtainMessage(MessageHandler.MESSAGE_PICK_CAR).sendToTarget();
        }
    }
    
    /**
     * Keeps the activity in a WeakReference, which the file-chooser methods use to store pending
     * callbacks and start the picker.
     */
    private class ChromeClient extends JsPromptClient {
    	
    	private WeakReference<CommonWebPageActivity> activityRef;
    	
        public ChromeClient(CommonWebPageActivity activity, Object jsBridgeBase) {
            super(jsBridgeBase);
            this.activityRef = new WeakReference<CommonWebPageActivity>(activity);
        }
        
        /**
         * Denies the request at once while finishing. Otherwise a non-cancelable dialog guarantees
         * that one of its buttons answers. The retain flag is false, so the choice is not
         * remembered.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(CommonWebPageActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        /**
         * While finishing, each JavaScript dialog is cancelled and reported as handled so none is
         * shown over a closing activity; otherwise the base prompt client handles it.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (isFinishing()) {
                if (result != null) {
                    result.cancel();
                }
                return true;
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (isFinishing()) {
                if (result != null) {
                    result.cancel();
                }
                return true;
            } else {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (isFinishing()) {
                if (result != null) {
                    result.cancel();
                }
                return true;
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (isFinishing()) {
                if (result != null) {
                    result.cancel();
                }
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
         }
        
        /**
         * Stores the array callback and opens an image picker under request code 10007. It returns
         * true so the WebView waits for onActivityResult to answer.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            try {
                if(null != activityRef) {
                    CommonWebPageActivity cb = activityRef.get();
                    if(null != cb) {
                        cb.uploadMessageArray = filePathCallback;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        cb.startActivityForResult(Intent.createChooser(intent, "File Browser"), 10007);
                    }
                }
            } catch(Exception e) {
                LogUtil.handleException(e);
            }
            return true;
        }
        
		/**
		 * Single-Uri variant: stores the callback and opens an image picker under 10007.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			try {
				if(null != activityRef) {
					CommonWebPageActivity cb = activityRef.get();
					if(null != cb) {
						cb.uploadMessage = uploadMsg;
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					    i.addCategory(Intent.CATEGORY_OPENABLE);
					    i.setType("image/*");
					    cb.startActivityForResult(Intent.createChooser(i,"File Chooser"), 10007);
					}
				}
			} catch(Exception e) {
				LogUtil.handleException(e);
			}
		}

		/**
		 * Same as the other single-Uri variants except that it accepts any MIME type.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			try {
				if(null != activityRef) {
					CommonWebPageActivity cb = activityRef.get();
					if(null != cb) {
						cb.uploadMessage = uploadMsg;  
					    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
					    i.addCategory(Intent.CATEGORY_OPENABLE);  
					    i.setType("*/*");  
					    cb.startActivityForResult(Intent.createChooser(i, "File Browser"), 10007);
					}
				}
			} catch(Exception e) {
				LogUtil.handleException(e);
			}
		}

		/**
		 * Overrides the base client's three-argument variant, opening an image picker under 10007.
		 */
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			try {
				if(null != activityRef) {
					CommonWebPageActivity cb = activityRef.get();
					if(null != cb) {
						cb.uploadMessage = uploadMsg;  
					    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					    i.addCategory(Intent.CATEGORY_OPENABLE);
					    i.setType("image/*");
					    cb.startActivityForResult(Intent.createChooser(i, "File Browser"), 10007);
					}
				}
			} catch(Exception e) {
				LogUtil.handleException(e);
			}
		}
    }
}
