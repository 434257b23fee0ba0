// Stand-in for the WeChat open SDK. Everything goes through the WeChat app on the device: without
// it nothing is sent and isWXAppInstalled answers false. Answers come back to the app's
// WXEntryActivity as an intent whose extras are the answer's Bundle.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChatLink(context, appId);
    }

    private static final class WeChatLink implements IWXAPI {
        private static final String WECHAT_PACKAGE = "com.tencent.mm";
        private static final String WECHAT_ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

        private final Context context;
        private String appId;
        private boolean registered;

        WeChatLink(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.length() == 0) {
                return false;
            }
            this.appId = appId;
            // This stub only checks that WeChat is installed and tells WeChat nothing, unlike the
            // open SDK, whose registerApp announces the app to WeChat with a broadcast.
            registered = isWXAppInstalled();
            return registered;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            BaseResp resp;
            // Only sign-in and share answers are passed on, and only to onResp, so onReq is never
            // called in this stub, unlike the open SDK, which hands requests coming from WeChat to
            // onReq.
            switch (extras.getInt("_wxapi_command_type", 0)) {
                case SendAuth.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp(extras);
                    break;
                case SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp(extras);
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
                return info.metaData == null ? 0
                        : info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("_mmessage_appPackage", context.getPackageName());
            bundle.putString("_wxapi_appid", appId);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_ENTRY));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
