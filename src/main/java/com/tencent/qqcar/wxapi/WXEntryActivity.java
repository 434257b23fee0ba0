/*
 * Receives WeChat SDK callbacks and also runs the app's own WeChat actions, chosen by an int
 * extra: 1 starts OAuth login, while 2 and 3 share a web page to a chat or to the timeline. Work
 * that may block runs on a pool thread. That work reports back through a Handler on the main
 * thread, which shows the loading dialog and toasts and finishes the activity. WeChat responses
 * arrive through handleIntent in onCreate or onNewIntent and end in onResp. A login code there
 * starts an HTTP request whose result comes back in onSuccess2 or onError2, and the outcome
 * reaches the rest of the app as package-restricted broadcasts.
 */
package com.tencent.qqcar.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.image.ImageLoadListener;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WeiXinOAuthAndUserInfo;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.BaseActivity;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * 微信事件接收
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler,HttpResponseListener2{


	/**
	 * Created and registered in onCreate before anything else uses it.
	 */
	private IWXAPI wxApi;
    private Handler handler;
    /**
     * Read from the launch extra in onCreate (1 login, 2 friend, 3 timeline; the helpers also map
     * 4 to favorites); it picks the share scene, the transaction prefix and the version-check
     * message.
     */
    private int requestAction;
	/** 分享时的加载对话框*/
	private LoadingDialog progressDialog;
	/**
	 * Set by the loading dialog's cancel listener; once it is true, sendShareMessage sends
	 * nothing.
	 */
	private boolean cancelled = false;

    public WXEntryActivity(){
        // The constructor runs on the main thread, so this Handler is bound to the main looper and
        // messages posted from pool threads are handled there.
        handler = new Handler(new WxMessageHandler());
    }

    /**
     * Unknown actions, including 0, fall back to the chat scene.
     */
    private int toWxScene(int requestAction){
        switch (requestAction){
            case 2:
                return SendMessageToWX.Req.WXSceneSession;
            case 3:
                return SendMessageToWX.Req.WXSceneTimeline;
            case 4:
                return SendMessageToWX.Req.WXSceneFavorite;
            default:
                return SendMessageToWX.Req.WXSceneSession;
        }
    }

    /**
     * The prefix tags the channel and the millisecond clock keeps ids apart; onResp matches the
     * prefix "wx_friend_", which also covers "wx_friend_zone_" (timeline) but not "wx_favorite_".
     */
    private String buildTransaction(int requestAction){
        switch (requestAction){
            case 2:
                return "wx_friend_"+String.valueOf(System.currentTimeMillis());
            case 3:
                return "wx_friend_zone_"+String.valueOf(System.currentTimeMillis());
            case 4:
                return "wx_favorite_"+String.valueOf(System.currentTimeMillis());
            default:
                return "wx_friend_"+String.valueOf(System.currentTimeMillis());
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the activity shows as transparent and without a transition.
		this.setNoAnimation(true);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		super.onCreate(savedInstanceState);
		try {
			overridePendingTransition(0, 0);
			wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppConstants.WEIXIN_APP_ID);
			wxApi.registerApp(AppConstants.WEIXIN_APP_ID);
			// Delivers onReq or onResp first when the intent comes from WeChat; the action switch
			// below then reads the same intent's extras.
			wxApi.handleIntent(getIntent(), this);
			if (getIntent() != null && getIntent().getExtras() != null) {
				// Extras without this key read 0 and reach the final finish, so a WeChat callback
				// intent closes the activity right after handleIntent has delivered it.
				requestAction = IntentExtrasUtils.getBundleInt(getIntent().getExtras(),"qqcar_do_something_with_weixin",0);
				switch (requestAction){
                    case 1: //微信登录
						// The auth request is posted to a pool thread and the break then finishes
						// the activity at once; WeChat's answer comes back later as a new intent.
						startAuthRequest("only_get_oauth");
						break;
                    case 3:    //微信朋友圈
                    case 2:  //微信朋友
						// Share cases keep the activity open: cancelling the loading dialog marks
						// the share cancelled and finishes, a failed support check finishes
						// through its toast message, and otherwise the dismiss message finishes it
						// after sending.
						progressDialog = new LoadingDialog(this);
						cancelled = false;
						progressDialog.setCancelable(true);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								cancelled = true;
								finish();
							}
						});
                        getNewsId();
						return;
                    default:
						break;
				}
				finish();
				return;
			}
		} catch (Exception e) {
			// On an exception the finish calls above are skipped.
			LogUtil.handleException(e);
		}
	}

	/**
	 * 加载分享缩略图并发送分享
	 */
	private void getNewsId() {
		TaskHelper.postToPool(new NamedRunnable() {
			@Override
			public void execute() {
				// If WeChat is missing or too old, checkWxSupport has already posted a toast that
				// finishes the activity, and nothing is shared.
				if (checkWxSupport()) {
					handler.obtainMessage(WxMessageHandler.WX_SHOW_LOADING_DIALOG).sendToTarget();
					final String imageUrl = ShareManager.getInstance().getImageUrl();
					final int shareId = ShareManager.getInstance().getShareId();
					if (TextUtils.isEmpty(imageUrl)
							|| !DeviceUtils.isNetworkConnected(CarApplication.getInstance())) {
						// Fallback thumbnail: the share's resource id, or the launcher icon when
						// that id is 0.
						Bitmap temp = ImageUtils.decodeResource(getResources(),shareId == 0 ? R.mipmap.ic_launcher : shareId);
						sendShareMessage(temp); // 无图片地址或网络无连接时，直接发送默认本地图片作为缩略图
					} else {
						ImageLoader.getInstance().loadImage(CarApplication.getInstance(),imageUrl, false,
								new ImageLoadListener() {
									@Override
									public void onSuccess(Bitmap bitmap,com.facebook.common.references.CloseableReference ref) {
										// A null download result falls back to the same local
										// image.
										if (bitmap == null) {
											bitmap = ImageUtils.decodeResource(getResources(),shareId == 0 ? R.mipmap.ic_launcher : shareId);
										}
										sendShareMessage(bitmap); // 下载图片成功，发送下载的图片作为缩略图
									}

									@Override
									public void onFailure() {
										Bitmap temp = ImageUtils.decodeResource(getResources(),shareId == 0 ? R.mipmap.ic_launcher : shareId);
										sendShareMessage(temp); // 下载图片失败，发送默认本地图片作为缩略图
									}
								});
					}
				}
			}

			@Override
			public String getThreadName() {
				return WXEntryActivity.class.getSimpleName() + ".loadingImage";
			}
		});
	}

    /**
     * 调用微信分享网页链接
     */
    private void sendShareMessage(Bitmap bmp) {
        SendMessageToWX.Req request = new SendMessageToWX.Req();

        // Link, title and description are read from ShareManager at send time; a null or recycled
        // bitmap leaves thumbData unset, so the page is shared without a thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ShareManager.getInstance().getShareUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.description = ShareManager.getInstance().getShareTitle();
        msg.title = ShareManager.getInstance().getShareContent();
        // 发送自定义缩略图
        if (bmp != null && !bmp.isRecycled()) {
            // A bitmap with either side exactly 120 is encoded as it is, e.g. 120x300; any other
            // size, e.g. 640x480, is scaled to 120x120 first.
            if (bmp.getWidth() == 120 || bmp.getHeight() == 120) {
                msg.thumbData = ImageUtils.bitmapToBytes(bmp, false, 100); // 直接由bitmap生成缩略图
            } else {
                Bitmap headBmp = ImageUtils.scaleBitmap(bmp, 120, 120);
                if (headBmp != null) {
                    msg.thumbData = ImageUtils.bitmapToBytes(headBmp, true, 100);
                    // Only the scaled copy is recycled; the bitmap passed in is left alone.
                    if (!headBmp.isRecycled()) {
                        headBmp.recycle(); // 释放缩放后的位图资源
                    }
                }
            }
        }

        request.message = msg;
        request.scene = toWxScene(requestAction); // 分享渠道
        request.transaction = buildTransaction(requestAction); // 标识分享渠道
		// Checked only here at the end: a cancel during the download skips both the send and the
		// dismiss message, since the cancel listener has already finished the activity.
		if (!cancelled) {
			wxApi.sendReq(request); // 调用微信分享
			// Besides closing the dialog, this message finishes the activity.
			handler.obtainMessage(WxMessageHandler.WX_DISMISS_LOADING_DIALOG).sendToTarget();
		}
    }

	/**
	 * 检查微信的支持情况
	 */
    private boolean checkWxSupport(){
        // Both checks report failure through onSuccess3, whose toast message also finishes the
        // activity.
        if (!wxApi.isWXAppInstalled()) {
            onSuccess3("对不起，您尚未安装微信客户端");
            return false;
        }
        // The value from getWXAppSupportAPI is compared with a minimum level; the message names
        // the channel of requestAction, with friends as the default.
        if (wxApi.getWXAppSupportAPI() < 553779201) {
			String toastMsg = "微信版本过低\n不支持分享到微信好友";
			if(3 == requestAction){
				toastMsg = "微信版本过低\n不支持分享到朋友圈";
			}else if(4 == requestAction){
				toastMsg = "微信版本过低\n不支持收藏到微信";
			}
            onSuccess3(toastMsg);
            return false;
        }
        return true;
    }

	private void startAuthRequest(final String doWhat){
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                // Same installation check as checkWxSupport, but with its own version threshold
                // and a login-specific message.
                if (!wxApi.isWXAppInstalled()) {
                    onSuccess3("对不起，您尚未安装微信客户端");
                    return;
                }
                if (wxApi.getWXAppSupportAPI() < 553713665) {
                    onSuccess3("微信版本过低\n不支持快速登录");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo"; //获取用户信息
                // WeChat echoes the state back in SendAuth.Resp, and onResp continues the login
                // only when it equals "only_get_oauth".
                req.state = doWhat;
                wxApi.sendReq(req);
            }

            @Override
            public String getThreadName() {
                return WXEntryActivity.class.getSimpleName() + ".startAuthReq";
            }
        });
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new intent; only the WeChat callback runs
		// here, not the action switch of onCreate.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp == null) {
			return;
		} else if (resp instanceof SendAuth.Resp) { // 微信OAuth授权响应
			SendAuth.Resp respAuth = (SendAuth.Resp) resp;
			// Any auth error shows a matching toast, then clears the local user cache and
			// broadcasts the failure.
			if (respAuth.errCode != BaseResp.ErrCode.ERR_OK) {
				if (respAuth.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					ToastUtils.getInstance().showInfo("用户取消登录");
				} else if (respAuth.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
					ToastUtils.getInstance().showError("用户未授权");
				} else {
					ToastUtils.getInstance().showError("微信登录失败\n建议您换一种登录方式");
				}
				onAuthFailed();
				return;
			}
			// Needs a non-empty code and the login state; any other successful response is dropped
			// without a message.
			if(respAuth.code != null && respAuth.code.length() > 0 && respAuth.state != null && "only_get_oauth".equals(respAuth.state)){
				// Listeners learn that a login is under way before the user-info request starts;
				// that request's result returns to onSuccess2 or onError2.
				broadcastAuthRequest();
				TaskHelper.sendRequest(ApiRequests.createWeixinUserinfoRequest(respAuth.code), this);
			}
		} else if (resp instanceof SendMessageToWX.Resp) {
			SendMessageToWX.Resp sendResp = (SendMessageToWX.Resp) resp;
			// Matches both "wx_friend_" and "wx_friend_zone_" transactions, so chat and timeline
			// shares get a toast; other responses, such as "wx_favorite_", get none.
			if (sendResp.transaction != null && sendResp.transaction.startsWith("wx_friend_")) {
				if (resp.errCode == SendMessageToWX.Resp.ErrCode.ERR_OK) {
					ToastUtils.getInstance().showSuccess("分享成功");
				} else {
					if (resp.errCode == SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL) {
						ToastUtils.getInstance().showError("分享取消");
					} else {
						ToastUtils.getInstance().showError("分享失败");
					}
				}
			}
		}
	}

    /**
     * Runs on the main thread and consumes every message, returning true even when handling
     * throws.
     */
    private class WxMessageHandler implements Handler.Callback {

		public static final int WX_SHOW_TOAST = 0x100;
		public static final int WX_SHOW_LOADING_DIALOG = 0x101;
		public static final int WX_DISMISS_LOADING_DIALOG = 0x102;

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Messages that arrive after finish are dropped, except toasts.
                if (isFinishing() && msg.what != WX_SHOW_TOAST) return true;
                // Toasts still run after finish because the login path finishes before its pool
                // task can post an install or version warning.
                switch (msg.what) {
                    case WX_SHOW_TOAST: { // 弹吐司
                        // A payload that is not a String shows nothing, but the activity still
                        // finishes.
                        if (msg.obj != null && msg.obj instanceof String) {
							ToastUtils.getInstance().showInfo(String.valueOf(msg.obj));
                        }
				    	finish();
				    	return true;
                    }
					case WX_SHOW_LOADING_DIALOG: { // 显示微信进度条对话框
						// Only the share actions create progressDialog, so it is null for login.
						if (progressDialog != null) {
							progressDialog.showWithMessage(WXEntryActivity.this.getString(R.string.dialog_login_wx_msg));
						}
						break;
					}
					case WX_DISMISS_LOADING_DIALOG: { // 关闭微信进度条对话框
						if (progressDialog != null) {
							progressDialog.dismissSafely();
						}
						finish();
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
				LogUtil.handleException(e);
            }
            return true;
        }
    }

    /**
     * Callable from pool threads because it only posts a message; the main thread shows the toast
     * and finishes.
     */
    private void onSuccess3(final String showContentMessage){
        handler.obtainMessage(WxMessageHandler.WX_SHOW_TOAST,showContentMessage).sendToTarget();
    }

    private void onAuthFailed(){
        // Clears cached user data, then tells in-app receivers that WeChat login failed;
        // setPackage limits delivery to this app's own receivers.
        UserManager.getInstance().clearLocalCache();
        Intent intent = new Intent();
        intent.setAction("qqcar_wx_auth_fail_action");
        intent.setPackage(CarApplication.getInstance().getPackageName());
        CarApplication.getInstance().sendBroadcast(intent);
    }

    private void broadcastAuthRequest(){
        Intent intent = new Intent();
        intent.setAction("qqcar_wx_auth_request_action");
        intent.setPackage(CarApplication.getInstance().getPackageName());
        CarApplication.getInstance().sendBroadcast(intent);
    }

	private void broadcastUserInfo(WeiXinUserInfo userInfo){
		Intent intent = new Intent();
		intent.setAction("qqcar_wx_auth_success_action");
		// The user info is cast to Parcelable for the extra, so WeiXinUserInfo has to implement it
		// or this line throws ClassCastException.
		intent.putExtra("wx_info", (Parcelable) userInfo);
		intent.setPackage(CarApplication.getInstance().getPackageName());
		CarApplication.getInstance().sendBroadcast(intent);
	}

	@Override
	public void onSuccess2(HttpRequest request, Object data) {
		// Only the WeChat token-and-user-info request is handled; any other tag is ignored.
		if(HttpTagDispatch.HttpTag.GET_WEIXIN_ACCESS_TOKEN_AND_USERINFO.equals(request.getTag())){
			WeiXinOAuthAndUserInfo oAuthAndUserInfo = (WeiXinOAuthAndUserInfo)data;
			// A null result or one that fails isLegal takes the same failure path as an HTTP
			// error.
			if(oAuthAndUserInfo == null || !oAuthAndUserInfo.isLegal()){
				ToastUtils.getInstance().showError("微信授权失败,请稍后重试");
                onAuthFailed();
			}else{
				// The OAuth part is stored through UserManager, while only the user info goes out
				// in the broadcast.
				UserManager.getInstance().saveWeixinOAuth(oAuthAndUserInfo.getoAuth());
				broadcastUserInfo(oAuthAndUserInfo.getUserInfo());
			}
		}
	}

	@Override
	public void onError2(HttpRequest request, HttpCode code, State state)
	{
		// Any HTTP error for this request shows the retry toast and runs the same failure
		// broadcast as an illegal result.
		if(HttpTagDispatch.HttpTag.GET_WEIXIN_ACCESS_TOKEN_AND_USERINFO.equals(request.getTag())){
			ToastUtils.getInstance().showError("微信授权失败,请稍后重试");
            onAuthFailed();
		}
	}

}
