package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.ui.CommonWebPageActivity;
import com.tencent.qqcar.ui.EventDetailActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.SignUpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 20, web pages: the common web page opened through NavigationHelper loads its address with
 * the app's parameters and answers the page's script calls through the JS bridge; the event page
 * shows the server's event and its sign-up form sends to the server; then the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebJobTest {

    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = AppHost.startServer();
    }

    /** What the page's script gets back from a prompt() call into the bridge. */
    static String callBridge(WebView web, String json) throws Exception {
        // The page's prompt() as the WebView hands it over: a JsPromptResult whose receiver gets
        // the answer once the app confirms it.
        String[] answer = new String[1];
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] {receiverType},
                (proxy, method, args) -> {
                    if ("onJsResultComplete".equals(method.getName())) {
                        java.lang.reflect.Method value = JsPromptResult.class.getDeclaredMethod("getStringResult");
                        value.setAccessible(true);
                        answer[0] = (String) value.invoke(args[0]);
                    }
                    return null;
                });
        Constructor<JsPromptResult> make = JsPromptResult.class.getDeclaredConstructor(receiverType);
        make.setAccessible(true);
        JsPromptResult result = make.newInstance(receiver);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        assertTrue(chrome.onJsPrompt(web, web.getUrl(), json, "", result));
        return answer[0];
    }

    @Test
    public void webPageLoadsWithAppParamsAndAnswersItsScript() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        NavigationHelper.openWebPage(main, "http://web.vehicle.example/event/1.html");
        Intent open = AppHost.nextStarted(main, 3000);
        assertEquals(CommonWebPageActivity.class.getName(), open.getComponent().getClassName());
        CommonWebPageActivity page = AppHost.launch(open);
        WebView web = page.findViewById(R.id.webpage_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://web.vehicle.example/event/1.html?product_type=android&from=2&dev_id="));
        AppHost.capture(page, "web-1-page");

        // The page offers a share: the share button shows.
        View share = page.findViewById(R.id.webpage_title_share);
        assertEquals(View.GONE, share.getVisibility());
        String answer = callBridge(web, "{\"method\":\"setShareInfo\",\"types\":[\"string\"],\"args\":"
                + "[\"{\\\"can_share\\\":1,\\\"url\\\":\\\"http://web.vehicle.example/event/1.html\\\",\\\"title\\\":\\\"年终试驾会\\\"}\"],"
                + "\"instanceName\":\"qqcar\"}");
        assertTrue(answer, answer.contains("\"code\":200"));
        AppHost.waitFor(500, () -> false);
        assertEquals(View.VISIBLE, share.getVisibility());

        // A method the bridge does not have is answered with an error; the page asks to close.
        assertTrue(callBridge(web, "{\"method\":\"noSuchMethod\",\"types\":[],\"args\":[],\"instanceName\":\"qqcar\"}")
                .contains("\"code\":500"));
        // So is a method of the bridge object that is not offered to pages.
        assertTrue(callBridge(web, "{\"method\":\"getGestureQuit\",\"types\":[],\"args\":[],\"instanceName\":\"qqcar\"}")
                .contains("\"code\":500"));
        // A jsbridge: address the page loads reaches the bridge too: a page that can't be shared hides the share.
        String noShare = "{\"method\":\"setShareInfo\",\"types\":[\"string\"],\"args\":[\"{\\\"can_share\\\":0}\"],\"instanceName\":\"qqcar\"}";
        shadowOf(web).getWebViewClient().onLoadResource(web, "jsbridge://get_with_json_data?json=" + java.net.URLEncoder.encode(noShare, "UTF-8"));
        assertTrue(AppHost.waitFor(2000, () -> share.getVisibility() == View.GONE));
        assertFalse(page.isFinishing());
        callBridge(web, "{\"method\":\"closeWindow\",\"types\":[],\"args\":[],\"instanceName\":\"qqcar\"}");
        assertTrue(AppHost.waitFor(2000, page::isFinishing));
    }

    @Test
    public void meTabMallOpensTheMallPageWithItsHelpAndShare() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(4);
        main.findViewById(R.id.setting_mall).performClick();
        Intent open = AppHost.nextStarted(main, 3000);
        assertEquals(CommonWebPageActivity.class.getName(), open.getComponent().getClassName());
        CommonWebPageActivity mall = AppHost.launch(open);
        WebView web = mall.findViewById(R.id.webpage_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://shop.vehicle.example"));
        assertEquals(View.VISIBLE, mall.findViewById(R.id.webpage_title_help).getVisibility());
        View share = mall.findViewById(R.id.webpage_title_share);
        assertEquals(View.VISIBLE, share.getVisibility());

        // When the page has loaded, the title bar shows the mall's title; its share opens the
        // share choices.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        AppHost.waitFor(300, () -> false);
        assertEquals(mall.getString(R.string.car_mall_title), ((TextView) mall.findViewById(R.id.webpage_title_text)).getText().toString());
        share.performClick();
        android.app.Dialog choices = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(choices);
        assertTrue(choices.isShowing());
        assertTrue(ScreenSteps.shownTexts(choices.getWindow().getDecorView()).contains(mall.getString(R.string.share_to_weixin_friend)));
    }

    @Test
    public void webPageWithoutAddressClosesFailedLoadOffersRetryAndPhoneLinksAsk() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        CommonWebPageActivity none = AppHost.launch(new Intent(main, CommonWebPageActivity.class));
        assertTrue(none.isFinishing());

        NavigationHelper.openWebPage(main, "http://web.vehicle.example/event/2.html");
        CommonWebPageActivity page = AppHost.launch(AppHost.nextStarted(main, 3000));
        WebView web = page.findViewById(R.id.webpage_webview);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        // The page fails to load while the device is offline: the error view with its retry.
        int state = com.tencent.qqcar.system.NetStatusReceiver.networkState;
        com.tencent.qqcar.system.NetStatusReceiver.networkState = 0;
        try {
            client.onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", web.getUrl());
            AppHost.waitFor(300, () -> false);
        } finally {
            com.tencent.qqcar.system.NetStatusReceiver.networkState = state;
        }
        View error = page.findViewById(R.id.loading_error_layout);
        assertTrue(error.isShown());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(page.getString(R.string.loading_fail), ((TextView) page.findViewById(R.id.webpage_title_text)).getText().toString());
        int reloads = shadowOf(web).getReloadInvocations();
        error.performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        // The reload fails too; the page then goes to a working address, which shows.
        client.onReceivedError(web, -2, "net::ERR_CONNECTION_RESET", web.getUrl());
        client.onPageFinished(web, web.getUrl());
        client.onPageStarted(web, "http://web.vehicle.example/event/1.html", null);
        client.onPageFinished(web, "http://web.vehicle.example/event/1.html");
        AppHost.waitFor(300, () -> false);
        assertEquals(View.VISIBLE, web.getVisibility());

        // A phone link in the page is not loaded: the app asks before calling.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008100100"));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertTrue(ScreenSteps.shownTexts(ask.getWindow().getDecorView()).contains("4008100100"));
    }

    @Test
    public void homePromotionOpensItsWebPageOrCloses() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the start opened (the city choice) are not followed here
        }
        // The promotion the server sends the recommended tab (place "promotion"); the tab opens it
        // once its picture has loaded through the image pipeline, which does not answer under the
        // test host, so it is opened here as the tab opens it.
        com.google.gson.JsonArray ads = new com.google.gson.JsonParser().parse(read("ads.json")).getAsJsonArray();
        com.tencent.qqcar.model.Promotion promotion = null;
        for (com.google.gson.JsonElement ad : ads) {
            if ("promotion".equals(ad.getAsJsonObject().get("place").getAsString())) {
                promotion = new com.google.gson.Gson().fromJson(ad, com.tencent.qqcar.model.Promotion.class);
            }
        }
        Intent open = new Intent(main, com.tencent.qqcar.ui.PromotionActivity.class).putExtra("param_promotion", promotion);
        Activity shown = AppHost.launch(open);
        shown.findViewById(R.id.promotion_content_iv).performClick();
        assertTrue(shown.isFinishing());
        Intent web = AppHost.nextStarted(shown, 3000);
        assertEquals(CommonWebPageActivity.class.getName(), web.getComponent().getClassName());
        CommonWebPageActivity page = AppHost.launch(web);
        String loaded = shadowOf((WebView) page.findViewById(R.id.webpage_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://web.vehicle.example/event/1.html?"));

        Activity closed = AppHost.launch(open);
        while (shadowOf(closed).getNextStartedActivity() != null) {
            // the screens the app had started before
        }
        closed.findViewById(R.id.promotion_close_iv).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void autoShowListOpensALiveInTheAdPage() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the start opened (the city choice) are not followed here
        }
        // The home auto-show slogan opens this list (SloganClickListener).
        Activity shows = AppHost.launch(new Intent(main, com.tencent.qqcar.ui.ShowListActivity.class));
        android.widget.ListView list = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) shows
                .findViewById(R.id.show_list_frame_pl)).getPullToRefreshListView();
        assertTrue(AppHost.waitFor(10000, () -> ScreenSteps.shownTexts(list).contains("新款速腾上市发布会")));
        // The server's live list first, then the lives to come, then past ones.
        java.util.List<String> rows = ScreenSteps.shownTexts(list);
        assertTrue(rows.toString(), rows.indexOf("宝马3系到店体验") < rows.indexOf("汉续航挑战直播")
                && rows.indexOf("汉续航挑战直播") < rows.indexOf("广州车展现场直击"));
        AppHost.capture(shows, "web-3-shows");

        ScreenSteps.clickRow(list, "新款速腾上市发布会");
        Intent open = AppHost.nextStarted(shows, 3000);
        assertEquals(com.tencent.qqcar.ui.AdActivity.class.getName(), open.getComponent().getClassName());
        Activity ad = AppHost.launch(open);
        String loaded = shadowOf((WebView) ad.findViewById(R.id.ad_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://web.vehicle.example/carlive/9001.html"));
        // Its share gives the live's page as the link, which copy-link copies.
        ad.findViewById(R.id.title_right_btn).performClick();
        assertEquals("http://web.vehicle.example/carlive/9001.html", com.tencent.qqcar.share.ShareManager.getInstance().getShareUrl());
    }

    /** The help desk page: no screen of the program opens it, so it is opened by intent. */
    @Test
    public void supportPageAsksForSignInThenLoadsWithTheUserAndShowsItsErrorView() throws Exception {
        MainActivity main = ScreenSteps.mainScreen();
        com.tencent.qqcar.manager.UserManager.getInstance().logout();
        Intent open = new Intent(main, com.tencent.qqcar.ui.SupportActivity.class);
        Activity signedOut = AppHost.launch(open);
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(signedOut).getNextStartedActivityForResult();
        assertEquals(com.tencent.qqcar.ui.LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(signedOut).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(signedOut.isFinishing());

        ScreenSteps.signIn();
        try {
            Activity support = AppHost.launch(open);
            WebView web = support.findViewById(R.id.support_webView);
            assertTrue(AppHost.waitFor(5000, () -> shadowOf(web).getLastLoadedUrl() != null));
            String loaded = shadowOf(web).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith("https://support.example/embed/app/") && !loaded.contains("&data=&"));
            assertEquals(View.GONE, web.getVisibility());
            shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
            assertTrue(AppHost.waitFor(2000, web::isShown));
            AppHost.capture(support, "web-4-support");

            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", loaded);
            View error = support.findViewById(R.id.loading_error_layout);
            assertTrue(AppHost.waitFor(2000, error::isShown));
            assertEquals(View.GONE, web.getVisibility());
        } finally {
            com.tencent.qqcar.manager.UserManager.getInstance().logout();
        }
    }

    @Test
    public void eventPageShowsEventAndSignUpReachesServer() throws Exception {
        ScreenSteps.mainScreen();
        EventDetailActivity event = AppHost.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                EventDetailActivity.class).putExtra("activity_id", "1"));
        TextView title = event.findViewById(R.id.txt_eventTitle);
        assertTrue(AppHost.waitFor(10000, () -> "年终试驾会".equals(title.getText().toString())));
        AppHost.capture(event, "web-2-event");

        // The sign-up button first reports its click through the statistics SDK, whose app key is
        // one of the app's hidden strings and so blank here; the SDK refuses a blank key. The
        // sign-up page is opened as the button then opens it.
        SignUpActivity signUp = AppHost.launch(new Intent(event, SignUpActivity.class).putExtra("activity_id", "1"));
        EditText mobile = signUp.findViewById(R.id.car_sign_mobile_edit);
        EditText name = signUp.findViewById(R.id.car_sign_name_edit);
        View commit = signUp.findViewById(R.id.btn_sign_commit);

        // The form's checks: a missing mobile, a mobile that is not 11 digits starting with 1,
        // a missing name; each keeps the form open and sends nothing.
        mobile.setText("");
        name.setText("张先生");
        commit.performClick();
        assertTrue(ScreenSteps.lastToast().contains(signUp.getString(R.string.car_enquiry_verify_null)));
        mobile.setText("2380000000");
        commit.performClick();
        assertTrue(ScreenSteps.lastToast().contains(signUp.getString(R.string.car_enquiry_verify_phone_error)));
        mobile.setText("13912345678");
        name.setText(" ");
        commit.performClick();
        assertTrue(ScreenSteps.lastToast().contains(signUp.getString(R.string.car_enquiry_verify_null)));
        AppHost.waitFor(500, () -> false);
        assertFalse(signUp.isFinishing());
        assertFalse(read("signups.json").contains("13912345678"));

        name.setText("张先生");
        commit.performClick();
        assertTrue(AppHost.waitFor(10000, signUp::isFinishing));
        String stored = read("signups.json");
        assertTrue(stored, stored.contains("13912345678") && stored.contains("张先生"));
    }

    private static String read(String kind) throws Exception {
        File f = new File(data, kind);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }
}
