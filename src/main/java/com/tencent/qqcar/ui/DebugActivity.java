/*
 * Debug screen that lists the build and install times, CPU architecture and core count, screen
 * metrics, device id, push token and channel. It lets the user switch between the test and online
 * servers, toggle memory-leak checking, and copy a row's text on long press. onCreate binds the
 * views through ButterKnife, then refreshInfo sets the selection icons directly and starts a pool
 * task that gathers the device values. That task posts each value to handler under its own message
 * code, and InfoMessageCallback writes it into the matching TextView on the main thread.
 * Confirming a server switch persists the choice, logs out, clears the cache and restarts the
 * process.
 */
package com.tencent.qqcar.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 调试工具
 */
public class DebugActivity extends BaseActivity
{
    private static final String TAG = DebugActivity.class.getSimpleName();

    /**
     * These fields are filled by DebugActivity_ViewBinding when ButterKnife.bind runs in onCreate,
     * and they are null before that.
     */
    @BindView(R.id.tools_title_bar)
    protected TitleBar mTitleBar;

    @BindView(R.id.debug_test_server)
    protected TextView mTestServerTv;

    @BindView(R.id.debug_online_server)
    protected TextView mOnlineServerTv;
    
    @BindView(R.id.debug_check_memory_leak)
    protected TextView mCheckMemoryLeakTv;
    
    @BindView(R.id.debug_network_diagnosis)
    protected TextView mNetworkDiagnosisTv;
    
    @BindView(R.id.debug_install_time)
    protected TextView mInstallTimeTv;
    
    @BindView(R.id.debug_build_time)
    protected TextView mBuildTimeTv;

    @BindView(R.id.debug_cpu_arch)
    protected TextView mCpuArchTv;

    @BindView(R.id.debug_screen_info)
    protected TextView mScreenInfov;
    
    @BindView(R.id.debug_devId_info)
    protected TextView mDevIdInfov;
    
    /**
     * Long-pressing this view or mMiRegIdTv copies its text, through the onLongClick listener that
     * the binding class attaches.
     */
    @BindView(R.id.debug_push_token)
    protected TextView mXGTokenTv;
    
    @BindView(R.id.debug_mipush_regid)
    protected TextView mMiRegIdTv;
    
