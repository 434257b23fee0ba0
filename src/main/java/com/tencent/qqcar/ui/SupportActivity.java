/*
 * Shows a feedback web page that requires a login first. checkLoginAndLoad starts LoginActivity
 * (request 1000) when no user is logged in, and the activity closes unless that login succeeds.
 * loadSupportPage shows the loading state through message 3, builds the URL on a pool thread and
 * posts it back as message 256, so loadUrl runs on the handler's thread. Building the URL goes
 * through buildSupportUrl, buildUserInfoParam and encodeParams, which DES-encrypts the user
 * identity and Base64-encodes it. WebViewClientEx reports page states through the same handler,
 * which switches between the web view and LoadingView. Page file pickers open the image gallery
 * under request 1024, and onActivityResult answers whichever callback is pending.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.DeviceUtils;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.QQUserInfo;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.WebViewEx;
import com.tencent.qqcar.utils.CryptoUtil;
import com.tencent.qqcar.utils.LogUtil;

import java.net.URLEncoder;
import java.util.Date;

/**
 * 意见反馈页面
 * @Title: SupportActivity.java
 * @Package com.tencent.qqcar.ui
 */
public class SupportActivity extends BaseActivity implements View.OnClickListener {

    private View backButton;
    private View closeButton;
    /**
     * Reset at the start of every load and set on completion, so a late message 3 cannot hide a
     * page that has already finished.
     */
    boolean loadFinished;
    WebViewEx webView;
    LoadingView loadingView;

