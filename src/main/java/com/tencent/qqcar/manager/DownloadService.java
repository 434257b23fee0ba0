/*
 * Runs the app-update download as a started Service and shows its progress in one notification
 * with id 47. onCreate posts that notification and registers a connectivity receiver, which starts
 * the downloader when mobile or Wi-Fi is up and pauses it otherwise. onStart gives the downloader
 * a Handler and starts it unless it is already running. The downloader reports back through
 * Handler messages (0 progress, 1 open the download address, 2 storage error), which
 * MessageCallback handles. When progress reaches 100, the notification is cancelled, the APK
 * install is attempted and the service stops itself.
 */
package com.tencent.qqcar.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

public class DownloadService extends Service {
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;

    private AppUpdateDownloader downloader = new AppUpdateDownloader();

    /**
     * Fires on every CONNECTIVITY_ACTION broadcast. If the connectivity service or the downloader
     * is unavailable, the service stops itself instead of toggling the download.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            if (manager != null && downloader != null) {
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean hasNetwork = false;
                // A link that is still connecting already counts as available, so the download
                // resumes as soon as either mobile or Wi-Fi comes up; only when both are down is
                // it paused.
                if ((mobileInfo != null) && (mobileInfo.isConnected() || mobileInfo.isConnectedOrConnecting())) {
                    hasNetwork = true;
                }

                if ((wifiInfo != null) && (wifiInfo.isConnected() || wifiInfo.isConnectedOrConnecting())) {
                    hasNetwork = true;
                }

                if (hasNetwork) {
                    downloader.startDownload();
                } else {
                    downloader.pauseDownload();
                }
            } else {
                stopSelf();
            }
        }
    };

    /**
     * Built while the service is constructed, so its messages run on that thread's looper; onStart
     * hands it to the downloader as the progress channel.
     */
    private Handler handler = new Handler(new MessageCallback());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showNotification();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Removing all callbacks and messages drops
        // queued progress updates, so none touch the notification after destruction.
        unregisterReceiver(networkReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart runs on every startService call, including taps on the notification; the
        // isDownloading check keeps these from restarting a download already in progress.
        if (!downloader.isDownloading()) {
            downloader.setHandler(handler);
            downloader.startDownload();
        }
    }

    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.tickerText = getString(R.string.app_update_title);
        int iconResource = android.R.drawable.stat_sys_download;
        // Falls back to the app's own drawable when the platform download icon cannot be loaded.
        if (getResources().getDrawable(android.R.drawable.stat_sys_download) == null) {
            iconResource = R.drawable.stat_sys_download;
        }
        notification.icon = iconResource;
        notification.flags = Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_ONGOING_EVENT;
        Intent intent = new Intent(this, this.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The content intent targets this same service, so tapping the notification issues another
        // start, which onStart ignores while a download runs.
        PendingIntent intentPending = PendingIntent.getService(this, 0, intent, 0);
        notification.contentIntent = intentPending;
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_update_layout);
        notification.contentView = remoteViews;
        remoteViews.setTextViewText(R.id.update_tip, getString(R.string.app_update_tip, 0) + '%');
        // Id 47 is shared by every progress update and by the final cancel, so all of them address
        // this one notification.
        notificationManager.notify(47, notification);
    }

    /**
     * percent comes from message.arg1. Each call rewrites the text on the same RemoteViews and
     * re-posts the same Notification. Only exactly 100 triggers completion: for example, 99 just
     * shows "99%".
     */
    private void updateProgress(int percent) {
        remoteViews.setTextViewText(R.id.update_tip, getString(R.string.app_update_tip, percent) + '%');
        notificationManager.notify(47, notification);
        if (percent == 100) {
            remoteViews.setTextViewText(R.id.update_tip, getString(R.string.app_update_tip, 100) + '%');
            notificationManager.notify(47, notification);
            // The downloader is reset before installing, so a later start begins a fresh download.
            downloader.resetDownload();
            remoteViews.setTextViewText(R.id.update_tip, getString(R.string.app_update_finished));
            notificationManager.cancel(47);
            AppVersion version = AppConfig.getInstance().getAppVersion();
            if (null != version) {
                try {
                    // The APK is located from the version code via StringUtils.formatVersion. If
                    // installing throws, the version URL is opened through DeviceUtils.openUrl
                    // instead.
                    AppHelper.installApk(this, StringUtils.formatVersion("" + version.getCode()));
                } catch (Exception e) {
                    LogUtil.handleException(e);
                    DeviceUtils.openUrl(this, version.getUrl());
                }
            }
            // Reached on completion whether or not an AppVersion was available.
            stopSelf();
        }
    }

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if (null != message) {
                // what selects the action: 0 carries a percent in arg1, 1 opens the update URL, 2
                // reports a storage card error, and other codes are ignored.
                switch (message.what) {
                    // 下载进度
                    case 0:
                        updateProgress(message.arg1);
                        break;
                    // 转到下载地址
                    case 1: {
                        AppVersion version = AppConfig.getInstance().getAppVersion();
                        if (version != null) {
                            // The URL is opened only when the stored version is flagged as an
                            // update.
                            if (version.isUpdate()) {
                                DeviceUtils.openUrl(DownloadService.this, version.getUrl());
                            }
                        }
                    }
                    break;
                    // 存储卡错误
                    case 2: {
                        ToastUtils.getInstance().show(getString(R.string.sdcard_error));
                    }
                    break;
                    default:
                        break;
                }
            }
            // Returning true marks every message as handled, so the Handler's own handleMessage is
            // never invoked.
            return true;
        }
    }
}
