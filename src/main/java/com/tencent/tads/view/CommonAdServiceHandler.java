/*
 * Wraps an AdConfigManager delegate so that shares carrying an image URL can wait for that image
 * to be cached locally before being forwarded. Each share method fills a ShareEntity, stores it in
 * the shared field and passes it to handleShare. handleShare then either forwards the entity at
 * once, forwards it with the cached file path, or shows the share UI and waits for a download. As
 * the ImageLoadListener, onBitmapLoaded clears the loading flag and, if a share is waiting,
 * dismisses the UI and retries it without downloading again.
 */
package com.tencent.tads.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.tads.service.AppAdConfig;
import com.tencent.tads.service.ImageLoadListener;
import com.tencent.tads.service.ImageLoader;
import com.tencent.tads.service.ImageRequest;
import com.tencent.tads.utility.AdLog;
import com.tencent.tads.utility.FileUtils;

import java.io.File;

/**
 * 广告服务回调父类
 */
public class CommonAdServiceHandler implements ImageLoadListener, AdConfigManager {
	private ShareEntity shareEntity = null; //保存分享信息
	/**
	 * Set by downloadShareImage and cleared only in onBitmapLoaded; while it is true, handleShare
	 * ignores any cache file and waits for the load instead of dispatching.
	 */
	boolean imagePreloading = false;  
	/**
	 * Set only when handleShare started waiting, so a preload finishing on its own does not
	 * trigger a share.
	 */
	private boolean waitingForImage = false; //图片加载完成后需继续分享
	
	/**
	 * Receives every forwarded call; showShare, dismissShare and panel shares reach it on the
	 * activity's UI thread.
	 */
	protected AdConfigManager delegate = null; //实际处理分享的类的引用 
	
	public CommonAdServiceHandler(AdConfigManager delegate) {
		super();
		this.delegate = delegate;
	}
	
