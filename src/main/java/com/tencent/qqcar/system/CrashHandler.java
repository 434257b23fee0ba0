/*
 * Connects the app to a crash-report SDK and to the JVM's default uncaught-exception handler. init
 * first configures the SDK with a storage and upload strategy and registers this object as both
 * its upload and crash listener, then wraps the default handler already in place so that chosen
 * throwables are only logged. The SDK callbacks here do nothing or return fixed values. A single
 * lazily created instance is shared across threads through double-checked locking.
 */
package com.tencent.qqcar.system;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕获Handler
 *
 */
public class CrashHandler implements com.tencent.feedback.upload.UploadHandleListener, com.tencent.feedback.eup.CrashHandleListener {

    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * built object.
     */
    private static volatile CrashHandler instance;

    /**
     * 获取异常捕获对象
     *
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    /**
     * SDK回调，不做处理
     */
    @Override
    public void onCrashHandleStart(boolean flag){

    }

    /**
     * SDK回调，不做处理
     */
    @Override
    public void onUploadStart(int value){

    }

    /**
     * SDK回调，不做处理
     */
    @Override
    public void onUploadEnd(int first, int second,
                  long start, long end,
                  boolean flag, String message){

    }

    /**
     * SDK回调，始终返回true
     */
    @Override
    public boolean onCrashHandleEnd(boolean flag){
        return true;
    }

    /**
     * SDK回调，返回空数据
     */
    @Override
    public byte[] getCrashExtraData(boolean flag,
                      String info, String detail,
                      String extra, int code, long time){
        return new byte[0];
    }

    /**
     * SDK回调，不附加信息
     */
    @Override
    public String getCrashExtraMessage(boolean flag,
                    String info, String detail,
                    String extra, int code, long time){
        return null;
    }

    /**
     * SDK回调，始终返回true
     */
    @Override
    public boolean onCrashSaving(boolean flag,
                     String info, String detail,
                     String extra, int code, long time,
                     String key, String value, String path,
                     String note){
        return true;
    }

    /**
     * 判断是否是过滤的异常
     * @param e 异常
     */
    private boolean isIgnoredException(Throwable e){
        // Native link failures count as ignored at once, without building a stack trace.
        if(e instanceof UnsatisfiedLinkError){
            return true;
        }
        // printStackTrace writes the whole trace, causes included, so a package name in any frame
        // can be matched.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        printWriter.close();
        String stackTrace = stringWriter.toString();

        if (!TextUtils.isEmpty(stackTrace)) {
            // A match on any listed package prefix, or on TimeoutException anywhere in the trace,
            // marks the throwable as ignored.
            if (stackTrace.contains("com.tencent.stat.")
                    || stackTrace.contains("com.tencent.mid.")
                    || stackTrace.contains("")
                    || stackTrace.contains("com.tencent.android.tpush.")
                    || stackTrace.contains("java.util.concurrent.TimeoutException")
                    || stackTrace.contains("")
            ) {
                return true;
            }
        }

        return false;
    }

    /**
     * 初始化BugReport
     * @param context 上下文
     */
    private void initBugReport(Context context){

        // Strategy for the SDK: merged reports stored on the sdcard with a size setting of 20000,
        // at most 40 stored records, and at most 5 uploads on mobile data against 20 on Wi-Fi.
        com.tencent.feedback.eup.CrashStrategyBean bugReportStrategy = new com.tencent.feedback.eup.CrashStrategyBean();
        bugReportStrategy.setMerged(true);
        bugReportStrategy.setStoreCrashSdcard(true);
        bugReportStrategy.setCrashSdcardMaxSize(20000);
        bugReportStrategy.setMaxStoredNum(40);
        bugReportStrategy.setMaxUploadNum_GPRS(5);
        bugReportStrategy.setMaxUploadNum_Wifi(20);

        boolean isEnable = false;
        com.tencent.feedback.eup.CrashReport.setCrashReportAble(isEnable);
        String userId;

        // Debuggable builds report under a separate id ending in ".dev", which keeps debug crashes
        // apart from release ones.
        if (DeviceUtils.isDebuggable()) {
            userId = "com.tencent.qqcar.dev";
        } else {
            userId = "com.tencent.qqcar";
        }
        com.tencent.feedback.eup.CrashReport.setUserId(context, userId);
        // This object is passed twice, as the upload listener and as the crash listener, together
        // with the strategy above.
        com.tencent.feedback.eup.CrashReport.initCrashReport(context, this, this, true, bugReportStrategy);
    }

    /**
     * 安装Handler接管默认异常捕获
     * @param context 上下文
     */
    private void installCrashHandler(final Context context) {
        // Captured when this runs: a handler set later replaces this wrapper, while the one set
        // earlier receives every throwable that is not ignored.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // In a secondary process every throwable is only logged. In the main process a
                // null throwable is logged and dropped, an ignored one falls through to logging,
                // and any other goes to the previous handler.
                if (!DeviceUtils.isRemoteProcess(context)) {
                    if (ex == null) {
                        LogUtil.logError("Default Uncaught Exception And Throwable is null!");
                        return;
                    }

                    boolean isIgnored = isIgnoredException(ex);
                    if (!isIgnored) {
                        defaultHandler.uncaughtException(thread, ex);
                        return;
                    }
                }
                LogUtil.handleThrowable(ex);
            }
        });
    }

    /**
     * 异常捕获初始化
     * @param context 上下文
     */
    public void init(Context context) {
        // The SDK is set up before the default handler is wrapped, so whatever handler is the
        // default at that point becomes the fallback.
        initBugReport(context);
        installCrashHandler(context);
    }

    /**
     * 设置异常上报的用户ID
     */
    public void setUserId(String userId) {
        // Replaces the build-type id set in initBugReport, using CarApplication's instance as the
        // context.
        com.tencent.feedback.eup.CrashReport.setUserId(CarApplication.getInstance(), userId);
    }
}
