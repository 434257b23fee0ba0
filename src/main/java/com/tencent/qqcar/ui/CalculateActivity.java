/*
 * Shows a car-purchase calculator web page and lets that page ask the app to pick a car model. On
 * create, a background task reads the serial, model, price and capacity extras and builds a URL.
 * When the network is connected it uses the remote calculator URL, otherwise the bundled asset
 * page; either way the URL is posted to the main-thread handler, which hides the loading view and
 * loads it. When the page calls pickCar through the JS bridge, the callback name is stored and the
 * handler starts CarBrandActivity for a result. onActivityResult turns the chosen Model into JSON
 * and calls the stored page function with it.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.Version;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.jsbridge.JsBridgeBase;
import com.tencent.qqcar.jsbridge.JsPromptClient;
import com.tencent.qqcar.jsbridge.JsWebViewClient;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.WebViewEx;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.NoProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CalculateActivity
 * @Description: 购车计算器
 *
 */
public class CalculateActivity extends BaseActivity {

    private static final String TAG = CalculateActivity.class.getSimpleName();
    
    /**
     * Message ids for the handler: MSG_PICK_CAR is sent from the JS bridge, MSG_FOUND_URL from the
     * background URL task.
     */
    private static final int MSG_PICK_CAR = 256;
    
    private static final int MSG_FOUND_URL = 257;
    
    private TitleBar titleBar;

    LoadingView loadingView;
    
    private RelativeLayout rootLayout;
    
    WebViewEx webView;
    
    /**
     * Name of the page's JS function given to the latest pickCar call; read in onActivityResult to
     * hand the picked car back, so a later call overwrites an earlier one.
     */
    String callbackName;
    
    /**
     * Built during construction on the main thread, so both bridge and background-task messages
     * are handled where the WebView and loading view may be touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PICK_CAR:
                    Intent pickCarIntent = new Intent(CalculateActivity.this, CarBrandActivity.class);
                    // 101 is the request code that onActivityResult checks for.
                    pickCarIntent.putExtra("tencent.intent.enter.where", 769);
                    startActivityForResult(pickCarIntent, 101);
                    break;
                case MSG_FOUND_URL:
                    loadingView.setVisibility(View.GONE);
                    // msg.obj is the URL string built in loadCalculateUrl.
                    webView.loadUrl((String) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Bridge object exposed to the page; separate instances are given to the WebViewClient and to
     * the chrome client. Gesture quit always reads as false and ignores writes.
     */
    class CalculateInterface extends JsBridgeBase implements NoProguard {

        public CalculateInterface(WebView context) {
            super(context);
        }

        @JavascriptInterface
        public void pickCar(String callbackName) {
            // JavascriptInterface calls arrive off the main thread, so only the name is stored
            // here and the activity start is handed to the handler.
            CalculateActivity.this.callbackName = callbackName;
            handler.obtainMessage(MSG_PICK_CAR).sendToTarget();
        }
        
        @Override
        public void setGestureQuit(boolean gesture) { }

        @Override
        public boolean getGestureQuit() {
            return false;
        }

    }
    
    /**
     * Returns true when a WebView history step was taken and false after calling finish(); onKeyUp
     * passes this on as whether the key was consumed.
     */
    final boolean goBackOrFinish() {
        boolean isNotFinish = false;
        if (webView != null && webView.canGoBack()) {
            isNotFinish = true;
            webView.goBack();
        } else {
            finish();
        }
        return isNotFinish;
    }
    
