/*
 * WebView that applies the app's settings in each constructor: white background, UTF-8, no zoom,
 * JavaScript, DOM and database storage, geolocation and no cache. It also appends
 * AppConstants.USER_AGENT to the user agent and stores the result in AppConfig. Downloads are
 * handed to an ACTION_VIEW intent, and destroy removes the view from its parent first. Touch
 * events are also passed to an attached media player, and scroll changes go to an optional
 * callback. reload appends the user agent suffix again when it is missing.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import java.lang.reflect.Method;

/**
 * 扩展自WebView，对其进行一次封装
 */
public class WebViewEx extends WebView {

	public interface OnScrollChangedCallback {
		public void onScrollChanged2(int l, int t);
	}
	
	private OnScrollChangedCallback scrollChangedCallback = null;
	
	/**
	 * Optional. When set, each touch is passed to it with a null view before the WebView handles
	 * the touch.
	 */
	private TVK_IMediaPlayer mediaPlayer=null;
	
	public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initSettings(context);
	}

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);

		initSettings(context);
	}

	public WebViewEx(Context context) {
		super(context);

		initSettings(context);
	}

	/**
	 * 移除searchBoxJavaBridge_接口
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableSearchBoxBridge() {
		// removeJavascriptInterface exists from API 11, hence the TargetApi annotation;
		// initSettings calls this only below API 17.
		removeJavascriptInterface("searchBoxJavaBridge_");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings(final Context context) {
		// 设置背景色
		setBackgroundColor(Color.WHITE);
		
		// 设置编码
		getSettings().setDefaultTextEncodingName("UTF-8");
		// 禁用缩放
		getSettings().setSupportZoom(false);
		// 不使用内置缩放控件
		getSettings().setBuiltInZoomControls(false);
		// 不显示缩放按钮
		getSettings().setDisplayZoomControls(false);
		getSettings().supportMultipleWindows();
		// 启用js
		getSettings().setJavaScriptEnabled(true);
		// 设置渲染优先级
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置不使用缓存
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setDomStorageEnabled(true);
		// 修改UA
		getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + AppConstants.USER_AGENT);
		// AppConfig stores the combined string, holding both the platform default and the app
		// suffix.
		AppConfig.getInstance().setUserAgent(getSettings().getUserAgentString()); 
		// 设置定位接口
		getSettings().setGeolocationEnabled(true);

		// 支持Database storage API
		getSettings().setDatabaseEnabled(true);

		// 清除焦点
		clearFocus();
		// 清空视图
		clearView();
		// 设置滚动条样式
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// 设置下载监听器，会用浏览器打开下载链接
		setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// Any failure, such as no app being able to open the URL, is logged instead of
					// escaping the download callback.
					context.startActivity(intent);
				} catch (Exception e) {
					LogUtil.handleException(e);
				}
			}
		});

		// 旧版数据库缓存存路径的设置
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// setDatabasePath has effect only before KitKat, so it is set there to the app's
			// private databases directory.
			String databasePath = context.getDir("databases", android.content.Context.MODE_PRIVATE).getPath();
			getSettings().setDatabasePath(databasePath);
		}
		
		// 移除searchBoxJavaBridge_
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			disableSearchBoxBridge();
		}
		
		fixAccessibilityState();
	}

	private void removeFromParent() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	private void fixAccessibilityState() {
		// Acts only on API 17 with accessibility enabled: it calls the manager's hidden setState
		// method through reflection, and a missing method or denied access is only logged.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 4.2.X系统打开无障碍功能时，通过反射将该Manager的状态置为0
			Context context = getContext();
			if (context == null) {
				return;
			}
			
			AccessibilityManager accessibilityManager = null;
			try {
				accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if (!accessibilityManager.isEnabled()) {
					return;
				}
				Method method = accessibilityManager.getClass().getDeclaredMethod("setState", Integer.TYPE);
				method.setAccessible(true);
				method.invoke(accessibilityManager, 0);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
	}

	@Override
	public void destroy() {
		try {
			// Removes the view from its parent before destroying it; an exception from either step
			// is logged instead of propagated.
			removeFromParent();

			super.destroy();
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(scrollChangedCallback != null){
			// The callback receives only the new left and top scroll offsets.
			scrollChangedCallback.onScrollChanged2(l, t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mediaPlayer != null){
			mediaPlayer.onTouchEvent(null, event);
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	public void reload() {
		//修改UA
		String ua = getSettings().getUserAgentString();
		// The suffix is added only when missing, so repeated reloads do not stack it; a null agent
		// string becomes "null" followed by the suffix.
		if (ua == null || !ua.endsWith(" " + AppConstants.USER_AGENT)) {
			getSettings().setUserAgentString(ua + " " + AppConstants.USER_AGENT);
		}
		super.reload();
	}

	public void setMediaPlayer(TVK_IMediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback scrollChangedCallback) {
		this.scrollChangedCallback = scrollChangedCallback;
	}
	
}
