/*
 * Drives the app's account, profile, sharing and settings screens under Robolectric, against the
 * server that AppHost.startServer starts once for the class. The server's stored JSON files are
 * read back through read() to see what the app sent. Screens are launched with AppHost.launch, and
 * the screens they open are followed through AppHost.nextStarted or the shadows'
 * started-for-result queue. WeChat and QQ are played by installing packages into the shadow
 * package manager and handing answers back, either through WXEntryActivity or through
 * receiveResult. Tests that switch global state (network off, debuggable flag, server choice, push
 * switches) put it back in finally blocks or at their end.
 */
package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.qqcar.http.HttpManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.WeixinTokenManager;
import com.tencent.qqcar.ui.AdviceFeedbackActivity;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.SettingActivity;
import com.tencent.qqcar.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Jobs 13-15, account and settings: sign-in through WeChat and through QQ from the me tab (the
 * test plays the WeChat and QQ apps: it answers the sign-in request the app sends), the me tab
 * then showing the server's user, feedback sent to the server and sign-out from the settings; then
 * the sign-in and feedback refusals.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobTest {

    /**
     * Package name used both to install the WeChat app and, in sentToWeChat, to pick out intents
     * addressed to it.
     */
    private static final String WECHAT = "com.tencent.mm";

    /**
     * Directory holding the server's JSON files, set once before any test runs; read() resolves
     * file names against it.
     */
    private static File data;

    /**
     * Runs once for the whole class, so every test shares one server and its files. Data one test
     * writes can still be there for the next, which is why tests check with contains or compare
     * against an earlier snapshot rather than expect empty files.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        data = AppHost.startServer();
    }

    /** The app keeps the user and the city in singletons: leave them as the test found them. */
    @org.junit.Rule
    public final org.junit.rules.TestRule userAndCity = ScreenSteps.leaveUserAndCityAsFound();

    /**
     * The Robolectric application, used to build intents and to reach the shadow package manager
     * and started-activity queue.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A WeChat app on the device, new enough for sign-in and sharing. */
    private static void installWeChat() {
        // The package name is set on both PackageInfo and its ApplicationInfo so that lookups by
        // either one find the same installed app.
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        // ApplicationInfo.metaData starts null, so the bundle must exist before the version key
        // can be put into it.
        info.applicationInfo.metaData = new Bundle();
        // The WeChat open SDK reads the installed app's SDK level from this meta-data key.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        // From here on the app's WeChat checks see an installed WeChat, until a test removes the
        // package again.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to the sign-in request, delivered to the app's WXEntryActivity. */
    private static WXEntryActivity answerFromWeChat(int errCode, String code, String state) {
        // The response is turned into intent extras with toBundle and delivered by launching
        // WXEntryActivity with them, the way WeChat hands back its answer. The tests pass the same
        // state the request carried.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return AppHost.launch(new Intent(app(), WXEntryActivity.class).putExtras(extras));
    }

    /** The intent the app sent to the WeChat app, waiting for it up to the given time. */
    private static Intent sentToWeChat(long millis) {
        // A one-element array, so the lambda below can store the intent it finds; locals captured
        // by a lambda must be effectively final.
        Intent[] sent = new Intent[1];
        AppHost.waitFor(millis, () -> {
            // Each poll drains every started activity recorded so far. Intents for other packages
            // are dropped, and if several WeChat intents are queued the last one wins. Because the
            // queue is emptied, a later call only sees intents started after this one.
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && WECHAT.equals(next.getComponent().getPackageName())) {
                    sent[0] = next;
                }
            }
            // Polling stops as soon as a WeChat intent has been seen. If none comes before the
            // time runs out, sent[0] stays null and the method returns null, which the refusal
            // test relies on.
            return sent[0] != null;
        });
        return sent[0];
    }

    /**
     * Opens the sign-in screen directly, without going through the me tab.
     */
    private static LoginActivity openLogin() {
        return AppHost.launch(new Intent(app(), LoginActivity.class));
    }

    @Test
    public void weChatSignInShowsUserOnMeTabNameAndFeedbackReachServerSettingsSignOut() throws Exception {
        // WeChat must be installed before the button is tapped, or the WeChat screen closes
        // without sending anything, as the refusal test shows.
        installWeChat();
        // Signing out first makes the me tab start on its sign-in prompt, whatever an earlier test
        // left behind.
        UserManager.getInstance().logout();
        // The controller is kept so the test can pause and resume MainActivity later; that round
        // trip is what makes the me tab show the changed user.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Page 4 is the me tab that holds the setting_* rows used below.
        main.selectPage(4);
        View me = main.findViewById(R.id.setting_user_layout);
        assertTrue(ScreenSteps.shownTexts(me).contains(main.getString(R.string.setting_click_login)));

        me.performClick();
        // Waits up to 3 s for the next screen MainActivity starts; the tap must lead to the
        // sign-in screen.
        Intent toLogin = AppHost.nextStarted(main, 3000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = AppHost.launch(toLogin);
        // The WeChat button starts WXEntryActivity, which sends the sign-in request to the WeChat
        // package once it is launched.
        login.findViewById(R.id.wxuick).performClick();
        Intent toWx = AppHost.nextStarted(login, 3000);
        assertEquals(WXEntryActivity.class.getName(), toWx.getComponent().getClassName());
        AppHost.launch(toWx);
        Intent request = sentToWeChat(5000);
        assertNotNull(request);
        assertEquals(WECHAT, request.getComponent().getPackageName());
        // The request's scope and state travel as SDK extras. The state checked here is the one
        // echoed in every answer below.
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("only_get_oauth", request.getStringExtra("_wxapi_sendauth_req_state"));

        // An OK answer with a code; the app exchanges the code at the server, and the sign-in
        // screen finishes with RESULT_OK once that exchange completes.
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-1", "only_get_oauth");
        // Sign-in goes over the network in the background, so the test polls for up to 10 s
        // instead of checking at once.
        assertTrue(AppHost.waitFor(10000, login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.getInstance().isWeixinLogin());

        // Pausing and resuming makes the me tab refresh, after which it shows the user name the
        // server returned.
        controller.pause().resume();
        assertTrue(AppHost.waitFor(3000, () -> ScreenSteps.shownTexts(me).contains("车友小王")));
        AppHost.capture(main, "account-1-me");

        // The user's page; a new name goes to the server.
        me.performClick();
        // With a user signed in, the same row now opens the user's page instead of the sign-in
        // screen.
        Intent toUser = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.UserInfoActivity.class.getName(), toUser.getComponent().getClassName());
        Activity user = AppHost.launch(toUser);
        assertFalse(user.isFinishing());
        assertEquals("车友小王", ((android.widget.TextView) user.findViewById(R.id.userinfo_name_tv)).getText().toString());
        user.findViewById(R.id.userinfo_name_layout).performClick();
        // The name editor is started for a result, so it is taken from the for-result queue rather
        // than through nextStarted.
        Intent toEdit = shadowOf(user).getNextStartedActivityForResult().intent;
        Activity edit = AppHost.launch(toEdit);
        ((EditText) edit.findViewById(R.id.update_edit_tv)).setText("王小车");
        ((com.tencent.qqcar.ui.view.TitleBar) edit.findViewById(R.id.update_info_titlebar)).getRightButton().performClick();
        assertTrue(AppHost.waitFor(10000, edit::isFinishing));
        // The new name must reach the server's users.json, not only the screen.
        assertTrue(read("users.json").contains("王小车"));

        // The feedback text must appear in the server's feedback.json once the screen has
        // finished.
        main.findViewById(R.id.setting_advice_layout).performClick();
        Intent toFeedback = AppHost.nextStarted(main, 3000);
        assertEquals(AdviceFeedbackActivity.class.getName(), toFeedback.getComponent().getClassName());
        AdviceFeedbackActivity feedback = AppHost.launch(toFeedback);
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertTrue(AppHost.waitFor(10000, feedback::isFinishing));
        assertTrue(read("feedback.json").contains("希望增加夜间模式"));

        main.findViewById(R.id.setting_shezhi).performClick();
        Intent toSettings = AppHost.nextStarted(main, 3000);
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        SettingActivity settings = AppHost.launch(toSettings);
        // Reports name the signed-in user's open id, and no one once the user has signed out.
        assertEquals("7001", com.tencent.qqcar.system.StatReporter.getOpenId());
        signOut(settings);
        // Confirming sign-out finishes the settings screen at once.
        assertTrue(settings.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("", com.tencent.qqcar.system.StatReporter.getOpenId());
        // Another pause and resume, so the me tab drops the user and shows the sign-in prompt
        // again.
        controller.pause().resume();
        assertTrue(ScreenSteps.shownTexts(me).contains(main.getString(R.string.setting_click_login)));
    }

    /** The WeChat token refresh goes over TLS, and the app keeps the token the server gives. */
    @Test
    public void weChatTokenRefreshGoesOverHttpsAndKeepsTheServersToken() {
        // Gives the app a signed-in WeChat user, so a token refresh has something to refresh.
        ScreenSteps.signIn();
        OkHttpClient client = HttpManager.getInstance().getClient();
        // recordRequests routes the HttpManager client through one that records request URLs. The
        // finally block puts the original client back even when the wait fails, so later tests do
        // not keep recording.
        List<String> sent = ScreenSteps.recordRequests(client);
        try {
            WeixinTokenManager.getInstance().refreshWeixinToken();
            // The refresh runs in the background; it is done once UserManager holds the access
            // token the server gives this user.
            assertTrue(AppHost.waitFor(10000, () -> "wx-access-7001".equals(UserManager.getInstance().getWeixinOAuth().getAccess_token())));
        } finally {
            HttpManager.getInstance().setClient(client);
        }
        // Only refresh calls are checked, picked out by their act=refresh_token query.
        List<String> refreshes = new ArrayList<>();
        for (String url : sent) {
            if (url.contains("act=refresh_token")) {
                refreshes.add(url);
            }
        }
        // At least one refresh must have been sent; otherwise the https check below would pass
        // over an empty list.
        assertFalse(refreshes.isEmpty());
        for (String url : refreshes) {
            // The URL is the failure message, so a plain-http refresh names itself.
            assertTrue(url, url.startsWith("https://"));
        }
    }

    /**
     * Sign-in through QQ from the me tab (the test plays the QQ app: it answers the sign-in screen's
     * request with the account and its result): a failed answer leaves the user signed out, a
     * signed-in account is registered with the server and the me tab shows the server's user.
     */
    @Test
    public void qqSignInShowsUserOnMeTab() throws Exception {
        // With QQ installed, the QQ button starts the QQ package rather than failing at once, as
        // it does in the refusal test.
        installQQ();
        UserManager.getInstance().logout();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Page 4 is the me tab; its user row leads to the sign-in screen while signed out.
        main.selectPage(4);
        View me = main.findViewById(R.id.setting_user_layout);
        me.performClick();
        LoginActivity login = AppHost.launch(AppHost.nextStarted(main, 3000));

        login.findViewById(R.id.qquick).performClick();
        Intent toQQ = AppHost.nextStarted(login, 3000);
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        // Plays QQ's answer: account 10001 with ret 1, which the app treats as a failed sign-in.
        // The ret 0 answer below succeeds.
        shadowOf(login).receiveResult(toQQ, Activity.RESULT_OK, new Intent().putExtra("account", "10001").putExtra("ret", 1));
        // A condition that never holds just lets a second pass so the background work and toast
        // settle; the false result is ignored.
        AppHost.waitFor(1000, () -> false);
        assertTrue(ScreenSteps.lastToast(), ScreenSteps.lastToast().contains(login.getString(R.string.http_data_login_failed)));
        assertFalse(UserManager.getInstance().isLoggedIn());

        login.findViewById(R.id.qquick).performClick();
        toQQ = AppHost.nextStarted(login, 3000);
        // The same account with ret 0 signs in; the screen finishes with RESULT_OK once the server
        // has answered.
        shadowOf(login).receiveResult(toQQ, Activity.RESULT_OK, new Intent().putExtra("account", "10001").putExtra("ret", 0));
        assertTrue(AppHost.waitFor(10000, login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.getInstance().isQqLogin());
        // The server registers the account it has not seen, named by its number.
        assertTrue(read("users.json").contains("\"uin\": \"10001\""));
        controller.pause().resume();
        // The me tab needs a pause and resume to show the new user, here named by its QQ number.
        assertTrue(AppHost.waitFor(3000, () -> ScreenSteps.shownTexts(me).contains("10001")));
        // The login-type row shows the QQ label for a QQ sign-in.
        assertTrue(ScreenSteps.shownTexts(main.findViewById(R.id.setting_qq_wx_rr)).contains(main.getString(R.string.setting_login_type_qq)));
        AppHost.capture(main, "account-qq-me");

        // Reports name the signed-in account, and no one once it has signed out in the settings.
        assertEquals("10001", com.tencent.qqcar.system.StatReporter.getAccount2());
        SettingActivity settings = AppHost.launch(new Intent(main, SettingActivity.class));
        signOut(settings);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("", com.tencent.qqcar.system.StatReporter.getAccount2());
    }

    /** Signs out in the settings: the exit row asks, and the dialog's confirm signs out. */
    private static void signOut(SettingActivity settings) {
        // The exit row only opens a confirmation dialog; sign-out happens when the dialog's
        // confirm button is clicked.
        settings.findViewById(R.id.setting_exit_tv).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** The row of a RecyclerView that shows the text, tapped; false when no row shows it. */
    private static boolean tapRecyclerRow(android.support.v7.widget.RecyclerView list, String text) {
        // Lays the tree out first so the RecyclerView has bound its rows. Only attached children
        // are searched, so a row that is not laid out is not found and the method returns false.
        ScreenSteps.layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ScreenSteps.shownTexts(row).contains(text)) {
                // performClick returns whether a click listener ran, so a row with no listener
                // also counts as not tapped.
                return row.performClick();
            }
        }
        return false;
    }

    @Test
    public void meTabHistoryShowsReadNewsAndMessageCenterShowsServerMessages() throws Exception {
        // Reading an article on the 导购 tab is what puts it into the history shown later.
        MainActivity main = ScreenSteps.mainScreen();
        android.widget.ListView news = NewsJobTest.openNewsTab(main, "daogou", "导购");
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(news).contains("家用SUV选购指南")));
        ScreenSteps.clickRow(news, "家用SUV选购指南");
        // Takes the article screen off the started queue, so the next nextStarted sees only the
        // history screen.
        AppHost.nextStarted(main, 3000);

        main.selectPage(4);
        main.findViewById(R.id.setting_history).performClick();
        Intent toHistory = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.HistoryActivity.class.getName(), toHistory.getComponent().getClassName());
        Activity history = AppHost.launch(toHistory);
        ((android.support.v4.app.FragmentTabHost) history.findViewById(android.R.id.tabhost)).setCurrentTabByTag("news");
        View historyScreen = history.getWindow().getDecorView();
        // The history list fills in later, so the test polls for the article's title.
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.shownTexts(historyScreen).contains("家用SUV选购指南")));
        AppHost.capture(history, "account-2-history");

        main.findViewById(R.id.setting_msg_center).performClick();
        Intent toCenter = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.MsgCenterActivity.class.getName(), toCenter.getComponent().getClassName());
        Activity center = AppHost.launch(toCenter);
        android.support.v7.widget.RecyclerView modules = center.findViewById(R.id.msg_center_recyclerview);
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(modules).contains("系统通知")));
        // The 系统通知 module row must exist and respond to the tap, which opens its message list.
        assertTrue(tapRecyclerRow(modules, "系统通知"));
        Intent toList = AppHost.nextStarted(center, 3000);
        assertEquals(com.tencent.qqcar.ui.MsgListActivity.class.getName(), toList.getComponent().getClassName());
        Activity messages = AppHost.launch(toList);
        View messageList = messages.findViewById(R.id.msg_list_recyclerview);
        // The texts are joined into one string so the greeting matches even when it sits inside a
        // longer text.
        assertTrue(AppHost.waitFor(10000, () -> String.join(" ", ScreenSteps.shownTexts(messageList)).contains("欢迎使用")));
        // The message's time is read in milliseconds: no date in 1970.
        assertFalse(String.join(" ", ScreenSteps.shownTexts(messageList)).contains("1970-"));
    }

    @Test
    public void aBigPictureNoticeShowsInTheLargePictureRow() {
        // One notice per type, built from JSON with Gson, each titled by its type; the list order
        // follows the array, so row 0 is the big-picture notice and row 1 the picture notice.
        ArrayList<com.tencent.qqcar.model.MsgItem> notices = new ArrayList<>();
        for (String type : new String[] {"bigPicText", "picText"}) {
            notices.add(new com.google.gson.Gson().fromJson("{\"noticeType\":\"" + type + "\",\"title\":\"" + type + "\"}",
                    com.tencent.qqcar.model.MsgItem.class));
        }
        // A bare RecyclerView with a linear layout manager and the message adapter, tested apart
        // from any screen.
        android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(app());
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(app()));
        list.setAdapter(new com.tencent.qqcar.ui.adapter.MsgListAdapter(notices, "系统通知", "system"));
        // The rows exist as children only after a layout pass.
        ScreenSteps.layout(list);
        // The big picture notice takes the row with the large picture, the picture notice the row with the small one.
        assertNotNull(list.getChildAt(0).findViewById(R.id.msg_news_iv));
        assertNotNull(list.getChildAt(1).findViewById(R.id.msg_hot_iv));
    }

    @Test
    public void meTabShareSendsTheAppToWeChat() throws Exception {
        // WeChat must be installed, or the share screen would close without sending.
        installWeChat();
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(4);
        main.findViewById(R.id.setting_share_layout).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        android.widget.GridView items = dialog.findViewById(R.id.share_dlg_gridview);
        // The WeChat friend item in the share dialog's grid starts WXEntryActivity.
        ScreenSteps.clickRow(items, main.getString(R.string.share_to_weixin_friend));
        Intent toWx = AppHost.nextStarted(main, 3000);
        assertEquals(WXEntryActivity.class.getName(), toWx.getComponent().getClassName());
        // The extra that tells WXEntryActivity what to do with WeChat must carry 2 for this share.
        assertEquals(2, toWx.getIntExtra("qqcar_do_something_with_weixin", 0));
        // Off the network the share goes out at once with the app's own picture (the picture
        // download runs through the image pipeline, which does not answer under the test host).
        ScreenSteps.offline();
        Intent sent;
        WXEntryActivity wx;
        try {
            wx = AppHost.launch(toWx);
            sent = sentToWeChat(10000);
        } finally {
            ScreenSteps.online();
        }
        assertNotNull(sent);
        // The request's scene extra must be 0; -1 is only the default for a missing extra.
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Title and description come from the app's own strings, not from any downloaded content.
        assertEquals(main.getString(R.string.app_name), sent.getStringExtra("_wxobject_title"));
        assertEquals(main.getString(R.string.setting_share_desc), sent.getStringExtra("_wxobject_description"));
        // The WeChat screen finishes after handing the share over.
        assertTrue(AppHost.waitFor(3000, wx::isFinishing));
    }

    @Test
    public void signInRefusalsAndEmptyFeedback() throws Exception {
        // Starts signed out, so each refusal below can check that the user is still signed out.
        UserManager.getInstance().logout();
        ScreenSteps.mainScreen();

        // No WeChat on the device: the WeChat screen closes and nothing is sent.
        shadowOf(app().getPackageManager()).removePackage(WECHAT);
        LoginActivity login = openLogin();
        login.findViewById(R.id.wxuick).performClick();
        WXEntryActivity wx = AppHost.launch(AppHost.nextStarted(login, 3000));
        assertTrue(wx.isFinishing());
        // A short wait of 1.5 s is enough, since nothing should ever arrive; null means no WeChat
        // intent was started.
        assertEquals(null, sentToWeChat(1500));
        // The user is told why.
        assertTrue(ScreenSteps.lastToast(), AppHost.waitFor(3000, () -> ScreenSteps.lastToast().contains("尚未安装微信客户端")));
        assertFalse(UserManager.getInstance().isLoggedIn());

        // The user cancels in WeChat: still signed out, the sign-in screen stays with its button on.
        installWeChat();
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null, "only_get_oauth");
        AppHost.waitFor(1000, () -> false);
        assertTrue(ScreenSteps.lastToast(), ScreenSteps.lastToast().contains("用户取消登录"));
        assertFalse(UserManager.getInstance().isLoggedIn());
        // A cancel leaves the sign-in screen open with its WeChat button enabled, so the user can
        // try again.
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.wxuick).isEnabled());

        // No QQ on the device: the QQ sign-in fails at once and the button is usable again.
        login.findViewById(R.id.qquick).performClick();
        AppHost.waitFor(1000, () -> false);
        assertTrue(ScreenSteps.lastToast(), ScreenSteps.lastToast().contains(login.getString(R.string.http_data_login_failed)));
        assertTrue(login.findViewById(R.id.qquick).isEnabled());
        assertFalse(UserManager.getInstance().isLoggedIn());

        // Feedback with no text is refused before anything is sent.
        String before = read("feedback.json");
        AdviceFeedbackActivity feedback = AppHost.launch(new Intent(app(), AdviceFeedbackActivity.class));
        // Submitting with no text shows the empty-input toast, keeps the screen open and sends
        // nothing.
        feedback.findViewById(R.id.feedback_submit).performClick();
        AppHost.waitFor(1000, () -> false);
        assertFalse(feedback.isFinishing());
        assertTrue(ScreenSteps.lastToast(), ScreenSteps.lastToast().contains(feedback.getString(R.string.login_account_pwd_empty)));
        assertEquals(before, read("feedback.json"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void serialAttentionShowsInMyAttentionAndSettingsAboutShowsVersion() throws Exception {
        // The screen qualifiers on this test give a phone-sized window, which the on-window checks
        // below depend on.
        MainActivity main = ScreenSteps.mainScreen();
        // The screens the start opened (the city choice) are not followed here.
        ScreenSteps.forgetStarted(main);
        // Nothing followed yet: on a phone's screen the empty list still shows 问问朋友 below it.
        Activity none = AppHost.launch(new Intent(app(), com.tencent.qqcar.ui.MyAttentionActivity.class));
        // The layout is run on each poll, because the empty text and the button position exist
        // only after a layout pass.
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(none);
            return ScreenSteps.findText(none.getWindow().getDecorView(), none.getString(R.string.setting_myattention_none)) != null;
        }));
        View ask = none.findViewById(R.id.myattention_ask_friend_btn);
        // onWindow checks that the button lies within the window; the failure message gives its
        // height.
        assertTrue("ask height " + ask.getHeight(), ScreenSteps.onWindow(ask));
        // 速腾 is a new series, 卡罗拉 is not: each keeps its own marks in the list below.
        for (String[] followed : new String[][]{{"103", "卡罗拉"}, {"101", "速腾"}}) {
            com.tencent.qqcar.ui.SerialDetailActivity serial = AppHost.launch(new Intent(app(),
                    com.tencent.qqcar.ui.SerialDetailActivity.class).putExtra("serial_id", followed[0]).putExtra("serial_name", followed[1]));
            android.widget.TextView title = serial.findViewById(R.id.csd_header_title_tv);
            // Attention is tapped only after the title has loaded, so the detail screen has its
            // serial when the tap arrives.
            assertTrue(AppHost.waitFor(5000, () -> followed[1].contentEquals(title.getText())));
            serial.findViewById(R.id.serial_detail_attention_tv).performClick();
            // The follow is stored in the background; AttentionManager must report it before the
            // next serial is opened.
            assertTrue(AppHost.waitFor(5000, () -> com.tencent.qqcar.manager.AttentionManager.getInstance().isAttention(followed[0])));
        }

        main.selectPage(4);
        main.findViewById(R.id.setting_attention).performClick();
        Intent toMine = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.MyAttentionActivity.class.getName(), toMine.getComponent().getClassName());
        Activity mine = AppHost.launch(toMine);
        android.widget.ListView list = mine.findViewById(R.id.myattention_listview);
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.shownTexts(list).contains("卡罗拉")));
        // getView builds a fresh row for the row's position, so the marks checked are the ones the
        // adapter binds, whether or not the row is on screen.
        View corolla = list.getAdapter().getView(ScreenSteps.rowWith(list, "卡罗拉"), null, list);
        // 卡罗拉 shows the discount mark but not the new mark.
        assertEquals(View.GONE, corolla.findViewById(R.id.iv_has_new).getVisibility());
        assertEquals(View.VISIBLE, corolla.findViewById(R.id.iv_has_discount).getVisibility());
        View sagitar = list.getAdapter().getView(ScreenSteps.rowWith(list, "速腾"), null, list);
        // 速腾 shows the new mark.
        assertEquals(View.VISIBLE, sagitar.findViewById(R.id.iv_has_new).getVisibility());
        AppHost.capture(mine, "account-3-attention");
        ScreenSteps.clickRow(list, "卡罗拉");
        Intent back = AppHost.nextStarted(mine, 3000);
        assertEquals(com.tencent.qqcar.ui.SerialDetailActivity.class.getName(), back.getComponent().getClassName());
        // Tapping the row opens that serial's detail by its id.
        assertEquals("103", back.getStringExtra("serial_id"));

        // The older attention list screen (no screen of the program opens it) lists it too.
        Activity older = AppHost.launch(new Intent(app(), com.tencent.qqcar.ui.AttentionActivity.class));
        android.widget.ListView olderList = older.findViewById(R.id.myattention_listview);
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.shownTexts(olderList).contains("卡罗拉")));

        SettingActivity settings = AppHost.launch(new Intent(app(), SettingActivity.class));
        settings.findViewById(R.id.setting_about_tv).performClick();
        Intent toAbout = AppHost.nextStarted(settings, 3000);
        assertEquals(com.tencent.qqcar.ui.AboutActivity.class.getName(), toAbout.getComponent().getClassName());
        Activity about = AppHost.launch(toAbout);
        String version = ((android.widget.TextView) about.findViewById(R.id.about_app_version)).getText().toString();
        // No newer version known: the screen says this one is the latest.
        assertEquals(about.getString(R.string.msg_latest_version, com.tencent.qqcar.utils.DeviceUtils.getVersionName()), version);
        AppHost.capture(about, "account-4-about");
    }

    /** Screens declared in the manifest that no screen of the program opens; opened by intent. */
    @Test
    public void pushSwitchesKeepTheirChoiceDiagnosisShowsItsErrorAndHomeMenuOpensYaohao() throws Exception {
        // The main screen starts first, so the app is set up before screens are opened by intent.
        ScreenSteps.mainScreen();
        Activity push = AppHost.launch(new Intent(app(), com.tencent.qqcar.ui.PushSettingActivity.class));
        android.widget.CompoundButton news = push.findViewById(R.id.push_news_sb);
        // The switch starts at the stored choice; flipping it changes ConfigUtils at once.
        assertEquals(com.tencent.qqcar.config.ConfigUtils.isPushNews(), news.isChecked());
        boolean was = news.isChecked();
        news.setChecked(!was);
        assertEquals(!was, com.tencent.qqcar.config.ConfigUtils.isPushNews());
        // A fresh screen shows the flipped choice, which proves it was stored and not just held by
        // the first screen.
        Activity again = AppHost.launch(new Intent(app(), com.tencent.qqcar.ui.PushSettingActivity.class));
        assertEquals(!was, ((android.widget.CompoundButton) again.findViewById(R.id.push_news_sb)).isChecked());
        assertEquals(com.tencent.qqcar.config.ConfigUtils.isPushPromote(),
                ((android.widget.CompoundButton) again.findViewById(R.id.push_promote_sb)).isChecked());
        ((android.widget.CompoundButton) again.findViewById(R.id.push_news_sb)).setChecked(was);

        Activity diagnosis = AppHost.launch(new Intent(app(), com.tencent.qqcar.ui.NetworkDiagnosisActivity.class));
        android.webkit.WebView web = diagnosis.findViewById(R.id.network_diagnosis_webview);
        // The diagnosis WebView loads the diagnosis page on open.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://netcheck.example/diagnose.php"));
        // Reports a host-lookup failure through the WebView's own client, as a failed load would.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
        View error = diagnosis.findViewById(R.id.loading_error_layout);
        // On error the page swaps the WebView for the error layout; the WebView's visibility is
        // GONE.
        assertTrue(AppHost.waitFor(2000, error::isShown));
        assertEquals(View.GONE, web.getVisibility());

        Activity menu = AppHost.launch(new Intent(app(), com.tencent.qqcar.ui.HomeMoreActivity.class));
        // The screens the app had started before are not followed here.
        ScreenSteps.forgetStarted(menu);
        // Tapping 摇号 in the more-menu finishes that menu and starts YaoHaoActivity.
        ScreenSteps.clickText(menu, "摇号");
        assertTrue(menu.isFinishing());
        Intent yaohao = AppHost.nextStarted(menu, 3000);
        assertEquals(com.tencent.qqcar.ui.YaoHaoActivity.class.getName(), yaohao.getComponent().getClassName());
    }

    /** A QQ app on the device, new enough for sharing. */
    private static void installQQ() {
        // Unlike installWeChat, this needs only a package name and version name; no meta-data is
        // set.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mobileqq";
        info.versionName = "8.9.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Reads a TextView's current text by id from the given activity.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void phoneAndSexEditsReachServerShowOnUserPageAndCommunityProfileShowsServerUser() throws Exception {
        // Starts as the WeChat user used by ScreenSteps.signIn.
        ScreenSteps.signIn();
        MainActivity main = ScreenSteps.mainScreen();
        // The screens the start opened (the city choice) are not followed here.
        ScreenSteps.forgetStarted(main);
        // Page 4 is the me tab, whose user row opens the user's page while signed in.
        main.selectPage(4);
        main.findViewById(R.id.setting_user_layout).performClick();
        Intent toUser = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.UserInfoActivity.class.getName(), toUser.getComponent().getClassName());
        Activity user = AppHost.launch(toUser);

        // The mobile number: a phone field of at most 11 digits; the server stores it.
        user.findViewById(R.id.userinfo_phone_layout).performClick();
        // The page starts its editors for a result, so each is taken from the for-result queue.
        Intent toPhone = shadowOf(user).getNextStartedActivityForResult().intent;
        Activity phone = AppHost.launch(toPhone);
        EditText input = phone.findViewById(R.id.update_edit_tv);
        // The phone editor uses the phone input type and hides the sex choices.
        assertEquals(android.text.InputType.TYPE_CLASS_PHONE, input.getInputType());
        assertTrue(!phone.findViewById(R.id.update_sex_male).isShown());
        // Twelve digits are typed but the field keeps the first eleven, showing that an
        // 11-character cap applies.
        input.setText("139123456789");
        assertEquals("13912345678", input.getText().toString());
        ((com.tencent.qqcar.ui.view.TitleBar) phone.findViewById(R.id.update_info_titlebar)).getRightButton().performClick();
        assertTrue(AppHost.waitFor(10000, phone::isFinishing));
        assertTrue(read("users.json").contains("\"13912345678\""));
        // Robolectric does not deliver results between launched screens, so the editor's result is
        // handed back by hand.
        shadowOf(user).receiveResult(toPhone, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        assertEquals("13912345678", text(user, R.id.userinfo_phone_tv));

        // The sex: picked, and sent when the screen is left.
        user.findViewById(R.id.userinfo_sex_layout).performClick();
        Intent toSex = shadowOf(user).getNextStartedActivityForResult().intent;
        Activity sex = AppHost.launch(toSex);
        assertEquals(sex.getString(R.string.sex_male), text(sex, R.id.update_sex_male));
        assertEquals(sex.getString(R.string.sex_female), text(sex, R.id.update_sex_female));
        // Choosing 女 is not saved yet; the back button is what finishes the screen and sends it.
        sex.findViewById(R.id.update_sex_female).performClick();
        ((com.tencent.qqcar.ui.view.TitleBar) sex.findViewById(R.id.update_info_titlebar)).getBackButton().performClick();
        assertTrue(sex.isFinishing());
        // Whitespace is stripped so the match does not depend on how the server formats its JSON;
        // female is stored as "2".
        assertTrue(AppHost.waitFor(10000, () -> read("users.json").replaceAll("\\s", "").contains("\"sex\":\"2\"")));
        shadowOf(user).receiveResult(toSex, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
        assertEquals("女", text(user, R.id.userinfo_sex_tv));

        // The user's page opened again shows both (the app keeps them in the background).
        assertTrue(AppHost.waitFor(3000, () -> "2".equals(UserManager.getInstance().getWeiXinUserInfo().getSex())));
        main.findViewById(R.id.setting_user_layout).performClick();
        Activity again = AppHost.launch(AppHost.nextStarted(main, 3000));
        assertEquals("13912345678", text(again, R.id.userinfo_phone_tv));
        assertEquals("女", text(again, R.id.userinfo_sex_tv));

        // The community tab's own page shows the server's user with the counts and questions.
        main.selectPage(2);
        assertTrue(AppHost.waitFor(5000, () -> main.findViewById(R.id.home_bbs_navigation_mine_aiv) != null));
        main.findViewById(R.id.home_bbs_navigation_mine_aiv).performClick();
        Intent toProfile = AppHost.nextStarted(main, 3000);
        assertEquals(com.tencent.qqcar.ui.UserProfilesActivity.class.getName(), toProfile.getComponent().getClassName());
        Activity profile = AppHost.launch(toProfile);
        // The expected name is the first user in users.json, parsed with Gson's JsonParser, so the
        // check follows whatever name the server now holds.
        String name = com.google.gson.JsonParser.parseString(read("users.json")).getAsJsonArray().get(0)
                .getAsJsonObject().get("name").getAsString();
        View list = profile.findViewById(R.id.user_profiles_list_prl);
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(list).contains(name)));
        java.util.List<String> shown = ScreenSteps.shownTexts(list);
        assertTrue(shown.toString(), shown.contains("速腾提车一周感受，欢迎大家讨论。"));
        // The total is the profiles_score_total string formatted with 120.
        assertTrue(shown.toString(), shown.contains(profile.getString(R.string.profiles_score_total, "120")));
        // 问过 and 回答 count the questions and answers that the tabs list.
        assertEquals("2", text(profile, R.id.profiles_header_asked_tv));
        assertEquals("1", text(profile, R.id.profiles_header_answered_tv));
        // The list's tabs say what they list.
        assertEquals(profile.getString(R.string.bbs_creat_question_titile), text(profile, R.id.profiles_header_tab_ask_tv));
        assertEquals(profile.getString(R.string.bbs_reply_question_titile), text(profile, R.id.profiles_header_tab_answer_tv));
        // Each tab lists its own: the questions the user asked, the one answered (卡罗拉's) and the one followed (汉's).
        android.widget.ListView rows = (android.widget.ListView) list;
        // dataRows gives one string per data row; the asked tab must list the user's own questions
        // and neither the answered nor the followed one.
        String asked = ScreenSteps.dataRows(rows).toString();
        assertTrue(asked, asked.contains("速腾提车一周感受") && asked.contains("第一次保养需要注意什么")
                && !asked.contains("卡罗拉冬季油耗多少") && !asked.contains("汉的续航实际能跑多远"));
        // A check for the other tabs: exactly one data row, and it contains the given title. It is
        // polled because each tab fills after its click.
        java.util.function.Function<String, java.util.function.BooleanSupplier> only = title -> () ->
                ScreenSteps.dataRows(rows).size() == 1 && ScreenSteps.dataRows(rows).get(0).contains(title);
        profile.findViewById(R.id.profiles_header_tab_answer_tv).performClick();
        assertTrue(ScreenSteps.dataRows(rows).toString(), AppHost.waitFor(5000, only.apply("卡罗拉冬季油耗多少")));
        profile.findViewById(R.id.profiles_header_tab_anttention_tv).performClick();
        assertTrue(ScreenSteps.dataRows(rows).toString(), AppHost.waitFor(5000, only.apply("汉的续航实际能跑多远")));
        // Back on the asked tab, so the header measured below is in its usual state.
        profile.findViewById(R.id.profiles_header_tab_ask_tv).performClick();
        // The total points end clear of the list's scrollbar.
        View total = profile.findViewById(R.id.profiles_header_score_total_tv);
        // getLocationInWindow fills at with the view's x and y in window pixels; x plus width is
        // the total's right edge.
        int[] at = new int[2];
        total.getLocationInWindow(at);
        assertTrue(at[0] + total.getWidth() + " px", at[0] + total.getWidth() <= list.getRight() - list.getVerticalScrollbarWidth());
        AppHost.capture(profile, "account-5-profile");

        // 重新认证 opens the owner certification, titled 认证: each row lies on the window, says what
        // it asks for and is tapped by that word (the model opens the car picker, the type its
        // choice, the licence the photo choice); 提交 has its word.
        ScreenSteps.forgetStarted(profile);
        ScreenSteps.clickText(profile, profile.getString(R.string.profiles_recertify_txt));
        Activity certify = ScreenSteps.follow(profile, com.tencent.qqcar.ui.OwnerCertificationActivity.class);
        assertEquals(certify.getString(R.string.profiles_certify_txt), ScreenSteps.title(certify, R.id.owner_certify_title_bar));
        ScreenSteps.layout(certify);
        for (int part : new int[] {R.id.owner_certify_model_rl, R.id.owner_certify_type_rl, R.id.owner_certify_license_rl,
                R.id.owner_certify_submit_tv}) {
            // The resource entry name is the failure message, so a row lying off the window names
            // itself.
            assertTrue(certify.getResources().getResourceEntryName(part), ScreenSteps.onWindow(certify.findViewById(part)));
        }
        assertEquals(certify.getString(R.string.btn_submit_text), text(certify, R.id.owner_certify_submit_tv));
        ScreenSteps.clickText(certify, certify.getString(R.string.choose_model));
        // Each row is tapped by the word it shows, and each opens its own target: the model opens
        // the car brand screen.
        assertEquals(com.tencent.qqcar.ui.CarBrandActivity.class.getName(), AppHost.nextStarted(certify, 3000).getComponent().getClassName());
        ScreenSteps.clickText(certify, certify.getString(R.string.owner_certification_type));
        assertEquals(com.tencent.qqcar.ui.FilterItemActivity.class.getName(), AppHost.nextStarted(certify, 3000).getComponent().getClassName());
        ScreenSteps.clickText(certify, certify.getString(R.string.owner_certification_license_error));
        // The licence row opens OwnerCertifyDialog, which must be showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.tencent.qqcar.ui.view.OwnerCertifyDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        AppHost.capture(certify, "account-6-owner-certification");

        // A first certification (车友小李 has none): the licence row shows its picture (the
        // placeholder) beside its word; a model, a type and a photo are chosen and 提交 sent.
        ScreenSteps.signIn("wx-user-key-7010", "车友小李");
        ScreenSteps.forgetStarted(main);
        main.findViewById(R.id.home_bbs_navigation_mine_aiv).performClick();
        Activity mine = AppHost.launch(AppHost.nextStarted(main, 3000));
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(mine.findViewById(R.id.user_profiles_list_prl)).contains("车友小李")));
        ScreenSteps.clickText(mine, mine.getString(R.string.profiles_certify_txt));
        Activity first = ScreenSteps.follow(mine, com.tencent.qqcar.ui.OwnerCertificationActivity.class);
        View licence = first.findViewById(R.id.owner_certify_license_iv);
        // The licence placeholder must be drawn, have width and lie on the window.
        assertTrue(ScreenSteps.drawnOn(first, licence) && licence.getWidth() > 0 && ScreenSteps.onWindow(licence));
        ScreenSteps.clickText(first, first.getString(R.string.choose_model));
        Intent pick = AppHost.nextStarted(first, 3000);
        Activity brands = AppHost.launch(pick);
        android.widget.ListView brandList = brands.findViewById(R.id.brand_list_plv);
        // The brand list fills from the server, so the test waits up to 8 s for 大众.
        assertTrue(AppHost.waitFor(8000, () -> ScreenSteps.dataRows(brandList).toString().contains("大众")));
        ScreenSteps.clickRow(brandList, "大众");
        android.widget.ListView serials = brands.findViewById(R.id.lv_car);
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.dataRows(serials).toString().contains("速腾")));
        ScreenSteps.clickRow(serials, "速腾");
        // Picking a series inside the brand screen opens the model screen.
        Intent toModels = AppHost.nextStarted(brands, 3000);
        Activity models = AppHost.launch(toModels);
        android.widget.ListView modelList = models.findViewById(R.id.model_list_plv);
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.dataRows(modelList).toString().contains("豪华版")));
        ScreenSteps.clickRow(modelList, "豪华版");
        // Results are handed back innermost first: the model screen's result goes to the brand
        // screen, and only then is the brand screen's result read and passed to the certification
        // page.
        shadowOf(brands).receiveResult(toModels, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
        shadowOf(first).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        ScreenSteps.clickText(first, first.getString(R.string.owner_certification_type));
        Intent askType = AppHost.nextStarted(first, 3000);
        Activity types = AppHost.launch(askType);
        ScreenSteps.clickRow((android.widget.ListView) types.findViewById(R.id.filter_item_listview), "个人车主");
        shadowOf(first).receiveResult(askType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // Camera and storage permissions are granted and storage is mounted, so the camera option
        // can go straight to the camera intent.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenSteps.storageMounted();
        ScreenSteps.clickText(first, first.getString(R.string.owner_certification_license_error));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.owner_certify_pop_camera_tv).performClick();
        Intent camera = AppHost.nextStarted(first, 3000);
        // The camera intent's output extra names the file the app expects, the standard MediaStore
        // output extra. The test writes a 640×480 JPEG there at quality 90, then returns RESULT_OK
        // with no data, as a camera app writing to that file does.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra("output")).getPath());
        photo.getParentFile().mkdirs();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        // eraseColor fills the bitmap with a single colour, so the file is a valid, non-empty
        // image.
        shot.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(first).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo is uploaded as soon as it comes back; the server records an /uploads/ path for
        // it.
        assertTrue(AppHost.waitFor(8000, () -> read("uploads.json").contains("/uploads/")));
        ScreenSteps.clickText(first, first.getString(R.string.btn_submit_text));
        // Submitting with a model, type and photo finishes the page.
        assertTrue(AppHost.waitFor(8000, first::isFinishing));

        // The profile opened again keeps the submission as the app showed it: 重新认证, tagged
        // 审核中, and 重新认证 opens the page filled with the model (its serial's name first, as the
        // row showed it when picked) and the type sent.
        main.findViewById(R.id.home_bbs_navigation_mine_aiv).performClick();
        Activity reopened = AppHost.launch(AppHost.nextStarted(main, 3000));
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(reopened.findViewById(R.id.user_profiles_list_prl)).contains("车友小李")));
        // After a submission the header offers 重新认证 and tags the user 审核中.
        assertEquals(reopened.getString(R.string.profiles_recertify_txt), text(reopened, R.id.profiles_header_recertify_tv));
        assertEquals("审核中", text(reopened, R.id.profiles_header_tag_tv));
        ScreenSteps.forgetStarted(reopened);
        ScreenSteps.clickText(reopened, reopened.getString(R.string.profiles_recertify_txt));
        Activity recertify = ScreenSteps.follow(reopened, com.tencent.qqcar.ui.OwnerCertificationActivity.class);
        // The model text starts with the serial's name followed by the model row's text, as shown
        // when it was picked.
        assertEquals("速腾 2024款 2.0T 双离合 豪华版", text(recertify, R.id.owner_certify_model_tv));
        assertEquals("个人车主", text(recertify, R.id.owner_certify_type_tv));
    }

    @Test
    public void profileEditRefusesEmptyNameCapsItAndSaysWhenSavingFails() throws Exception {
        // The user's page is opened directly below, with the extra param_user_type set to 2.
        ScreenSteps.signIn();
        ScreenSteps.mainScreen();
        Activity user = AppHost.launch(new Intent(app(), com.tencent.qqcar.ui.UserInfoActivity.class).putExtra("param_user_type", 2));
        user.findViewById(R.id.userinfo_name_layout).performClick();
        Activity edit = AppHost.launch(shadowOf(user).getNextStartedActivityForResult().intent);
        EditText input = edit.findViewById(R.id.update_edit_tv);
        View save = ((com.tencent.qqcar.ui.view.TitleBar) edit.findViewById(R.id.update_info_titlebar)).getRightButton();
        // Twelve characters are typed and ten are kept, showing that the name field caps at ten
        // characters.
        input.setText("一二三四五六七八九十百千");
        assertEquals("一二三四五六七八九十", input.getText().toString());
        // A snapshot of users.json, so the failed saves below can be shown to leave it unchanged.
        String before = read("users.json");

        // A name of spaces alone counts as empty: the save is refused with the empty-input toast
        // and the editor stays open.
        input.setText("   ");
        save.performClick();
        AppHost.waitFor(1000, () -> false);
        assertFalse(edit.isFinishing());
        assertTrue(ScreenSteps.lastToast(), ScreenSteps.lastToast().contains(edit.getString(R.string.login_account_pwd_empty)));

        // Off the network the save fails: the screen says so and stays.
        input.setText("新名字");
        // Offline only around the save, with the network restored in finally even if the click
        // throws.
        ScreenSteps.offline();
        try {
            save.performClick();
            AppHost.waitFor(2000, () -> false);
        } finally {
            ScreenSteps.online();
        }
        assertFalse(edit.isFinishing());
        // A save that fails on the network keeps the editor open, shows the no-network toast and
        // leaves users.json as it was.
        assertTrue(ScreenSteps.lastToast(), ScreenSteps.lastToast().contains(edit.getString(R.string.app_data_nonet)));
        assertEquals(before, read("users.json"));

        // Signed out, the community's own page asks for sign-in first, then opens.
        UserManager.getInstance().logout();
        MainActivity main = ScreenSteps.mainScreen();
        // The screens the start opened are not followed here.
        ScreenSteps.forgetStarted(main);
        main.selectPage(2);
        assertTrue(AppHost.waitFor(5000, () -> main.findViewById(R.id.home_bbs_navigation_mine_aiv) != null));
        // While signed out, the own-page button starts the sign-in screen and carries the page it
        // meant to open in login_target.
        main.findViewById(R.id.home_bbs_navigation_mine_aiv).performClick();
        Intent toLogin = AppHost.nextStarted(main, 3000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Intent target = toLogin.getParcelableExtra("login_target");
        assertEquals(com.tencent.qqcar.ui.UserProfilesActivity.class.getName(), target.getComponent().getClassName());
        // Launched directly while signed out, the profile page finishes at once.
        assertTrue(AppHost.launch(target).isFinishing());
    }

    /** A debug build (its package debuggable) shows the debug row on the me tab. */
    @Test
    public void debugMenuOfADebugBuildSwitchesTheServerSignsOutAndRestarts() throws Exception {
        ScreenSteps.signIn();
        // getInternalMutablePackageInfo gives the installed package's live ApplicationInfo, so
        // changing its flags changes what the app reads.
        ApplicationInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        // The app reads the flag once per process and keeps it; the test starts it afresh.
        java.lang.reflect.Field checked = com.tencent.qqcar.utils.DeviceUtils.class.getDeclaredField("debuggableChecked");
        // The field is private and static, hence setAccessible and the null target.
        checked.setAccessible(true);
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        checked.setBoolean(null, false);
        try {
            MainActivity main = ScreenSteps.mainScreen();
            // The screens the start opened are not followed here.
            ScreenSteps.forgetStarted(main);
            main.selectPage(4);
            View row = main.findViewById(R.id.setting_debug_layout);
            // The debug row shows only because the package now has the debuggable flag.
            assertTrue(row.isShown());
            row.performClick();
            Intent toDebug = AppHost.nextStarted(main, 3000);
            assertEquals(com.tencent.qqcar.ui.DebugActivity.class.getName(), toDebug.getComponent().getClassName());
            Activity debug = AppHost.launch(toDebug);
            // The device lines fill in after the screen opens, so each is polled.
            assertTrue(AppHost.waitFor(5000, () -> text(debug, R.id.debug_cpu_arch).startsWith("CPU Architecture: ")));
            assertTrue(AppHost.waitFor(5000, () -> text(debug, R.id.debug_devId_info).startsWith("DeviceId: ")));
            AppHost.capture(debug, "account-6-debug");

            // The switch goes to the other server (the app started as a release build, online).
            boolean wasTest = com.tencent.qqcar.http.ApiRequests.useTestServer;
            debug.findViewById(R.id.debug_test_server).performClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The confirmation dialog names the server being switched to.
            assertTrue(ScreenSteps.shownTexts(dialog.getWindow().getDecorView()).contains(debug.getString(
                    wasTest ? R.string.debug_change_to_online_server : R.string.debug_change_to_test_server)));
            dialog.findViewById(R.id.btn_confirm).performClick();
            // Confirming flips useTestServer, and AppConfig's environment flag follows it.
            assertEquals(!wasTest, com.tencent.qqcar.http.ApiRequests.useTestServer);
            assertEquals(!wasTest, com.tencent.qqcar.config.AppConfig.isServerEnvironmentOn());
            // New requests take their base URL from the switch: the test base after going to the
            // test server, the online base after going back.
            assertTrue(com.tencent.qqcar.http.ApiRequests.createNoticeModuleListRequest().getUrl()
                    .startsWith(wasTest ? "http://api.vehicle.example/" : "http://test-api.vehicle.example/"));
            // Switching servers signs the user out.
            assertFalse(UserManager.getInstance().isLoggedIn());
            // The app restarts: its launch screen is due at once and this process is ended.
            android.app.AlarmManager alarms = (android.app.AlarmManager) app().getSystemService(android.content.Context.ALARM_SERVICE);
            // The restart is an alarm whose PendingIntent starts SplashActivity.
            Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
            assertEquals(com.tencent.qqcar.ui.SplashActivity.class.getName(), restart.getComponent().getClassName());
            // ShadowProcess records the kill of the current process instead of ending the test
            // JVM.
            assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            // Puts back the online server, clears the recorded kill, drops the debuggable flag and
            // resets the cache, so later tests read a release build again.
            com.tencent.qqcar.http.ApiRequests.useTestServer = false;
            com.tencent.qqcar.config.AppConfig.saveServerEnvironment(true);
            org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            checked.setBoolean(null, false);
        }
    }

    private static com.tencent.qqcar.ui.NewsDetailsActivity openNewsToShare() {
        // Opens news 2002 as if from the home page and waits up to 10 s for its title, so its
        // share data has loaded before any share.
        com.tencent.qqcar.ui.NewsDetailsActivity detail = AppHost.launch(new Intent(app(), com.tencent.qqcar.ui.NewsDetailsActivity.class)
                .putExtra("tencent.intent.extra.news_id", "2002").putExtra("tencent.intent.extra.from", "new_from_home"));
        View screen = detail.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(screen).contains("十五万级家用轿车怎么选")));
        // The screens opened before are not followed here.
        ScreenSteps.forgetStarted(detail);
        return detail;
    }

    /** Taps the news detail's share button, then the share dialog's item; the screen it opens. */
    private static Intent shareTo(Activity detail, int item) {
        // The share button opens the latest dialog; its grid item is found by the item's label
        // text.
        detail.findViewById(R.id.news_comment_bottom_share).performClick();
        android.widget.GridView items = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_dlg_gridview);
        ScreenSteps.clickRow(items, detail.getString(item));
        return AppHost.nextStarted(detail, 3000);
    }

    private static void signInWithQQ() {
        // Stores a QQ user straight in UserManager, signing in without the sign-in screen; the
        // Weibo share checks for this QQ sign-in.
        com.tencent.qqcar.model.QQUserInfo qq = new com.tencent.qqcar.model.QQUserInfo();
        qq.setUin("10001");
        qq.setNick("QQ车友");
        qq.setSkey("@skey");
        qq.setLskey("lskey");
        UserManager.getInstance().saveQqUserInfo(qq);
    }

    private static String decoded(android.net.Uri uri, String key) {
        // The QQ share URI carries its fields Base64-encoded in query parameters; each is decoded
        // with NO_WRAP and read back as UTF-8 text.
        return new String(android.util.Base64.decode(uri.getQueryParameter(key), android.util.Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    @Test
    public void newsShareGoesToQQAndItsWeiboShareReachesTheServer() throws Exception {
        // QQ must be installed, or the QQ share screen closes at once, as the next test shows.
        installQQ();
        ScreenSteps.mainScreen();
        com.tencent.qqcar.ui.NewsDetailsActivity detail = openNewsToShare();

        Intent toQQ = shareTo(detail, R.string.share_to_qq);
        assertEquals(com.tencent.qqcar.ui.ShareToQQActivity.class.getName(), toQQ.getComponent().getClassName());
        Activity qqShare = AppHost.launch(toQQ);
        // ShareToQQActivity starts QQ for a result, with an mqqapi share URI as the data.
        Intent sent = shadowOf(qqShare).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getDataString().startsWith("mqqapi://share/to_fri?"));
        // The shared link is the news page's web address for id 2002.
        assertEquals("http://web.vehicle.example/news/2002.html", decoded(sent.getData(), "url"));
        assertEquals("十五万级家用轿车怎么选", decoded(sent.getData(), "title"));
        // The detail names no picture the app reads, so the app's own share picture goes.
        assertEquals("http://static.example/auto/images/misc/share_app_icon4.png", decoded(sent.getData(), "image_url"));
        // The share screen stays open while waiting for QQ's answer, and finishes once RESULT_OK
        // comes back.
        assertFalse(qqShare.isFinishing());
        shadowOf(qqShare).receiveResult(sent, Activity.RESULT_OK, null);
        assertTrue(qqShare.isFinishing());

        // The Weibo share goes with the QQ sign-in. The stand-in sign-in service holds no ticket
        // for a user stored without signing in through it, so the app's sign-in refresh (run when
        // the read news is kept) would drop one stored before; the user signs in after it.
        AppHost.waitFor(1000, () -> false);
        // The QQ user is stored only after the one-second wait above.
        signInWithQQ();
        Intent toWeibo = shareTo(detail, R.string.share_to_qq_weibo);
        assertEquals(com.tencent.qqcar.ui.ShareToWeiboActivity.class.getName(), toWeibo.getComponent().getClassName());
        Activity weibo = AppHost.launch(toWeibo);
        // The Weibo screen's title is the share item's label, and its text is the news title.
        assertEquals(weibo.getString(R.string.share_to_qq_weibo), text(weibo, R.id.share_title_tv));
        assertEquals("十五万级家用轿车怎么选", text(weibo, R.id.share_msg_txt));
        ((EditText) weibo.findViewById(R.id.share_msg_edittxt)).setText("值得一看");
        AppHost.capture(weibo, "account-7-weibo");
        weibo.findViewById(R.id.share_title_btn_send).performClick();
        // Tapping send closes the screen at once; the post goes to the server in the background.
        assertTrue(weibo.isFinishing());
        // The server stores the typed text, " || ", the #购车通# tag, the title and the news link as
        // one message.
        assertTrue(AppHost.waitFor(10000, () -> read("shares.json")
                .contains("值得一看 || #购车通# 十五万级家用轿车怎么选 http://web.vehicle.example/news/2002.html")));
        assertTrue(AppHost.waitFor(3000, () -> ScreenSteps.lastToast().contains("分享成功")));
    }

    @Test
    public void shareWithoutQQAppOrQQSignInStopsAndTooLongWeiboCannotBeSent() throws Exception {
        // Removes QQ in case it is installed, so the QQ-based shares find no QQ app.
        shadowOf(app().getPackageManager()).removePackage("com.tencent.mobileqq");
        ScreenSteps.mainScreen();
        com.tencent.qqcar.ui.NewsDetailsActivity detail = openNewsToShare();

        // No QQ on the device: the share screen says so and closes, sending nothing.
        Activity qqShare = AppHost.launch(shareTo(detail, R.string.share_to_qzone));
        // Without QQ, the Qzone share screen finishes at once.
        assertTrue(qqShare.isFinishing());
        assertFalse("com.tencent.mobileqq".equals(shadowOf(qqShare).getNextStartedActivityForResult().intent.getPackage()));
        assertTrue(ScreenSteps.lastToast(), ScreenSteps.lastToast().contains("尚未安装手机QQ"));

        // Not signed in with QQ: the Weibo share asks for the QQ sign-in, and closes without it.
        Intent toWeibo = shareTo(detail, R.string.share_to_qq_weibo);
        Activity weibo = AppHost.launch(toWeibo);
        Intent toLogin = shadowOf(weibo).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The Weibo screen asks LoginActivity for a QQ sign-in; login_mode carries 1.
        assertEquals(1, toLogin.getIntExtra("login_mode", 0));
        // A cancelled sign-in closes the Weibo screen without sending.
        shadowOf(weibo).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertTrue(weibo.isFinishing());

        // Signed in, a message past the 140 characters cannot be sent.
        signInWithQQ();
        Activity longOne = AppHost.launch(shareTo(detail, R.string.share_to_qq_weibo));
        ((EditText) longOne.findViewById(R.id.share_msg_edittxt)).setText(new String(new char[100]).replace('\0', '车'));
        assertFalse(longOne.findViewById(R.id.share_title_btn_send).isEnabled());
        // The remaining count goes below zero and the send button is disabled.
        assertTrue(Integer.parseInt(text(longOne, R.id.share_msg_txt_num)) < 0);
    }

    private static String read(String kind) {
        // kind is a file name inside the server's data directory, such as users.json.
        File f = new File(data, kind);
        try {
            // A missing file reads as "", so a test can take a snapshot before the server has
            // written anything.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked, so read can run inside waitFor's lambdas,
            // which cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
