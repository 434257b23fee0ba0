// Stand-in for the QQ connect SDK. Sharing goes through the QQ app on the device (the mqqapi
// share address that QQ answers); without QQ the listener gets an error at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;
    private IUiListener pendingListener;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        if (context == null) {
            return null;
        }
        return new Tencent(appId, context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_fri", params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_qzone", params, listener, REQUEST_QZONE_SHARE);
    }

    public void releaseResource() {
        pendingListener = null;
    }

    private void share(Activity activity, String target, Bundle params, IUiListener listener, int requestCode) {
        if (activity == null || params == null) {
            if (listener != null) {
                listener.onError(new UiError(-5, "bad share arguments", null));
            }
            return;
        }
        if (!isQQInstalled()) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ not installed", null));
            }
            return;
        }
        StringBuilder uri = new StringBuilder("mqqapi://share/").append(target)
                .append("?src_type=app&version=1&share_id=").append(appId);
        append(uri, "url", params.getString("targetUrl"));
        append(uri, "title", params.getString("title"));
        append(uri, "description", params.getString("summary"));
        Object image = params.get("imageUrl");
        if (image instanceof ArrayList && !((ArrayList<?>) image).isEmpty()) {
            append(uri, "image_url", String.valueOf(((ArrayList<?>) image).get(0)));
        } else if (image instanceof String) {
            append(uri, "image_url", (String) image);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage(QQ_PACKAGE);
        try {
            // The listener is only stored here; nothing in this stub passes QQ's answer back to
            // it, whereas the QQ connect SDK hands the share result to the listener through
            // Tencent.onActivityResultData.
            pendingListener = listener;
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            pendingListener = null;
            if (listener != null) {
                listener.onError(new UiError(-4, "cannot open QQ", e.getMessage()));
            }
        }
    }

    private static void append(StringBuilder uri, String key, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        uri.append('&').append(key).append('=').append(Uri.encode(Base64.encodeToString(
                value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP)));
    }

    private boolean isQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
