/*
 * Holds process-wide static state for the ad UI: the current activity and its application, the
 * splash background resource and its kind, and the landing-page title bar color and icon resource
 * IDs. Setters overwrite whole groups of fields, and the getters only read them back.
 * changeAppStatus keeps a foreground flag and notifies AppSwitchObserver on each change, but it
 * does nothing until updateActivity has stored an application.
 */
package com.tencent.tads.utility;

import com.tencent.ads.utility.SLog;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.tads.base.AppSwitchObserver;

public class AppInfo
{
	public enum BGTYPE{
        IMAGE,
        LAYOUT
    }
    private static final String TAG = "AppInfo";
    private static Application mApplication = null;
    private static Activity mActivity;

    private static int mBGResId;
    private static BGTYPE mBGType;

    /**
     * These defaults hold until setLandingPage overwrites all six values together.
     */
    private static int mLPTitleColor = -1;
    private static int mLPTitleDivideResId = -99;
    private static int mLPTitleShareResId = -99;
    private static int mLPTitleRefreshResId = -99;
    private static int mLPTitleCloseResId = -99;
    private static int mLPTitleBackResId = -99;
    /**
     * The last state reported to AppSwitchObserver; it starts false, so the first changeAppStatus
     * call reports a switch to the foreground.
     */
    private static boolean isFront = false;

    /**
     * A null activity is logged and ignored, so the previously stored activity and application
     * stay in place.
     */
    public static void updateActivity(Activity activity)
    {
        if(activity == null)
        {
            SLog.v(TAG, "updateActivity: null");
            return;
        } else
        {
            mApplication = activity.getApplication();
            mActivity = activity;
            return;
        }
    }

    public static Application getApplication()
    {
        return mApplication;
    }

    public static void setSplashBackGround(int bgResId, BGTYPE bgType)
    {
        mBGResId = bgResId;
        mBGType = bgType;
    }

    public static int getBGResId(){
        return mBGResId;
    }

    public static BGTYPE getBGType(){
        return mBGType;
    }

    public static void setLandingPage(int titleBarBGColor, int titleBarDivideResId, int shareIconResId, int refreshIconResId, int closeIconResId, int backIconResId)
    {
        mLPTitleColor = titleBarBGColor;
        mLPTitleDivideResId = titleBarDivideResId;
        mLPTitleShareResId = shareIconResId;
        mLPTitleRefreshResId = refreshIconResId;
        mLPTitleCloseResId = closeIconResId;
        mLPTitleBackResId = backIconResId;
    }

    public static int getLPTitleColor(){
        return mLPTitleColor;
    }

    public static int getLPTitleDivideResId(){
        return mLPTitleDivideResId;
    }

    public static int getLPTitleShareResId(){
        return mLPTitleShareResId;
    }

    public static int getLPTitleRefreshResId(){
        return mLPTitleRefreshResId;
    }

    public static int getLPTitleCloseResId(){
        return mLPTitleCloseResId;
    }

    public static int getLPTitleBackResId(){
        return mLPTitleBackResId;
    }

    public static Activity getActivity(){
        return mActivity;
    }

    /**
     * When isFront is false it reports foreground without checking, e.g. on the first call. When
     * it is true it reports background only if AppSwitchObserver says the app is not on the
     * foreground; otherwise nothing happens. The check uses the application's base context, while
     * the callbacks receive the context passed in.
     */
    public static void changeAppStatus(Context context)
    {
        if(mApplication == null)
        {
            SLog.d(TAG, "changeAppStatus: application instance is null");
            return;
        }
        if (isFront && !AppSwitchObserver.isAppOnForeground(mApplication.getBaseContext()))
        {
            isFront = false;
            SLog.d(TAG, "enter background");
            AppSwitchObserver.onSwitchBackground(context);
        }else if (!isFront)
        {

            isFront = true;
            SLog.d(TAG, "enter foreground");
            AppSwitchObserver.onSwitchFront(context);

        }
    }

    /**
     * Finishes and drops the stored activity only if it is not already finishing; an activity that
     * is already finishing stays referenced.
     */
    public static void clearActivity()
    {
        if (mActivity != null && !mActivity.isFinishing())
        {
            mActivity.finish();
            mActivity = null;
        }
    }
}
