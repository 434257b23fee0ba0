package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.qqcar.manager.DataVersionManager;
import com.tencent.qqcar.manager.DownloadService;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.CommonWebPageActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.PushActivity;
import com.tencent.qqcar.utils.StringUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * Jobs 21 and 22: a push message handed to the app's receiver as the push SDK hands it shows its
 * notification, and opening the notification opens the page the message names; a version check
 * against a server that offers a newer version leads, through the upgrade dialog, to the download
 * of that version; the download proxy the player asks for starts the module updater, which asks
 * the update host for its modules and keeps the one offered. Then the push rules (messages
 * without text or target are dropped).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushUpdateJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The push SDK's broadcast of a message to the app. */
    private static void pushArrives(String content, String customContent) {
        Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app().getPackageName());
        push.putExtra("title", "");
        push.putExtra("content", content);
        push.putExtra("custom_content", customContent);
        app().sendBroadcast(push);
        AppHost.waitFor(500, () -> false);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushShowsNotificationThatOpensTheNamedPage() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        pushArrives("年终试驾会开始报名", "{\"type\":\"web\",\"url\":\"http://web.vehicle.example/event/1.html\",\"title\":\"年终试驾会\"}");
        Notification shown = shadowOf(notifications()).getNotification(10001);
        assertNotNull(shown);
        assertEquals(app().getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
        assertEquals("年终试驾会开始报名", shadowOf(shown).getContentText().toString());
        // It plays the default sound as well as vibrating.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, shown.defaults);

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tapped.getComponent().getClassName());
        PushActivity push = AppHost.launch(tapped);
        Intent open = AppHost.nextStarted(push, 5000);
        assertNotNull(open);
        assertEquals(CommonWebPageActivity.class.getName(), open.getComponent().getClassName());
        WebViewEntity entity = open.getParcelableExtra("web_entity");
        assertEquals("http://web.vehicle.example/event/1.html", entity.getUrl());
        CommonWebPageActivity page = AppHost.launch(open);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webpage_webview)).getLastLoadedUrl()
                .startsWith("http://web.vehicle.example/event/1.html?"));
        AppHost.capture(page, "push-1-page");
        assertTrue(main != null);
    }

    @Test
    public void pushWithoutTextOrTargetIsDroppedAndXiaomiPushOpensItsData() throws Exception {
        ScreenSteps.mainScreen();
        notifications().cancelAll();
        pushArrives("", "{\"type\":\"web\",\"url\":\"http://web.vehicle.example/event/1.html\"}");
        pushArrives("有新消息", "");
        assertNull(shadowOf(notifications()).getNotification(10001));

        // A Xiaomi push notification tapped: its extras become the push data that PushActivity gets.
        com.xiaomi.mipush.sdk.MiPushMessage mi = new com.xiaomi.mipush.sdk.MiPushMessage();
        java.util.HashMap<String, String> extra = new java.util.HashMap<>();
        extra.put("type", "web");
        extra.put("url", "http://web.vehicle.example/event/2.html");
        mi.setExtra(extra);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the start opened before
        }
        app().sendBroadcast(new Intent(com.xiaomi.mipush.sdk.PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(app().getPackageName()).putExtra("message", mi).putExtra("kind", "clicked"));
        Intent[] opened = new Intent[1];
        assertTrue(AppHost.waitFor(3000, () -> (opened[0] = shadowOf(app()).getNextStartedActivity()) != null));
        assertEquals(PushActivity.class.getName(), opened[0].getComponent().getClassName());
        org.json.JSONObject data = new org.json.JSONObject(opened[0].getStringExtra("push_data"));
        assertEquals("http://web.vehicle.example/event/2.html", data.getString("url"));

        // A message whose type names no screen opens nothing.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the start opened before
        }
        PushActivity push = AppHost.launch(new Intent(app(), PushActivity.class)
                .putExtra("push_data", "{\"type\":\"nosuchtype\"}"));
        assertTrue(push.isFinishing());
        assertNull(AppHost.nextStarted(push, 1500));

        // A shop push of op_type 2 with a url but no id still opens that page (after sign-in).
        PushActivity shop = AppHost.launch(new Intent(app(), PushActivity.class).putExtra("push_data",
                "{\"type\":\"shop\",\"op_type\":2,\"url\":\"http://web.vehicle.example/shop/1.html\"}"));
        Intent shopOpen = AppHost.nextStarted(shop, 3000);
        assertNotNull(shopOpen);
        if (com.tencent.qqcar.ui.LoginActivity.class.getName().equals(shopOpen.getComponent().getClassName())) {
            shopOpen = shopOpen.getParcelableExtra("login_target");
        }
        assertEquals(com.tencent.qqcar.ui.ShopWebCustomActivity.class.getName(), shopOpen.getComponent().getClassName());
        assertEquals("http://web.vehicle.example/shop/1.html", shopOpen.getStringExtra("param_url"));
    }

    @Test
    public void settingsVersionCheckWithNothingNewerSaysLatest() throws Exception {
        ScreenSteps.mainScreen();
        com.tencent.qqcar.ui.SettingActivity settings = AppHost.launch(
                new Intent(app(), com.tencent.qqcar.ui.SettingActivity.class));
        settings.findViewById(R.id.setting_check_update_tv).performClick();
        String latest = settings.getString(R.string.setting_latest_version);
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.lastToast().contains(latest)));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void newerVersionOnServerIsOfferedAndDownloaded() throws Exception {
        // A server like the sample one whose version check offers a newer version and its file.
        File dir = AppHost.copyOfServerData("server-update");
        String versions = new String(Files.readAllBytes(new File(dir, "dataversion.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"qqautoVersion\":{\"name\":\"\",\"code\":0,\"url\":\"\",\"desc\":\"\",\"update\":false,\"force\":false}",
                        "\"qqautoVersion\":{\"name\":\"9.9.9\",\"code\":999999,\"url\":\"http://dl.vehicle.example/app/update-999999.apk\",\"desc\":\"新版本：更快更稳定\",\"update\":true,\"force\":false}");
        Files.write(new File(dir, "dataversion.json").toPath(), versions.getBytes(StandardCharsets.UTF_8));
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        File served = new File(dir, "www/dl.vehicle.example/app/update-999999.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);
        com.tencent.qqcar.model.AppVersion versionBefore = AppConfig.getInstance().getAppVersion();
        StandInServer server = new StandInServer(dir);
        server.start(0);
        server.useAsProxy();
        // A device with a mounted card with room on it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                1 << 20, 1 << 19, 1 << 19);
        try {
            // The start's version check (SplashActivity runs it), then the main screen.
            new DataVersionManager().checkDataVersion();
            assertTrue(AppHost.waitFor(10000, () -> AppConfig.getInstance().getAppVersion() != null
                    && AppConfig.getInstance().getAppVersion().getCode() == 999999));
            MainActivity main = ScreenSteps.mainScreen();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertNotNull(offer);
            assertTrue(ScreenSteps.shownTexts(offer.getWindow().getDecorView()).contains("新版本：更快更稳定"));
            offer.findViewById(R.id.btn_confirm).performClick();

            Intent service = shadowOf(app()).getNextStartedService();
            assertNotNull(service);
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
            File apkFile = new File(StringUtils.getApkPath("999999"));
            // The file is sized first and filled as the bytes arrive: wait for the whole of it.
            assertTrue(AppHost.waitFor(15000, () -> {
                try {
                    return apkFile.length() == apk.length && java.util.Arrays.equals(apk, Files.readAllBytes(apkFile.toPath()));
                } catch (java.io.IOException e) {
                    return false;
                }
            }));
            // At 100% the service hands the file to the installer.
            Intent[] install = new Intent[1];
            assertTrue(AppHost.waitFor(5000, () -> {
                for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(next.getAction())) {
                        install[0] = next;
                    }
                }
                return install[0] != null;
            }));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(install[0].getData().getPath().endsWith("car_update_999999.apk"));
            assertTrue(main != null);
        } finally {
            // The app keeps the offered version in a singleton: leave it as the test found it.
            AppConfig.getInstance().setAppVersion(versionBefore);
            server.stop();
            AppHost.startServer();
        }
    }

    @Test
    public void moduleUpdateAskedWithoutFileNamesAnswersInsteadOfThrowing() {
        // The loader refuses a check without file names; the updater it hands checks to takes
        // them as no names (an updater that was not started fetches nothing).
        assertFalse(com.tencent.moduleupdate.ModuleUpdaterHolder.getUpdater().checkModuleVersion("p2p", "V1.0.0.1", null));
        assertEquals(0, new com.tencent.moduleupdate.ModuleUpdateManager().updateModule("p2p", "V1.0.0.1", null));
    }

    @Test
    public void playerProxyStartsModuleUpdaterWhichKeepsTheOfferedModule() throws Exception {
        // A device on Wi-Fi (the updater checks only there), as the player's network receiver sees it.
        shadowOf((android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                        true, android.net.NetworkInfo.State.CONNECTED));
        com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo.refreshNetworkInfo(app());
        // The player's update host setting points at the stand-in server on loopback.
        com.tencent.qqlive.mediaplayer.config.HostConfig.updateHost = "127.0.0.1";
        com.tencent.qqlive.mediaplayer.config.HostConfig.updatePort = Integer.parseInt(System.getProperty("http.proxyPort"));
        // The start initialises the player SDK on a pool thread (until then the SDK still holds an
        // earlier test's application, whose files dir the updater would keep); then the player
        // asks for its download proxy.
        assertTrue(AppHost.waitFor(5000, () -> com.tencent.qqlive.mediaplayer.config.AppConfig.getContext() == app()));
        com.tencent.httpproxy.b.ProxyRegistry.getInfoStore();

        // The server's p2p module (version V1.0.0.1, a zip of its two files) is kept where the
        // updater looks its files up.
        File kept = new File(app().getFilesDir(), "p2p_V1.0.0.1/libp2plive.so");
        assertTrue(AppHost.waitFor(20000, () -> kept.getAbsolutePath().equals(
                com.tencent.moduleupdate.ModuleUpdateLib.getLibraryPath("p2p", "libp2plive.so"))));
        assertEquals("p2p live module V1.0.0.1 (sample data, not a library)\n",
                new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(app().getFilesDir(), "p2p_V1.0.0.1/libp2pproxy.so").isFile());
        assertTrue(new File(app().getFilesDir(), "fileDesc.dat").isFile());
    }
}
