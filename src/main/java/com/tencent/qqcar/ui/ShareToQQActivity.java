/*
 * Short-lived screen that shares the ShareManager's current link, title, summary and image to QQ,
 * either to a friend or to Qzone, as chosen by the share_type extra. It first checks that the QQ
 * app is installed and meets the minimum version value 41; if not, it shows a warning and closes.
 * The share SDK then takes over. The screen closes on error, on cancel, or when a result returns
 * to onActivityResult, and it releases the SDK instance in onDestroy.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareToQQActivity extends BaseActivity {

    private Tencent tencent;

    ShareListener shareListener = new ShareListener(this);

    /**
     * Static, with a weak reference, so a late SDK callback does not keep the activity alive. It
     * finishes the activity on error or cancel if the activity still exists, and does nothing on
     * completion.
     */
    static class ShareListener implements IUiListener {

        WeakReference<Activity> activityRef;

        public ShareListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError error) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onCancel() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    // 1: not installed, 2: installed, 3: installed but older than minimumVersion
    private int checkQQInstalled(String uri, String minimumVersion) {
        // Starts at 1, so a NameNotFoundException thrown for an absent package falls through as
        // not installed.
        int result = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(uri, 0);
            if (packageInfo == null) {
                result = 1;
            } else if (isVersionOlder(packageInfo.versionName, minimumVersion)) {
                result = 3;
            } else {
                result = 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.handleException(e);
        }

        return result;
    }

    private void handleIntent(Intent intent) {
        // Reads share_type from the activity's own intent, and a missing extra closes the screen.
        // The value 5, which is also the default, shares to a QQ friend, and 1 shares to Qzone.
        if (getIntent() != null && getIntent().hasExtra("share_type")) {
            int share_type = getIntent().getIntExtra("share_type", 5);
            if (share_type == 5) {
                shareToQQFriend();
            } else if (share_type == 1) {
                getNewsId();
            }
        } else {
            finish();
        }
    }

    private boolean checkQQVersionSupported() {

        // Returns false with a warning toast when QQ is absent (1) or too old (3). Only 2 lets
        // sharing proceed.
        int qqInstalled = checkQQInstalled("com.tencent.mobileqq", String.valueOf(41));

        if (qqInstalled == 1) {
            ToastUtils.getInstance().showWarn("对不起，您尚未安装手机QQ");
            return false;
        } else if (qqInstalled == 3) {
            ToastUtils.getInstance().showWarn("您当前版本手机QQ暂不支持分享\n请您升级您的手机QQ");
            return false;
        }

        return true;
    }

    /**
     * Strips every non-digit from both versions and compares them as numbers after right-padding
     * the shorter one with zeros to the same length. For example, installed 8.2.0 becomes 820 and
     * minimum 41 becomes 410; since 820 >= 410, it is not older. Installed 4.0 becomes 40 against
     * 41, so it is older. Any exception, such as a null version name, is logged and counts as not
     * older.
     */
    private boolean isVersionOlder(String installedVer, String strMinQQVersion) {

        try {
            StringBuffer strZero = new StringBuffer();
            String installedVerTmp = installedVer.replaceAll("[^0-9]", "");
            String minQQVersionTmp = strMinQQVersion.replaceAll("[^0-9]", "");

            String strInstalledVer = installedVerTmp.replace(".", "");
            String strMQVer = minQQVersionTmp.replace(".", "");

            if (strInstalledVer.length() > strMQVer.length()) {
                int diff = strInstalledVer.length() - strMQVer.length();

                strZero.append(strMQVer);
                if (diff == 0) {
                    return false;
                }
                for (int i = 0; i < diff; i++) {
                    strZero.append("0");
                }

                if (Long.valueOf(strInstalledVer) >= Long.valueOf(strZero.toString())) {
                    return false;
                }

            } else if (strInstalledVer.length() == strMQVer.length()) {
                if (Long.valueOf(strMQVer) <= Long.valueOf(strInstalledVer)) {
                    return false;
                }
            } else {
                int diff2 = strMQVer.length() - strInstalledVer.length();
                strZero.append(strInstalledVer);
                if (diff2 == 0) {
                    return false;
                }
                for (int i = 0; i < diff2; i++) {
                    strZero.append("0");
                }
                if (Long.valueOf(strMQVer) <= Long.valueOf(strZero.toString())) {
                    return false;
                }
            }

            return true;

        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        return false;
    }

    /**
     * Shares to Qzone. The image goes as a list, which stays empty when there is no image URL. Any
     * exception from the SDK is logged and closes the screen.
     */
    private void getNewsId() {

        if (!checkQQVersionSupported()) {
            finish();
            return;
        }

        tencent = Tencent.createInstance(AppConstants.PLACEHOLDER_NAME, getApplicationContext());
        Bundle params = new Bundle();
        params.putString("targetUrl", ShareManager.getInstance().getShareUrl());
        params.putString("title", ShareManager.getInstance().getShareContent());
        ArrayList<String> imgUrl = new ArrayList<>();
        String resShareImgUrl = ShareManager.getInstance().getImageUrl();
        if (!TextUtils.isEmpty(resShareImgUrl)) {
            imgUrl.add(resShareImgUrl);
        }
        params.putStringArrayList("imageUrl", imgUrl);
        params.putString("summary", ShareManager.getInstance().getShareTitle());
        try {
            if (tencent != null) {
                tencent.shareToQzone(ShareToQQActivity.this, params, shareListener);
            } else {
                finish();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
            finish();
            return;
        }
    }

    /**
     * Shares to a QQ friend with a single image URL string and otherwise follows the same steps as
     * getNewsId.
     */
    private void shareToQQFriend() {

        if (!checkQQVersionSupported()) {
            finish();
            return;
        }

        tencent = Tencent.createInstance(AppConstants.PLACEHOLDER_NAME, getApplicationContext());
        Bundle params = new Bundle();
        params.putString("targetUrl", ShareManager.getInstance().getShareUrl());
        params.putString("title", ShareManager.getInstance().getShareContent());
        params.putString("imageUrl", ShareManager.getInstance().getImageUrl());
        params.putString("summary", ShareManager.getInstance().getShareTitle());
        try {
            if (tencent != null) {
                tencent.shareToQQ(ShareToQQActivity.this, params, shareListener);
            } else {
                finish();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
            finish();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, the share is not started again and the
        // screen just closes.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK instance created by whichever share ran. It is null when the screen
        // closed before sharing began.
        if (tencent != null) {
            tencent.releaseResource();
        }
    }
}
