/*
 * Hosts a shop web page in a WebViewEx and, depending on the integer "web_type" extra, adds a
 * bottom bar for previewing a new card, managing an existing card, or claiming an aggregated card.
 * onCreate calls handleIntent once; it reads the extras, fills the card fields and loads the URL.
 * Page events, JavaScript bridge calls and HTTP callbacks all post numbered messages to uiHandler,
 * and MessageCallback makes most view changes and navigation on the main thread. Each card action
 * goes out as an HTTP request. The request's tag picks the success or failure message, and for
 * listing and delisting so does its "1"/"2" attachment. After each change, cardStatus and
 * enterCardModel are updated so the buttons and the back-key exit prompt see the new state.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.jsbridge.JsBridgeBase;
import com.tencent.qqcar.jsbridge.JsPromptClient;
import com.tencent.qqcar.jsbridge.JsWebViewClient;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ClaimItem;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.ShopHomeData;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.DateModifyDialog;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.WebViewEx;
import com.tencent.qqcar.ui.view.datetime.DateSetListener;
import com.tencent.qqcar.ui.view.datetime.DatePickerDialog;
import com.tencent.qqcar.ui.view.datetime.Type;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.NoProguard;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 店铺H5页面：普通网页、商品预览/管理、认领商品详情
 */
public class ShopWebCustomActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareCallback {
    
    private ImageView backButton;
    private TextView closeButton;
    private TextView titleText;
    private WebViewEx webView;
    private LoadingView loadingView;
    private LinearLayout bottomLayout;
    private Button editButton;
    private Button addOrDeleteButton;
    private Button shareButton;
    /**
     * Hidden in initViews and shown only by message 0 while the page is an uncommitted preview;
     * nothing here hides it again.
     */
    private TextView warnInStockText;
    
    /**
     * Shown before each card request and dismissed by the matching result message (257, 258, 259,
     * 513, 514, 515, 1024, 1025).
     */
    private LoadingDialog waitingDialog;

    /**
     * Starts as "" and is replaced by the intent URL or, for web_type 3, by the shop's approval
     * URL; onActivityResult compares the WebView's current URL with it to decide whether to close
     * after a cancelled login.
     */
    private String pageUrl = "";                //从外部传入的原始链接
    private String pageTitle;
    /**
     * Filled from the s_url query parameter in handleLoginRedirect and loaded once the user is
     * logged in, either directly in resumeAfterLogin or in onActivityResult for request 770.
     */
    private String redirectUrl;         // 登录跳转链接，登录成功后需要加载该链接
    
    //shop parameters
    private long actStartMillis = 0L;    //毫秒
    /**
     * Sent with every card request (status check, claim, list/delist); for web_type 4 it comes
     * from the "eid" extra instead of the card model.
     */
    private String cardId;
    private String cardName;            //商品名称
    /**
     * When 1, the add/delete button claims the card instead of listing it; updateCardButtons
     * enables edit and list/delist only when the type passed to it is 0.
     */
    private int cardType;               //类型：1=聚合商品（可认领）
    /**
     * Set to "1" or "2" by the list and delist success messages, so the next tap on the add/delete
     * button goes the other way.
     */
    private String cardStatus;          //空=未提交，1(上架)，2(下架)，4、5(不可操作)
    /**
     * These four share fields are filled only by setShareInfo from the card model and read by the
     * share button.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String sharePicUrl;
    /**
     * Passed whole to the card editor on message 257 and updated with the new status and start
     * time on list/delist success; set to null for the claim page.
     */
    private ShopEnterCardModel enterCardModel;
    
    /**
     * Set by onReceivedError and cleared only by the retry button, so onPageFinished can tell a
     * failed load from a good one.
     */
    private boolean loadFailed = false;//H5加载失败标记
    /**
     * Remembered separately from the layout's visibility because the error and empty messages hide
     * the bar; message 0 shows it again only when this flag is true.
     */
    private boolean bottomBarVisible = false;
    
    /**
     * Read from the "shop_status" extra with default 0; a value of 4 makes the share button show a
     * tip dialog instead of sharing.
     */
    private int shopStatus;
    /**
     * 是否为创建商品的预览页面
     */
    private boolean creatingCard = false;
    
    /**
     * Shared by the date and time pickers of showDateTimePicker and kept across openings of the
     * dialog; 0 means nothing picked, so confirming keeps actStartMillis.
     */
    private long selectedTimeMillis;
    
