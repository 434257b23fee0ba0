package com.tencent.qqcar.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.ui.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * App-wide actions used from many screens: opening a screen behind the login, clearing caches,
 * installing an update, the launcher shortcut and the compare check box.
 */
public class AppHelper {

    /**
     * Opens target when a user is logged in; otherwise opens the login screen, which starts
     * target after a successful login.
     */
    public static void startLoginRedirect(Context context, Intent target) {
        startLoginRedirectWithMode(context, null, target, 0);
    }

    /**
     * Like startLoginRedirect, with the login screen's own intent (null for the default one).
     */
    public static void startLoginRedirectWithIntent(Context context, Intent loginIntent, Intent target) {
        startLoginRedirectWithMode(context, loginIntent, target, 0);
    }

    /**
     * mode is the login screen's "login_mode": 1 QQ only, 2 WeChat only, 0 both.
     */
    public static void startLoginRedirectWithMode(Context context, Intent loginIntent, Intent target, int mode) {
        if (context == null || target == null) {
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            context.startActivity(target);
            return;
        }
        Intent login = loginIntent != null ? loginIntent : new Intent(context, LoginActivity.class);
        login.putExtra("login_target", target);
        login.putExtra("login_mode", mode);
        context.startActivity(login);
    }

    /**
     * Deletes the image, data and temp cache folders and empties the image pipeline's caches.
     */
    public static void clearCache() {
        FileUtils.deleteFile(new File(CachePaths.getImageDir()), false);
        FileUtils.deleteFile(new File(CachePaths.getDataDir()), false);
        FileUtils.deleteFile(new File(CachePaths.getTempDir()), false);
        try {
            if (Fresco.hasBeenInitialized()) {
                Fresco.getImagePipeline().clearCaches();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * Looks a city up by name in the service city list. A name that only starts a city's name
     * (e.g. "北京" for "北京市") also matches. Returns null when none matches.
     */
    public static CarCity findCityByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        TreeMap<String, ArrayList<CarCity>> cityMap = CarDataCache.loadCityList();
        if (cityMap == null) {
            return null;
        }
        CarCity prefixMatch = null;
        for (Map.Entry<String, ArrayList<CarCity>> entry : cityMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            for (CarCity city : entry.getValue()) {
                if (city == null || TextUtils.isEmpty(city.getCityname())) {
                    continue;
                }
                if (name.equals(city.getCityname())) {
                    return city;
                }
                if (prefixMatch == null && (city.getCityname().startsWith(name) || name.startsWith(city.getCityname()))) {
                    prefixMatch = city;
                }
            }
        }
        return prefixMatch;
    }

    public static void installApk(Context context, String filePath) {
        AppUtils.installApk(context, filePath);
    }

    /**
     * Puts the launcher shortcut on the home screen once; later calls do nothing.
     */
    public static void refreshShortcut(Application application) {
        if (application == null || AppConfig.isShortcutExist()) {
            return;
        }
        try {
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            if (launch == null) {
                return;
            }
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, application.getApplicationInfo().loadLabel(application.getPackageManager()));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(application, application.getApplicationInfo().icon));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            application.sendBroadcast(shortcut);
            AppConfig.saveShortcutExist(true);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * Shows the compare check box checked or not.
     */
    public static void updateCompareCheckView(CheckedTextView checkView, boolean checked) {
        if (checkView != null) {
            checkView.setChecked(checked);
        }
    }

    /**
     * Shows the compare check box, and the row area around it, checked or not.
     */
    public static void setCompareChecked(View compareLayout, CheckedTextView checkView, boolean checked) {
        if (compareLayout != null) {
            compareLayout.setSelected(checked);
        }
        updateCompareCheckView(checkView, checked);
    }

    /**
     * Scrolls a list or grid back to its first row before its content is replaced.
     */
    public static void resetGrid(AbsListView gridView) {
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }
}
