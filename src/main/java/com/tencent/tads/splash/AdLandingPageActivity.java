/*
 * Shows an ad's landing web page in its own activity. onCreate reads the landing URL and a
 * serialized order from the launching intent and plays the open transition. It then posts
 * showLandingPage to the main thread's handler, so the page is built only after onCreate returns.
 * showLandingPage builds the AdPage and loads the URL, and onDestroy closes the page.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.tencent.tads.core.AdActionHandler;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.AdOrderFactory;
import com.tencent.tads.service.AppAdConfig;
import com.tencent.tads.view.AdConfigManager;
import com.tencent.tads.view.AdPage;
import com.tencent.tads.view.AdServiceListener;

public class AdLandingPageActivity extends Activity {

	private AdPage adPage;
	private String landingUrl;
	private TadOrder order;

	AdActionHandler actionHandler = null;
	AdConfigManager adConfigManager = AppAdConfig.getInstance()
			.getAdServiceHandler();
	AdServiceListener serviceListener = new LandingServiceListener(this);

	final void showLandingPage() {
		AdPageListener adPageListener = new AdPageListener(this);
		// The AdPage is built only once, so a later call reuses it and just reattaches it and
		// reloads the URL. Share info is null when there is no parsed order.
		if (this.adPage == null) {
			AdPageCallback adPageCallback = new AdPageCallback(this);
			this.adPage = new AdPage(this, adPageListener, false, adPageCallback);
			this.adPage
					.setShareInfo(this.order != null ? this.order.shareInfo
							: null);
		}
		this.adPage.attachToActivity();
		this.adPage.loadWebView(this.landingUrl);
	}

	protected void applyEnterTransition() {
		overridePendingTransition(TransitionAnimations.openEnterAnim(),
				TransitionAnimations.openExitAnim());
	}

	protected void applyExitTransition() {
		overridePendingTransition(TransitionAnimations.closeEnterAnim(),
				TransitionAnimations.closeExitAnim());
	}

	@Override
	public void finish() {
		// overridePendingTransition has to run right after super.finish() for the close animation
		// to apply to this exit.
		super.finish();
		applyExitTransition();
	}

	@Override
	public void onBackPressed() {
		// Back press goes through finish so that the close transition also plays.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String tag = Build.MANUFACTURER + "_" + Build.MODEL;
		// Enable hardware acceleration, except on the Meizu M040.
		if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) && (!"Meizu_M040".equals(tag))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// Any failure here is swallowed. Fields set before the failure keep their values and the
		// rest stay null, so the page still opens, possibly with a null URL or no share info.
		try {
			this.landingUrl = getIntent().getStringExtra("AD_LANDING_PAGE_URL");
			String str = getIntent().getStringExtra(
					"AD_LANDING_PAGE_OERDER");
			this.order = AdOrderFactory.parseOrder(str);
		} catch (Exception e) {
		}
		applyEnterTransition();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				AdLandingPageActivity.this.showLandingPage();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// adPage is still null if the activity is destroyed before the posted runnable ran.
		if (this.adPage != null) {
			this.adPage.close();
		}
		super.onDestroy();
	}
}