	@Override
	public void showShare(final Activity activity, final AdServiceListener listener) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				delegate.showShare(activity, listener);
			}
		});
	}
	
	@Override
	public void shareToWxFriend(Activity activity, String title, String content, String url, String imageUrl, AdServiceListener listener){
		// Each share call replaces the stored entity, so only the latest request is resumed when
		// an image finishes loading.
		shareEntity = new ShareEntity(this, ShareType.wxFriend);
		shareEntity.activity = activity;
		shareEntity.title = title;
		shareEntity.content = content;
		shareEntity.url = url;
		shareEntity.imageUrl = imageUrl;
		shareEntity.showDialog = false;
		shareEntity.listener = listener;
		handleShare(shareEntity, true);
	}
	
	@Override
	public void shareToPanel(Activity activity, String title, String content,
			String url, String imageUrl, boolean showDialog, AdServiceListener listener) {
		shareEntity = new ShareEntity(this, ShareType.sharePanel);
		shareEntity.activity = activity;
		shareEntity.title = title;
		shareEntity.content = content;
		shareEntity.url = url;
		shareEntity.imageUrl = imageUrl;
		shareEntity.showDialog = showDialog;
		shareEntity.listener = listener;
		handleShare(shareEntity, true);
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		imagePreloading = false;
		AdLog.log("MraidAdView", "Load img finished");
		if (shareEntity != null && waitingForImage) {
			waitingForImage = false;
			dismissShare(shareEntity.activity);
			// Passing false means a still-missing cache dispatches with an empty image rather than
			// starting another download and waiting forever.
			handleShare(shareEntity, false);
		}
	}
	
	protected void dispatchShare(final ShareEntity shareEntity) {
		if(shareEntity != null){
			switch (shareEntity.shareType) {
			case wxFriend:
				delegate.shareToWxFriend(shareEntity.activity, shareEntity.title, 
						shareEntity.content, shareEntity.url, shareEntity.imageUrl, shareEntity.listener);
				break;
			case wxCircle:
				delegate.shareToWxCircle(shareEntity.activity, shareEntity.title, 
						shareEntity.content, shareEntity.url, shareEntity.imageUrl, shareEntity.listener);
				break;
			case sharePanel:
				// Only the panel share is posted to the UI thread; the two Wx branches call the
				// delegate on the caller's thread.
				shareEntity.activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(shareEntity != null){
							delegate.shareToPanel(shareEntity.activity, shareEntity.title, shareEntity.content, 
									shareEntity.url, shareEntity.imageUrl, shareEntity.showDialog, shareEntity.listener);
						}
					}
				});
				
				break;
			default:
				break;
			}
		}
	}
	
	protected void handleShare(final ShareEntity shareEntity, boolean downloadImge) {
		if (!AppAdConfig.getInstance().isLoadShareImageEnabled() || shareEntity.imageUrl == null
				|| shareEntity.imageUrl.length() <= 0) {
			dispatchShare(shareEntity);
		} else {
			// Example: loading enabled, URL set, no preload running and a non-empty cache file
			// means the delegate gets the local path; with no cache file and downloadImge true,
			// the share UI is shown and a download starts.
			String cachePath = FileUtils.getCachePath(shareEntity.imageUrl);
			File file = new File(cachePath);
			if (!imagePreloading && isCacheValid(file)) { // cache有
				AdLog.log("MraidAdView",
						"show pannel with share img cache hint: "
								+ shareEntity.imageUrl);
				// Rewrites the entity in place, so the delegate receives a local file path instead
				// of the remote URL.
				shareEntity.imageUrl = cachePath;
				dispatchShare(shareEntity);
			} else {
				if (downloadImge) { // 要求加载
					waitingForImage = true;
					showShare(shareEntity.activity, new BitmapListener(this));
					// When a preload is already running, its completion drives the retry, so no
					// second request is queued.
					if (!imagePreloading) { // 没在做预加载
						AdLog.log("MraidAdView", "Load img without preload: "
								+ shareEntity.imageUrl);
						downloadShareImage(shareEntity.imageUrl);
					}else {
						AdLog.log("MraidAdView", "waiting for preload finish: "
								+ shareEntity.imageUrl);
					}
				} else { // 非要求加载（空白） 结束免得阻塞
					// Clearing the URL lets the delegate share without an image instead of the
					// share stalling.
					shareEntity.imageUrl = "";
					AdLog.log("MraidAdView", "Load img with empty image");
					dispatchShare(shareEntity);
				}
			}
		}
	}
	
	public void preloadShareImage(String imageUrl){
		String cachePath = FileUtils.getCachePath(imageUrl);
		File file = new File(cachePath);
		if(isCacheValid(file)){
			AdLog.log("MraidAdView", "preload share img cache hint: " + cachePath);
		}else{
			AdLog.log("MraidAdView", "preload share img: " + imageUrl);
			downloadShareImage(imageUrl);
		}
	}
	
	public boolean isCacheValid(File file){
		boolean result = false;
		// A missing file and an empty one are both invalid; the empty one is deleted so the next
		// attempt downloads it again.
		if(file.exists()){
			if(file.length() > 0)
				result = true;
			else{
				AdLog.log("MraidAdView", "wrong cachehint img size: ");
				file.delete();
			}
		}
		return result;
	}

	@Override
	public void shareToWxCircle(Activity activity, String title,
			String content, String url, String imageUrl,
			AdServiceListener listener) {
		shareEntity = new ShareEntity(this, ShareType.wxCircle);
		shareEntity.activity = activity;
		shareEntity.title = title;
		shareEntity.content = content;
		shareEntity.url = url;
		shareEntity.imageUrl = imageUrl;
		shareEntity.listener = listener;
		shareEntity.showDialog = false;
		handleShare(shareEntity, true);
	}
	
	@Override
	public void dismissShare(final Activity activity) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				delegate.dismissShare(activity);
			}
		});
		
	}
	
	protected void downloadShareImage(String imageUrl){
		// The flag is raised before the request is queued, so a share arriving meanwhile waits for
		// this load.
		imagePreloading = true;
		ImageRequest req = new ImageRequest(imageUrl);
		req.setListener(this);
		ImageLoader.getInstance().addRequest(req);
	}
	
}