    /**
     * Zero means not loaded yet, so a source that returns 0 is queried again on every call.
     */
    private long installTime = 0;
    private long buildTime = 0;
    /**
     * Lazily caches DeviceUtils.getApkBuildTime(). It is called only from the pool task in
     * loadDeviceInfo.
     */
    private long getInstallTime() {
        if(installTime == 0) installTime = com.tencent.qqcar.utils.DeviceUtils.getApkBuildTime();
        return installTime;
    }

    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
     * threads. The time argument is in milliseconds.
     */
    private String formatTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }

    /**
     * Lazily caches AppConfig.getInstallTime(). loadDeviceInfo multiplies the result by 1000
     * before formatting, so the value is treated as seconds.
     */
    private long getNewsId(){
        if(buildTime == 0) buildTime = com.tencent.qqcar.config.AppConfig.getInstallTime();
        return buildTime;
    }

    /**
     * 重新启动程序
     * @param context context
     */
    public static void restartApp(Context context) {
        // Schedules the launch intent through AlarmManager about 100 ms ahead and then kills the
        // current process, so the app comes back in a fresh process. A missing context, package
        // manager or launch intent is logged instead of restarting, and any exception is logged
        // and swallowed.
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    Intent startActivity = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    if (startActivity != null) {
                        // If the launch activity is already in the task, the activities above it
                        // are cleared when it starts.
                        startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingId = 223344;
                        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
                        // request code before this one is created.
                        PendingIntent intent = PendingIntent.getActivity(context, mPendingId, startActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
                        // Killing the process discards all in-memory state; only the scheduled
                        // alarm brings the app back.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        LogUtil.logError(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    LogUtil.logError(TAG, "Was not able to restart application, PM null");
                }
            } else {
                LogUtil.logError(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            LogUtil.logError(TAG, "Was not able to restart application");
        }
    }

    /**
     * The icons are set synchronously; the slower device values arrive later through handler.
     */
    private void refreshInfo(){
        loadDeviceInfo();
        updateServerIcons();
    }
    
    private void loadDeviceInfo(){
        // Runs off the main thread. Each value is sent as its own message, so the rows fill in one
        // by one.
        TaskHelper.postToPool(new NamedRunnable()
        {
            @Override
            public void execute()
            {
                // The formatted getInstallTime value is sent as MSG_INSTALL_TIME, which the
                // callback shows in mInstallTimeTv with the label BuildTime.
                String dstr = formatTime("yyyy/MM/dd HH:mm:ss", getInstallTime());
                handler.obtainMessage(MSG_INSTALL_TIME, dstr).sendToTarget();
                                
                // The getNewsId value is scaled from seconds to milliseconds, sent as
                // MSG_BUILD_TIME, and shown in mBuildTimeTv with the label InstallTime.
                dstr = formatTime("yyyy/MM/dd HH:mm:ss", getNewsId() * 1000);
                handler.obtainMessage(MSG_BUILD_TIME, dstr).sendToTarget();

                int cores = Runtime.getRuntime().availableProcessors();
                // os.arch is a JVM system property. If it is null, string concatenation renders it
                // as "null".
                dstr = System.getProperty("os.arch") + "   processors :" + cores;
                handler.obtainMessage(MSG_CPU_ARCH, dstr).sendToTarget();
                
                int w = DeviceUtils.getScreenWidth();
                int h = DeviceUtils.getScreenHeight();
                float d = getResources().getDisplayMetrics().density;
                // Converts pixels to dp, rounded to the nearest value. Example: w=1080 and d=2.75
                // give 392.7 + 0.5 = 393.2, which truncates to 393.
                int wdp = (int) (w / d + 0.5f);
                int hdp = (int) (h / d + 0.5f);
                
                dstr = "w="+w+" h="+h+" density="+d+" wdp="+wdp+" hdp="+hdp+" densityDpi="+getResources().getDisplayMetrics().densityDpi + " inches=" + DeviceUtils.getScreenInches(DebugActivity.this);
                handler.obtainMessage(MSG_SCREEN_INFO, dstr).sendToTarget();
                
                dstr = "DeviceId: "+DeviceUtils.getDeviceId2();
                handler.obtainMessage(MSG_DEVICE_INFO, dstr).sendToTarget();

                // The push token and the channel are sent unformatted. If either is null, the
                // callback drops it and the view keeps its layout text.
                handler.obtainMessage(MSG_XG_PUSH_TOKEN, com.tencent.qqcar.config.AppConfig.getPushToken()).sendToTarget();
                handler.obtainMessage(MSG_MI_REG_ID, com.tencent.qqcar.system.AppConfig.getInstance().getChannel()).sendToTarget();
            }
            
            @Override
            public String getThreadName()
            {
                return DebugActivity.class.getSimpleName() + ".asyncInit";
            }
        });
        
    }
    
    /**
     * Marks the selected option with the select drawable in the right-hand slot; 0 in the other
     * slots means no drawable there. It reads the static ApiRequests.useTestServer and the saved
     * memory-leak setting on every call, so it reflects any toggle made since.
     */
    private void updateServerIcons(){
        if(ApiRequests.useTestServer){
            mTestServerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_select, 0);
            mOnlineServerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_unselect, 0);
        }else{
            mTestServerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_unselect, 0);
            mOnlineServerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_select, 0);
        }
        
        if(com.tencent.qqcar.config.AppConfig.isCheckMemoryLeak()){
            mCheckMemoryLeakTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_select, 0);
        }else{
            mCheckMemoryLeakTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_choose_unselect, 0);
        }
    }

    private void bindClickListeners(){
        mTitleBar.setBackClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        mNetworkDiagnosisTv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NavigationHelper.openWebPage(DebugActivity.this, "http://netcheck.example/");
            }
        });
        
        // Both server rows open the same dialog, which toggles the server rather than selecting
        // the row that was tapped.
        mTestServerTv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showServerSwitchDialog();
            }
        });
        mOnlineServerTv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showServerSwitchDialog();
            }
        });
        mCheckMemoryLeakTv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saves the inverted setting, then redraws the icons from the stored value.
                com.tencent.qqcar.config.AppConfig.saveCheckMemoryLeak(!com.tencent.qqcar.config.AppConfig.isCheckMemoryLeak());
                updateServerIcons();
            }
        });
    }

    /**
     * The dialog text names the server the user would switch to, chosen from the current flag.
     */
    private void showServerSwitchDialog(){
        final String text;
        if(ApiRequests.useTestServer){
            text = getResources().getString(R.string.debug_change_to_online_server);
        }else{
            text = getResources().getString(R.string.debug_change_to_test_server);
        }

        final CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.setMessage(text);
        dialog.setCancelButton(null, null);
        dialog.setConfirmButton(null, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The static flag is flipped and then persisted. The persisted copy matters
                // because restartApp kills the process, and the static field is lost with it.
                ApiRequests.useTestServer = !ApiRequests.useTestServer;
                com.tencent.qqcar.config.AppConfig.saveServerEnvironment(ApiRequests.useTestServer);
                UserManager.getInstance().logout();//退出登录

                // Locks on DebugActivity.class, the same lock clearCache uses, so this clear and
                // the one in clearCache do not overlap.
                synchronized (DebugActivity.class) {
                    AppHelper.clearCache();
                }
                // Redrawing and dismissing happen before restartApp, which ends the process when
                // it succeeds.
                updateServerIcons();
                
                dialog.dismissSafely();

                restartApp(DebugActivity.this);
            }
        });
        dialog.showSafely();
    }

    /**
     * 清除缓存
     */
    private void clearCache(){
        // Runs the same cache clear as the dialog, but on a pool thread under the shared class
        // lock.
        TaskHelper.postToPool(new NamedRunnable() {
            public void execute() {
                synchronized (DebugActivity.class) {
                    AppHelper.clearCache();
                }
            }
            public String getThreadName() {
                return DebugActivity.class.getSimpleName() + ".clearCache";
            }
        });
    }

    /**
     * Initialised when the activity is constructed, before onCreate, so it is bound to the main
     * looper even though it is declared after the methods that use it.
     */
    private Handler handler = new Handler(new InfoMessageCallback());
    /**
     * Message codes that pair each gathered value with its TextView; they only need to be
     * distinct.
     */
    private static final int MSG_INSTALL_TIME = 1;
    private static final int MSG_BUILD_TIME = 2;
    private static final int MSG_CPU_ARCH = 3;
    private static final int MSG_SCREEN_INFO = 4;
    private static final int MSG_DEVICE_INFO = 5;
    private static final int MSG_XG_PUSH_TOKEN = 6;
    private static final int MSG_MI_REG_ID = 7;
    private class InfoMessageCallback implements Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Messages are ignored once the activity is finishing or when the value is null. Codes
            // not listed fall through the switch with no effect.
            if(!isFinishing()) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case MSG_INSTALL_TIME:
                            mInstallTimeTv.setText("BuildTime: " + msg.obj);
                            break;
                        case MSG_BUILD_TIME:
                            mBuildTimeTv.setText("InstallTime: " + msg.obj);
                            break;
                        case MSG_CPU_ARCH:
                            mCpuArchTv.setText("CPU Architecture: " + msg.obj);
                            break;
                        case MSG_SCREEN_INFO:
                            mScreenInfov.setText("" + msg.obj);
                            break;
                        case MSG_DEVICE_INFO:
                            mDevIdInfov.setText("" + msg.obj);
                            break;
                        case MSG_XG_PUSH_TOKEN:
                            mXGTokenTv.setText("" + msg.obj);
                            break;
                        case MSG_MI_REG_ID:
                            mMiRegIdTv.setText("" + msg.obj);
                            break;
                    }
                }
            }
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Binding must come first, because refreshInfo and bindClickListeners use the injected
        // views.
        ButterKnife.bind(this);
        refreshInfo();
        bindClickListeners();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes messages that are still queued, so none of them updates the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The generated binding class attaches this only to the push-token and mipush rows.
     */
    @OnLongClick
    protected boolean onLongClick(View view){
        // Copies the text through the application context's clipboard. Success is judged by
        // reading the clipboard back, so empty text shows the failure toast. Returning true
        // consumes the long press; views that are not TextViews are left unhandled.
        if(view != null && (view instanceof TextView)){
            final TextView textView = (TextView)view;
            ClipboardManager cmb = (ClipboardManager) CarApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(textView.getText());
            if(!TextUtils.isEmpty(cmb.getText())){
                ToastUtils.getInstance().showSuccessToast(CarApplication.getInstance().getString(R.string.share_copy_url_success));
            }else{
                ToastUtils.getInstance().showFailToast(CarApplication.getInstance().getString(R.string.share_copy_url_fail));
            }
            return true;
        }
        return false;
    }
}
