/*
 * Settings screen that shows the cache size and lets the user clear the cache, log out, check for
 * an app update, toggle push, open About and open the app store page. Disk and network work runs
 * off the UI thread. Its results come back through the single handler, whose message codes drive
 * the loading dialog, the cache-size label and the update prompt. onCreate binds the views and
 * creates the loading dialog before anything can post to the handler, and onResume recomputes the
 * cache size each time the screen returns. Each confirm prompt uses the one commonDialog field,
 * which is dismissed and replaced before a new prompt is built.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.DownloadService;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.model.DataVersion;
import com.tencent.qqcar.model.DownloadInfo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.push.PushHelper;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for handler. START_CHECK_VERSION shows the loading dialog and is posted both
     * for the update check and for cache clearing. UPDATE_CACHE_SIZE_FAILED is what clearCache
     * sends once clearing has finished.
     */
    private static final int UPDATE_CACHE_SIZE_FAILED = 1001;
    private static final int UPDATE_CACHE_SIZE_SUCCESS = 1002;
    private static final int UPDATE_NEW_VER_SUCCESS = 1003;
    private static final int UPDATE_NEW_VER_ERROR = 1004;
    private static final int START_CHECK_VERSION = -100;

    @BindView(R.id.setting_title_bar)
    protected TitleBar mTitleBar;

    @BindView(R.id.setting_clear_cache_layout)
    protected RelativeLayout cacheLayout;

    @BindView(R.id.setting_cache_size_tv)
    protected TextView cacheTv;

    @BindView(R.id.setting_about_tv)
    protected TextView mAboutTv;

    @BindView(R.id.setting_goto_comment)
    protected TextView mCommentTv;

    @BindView(R.id.setting_goto_comment_line)
    protected ImageView mCommentLine;

    @BindView(R.id.setting_exit_tv)
    protected TextView exitAccountTv;

    @BindView(R.id.exit_line2)
    protected ImageView exitLine2;

    @BindView(R.id.setting_check_update_tv)
    protected TextView mCheckUpdate;

    @BindView(R.id.setting_push_setting_tv)
    protected TextView mPushSettingTv;

    private LoadingDialog loadingDialog;
    /**
     * Formatted cache size. The background task in refreshCacheSize writes it, and the handler
     * reads it when UPDATE_CACHE_SIZE_SUCCESS arrives, so the label shows the last computed value.
     * It stays empty until the first size pass ends.
     */
    private String cacheSize = "";
    private Activity _this = this;
    /**
     * Shared slot for the alert dialog on screen. Each prompt dismisses and nulls the old one
     * first, and onPause dismisses whatever is held.
     */
    com.tencent.qqcar.ui.view.CommonAlertDialog commonDialog;
    /**
     * Created while the activity is constructed, so it binds to the main thread's looper and
     * UpdateMessageHandler runs there. Background tasks and HTTP callbacks post here instead of
     * touching views.
     */
    private Handler handler = new Handler(new UpdateMessageHandler());

    private void getNewsId() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ListUtils.sizeOf(infos) > 0) {
            mCommentTv.setVisibility(View.VISIBLE);
            mCommentLine.setVisibility(View.VISIBLE);
        } else {
            mCommentTv.setVisibility(View.GONE);
            mCommentLine.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        /**
         * 监听返回键
         */
        mTitleBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 清理缓存
         */
        cacheLayout.setOnClickListener(this);

        exitAccountTv.setOnClickListener(this);

        mAboutTv.setOnClickListener(this);

        mCheckUpdate.setOnClickListener(this);

        mPushSettingTv.setOnClickListener(this);
    }

    /**
     * Creates the loading dialog that the handler cases rely on, several of which use it without a
     * null check, so this must run in onCreate before anything posts to handler. It also shows the
     * logout row only for a logged-in user and draws the push switch from the stored setting.
     */
    private void refreshSettingViews() {
        loadingDialog = new LoadingDialog(this);

        cacheTv.setText(cacheSize);
        if (UserManager.getInstance().isLoggedIn()) {
            exitAccountTv.setVisibility(View.VISIBLE);
            exitLine2.setVisibility(View.VISIBLE);
        } else {
            exitAccountTv.setVisibility(View.GONE);
            exitLine2.setVisibility(View.GONE);
        }

        if (AppConfig.isPushSwitchOn()) {
            mPushSettingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_switch_on, 0);
        } else {
            mPushSettingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_switch_off, 0);
        }
    }

    /**
     * Handles every message on the main thread and drops all of them once the activity is
     * finishing, so no dialog or toast appears on a closing screen. Returning true marks each
     * message as consumed.
     */
    private class UpdateMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case START_CHECK_VERSION:
                        // The loading text defaults to a generic string. Callers pass a specific
                        // String as obj, such as the cleaning text from the clear-cache confirm or
                        // the checking text from the update row.
                        String fileNum = getString(R.string.loading);
                        if (msg.obj != null && msg.obj instanceof String) {
                            fileNum = (String) msg.obj;
                        }
                        // Skipped while the dialog is already showing, so a second tap during a
                        // running request does not stack dialogs.
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.showWithMessage(fileNum);
                        }
                        break;

                    // Sent by clearCache once the cache is cleared. It hides the loading dialog,
                    // starts a fresh size pass so the label drops, and toasts success.
                    case UPDATE_CACHE_SIZE_FAILED:
                        loadingDialog.dismissSafely();

                        refreshCacheSize();
                        ToastUtils.getInstance().show(getString(R.string.dialog_clean_success));
                        break;

                    case UPDATE_CACHE_SIZE_SUCCESS:
                        if (loadingDialog != null) {
                            loadingDialog.dismissSafely();
                        }
                        if (cacheTv != null) {
                            cacheTv.setText(cacheSize);
                        }
                        break;

                    // obj is the AppVersion from onSuccess2, or null when the response had none. A
                    // null version, a missing update flag or low device storage all end in the
                    // already-latest toast instead of the upgrade prompt.
                    case UPDATE_NEW_VER_SUCCESS:
                        loadingDialog.dismissSafely();
                        AppVersion appVersion = (AppVersion) msg.obj;
                        if (appVersion != null && appVersion.isUpdate() && !DeviceUtils.isLowStorage()) {
                            showUpgradeDialog(appVersion);
                        } else {
                            ToastUtils.getInstance().show(getString(R.string.setting_latest_version));
                        }
                        break;

                    case UPDATE_NEW_VER_ERROR:
                        loadingDialog.dismissSafely();
                        ToastUtils.getInstance().showError(getString(R.string.setting_check_update_error));
                        break;
                    default:
                        break;
                }

            }
            return true;
        }

        /**
         * Builds the upgrade prompt from the server's description. A forced version makes the
         * prompt non-cancelable, so back or outside taps cannot close it and only the two buttons
         * remain.
         */
        private void showUpgradeDialog(final AppVersion version) {
            if (isFinishing() || version == null) {
                return;
            }

            try {
                if (commonDialog != null) {
                    commonDialog.dismissSafely();
                    commonDialog = null;
                }

                commonDialog = new CommonAlertDialog(SettingActivity.this);
                commonDialog.setTitle(getString(R.string.dialog_now_upgrade));
                commonDialog.setMessage(version.getDesc());
                commonDialog.setCancelable(!version.isForce());
                commonDialog.setConfirmButton(getString(R.string.dialog_later_upgrade_atonce), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            int code = version.getCode();
                            String name = version.getName();

                            // Reuses an earlier download when the stored download info matches
                            // this version's code and name and the key of the APK file at the
                            // expected path. Otherwise DownloadService is started to fetch it. If
                            // any step throws, the catch opens the version's URL instead, so the
                            // user still has a way to update.
                            DownloadInfo info = AppConfig.getAppUpdateInfo();
                            String filePath = StringUtils.getApkPath("" + version.getCode());
                            String fileKey = StringUtils.getFileKey(filePath);

                            if (!TextUtils.isEmpty(filePath) && info != null && info.isDownLoadFinished(code, name,
                                    fileKey)) {
                                AppHelper.installApk(SettingActivity.this, filePath);
                            } else {
                                Intent intent = new Intent(SettingActivity.this, DownloadService.class);
                                startService(intent);
                            }
                            commonDialog.dismissSafely();
                        } catch (Exception e) {
                            DeviceUtils.openUrl(SettingActivity.this, version.getUrl());
                            LogUtil.handleException(e);
                        }
                    }
                });

                String text = getString(R.string.dialog_later_upgrade);
                commonDialog.setCancelButton(text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConfig.saveUpdateInterval(System.currentTimeMillis());
                        commonDialog.dismissSafely();
                    }
                });

                commonDialog.showSafely();
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
    }

    /**
     * Sends the data-version request with this activity as callback. The outcome arrives in
     * onSuccess2 or onError2 under the CHECK_DATA_VERSION tag.
     */
    private void requestCheckUpdate() {
        HttpRequest request = ApiRequests.createCheckDataVersionRequest();
        sendRequest(request, this);
    }

    /**
     * Asks for confirmation. OK switches the login type to 0 and closes the screen, while cancel
     * only closes the prompt.
     */
    private void showLogoutDialog() {
        if (!_this.isFinishing()) {
            if (commonDialog != null) {
                commonDialog.dismissSafely();
                commonDialog = null;
            }
            commonDialog = new CommonAlertDialog(_this);
            commonDialog.setMessage(getString(R.string.dialog_are_you_sure_logout));
            commonDialog.setConfirmButton(getString(R.string.btn_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceUtils.switchLoginType(0);
                            commonDialog.dismissSafely();
                            finish();
                        }
                    });

            commonDialog.setCancelButton(getString(R.string.dialog_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismissSafely();
                        }
                    });

            commonDialog.showSafely();

        }
    }


    /**
     * 更新缓存大小
     */
    private void refreshCacheSize() {
        // Runs on a TaskHelper thread because walking both cache directories can be slow. The size
        // is the sum of the image and data directory byte counts, formatted into cacheSize before
        // the success message is sent, so the handler reads the new value. Any failure is logged
        // and no message is sent, which leaves the old label in place.
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                try {
                    File imageCache = new File(CachePaths.getImageDir());
                    long imageCacheSize = FileUtils.getDirSize(imageCache);

                    File dataCache = new File(CachePaths.getDataDir());
                    long dataCacheSize = FileUtils.getDirSize(dataCache);

                    Message message = handler.obtainMessage();
                    message.what = UPDATE_CACHE_SIZE_SUCCESS;

                    long totalSize = dataCacheSize + imageCacheSize;
                    cacheSize = StringUtils.formatSize((double) totalSize);
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    LogUtil.handleThrowable(e);
                }
            }

            @Override
            public String getThreadName() {
                return SettingActivity.class.getSimpleName() + ".initCacheSize";
            }

        });
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Runs the clear off the UI thread. Synchronizing on the activity stops two clears, queued
        // by repeated confirms, from running at the same time.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                synchronized (_this) {
                    try {
                        AppConfig.clearNewsRead();
                        AppHelper.clearCache();
                        handler.sendEmptyMessage(UPDATE_CACHE_SIZE_FAILED);
                    } catch (Throwable e) {
                        LogUtil.handleThrowable(e);
                    }
                }
            }

            @Override
            public String getThreadName() {
                return SettingActivity.class.getSimpleName() + ".clearCache";
            }

        });
    }

    @Override
    public void onError2(HttpRequest request, HttpCode error, State state) {
        if (HttpTagDispatch.HttpTag.CHECK_DATA_VERSION.equals(request.getTag())) {
            handler.obtainMessage(UPDATE_NEW_VER_ERROR).sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.CHECK_DATA_VERSION.equals(request.getTag())) {
            DataVersion dataVersion = (DataVersion) result;
            Message msg;
            if (dataVersion != null && ((DataVersion) result).getQqautoVersion() != null) {
                msg = handler.obtainMessage(UPDATE_NEW_VER_SUCCESS, ((DataVersion) result).getQqautoVersion());
            } else {
                msg = handler.obtainMessage(UPDATE_NEW_VER_SUCCESS);
            }
            msg.sendToTarget();
        }
    }

    @OnClick(R.id.setting_goto_comment)
    protected void gotoComment() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.setting_about_tv: {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_settings_about_click");
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.setting_clear_cache_layout: {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_clear_memory");
                if (commonDialog != null) {
                    commonDialog.dismissSafely();
                    commonDialog = null;
                }

                commonDialog = new CommonAlertDialog(_this);
                commonDialog.setMessage(getResources().getString(R.string.dial_del_cache));
                commonDialog.setCancelButton(null, null);
                // The confirm posts the loading message to handler before posting the clear task.
                // The completion message later lands behind it in the same queue, so the loading
                // dialog is up before the completion is handled.
                commonDialog.setConfirmButton(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String msg = getString(R.string.dialog_clean_ing);
                        handler.obtainMessage(START_CHECK_VERSION, msg).sendToTarget();
                        clearCache();
                        commonDialog.dismissSafely();
                    }
                });

                commonDialog.showSafely();

                break;
            }

            case R.id.setting_exit_tv: {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_settings_logout_click");
                showLogoutDialog();
                break;
            }
            case R.id.setting_check_update_tv: {
                String msg = getString(R.string.setting_check_update_loading);
                // The loading dialog is queued first, and the request then runs. The dialog is
                // closed by either outcome message.
                handler.obtainMessage(START_CHECK_VERSION, msg).sendToTarget();
                requestCheckUpdate();
                break;
            }
            case R.id.setting_push_setting_tv:
                // Turning push off needs confirmation and then stops the push services. Turning it
                // on happens at once: it saves the switch, updates the icon and starts the
                // services.
                if (AppConfig.isPushSwitchOn()) {
                    if (commonDialog != null) {
                        commonDialog.dismissSafely();
                        commonDialog = null;
                    }

                    commonDialog = new CommonAlertDialog(_this);
                    commonDialog.setMessage(getResources().getString(R.string.setting_push_switch_off_tips));
                    commonDialog.setCancelButton(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismissSafely();
                        }
                    });
                    commonDialog.setConfirmButton(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatReporter.trackEvent(CarApplication.getInstance(),
                                    "qqcar_settings_push_close_click");
                            AppConfig.savePushSwitch(false);
                            mPushSettingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_switch_off,
                                    0);
                            PushHelper.stopPushServices();
                            commonDialog.dismissSafely();
                        }
                    });
                    commonDialog.showSafely();
                } else {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_settings_push_open_click");
                    AppConfig.savePushSwitch(true);
                    mPushSettingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_switch_on, 0);
                    PushHelper.startPushServices();
                    ToastUtils.getInstance().show(getString(R.string.setting_push_switch_on_tips));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be bound before listeners are attached and before
        // refreshSettingViews writes to them.
        setContentView(R.layout.activity_setting_layout);
        ButterKnife.bind(this);
        bindListeners();
        refreshSettingViews();

    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so no handler case runs against a destroyed activity.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        // Dismisses both dialogs when the screen leaves the foreground. A prompt closed this way
        // is not reopened on resume.
        super.onPause();
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
        }

        if (commonDialog != null) {
            commonDialog.dismissSafely();
        }
    }

    @Override
    protected void onResume() {
        // Recomputes the size and rechecks for a store app each time the screen is shown, for
        // example after returning from another app.
        super.onResume();
        refreshCacheSize();
        getNewsId();
    }

}
