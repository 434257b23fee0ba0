/*
 * Application class that records itself as the global instance, gives other code a Handler for
 * posting work, and counts started activities to detect when the app enters the foreground or
 * background. While in the foreground, a timer refreshes the Weixin token and the QQ login. A
 * screen receiver keeps isLockScreen current and wakes threads waiting on notifyListener. onCreate
 * runs AppInitializer before registering these callbacks.
 */
package com.tencent.qqcar.system;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.tencent.qqcar.manager.QQLoginManager;
import com.tencent.qqcar.manager.WeixinTokenManager;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CarApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in the constructor, so it is already available before onCreate runs.
     */
    private static CarApplication instance;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the application;
     * runOnUIThread assumes that thread is the main one.
     */
    private Handler handler = new Handler();
    private Timer refreshTimer;
    private int activityCount = 0;
    public boolean inForeground = false;

    /** 内存中的登录信息, kept in step with the preferences by ConfigUtils */
    public static UserInfo mUserInfo;
    public static WeiXinUserInfo mWeixinUserInfo;
    public static int mloginType;

    /**
     * True while the screen is off or locked. Downloads wait on notifyListener until the user
     * unlocks the screen.
     */
    public static volatile boolean isLockScreen = false;
    public static final Object notifyListener = new Object();

    public CarApplication() {
        instance = this;
    }

    public static synchronized CarApplication getInstance() {
        return instance;
    }

    /**
     * Cancels any running timer first, so only one refresh schedule exists. The task runs at once
     * and then every 20 minutes (1000*60*20 = 1,200,000 ms), on the Timer's own thread rather than
     * the main thread.
     */
    public void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                LogUtil.logError("refreshToken**********************willEnterApplication******************");
                WeixinTokenManager.getInstance().refreshWeixinToken();
                QQLoginManager.getInstance().refreshLogin();
            }
        }, 0, 1000 * 60 * 20);

    }

    public void post(Runnable run) {
        handler.post(run);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void runOnUIThread(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            handler.post(run);
        }
    }

    public void postDelayed(Runnable run, long delayMillis) {
        handler.postDelayed(run, delayMillis);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * purge drops the cancelled tasks, and nulling the field lets startRefreshTimer start from
     * scratch.
     */
    public void stopRefreshTimer() {
        LogUtil.logError("refreshToken###################willExitApplication###########################");
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A count going from 0 to 1 means the app came to the foreground, and 1 to 0 means every
        // activity has stopped. Moving between two activities keeps the count above 0, so the
        // timer keeps running.
        activityCount++;
        if (activityCount == 1) {// 程序由后台切换至前台
            onEnterForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {// 程序由前台切换至后台
            onEnterBackground();
        }
    }

    /** 程序由后台切换至前台 */
    public void onEnterForeground() {
        startRefreshTimer();
    }

    /** 程序由前台切换至后台 */
    public void onEnterBackground() {
        stopRefreshTimer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All three steps share one try. A failure in AppInitializer skips registering both the
        // lifecycle callbacks and the screen receiver, which leaves foreground and lock tracking
        // off.
        try {
            AppInitializer.getInstance().init(this);
            registerActivityLifecycleCallbacks(this);
            registerScreenReceiver();

        } catch (Throwable throwable) {
            LogUtil.handleThrowable(throwable);
        }
    }

    /**
     * The filter holds only SCREEN_OFF and USER_PRESENT, so the else branch means the user
     * unlocked. The receiver is not unregistered anywhere here.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    isLockScreen = true;
                } else {
                    isLockScreen = false;
                    // notifyAll must hold the monitor of notifyListener, the same object the
                    // waiting threads synchronize on.
                    synchronized (notifyListener) {
                        notifyListener.notifyAll();
                    }
                }
            }
        }, filter);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