    /**
     * Finds the views first, because layer type and settings both need webView.
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.calculate_title_bar);
        rootLayout = (RelativeLayout) findViewById(R.id.calculate_root_layout);
        loadingView = (LoadingView) findViewById(R.id.calculate_loadingview);
        webView = (WebViewEx) findViewById(R.id.calculate_webview);
        configureLayerType();
        configureWebSettings();
    }

    private void loadCalculateUrl() {
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return CalculateActivity.class.getSimpleName();
            }

            @Override
            public void execute() {
                String serialName = StringUtils.getIntentString(getIntent(), "serial_name");
                String modelName = StringUtils.getIntentString(getIntent(), "model_name");
                String price = StringUtils.getIntentString(getIntent(), "model_price");
                String capacity = StringUtils.getIntentString(getIntent(), "capacity");
                if (DeviceUtils.isNetworkConnected(CalculateActivity.this)) {                    
                    String url = ApiRequests.buildCalcUrl(serialName, modelName, price, capacity);
                    handler.obtainMessage(MSG_FOUND_URL, url).sendToTarget();
                } else {
                    // Fall back to the bundled calculator page
                    String url = String.format("file:///android_asset/html/calc.html?debug=1&name=%s&price=%s&cc=%s", serialName + " " + modelName, price, capacity);
                    handler.obtainMessage(MSG_FOUND_URL, url).sendToTarget();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();        
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
    }

    private void bindListeners() {
        titleBar.setTopClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping the title scrolls the page back to its top.
                webView.scrollTo(0, 0);
            }
        });

        titleBar.setBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!goBackOrFinish()) {
                    finish();
                }
            }
        });
        
        if (webView != null) {
            webView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;            // 禁止长按监听
                }
            });
            
            webView.setWebViewClient(new JsWebViewClient(new CalculateInterface(webView)) {
                
                // Overridden without calling super, so nothing from JsWebViewClient runs when a
                // page finishes.
                @Override
                public void onPageFinished(WebView view, String url) {
                }
            });
            
            webView.setWebChromeClient(new JsPromptClient(new CalculateInterface(webView)) {
                
                // Arrival of the page title is also used to hide the loading view, besides
                // MSG_FOUND_URL.
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    titleBar.setTitleText(title);
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void configureLayerType() {
        if (Version.hasHoneycomb()) {
            // Forces software rendering for this WebView on Honeycomb and later.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the result of the pick started by MSG_PICK_CAR, and only when it succeeded
        // with data.
        if (101 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            try {
                if (data.hasExtra("tencent.intent.extra.get_model_result")) {
                    Model model = data.getParcelableExtra("tencent.intent.extra.get_model_result");
                    JSONObject carModelJSONObject = new JSONObject();
                    // Example payload: {"name":"X5 2.0T","price":...,"cc":...}, using the same
                    // keys as the offline page URL.
                    carModelJSONObject.put("name", model.getSerialName() + " " + model.getModelName());                    
                    carModelJSONObject.put("price", model.getPrice());
                    carModelJSONObject.put("cc", model.getCapacity());
                    if (null != webView && !TextUtils.isEmpty(callbackName)) {
                        // The name is passed as a quoted string and looked up on window, so it is
                        // used as a property name and never run as code; e.g. "onCar" gives
                        // javascript:window["onCar"]({...}).
                        String jsCommand = "javascript:window[" + toJsStringLiteral(callbackName) + "](" + carModelJSONObject.toString() + ")";
                        LogUtil.log(TAG, "JS Command: " + jsCommand);
                        webView.loadUrl(jsCommand);
                    }
                }
            } catch (JSONException e) {
                LogUtil.logException(e);
            }
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSlidingEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        initViews();
        bindListeners();
        // Order matters: bindListeners and loadCalculateUrl both use the views that initViews
        // looks up.
        loadCalculateUrl();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                // Drops pending MSG_FOUND_URL and MSG_PICK_CAR so that neither reaches the WebView
                // after it is destroyed.
                handler.removeCallbacksAndMessages(null);
            }
            if (webView != null) {
                // Detaches the WebView from the layout before destroying it; any exception during
                // teardown is only printed.
                rootLayout.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goBackOrFinish();
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the WebView together with the activity, on Honeycomb and later only.
        if (Version.hasHoneycomb() && webView != null) {
            webView.onPause();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        if (Version.hasHoneycomb() && webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