    /**
     * Pending picker callbacks: the array form comes from onShowFileChooser and the single-URI
     * form from openFileChooser. Each is cleared after it is answered once.
     */
    ValueCallback<Uri[]> filePathCallbackArray;
    ValueCallback<Uri> filePathCallback;
    /**
     * Codes: 3 shows loading, 256 carries the URL to load, and the WebViewClientEx constants
     * report initial, error and completed states.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (!loadFinished) {
                        webView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    }
                    break;
                case 256:
                    String url = (String) msg.obj;
                    webView.loadUrl(url);
                    break;
                // The initial and error states both show the network-error screen, whose retry
                // button calls loadSupportPage.
                case WebViewClientEx.SHOW_INITIAL_VIEW:
                case WebViewClientEx.SHOW_ERROR_VIEW:
                    webView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case WebViewClientEx.SHOW_COMPLETED_VIEW:
                    loadFinished = true;
                    webView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWindowFlags(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        initViews();
        bindListeners();
        checkLoginAndLoad();
    }

    private void initViews() {
        backButton = findViewById(R.id.title_bar_btn_back);
        closeButton = findViewById(R.id.title_bar_btn_close);
        TextView textView = (TextView) findViewById(R.id.title_bar_text);
        textView.setText(getResources().getString(R.string.support_page_name));
        // The close button stays hidden until the user steps back through the web history (see
        // goBackOrFinish).
        closeButton.setVisibility(View.GONE);
        webView = (WebViewEx) findViewById(R.id.support_webView);
        loadingView = (LoadingView) findViewById(R.id.support_loading_view);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClientEx(this));

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept for onActivityResult. Returning true tells the WebView that
                // the app will answer it.
                filePathCallbackArray = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1024);
                return true;
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> vcb, String s1, String s2) {
                filePathCallback = vcb;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (s1 != null && s1.length() > 0) {
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, s1);
                }
                startActivityForResult(intent, 1024);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "", "");
            }
        });
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry starts over at the top of the page, so the close button is hidden again.
                closeButton.setVisibility(View.GONE);
                loadSupportPage();
            }
        });
    }

    private void checkLoginAndLoad() {
        if (!UserManager.getInstance().isLoggedIn()) {
            startLogin();
        } else {
            loadSupportPage();
        }
    }

    private void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // A cancelled or failed login closes the page, so it is never shown without a
                // logged-in user.
                if ((resultCode == RESULT_OK) && (UserManager.getInstance().isLoggedIn())) {
                    loadSupportPage();
                } else {
                    finish();
                }
                break;
            case 1024:
                try {
                    // A successful pick passes the selected URI. A cancel or missing data answers
                    // null so the page's chooser is released. When both callbacks are stored, only
                    // the array form is answered.
                    if ((data != null) && (resultCode == RESULT_OK)) {
                        if (filePathCallbackArray != null) {
                            filePathCallbackArray
                                .onReceiveValue(new Uri[] { data.getData() });
                            filePathCallbackArray = null;
                        } else if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(data.getData());
                            filePathCallback = null;
                        }
                    } else {
                        if (filePathCallbackArray != null) {
                            filePathCallbackArray.onReceiveValue(null);
                            filePathCallbackArray = null;
                        } else if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.title_bar_btn_back:
                    goBackOrFinish();
                    break;
                case R.id.title_bar_btn_close:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // Back walks the web history first, and the menu key is consumed without action.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void goBackOrFinish() {
        // Once the user has stepped back, the close button appears so they can leave in one tap
        // instead of unwinding the history.
        if ((webView != null) && (webView.canGoBack())) {
            closeButton.setVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so a late 256 cannot call loadUrl on the destroyed view.
        // Child views are removed before destroy, and any exception is only logged.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            try {
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }

    final void loadSupportPage() {
        if (webView != null) {
            // Reset before posting 3, so the loading screen shows even on a reload after an
            // earlier success.
            loadFinished = false;
            handler.sendEmptyMessage(3);
            // The URL is built off the main thread. The result returns through obtainMessage(256,
            // url) because only the handler's thread should call loadUrl.
            TaskHelper.postToPool(new NamedRunnable() {

                @Override
                public String getThreadName() {
                    return SupportActivity.class.getSimpleName();
                }

                @Override
                public void execute() {
                    String url = buildSupportUrl();
                    Message msg = handler.obtainMessage(256, url);
                    msg.sendToTarget();
                }
            });
        }
    }

    final String buildSupportUrl() {
        // Each value is appended as a query parameter. clientInfo is a comma-separated list of
        // URL-encoded manufacturer and product names plus screen width, height and density dpi.
        // netType is "wifi" when networkState equals 1 and "gsm" otherwise, and t is the current
        // time in milliseconds. If any step throws, the URL built so far is returned.
        StringBuilder builder = new StringBuilder(200);
        try {
            builder.append("https://support.example/embed/app/").append("YOUR_APP_ID").append("?");
            builder.append("&data=").append(buildUserInfoParam());
            builder.append("&clientInfo=").append(URLEncoder.encode("购车通Android", "UTF-8"));
            builder.append(",mf=").append(URLEncoder.encode(DeviceUtils.getManufacturer()));
            builder.append(",product=").append(URLEncoder.encode(DeviceUtils.getProduct()));
            builder.append(",w=").append(DeviceUtils.getScreenWidth());
            builder.append(",h=").append(DeviceUtils.getScreenHeight());
            builder.append(",dpi=").append(DeviceUtils.getDisplayMetrics(CarApplication.getInstance()).densityDpi);
            builder.append("&osVersion=").append(DeviceUtils.getOsVersion());
            builder.append("&clientVersion=").append(DeviceUtils.getVersionName());
            builder.append("&os=").append("android OS");
            builder.append("&netType=").append((NetStatusReceiver.networkState == 1) ? "wifi" : "gsm");
            builder.append("&imei=").append(DeviceUtils.getImei());
            builder.append("&p=").append("cmts");
            builder.append("&t=").append(new Date().getTime());
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return builder.toString();
    }

    private String buildUserInfoParam() {
        String param = "";
        // Without a login, data stays an empty string.
        if (UserManager.getInstance().isLoggedIn()) {
            String openId = "";
            String nickName = "";
            String imageUrl = "";
            String qqId = "";
            String weixinId = "";
            // A QQ login supplies uin as both openId and qqId. The WeChat block runs afterwards,
            // so if both report logged in, WeChat's openid, nickname and avatar replace the QQ
            // values while qqId keeps the uin.
            if (UserManager.getInstance().isQqLogin()) {
                QQUserInfo userInfo = UserManager.getInstance().getQqUserInfo();
                openId = userInfo.getUin();
                nickName = userInfo.getNick();
                imageUrl = userInfo.getAvatar();
                qqId = userInfo.getUin();
            }
            if (UserManager.getInstance().isWeixinLogin()) {
                WeiXinUserInfo userInfo = UserManager.getInstance().getWeiXinUserInfo();
                openId = userInfo.getOpenid();
                nickName = userInfo.getNickname();
                imageUrl = userInfo.getAvatar();
            }

            param = encodeParams(openId, nickName, imageUrl, qqId, weixinId);

        }
        return param;
    }

    private String encodeParams(String openId, String nickName, String imageUrl, String qqId, String weixinId) {
        // The token is the MD5 of openId concatenated with the key constant. The avatar URL is
        // decoded before packing; if decoding throws, the original value is kept.
        String token = StringUtils.md5(openId + "YOUR_DES_KEY");
        if (imageUrl != null && imageUrl.length() > 0) {
            try {
                imageUrl = StringUtils.urlDecode(imageUrl);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        // The values are joined as a plain query string with no URL encoding of their own; only
        // the encrypted result is Base64-encoded.
        String params =
            ("openid=" + openId + "&nickname=" + nickName + "&headimgurl=" + imageUrl + "&token=" + token + "&qq="
                + qqId + "&weixin=" + weixinId);
        // DES in ECB mode with PKCS5 padding. If encryption returns null, the data parameter is
        // sent empty.
        byte[] encryptedBytes = CryptoUtil.encrypt("YOUR_DES_KEY", params, "DES/ECB/PKCS5Padding");
        String result = "";
        if (encryptedBytes != null) {
            result = StringUtils.base64Encode(encryptedBytes);
        }
        return result;
    }

}