    /**
     * Created while the activity is constructed, so it is bound to the main looper; WebView
     * callbacks, the JavaScript bridge and HTTP callbacks post here and the views are touched only
     * on that thread.
     */
    private Handler uiHandler = new Handler(new MessageCallback());
    /**
     * Must run after setContentView and before configureWebView and handleIntent, which use these
     * views; it ends with the bar hidden, and handleIntent later decides whether it should appear.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.manage_title_back);
        closeButton = (TextView) findViewById(R.id.manage_title_close);
        titleText = (TextView) findViewById(R.id.manage_title_text);
        webView = (WebViewEx) findViewById(R.id.manage_detail_webview);

        loadingView = (LoadingView) findViewById(R.id.manage_loadingview);
        
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_manage_product_layout);
        editButton = (Button) findViewById(R.id.manage_edit_btn);
        addOrDeleteButton = (Button) findViewById(R.id.manage_add_or_delete_btn);
        shareButton = (Button) findViewById(R.id.manage_share_btn);
        
        warnInStockText = (TextView) findViewById(R.id.manage_warn_in_stock_tv);
        warnInStockText.setVisibility(View.GONE);
        
        waitingDialog = new LoadingDialog(this);
        
        setBottomBarVisible(false);
    }

    /**
     * 底部操作栏的显示状态，网页加载完成时按bottomBarVisible显示
     */
    private void setBottomBarVisible(boolean visible) {
        bottomBarVisible = visible;
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    private void setShareInfo(String shareTitle, String shareDesc, String sharePicUrl, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.sharePicUrl = sharePicUrl;
        this.shareUrl = shareUrl;
    }
    
    /**
     * True only while previewing a card being created that has no status yet, i.e. not submitted;
     * it drives the stock warning and the exit prompt on back.
     */
    private boolean isUncommittedPreview() {
        return creatingCard && TextUtils.isEmpty(cardStatus);
    }
    
    /**
     * The page client and the chrome client each get their own ShopWebInterface bound to the same
     * WebView.
     */
    private void configureWebView() {
        if (webView != null) {
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().supportMultipleWindows();
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDisplayZoomControls(false);
            // The geolocation database lives in the app's files directory; the location prompt
            // itself is answered in ChromeClient.onGeolocationPermissionsShowPrompt.
            webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
            webView.getSettings().setAppCacheEnabled(true);

            webView.setWebViewClient(new PageClient(new ShopWebInterface(webView)));
            webView.setWebChromeClient(new ChromeClient(new ShopWebInterface(webView)));
        }
    }
    
    /**
     * Called last in onCreate, after handleIntent, so a handleIntent that finishes early still
     * gets listeners attached harmlessly.
     */
    private void bindListeners() {
        // 点击返回
        backButton.setOnClickListener(this);
        
        // 点击关闭
        closeButton.setOnClickListener(this);
        
        // 点击title
        titleText.setOnClickListener(this);

        // 点击重试
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is posted first and the failure flag cleared before reloading,
                // so onPageFinished shows the page unless a new error sets the flag again.
                uiHandler.obtainMessage(3).sendToTarget();
                loadFailed = false;
                webView.reload();
            }
        });
        
        //编辑
        editButton.setOnClickListener(this);
        //上下架
        addOrDeleteButton.setOnClickListener(this);
        //分享
        shareButton.setOnClickListener(this);
    }
    
    /**
     * Only the confirm handler finishes the activity; it is skipped while the activity is already
     * finishing so no dialog is attached to a dying window.
     */
    private void showExitDialog(String title, String msg) {
        if (!isFinishing()) {
            final CommonAlertDialog dialog = new CommonAlertDialog(this);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            dialog.setMessage(msg);
            dialog.setCancelButton(null, null);
            dialog.setConfirmButton(null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismissSafely();
                    finish();
                }
            });
            dialog.showSafely();
        }
    }

    /**
     * Nothing is shown when msg is empty; the delist path passes cardName as msg, so a card with
     * an empty name gets no dialog. Confirming shows the wait dialog and sends the list/delist
     * request with additionParam.
     */
    private void showConfirmDialog(String title, String msg, final String additionParam) {

        if (!TextUtils.isEmpty(msg) && !isFinishing()) {
            final CommonAlertDialog dialog = new CommonAlertDialog(this);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            dialog.setMessage(msg);
            dialog.setCancelButton(null, null);
            dialog.setConfirmButton(null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismissSafely();
                    if (waitingDialog != null) {
                        waitingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    }
                    requestAddOrDeleteCard(additionParam);
                }
            });
            dialog.showSafely();
        }
    }

    /**
     * A one-button notice used for server error text; an empty message shows nothing.
     */
    private void showAlertDialog(String title, String msg) {
        if (!TextUtils.isEmpty(msg) && !isFinishing()) {
            CommonAlertDialog dialog = new CommonAlertDialog(this);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            dialog.setMessage(msg);
            dialog.showSingleButton();
            dialog.setCancelButton(null, null);
            dialog.showSafely();
        }
    }

    /**
     * Asks the server whether the card may be edited; success posts 257 with arg1 2, failure posts
     * 258 or 259.
     */
    private void requestEditShop() {
        sendRequest(ApiRequests.createShopCheckCardStatusRequest(cardId), this);
    }

    /**
     * Success posts 1024 and failure posts 1025 via the SHOP_CLAIM_CARD tag.
     */
    private void requestClaimCard() {
        sendRequest(ApiRequests.createOperatorCardRequest(cardId), this);
    }

    /**
     * addOrDelete is "1" to list or "2" to delist; actStartMillis is sent with it.
     */
    private void requestAddOrDeleteCard(String addOrDelete){
        HttpRequest request = ApiRequests.createEnterCardStatusRequest(cardId, actStartMillis, addOrDelete);
        // The attachment carries the same "1"/"2" so onSuccess2 can choose between the list and
        // delist success messages.
        request.setAttachment(addOrDelete);
        sendRequest(request, this);
    }
    
    /**
     * Does all work for uiHandler; every message is consumed, and once the activity is finishing
     * each is dropped without touching views.
     */
    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            
            switch (msg.what) {
            //开始加载网页
            case 3:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;

            //通用错误
            case 6:
                webView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;

            //显示重试按钮
            case 2:
                webView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;

            //显示网页
            case 0:
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(titleText.getText().toString())) {
                    titleText.setText(webView.getTitle());
                }
                
                if (bottomBarVisible) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                
                if (isUncommittedPreview())
                    warnInStockText.setVisibility(View.VISIBLE);
                
                break;

            //空页面
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                webView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            
            // Posted by the page through the closeWindow bridge method.
            case 769:
                closeActivity();
                break;
                
            
            //无网络
            case 259:
                if(waitingDialog != null)
                    waitingDialog.dismissSafely();
                ToastUtils.getInstance().showSimpleToast(getString(R.string.app_data_nonet));
                break;
            //商品状态检查失败
            case 258:
                if(waitingDialog != null)
                    waitingDialog.dismissSafely();
                // A null retmsg arrives as a null obj and fails this check, so only the wait
                // dialog is dismissed; an empty string shows the generic uneditable text.
                if(msg.obj instanceof String){
                    String error = (String)msg.obj;
                    if(!TextUtils.isEmpty(error))
                        showAlertDialog("", error);
                    else
                        showAlertDialog("", getString(R.string.shop_card_uneditable));
                }
                break;
            
            //进入商品编辑页
            case 257:{
                if(waitingDialog != null)
                    waitingDialog.dismissSafely();
                Intent editIntent = new Intent(ShopWebCustomActivity.this, ShopCreateEntercardActivity.class);
                editIntent.putExtra("from_shop_create_entercard_type", msg.arg1);
                editIntent.putExtra("shop_entercard_model", enterCardModel);
                startActivity(editIntent);
                break;
            }
            //上架成功
            case 513:
            	if(waitingDialog != null)
                    waitingDialog.dismissSafely();
            	// Status becomes "1" (listed) in both the field and the model before the branch,
            	// so the buttons and any later edit see the listed state.
            	cardStatus = "1";
                enterCardModel.setStatus(cardStatus);
                
                // For a new card the saved draft is cleared on a pool thread and the page closes;
                // for an existing card the buttons switch to delist, the page reloads and the
                // model's start time is stored in seconds, e.g. 90000 ms becomes "90".
                if (creatingCard) {
                	TaskHelper.postToPool(new NamedRunnable() {

                        @Override
                        public String getThreadName() {
                            return ShopWebCustomActivity.class.getSimpleName();
                        }

                        @Override
                        public void execute() {
                            AppConfig.clearShopDraft();
                        }
                    });                	
                	ToastUtils.getInstance().showSimpleToast(getString(R.string.shop_card_add_success_tips));
                	finish();
                } else {
                	ToastUtils.getInstance().showSimpleToast(getString(R.string.shop_card_reAdd_success_tips));
                	// Type 0 is passed rather than cardType, so the list/delist and edit buttons
                	// are enabled after relisting.
                	updateCardButtons(0, cardStatus);
                	webView.reload();
                	
                	enterCardModel.setActStartTimeSecond(Long.toString(actStartMillis / 1000));
                }
                
                
                break;
                
            //下架成功
            case 514:
            	if(waitingDialog != null)
                    waitingDialog.dismissSafely();
            	// Status becomes "2" (delisted), so updateCardButtons shows the relist label and
            	// disables sharing.
            	cardStatus = "2";
                enterCardModel.setStatus(cardStatus);
            	ToastUtils.getInstance().showSimpleToast(getString(R.string.shop_card_delete_success_tips));
            	updateCardButtons(0, cardStatus);
                
                break;
            
            //上下架失败
            case 515:
                if(waitingDialog != null)
                    waitingDialog.dismissSafely();
                // Like message 258: a null obj shows nothing, an empty string shows a generic
                // failure toast, other text shows an alert.
                if(msg.obj instanceof String){
                    String error = (String)msg.obj;
                    if(!TextUtils.isEmpty(error))
                        showAlertDialog("", error);
                    else
                        ToastUtils.getInstance().showError(getString(R.string.string_common_failed));
                }
                break;
            //获取店铺信息成功
            case 771:
                // The page view is switched on before loading; the approval URL becomes pageUrl.
                // If the response has no shop the page closes, and if obj is not ShopHomeData
                // nothing loads.
                uiHandler.obtainMessage(0).sendToTarget();
                if (msg.obj != null && msg.obj instanceof ShopHomeData) {
                    ShopHomeData shopData = (ShopHomeData) msg.obj;
                    if (shopData.getShop() != null) {
                        pageUrl = shopData.getShop().getApprovalUrl();
                        webView.loadUrl(pageUrl);
                    } else {
                        finish();
                    }
                }
                break;
                
            //获取店铺信息失败
            case 772:
                finish();
                break;
                
            //认领成功
            case 1024:
                if(waitingDialog != null)
                    waitingDialog.dismissSafely();
                ToastUtils.getInstance().showSimpleToast(getString(R.string.shop_claim_success));
                setResult(RESULT_OK);
                finish();
                break;
            //认领失败
            case 1025:
            	if(waitingDialog != null)
                    waitingDialog.dismissSafely();
            	// The server's message is preferred; an empty one falls back to the generic claim
            	// error, and a null state shows nothing.
            	if(msg.obj instanceof State){
            		State state = (State)msg.obj;
            		String errStr = state.getRetmsg();
                    errStr = TextUtils.isEmpty(errStr) ? getString(R.string.shop_claim_error) : errStr;
                    ToastUtils.getInstance().showError(errStr);
                }
                break;
            //H5点击商品卡片
            case 1026:
            	if(msg.obj instanceof ClaimItem){
	            	ClaimItem claim = (ClaimItem)msg.obj;
	            	if(claim.type == 0){
	            		Intent loginIntent = new Intent(ShopWebCustomActivity.this.getBaseContext(), LoginActivity.class);
		            	Intent serviceIntent = new Intent(ShopWebCustomActivity.this.getBaseContext(), ShopWebCustomActivity.class);
		                serviceIntent.putExtra("web_type", 4);
		                serviceIntent.putExtra("param_url", claim.url);
		                serviceIntent.putExtra("eid", claim.id);
		                serviceIntent.putExtra("param_title", getResources().getString(R.string.shop_manage_card_title));
		                AppHelper.startLoginRedirectWithMode(ShopWebCustomActivity.this, loginIntent, serviceIntent, 2);
		                
		                StatReporter.trackEvent(ShopWebCustomActivity.this, "qqcar_myshop_announcement_jumpto_claim_detail");
	            	}
            	}
                break;
            }
            
            
            return true;
        }
        
    }

    /**
     * shouldOverrideUrlLoading tries the weixin scheme, then tel:, then the login redirect; the
     * first handler that matches consumes the URL, otherwise JsWebViewClient decides.
     */
    class PageClient extends JsWebViewClient {

        public PageClient(Object interfaceObj) {
            super(interfaceObj);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                // 打开微信
                if (openWeixinPay(url)) {
                    return true;
                }
                // 拨打电话
                if (handleTelScheme(url)) {
                    return true;
                }
                // 登录跳转
                if (handleLoginRedirect(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            uiHandler.obtainMessage(3).sendToTarget();
        }

        /**
         * When an error was recorded during the load, the error view is posted again, choosing
         * network or common error by whether networkState is 0; otherwise the page is shown.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            if (!loadFailed) {
                loadFailed = false;
                uiHandler.obtainMessage(0).sendToTarget();
            } else if (NetStatusReceiver.networkState == 0) {
                uiHandler.obtainMessage(2).sendToTarget();
            } else {
                uiHandler.obtainMessage(6).sendToTarget();
            }
        }

        /**
         * The error view is chosen immediately and loadFailed set so the following onPageFinished
         * does not switch back to the page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            if (NetStatusReceiver.networkState == 0) {
                uiHandler.obtainMessage(2).sendToTarget();
            } else {
                uiHandler.obtainMessage(6).sendToTarget();
            }
        }
    }
    
    
    /**
     * Bridge methods run off the main thread, so they only post messages to uiHandler and do no
     * view work themselves.
     */
    class ShopWebInterface extends JsBridgeBase implements NoProguard {

        public ShopWebInterface(WebView webView) {
            super(webView);
        }

        /**
         * 由H5调用，关闭当前页面
         */
        @JavascriptInterface
        public void closeWindow() {
            uiHandler.obtainMessage(769).sendToTarget();
        }
        /**
         * 点击聚合商品卡片
         */
        @JavascriptInterface
        public void onItemClick(int idlStatus, String cardUrl, String cardid) {
            ClaimItem claim = new ClaimItem(idlStatus, cardUrl, cardid);
            uiHandler.obtainMessage(1026, claim).sendToTarget();
        }

        /**
         * Gesture quitting is not supported on this page: the setter ignores its value and the
         * getter always reports false.
         */
        @Override
        public void setGestureQuit(boolean gestureQuit) {
        }

        @Override
        public boolean getGestureQuit() {
            return false;
        }
    }

    /**
     * Each JavaScript dialog is passed to JsPromptClient while the activity is alive; once it is
     * finishing, the result is cancelled and true returned so the page does not wait for a dialog
     * that cannot be shown.
     */
    class ChromeClient extends JsPromptClient {

        public ChromeClient(Object interfaceObj) {
            super(interfaceObj);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (!isFinishing()) {
                return super.onJsAlert(view, url, message, result);
            } else {
                if (result != null) {
                    result.cancel();
                }
                return true;
            }
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (!isFinishing()) {
                return super.onJsConfirm(view, url, message, result);
            } else {
                if (result != null) {
                    result.cancel();
                }
                return true;
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (!isFinishing()) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            } else {
                if (result != null) {
                    result.cancel();
                }
                return true;
            }
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (!isFinishing()) {
                return super.onJsBeforeUnload(view, url, message, result);
            } else {
                if (result != null) {
                    result.cancel();
                }
                return true;
            }
        }
        
        /**
         * While finishing, the request is denied without a dialog. Otherwise a non-cancelable
         * dialog makes the user press one of the two buttons, each of which invokes the callback
         * with retain false, so the answer is not remembered.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            final CommonAlertDialog dialog = new CommonAlertDialog(ShopWebCustomActivity.this);
            dialog.setMessage("是否允许 " + origin + " 获取您的位置？");
            dialog.setCancelable(false);
            dialog.setCancelButton(null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismissSafely();
                    callback.invoke(origin, false, false);
                }
            });
            dialog.setConfirmButton(null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismissSafely();
                    callback.invoke(origin, true, false);
                }
            });
            dialog.showSafely();
        }

    }
    /**
     * Order matters: views first, then WebView setup, then the intent (which loads the URL), then
     * listeners; any throwable during setup is logged and the page closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_shop_product_manage);
            initViews();
            configureWebView();
            handleIntent();
            bindListeners();
        } catch (Throwable e) {
            LogUtil.handleThrowable(e);
            finish();
        }
    }
    /**
     * Back first walks the WebView history and reveals the close button; at the start of the
     * history an uncommitted preview asks before leaving, and any other page just finishes. Other
     * keys keep default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                closeButton.setVisibility(View.VISIBLE);
            } else {
                if (isUncommittedPreview()) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_creategood_preivew_back_click");
                    showExitDialog(null, getString(R.string.shop_card_create_no_commit_dialog_tips));
                    return false;
                } else {
                    finish();
                    return false;
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Queued messages are removed so none run against the destroyed WebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroy();

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * onResume and onPause report the activity's start and stop to the push SDK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Same rules as the back key in onKeyUp.
        case R.id.manage_title_back:
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                closeButton.setVisibility(View.VISIBLE);
            } else {
                if (isUncommittedPreview()) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_creategood_preivew_back_click");
                    showExitDialog(null, getString(R.string.shop_card_create_no_commit_dialog_tips));
                } else {
                    finish();
                }
            }
            break;

        case R.id.manage_title_close:
            finish();
            break;
            
        // Tapping the title scrolls the page back to the top.
        case R.id.manage_title_text:
            if (webView != null) {
                webView.scrollTo(0, 0);
            }
            break;
        // Claim mode sends the claim request and stops here. Otherwise an empty status lists the
        // card directly, "1" asks before delisting, and "2" asks for a new start time before
        // relisting; status 4 or 5 leaves the button disabled.
        case R.id.manage_add_or_delete_btn:
            //认领聚合商品
            if(cardType == 1){
                if(waitingDialog != null)
                    waitingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                requestClaimCard();
                StatReporter.trackEvent(ShopWebCustomActivity.this, "qqcar_myshop_createproduct_claim_detailpage_claim_click");
                return;
            }
            if (TextUtils.isEmpty(cardStatus)) {
                if (waitingDialog != null)
                    waitingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));

                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_creategood_preivew_goodon_click");

                requestAddOrDeleteCard("1");
            } else if ("1".equals(cardStatus)) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_goodmanage_goodoff_click");
                showConfirmDialog(getString(R.string.shop_card_delete_msg_title), cardName, "2");
            } else if ("2".equals(cardStatus)) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_goodmanage_goodreseton_click");
                showDateTimePicker("1");
            }
            break;
        // A card being created opens the editor at once with entry type 1; an existing card is
        // first checked on the server, which leads to message 257 with type 2 or to an error.
        case R.id.manage_edit_btn:
            if (creatingCard) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_creategood_preivew_goodmodify_click");
                uiHandler.obtainMessage(257, 1, 0).sendToTarget();
            }else{
                if (waitingDialog != null)
                    waitingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_goodmanage_goodmodify_click");
                requestEditShop();
            }
            break;
        // A shop with status 4 only gets a tip dialog. Otherwise share parameters are built from
        // the share fields and this activity is passed as the channel, so onResult can record
        // which target was picked.
        case R.id.manage_share_btn:
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_goodmanage_good_share_click");
            if (shopStatus == 4) {
                final CommonAlertDialog dialog = new CommonAlertDialog(this);
                dialog.setMessage(getString(R.string.shop_disable_share_tips));
                dialog.showTwoButtons();
                dialog.setConfirmButton("",new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismissSafely();
                    }
                });
                dialog.showSafely();
            }else{
                ShareParams shareParam = new ShareParams(this.shareUrl);
                shareParam.setPicUrl(this.shareTitle);
                shareParam.setDescription(shareDesc);
                shareParam.setShareUrl(this.sharePicUrl);
                shareParam.setChannel(this);
                ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_WEIXIN_AND_QQ, shareParam);
            }
            break;
        }
    }

    /**
     * Request 770 comes from the login started in resumeAfterLogin. On success the saved redirect
     * loads; otherwise the page closes only if the WebView has no URL or is still on pageUrl, so a
     * page reached by browsing stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (770 == requestCode) {
            if (webView != null) {
                if (RESULT_OK == resultCode && UserManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(redirectUrl)) {
                    webView.loadUrl(redirectUrl);
                } else {
                    if (webView.getUrl() == null || (webView.getUrl() != null && webView.getUrl().equals(pageUrl))) {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
        // Request 773 comes from the login started for web_type 3: success fetches the shop info,
        // anything else closes the page.
        if(773 == requestCode){
        	if (resultCode == RESULT_OK) {
        		requestShopInfo("1");
        		
            } else {
                finish();
            }
        }
    }

    /**
     * additionParam is "1" from the only caller, so confirming relists the card. The dialog starts
     * at actStartMillis, and its date and time pickers each write selectedTimeMillis.
     */
    private void showDateTimePicker(final String additionParam) {
        final DateModifyDialog dialog = new DateModifyDialog(this);
        dialog.setDateTime(actStartMillis);

        dialog.setDateClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog.Builder builder = new DatePickerDialog.Builder().setType(Type.YEAR_MONTH_DAY)
                        .setListener(new DateSetListener() {

                            @Override
                            public void onDateSet(DatePickerDialog timePickerView, long millseconds) {

                                selectedTimeMillis = millseconds;
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                                String formatDate = dateFormat.format(new Date(millseconds));
                                // The chosen date is joined with the dialog's time text when that
                                // holds a ':', e.g. "09:30", and parsed as "yyyy.MM.dd HH:mm".
                                // With no time the string lacks HH:mm, parsing fails and
                                // selectedTimeMillis keeps the raw picker value.
                                dialog.setDate(formatDate + "");

                                String formatTime = dialog.getTime();
                                String dateTime = "";
                                if (!StringUtils.isNullOrEmpty(formatTime) && formatTime.contains(":")) {
                                    dateTime = formatDate + " " + formatTime;
                                } else {
                                    dateTime = formatDate + "";
                                }

                                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                Date date = null;
                                try {
                                    date = dateFormat2.parse(dateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (date != null) {
                                    selectedTimeMillis = date.getTime();
                                }

                            }
                        });
                // Pickers open at the current moment, but an earlier pick stored in
                // selectedTimeMillis is preselected.
                builder.setInitialDate(new Date().getTime());
                if (selectedTimeMillis > 0) {
                    builder.setSelectedDate(selectedTimeMillis);
                }
                builder.build().show(getSupportFragmentManager(), "YEAR_MONTH_DAY");
            }
        });

        dialog.setTimeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog.Builder builder = new DatePickerDialog.Builder().setType(Type.HOURS_MINS)
                        .setListener(new DateSetListener() {

                            @Override
                            public void onDateSet(DatePickerDialog timePickerView, long millseconds) {

                                selectedTimeMillis = millseconds;
                                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                                String formatDate = dateFormat.format(new Date(millseconds));
                                dialog.setTime(formatDate + "");

                                String formatTime = dialog.getDate();
                                String dateTime = "";
                                // The time is combined only when the dialog's date text holds a
                                // '.'; otherwise selectedTimeMillis keeps the raw picker value
                                // from the time picker.
                                if (!StringUtils.isNullOrEmpty(formatTime) && formatTime.contains(".")) {
                                    dateTime = formatTime + " " + formatDate;

                                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                    Date date = null;
                                    try {
                                        date = dateFormat2.parse(dateTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (date != null) {
                                        selectedTimeMillis = date.getTime();
                                    }
                                }

                            }
                        });
                builder.setInitialDate(new Date().getTime());
                if (selectedTimeMillis > 0) {
                    builder.setSelectedDate(selectedTimeMillis);
                }
                builder.build().show(getSupportFragmentManager(), "HOURS_MINS");
            }
        });

        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissSafely();
                // Only a positive pick replaces the start time; with no pick, the request uses the
                // card's existing actStartMillis.
                if (selectedTimeMillis > 0) {
                    actStartMillis = selectedTimeMillis;
                }

                if(waitingDialog != null) {
                    waitingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                }
                
                //发送请求
                requestAddOrDeleteCard(additionParam);
            }
        });

        dialog.showSafely();
    }

    /**
     * Only the stored intent is replaced; handleIntent is not run again, so the page shown does
     * not change.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 还原现场
        setIntent(intent);
    }

    /**
     * 处理intent
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            shopStatus = getIntent().getIntExtra("shop_status", 0);
            try {
            	int webType = intent.getIntExtra("web_type", 0);
            	switch(webType){
            	// Creating preview: bottomBarVisible is set directly rather than through
            	// setBottomBarVisible, so the bar stays hidden until message 0 shows the loaded
            	// page. A start time that is not a number throws and ends in finish.
            	case 2:
                    creatingCard = true;
                    bottomBarVisible = true;
                    // 创建商品的预览
                    enterCardModel = (ShopEnterCardModel) intent.getParcelableExtra("card_model");
                    if (enterCardModel != null) {
                        cardId = enterCardModel.getId();
                        cardName = enterCardModel.getCardName();
                        cardType = enterCardModel.getType();
                        cardStatus = enterCardModel.getStatus();
                        if (!TextUtils.isEmpty(enterCardModel.getActstartTimeSecond())) {
                            actStartMillis = Long.parseLong(enterCardModel.getActstartTimeSecond()) * 1000L;
                            // 换成毫秒
                        }
                        setShareInfo(cardName, enterCardModel.getShareContent(), enterCardModel.getSharePic(), enterCardModel.getShareUrl());
                    }
                    // With type 0 and an empty status this calls setBottomBarVisible(true) and
                    // enables list and edit while disabling share.
                    updateCardButtons(cardType, cardStatus);
                    // URL直接加载，标题也定下来
                    pageUrl = intent.getStringExtra("param_url");
                    pageTitle = intent.getStringExtra("param_title");
                    titleText.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : "");
                    webView.loadUrl(pageUrl);
                    break;
            	// Management of an existing card: the same fields are read as in the preview, but
            	// creatingCard stays false, so edits are checked on the server and relisting keeps
            	// the page open.
            	case 1:
                    bottomBarVisible = true;
                    // 商品管理
                    enterCardModel = (ShopEnterCardModel) intent.getParcelableExtra("card_model");
                    if (enterCardModel != null) {
                        cardId = enterCardModel.getId();
                        cardName = enterCardModel.getCardName();
                        if (!TextUtils.isEmpty(enterCardModel.getActstartTimeSecond())) {
                            actStartMillis = Long.parseLong(enterCardModel.getActstartTimeSecond()) * 1000L;
                            // 换成毫秒
                        }
                        cardType = enterCardModel.getType();
                        cardStatus = enterCardModel.getStatus();
                        setShareInfo(cardName, enterCardModel.getShareContent(), enterCardModel.getSharePic(), enterCardModel.getShareUrl());
                    }
                    updateCardButtons(cardType, cardStatus);
                    pageUrl = intent.getStringExtra("param_url");
                    pageTitle = intent.getStringExtra("param_title");
                    titleText.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : "");
                    webView.loadUrl(pageUrl);
                    break;
            	// Claim detail: both the URL and the card id are required, or the page closes.
            	// cardStatus stays unset, the add/delete button is relabelled to claim, and edit
            	// and share are disabled.
            	case 4:
                    creatingCard = false;
                    bottomBarVisible = true;
                    enterCardModel = null;
                    cardType = 1;
                    
                    pageUrl = intent.getStringExtra("param_url");
                    cardId = intent.getStringExtra("eid");
                    if (TextUtils.isEmpty(pageUrl) ||TextUtils.isEmpty(cardId)) {
                        finish();
                        return;
                    }
                    pageTitle = intent.getStringExtra("param_title");
                    titleText.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : "");
                    addOrDeleteButton.setText(getString(R.string.shop_card_claim));
                    editButton.setEnabled(false);
                    shareButton.setEnabled(false);
                    webView.loadUrl(pageUrl);
                    break;
            	// Plain web page with no bar; a missing URL closes the page before the bar state
            	// is touched.
            	default:
            		pageUrl = intent.getStringExtra("param_url");
            		pageTitle = intent.getStringExtra("param_title");
            		titleText.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : "");
            		
            		if (!TextUtils.isEmpty(pageUrl)) {
            			webView.loadUrl(pageUrl);
            		} else {
            			finish();
            			return;
            		}
            		bottomBarVisible = false;
                    bottomLayout.setVisibility(View.GONE);
                    break;
            	// Shop approval page: without QQ user info a login starts and
            	// onActivityResult(773) continues, otherwise the shop info is requested at once.
            	case 3:		//需要登录后请求店铺信息
            		bottomBarVisible = false;
            		bottomLayout.setVisibility(View.GONE);
            		pageTitle = intent.getStringExtra("param_title");
            		titleText.setText(!TextUtils.isEmpty(pageTitle) ? pageTitle : "");
            		if (!UserManager.getInstance().hasQqUserInfo()) {
            			Intent loginIntent = new Intent(this, LoginActivity.class);
            			loginIntent.putExtra("login_mode", 1);
            			startActivityForResult(loginIntent, 773);
            			return;
            		}
            		requestShopInfo("1");
            		break;
            	}
            	return;
            } catch (Throwable e) {
                LogUtil.handleThrowable(e);
            }
        }
        finish();
    }

    /**
     * Matches the login page URL that carries an s_url parameter. The target is saved from s_url
     * and the login flow resumes instead of opening the login page in the WebView. Any exception
     * falls through to false, letting the WebView load the URL normally.
     */
    private boolean handleLoginRedirect(String url) {
        try {
            if (url.contains("ui.ptlogin2.qq.com/cgi-bin/login") && url.contains("s_url")) {
                uiHandler.obtainMessage(3).sendToTarget();
                Uri uri = Uri.parse(url);
                redirectUrl = uri.getQueryParameter("s_url");
                resumeAfterLogin();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private boolean openWeixinPay(String url) {
        if(url.startsWith("weixin://")) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e) {
                ToastUtils.getInstance().showError(getResources().getString(R.string.weixin_pay_error));
                LogUtil.handleException(e);
            }
            return true;
        }
        return false;
    }

    /**
     * The number shown drops the "tel:" prefix and turns commas into hyphens, e.g. "tel:123,45"
     * shows "123-45"; the original URL is passed along as well.
     */
    private boolean handleTelScheme(String url) {
        if (url.startsWith("tel:")) {
            DeviceUtils.showCallDialog(this, url.replace("tel:", "").replace(",", "-"), url);
            return true;
        }
        return false;
    }
    
    /**
     * 继续流程
     */
    private void resumeAfterLogin() {
        // 未登录
        if (!UserManager.getInstance().hasQqUserInfo()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_mode", 1);
            startActivityForResult(intent, 770);
        } else {
            if(!TextUtils.isEmpty(redirectUrl)) {// 有跳转链接，则加载该页面
                webView.loadUrl(redirectUrl);
            } else {
                uiHandler.obtainMessage(6).sendToTarget();
            }
        }
    }

    /**
     * Status "1" shows delist and "2" shows relist, both usable only for type 0; "4" and "5"
     * disable everything. Any other status, including empty, sets up the first listing only for
     * type 0 and otherwise leaves the bar unchanged; e.g. type 1 with status "1" shows a disabled
     * delist button.
     */
    private void updateCardButtons(int type, String status){
        if("1".equals(status)){
            addOrDeleteButton.setText(getString(R.string.shop_card_delete));
            addOrDeleteButton.setEnabled(type == 0);
            editButton.setEnabled(type == 0);
            shareButton.setEnabled(true);
        }else if("2".equals(status)){
            addOrDeleteButton.setText(getString(R.string.shop_card_reAdd));
            addOrDeleteButton.setEnabled((type == 0));
            editButton.setEnabled((type == 0));
            shareButton.setEnabled(false);
        }else if("4".equals(status) || "5".equals(status)){
            addOrDeleteButton.setText(getString(R.string.shop_card_reAdd));
            addOrDeleteButton.setEnabled(false);
            editButton.setEnabled(false);
            shareButton.setEnabled(false);
        }else{
        	if(type != 0){
        		return;
        	}
        	setBottomBarVisible(true);
        	addOrDeleteButton.setText(getString(R.string.shop_card_add));
        	addOrDeleteButton.setEnabled(true);
            editButton.setEnabled(true);
            shareButton.setEnabled(false);
        }
    }
    
    /**
     * The tag checks are independent; the list/delist result is told apart by the "1"/"2"
     * attachment, and only the shop info response object is passed on.
     */
    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        // 认领商品
        if (HttpTagDispatch.HttpTag.SHOP_CLAIM_CARD.equals(request.getTag())) {
            uiHandler.sendEmptyMessage(1024);
        }
        if (HttpTagDispatch.HttpTag.SHOP_CHECK_CARD_STATUS.equals(request.getTag())) {
            uiHandler.obtainMessage(257, 2, 0).sendToTarget();
        }
        if (HttpTagDispatch.HttpTag.SHOP_ADD_OR_DELETE_CARD.equals(request.getTag())) {
            if(request.getAttachment().equals("1"))
                uiHandler.sendEmptyMessage(513);
            else
                uiHandler.sendEmptyMessage(514);
        }
        if (HttpTagDispatch.HttpTag.SHOP_INFO.equals(request.getTag())) {
            uiHandler.obtainMessage(771, response).sendToTarget();
        }
    }
    
    /**
     * No connection and timeout post the no-network toast. Other status-check and list/delist
     * errors post their failure message only when a State is present. Any other shop-info error
     * closes the page; a claim error always posts 1025, even with a null state.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
    	// 认领商品
        if (HttpTagDispatch.HttpTag.SHOP_CLAIM_CARD.equals(request.getTag())) {
            uiHandler.obtainMessage(1025, state).sendToTarget();
        }
        
        if (HttpTagDispatch.HttpTag.SHOP_CHECK_CARD_STATUS.equals(request.getTag())) {
            if(errCode != null && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                uiHandler.sendEmptyMessage(259);
            } else if(state != null) {
                uiHandler.obtainMessage(258, state.getRetmsg()).sendToTarget();
            }
        }
        
        if (HttpTagDispatch.HttpTag.SHOP_ADD_OR_DELETE_CARD.equals(request.getTag())) {
            if(errCode != null && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                uiHandler.sendEmptyMessage(259);
            } else if(state != null) {
                uiHandler.obtainMessage(515, state.getRetmsg()).sendToTarget();
            }
        }
        
        if (HttpTagDispatch.HttpTag.SHOP_INFO.equals(request.getTag())) {
            if (errCode != null && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                uiHandler.sendEmptyMessage(259);
            } else {
                uiHandler.obtainMessage(772).sendToTarget();
            }
        }
    }

    /**
     * Shows the loading view before the request; its result arrives as message 771 or 772, or 259
     * on network failure.
     */
    private void requestShopInfo(String type) {
    	uiHandler.sendEmptyMessage(3);
    	sendRequest(ApiRequests.createShopInfoByTypeRequest(type), this);
    }

    /**
     * Share identifiers 3, 4 and 5 each log their own share-target event; any other value logs
     * nothing.
     */
    @Override
    public void onResult(int shareIdentify) {
    	switch (shareIdentify) {
		case 3:
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_goodmanage_good_share_wxfriend_click");
			break;
		case 4:
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_goodmanage_good_share_wxfriendcricle_click");
			break;
		case 5:
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_goodmanage_good_share_qqfriend_click");
			break;
		}
    }

}
