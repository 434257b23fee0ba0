/*
 * Runs a network diagnosis page in a WebView and reports its load state through mHandler: message
 * 0 when a load starts, 1 when progress reaches 100 and 2 on a load error. onCreate starts the
 * first load before initListeners installs the WebView clients.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.WebViewEx;

public class NetworkDiagnosisActivity extends BaseActivity {
    private TitleBar mTitleBar;
    WebViewEx mWebView;
    LoadingView mLoadingView;
    
    /**
     * Messages are handled by NetworkDiagnosisHandlerCallback, which receives this activity.
     */
    Handler mHandler = new Handler(new NetworkDiagnosisHandlerCallback(this));
    
    private void bindViews() {
    	mTitleBar = (TitleBar) findViewById(R.id.tools_title_bar);
    	mWebView = (WebViewEx) findViewById(R.id.network_diagnosis_webview);
    	mLoadingView = (LoadingView) findViewById(R.id.network_diagnosis_loadingview);
    }
    
    private void startDiagnosis() {
    	mHandler.obtainMessage(0).sendToTarget();
    	mWebView.loadUrl("http://netcheck.example/diagnose.php?uin=APP_ID");
    }

    private void initListeners() {
    	mTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final progress value posts message 1; intermediate values are ignored.
				if(newProgress == 100){
					mHandler.obtainMessage(1).sendToTarget();
				}
			}
			
		});
    	mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page posts message 0 again and loads in this same
				// WebView; returning true stops the system from handling the URL itself.
				mHandler.obtainMessage(0).sendToTarget();
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mHandler.obtainMessage(2).sendToTarget();
			}
			
		});
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_diagnosis);
        bindViews();
        startDiagnosis();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView != null){
        	// Releases the WebView's internal state once the screen is gone.
        	mWebView.destroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
