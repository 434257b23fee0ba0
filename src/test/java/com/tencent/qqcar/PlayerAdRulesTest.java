package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.shadows.ShadowGLTextureView;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.SplashActivity;
import com.tencent.qqcar.ui.view.NewsWebView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.HttpApkDownloader;
import com.tencent.qqlive.mediaplayer.uicontroller.recommendController.VideoCompleteView;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAdImpl;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAdImpl;
import com.tencent.qqlive.mediaplayer.vkeyinfo.MediaInfo;
import com.tencent.qqlive.mediaplayer.vkeyinfo.ResultListener;
import com.tencent.qqlive.mediaplayer.vkeyinfo.VodInfoProcess;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.splash.SplashAdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The player's rules that run without the SDK's authorization (its licence server can't be had,
 * so the SDK stays unauthorized): a video news page places the player's cover where the page says
 * and a tap on play goes through the SDK's refused open back to the cover. And the splash ad of
 * the ad SDK on an ad that the test gives the stand-in server (today's splash slot and its
 * picture). The video pre-roll comes after the player's authorization, so it never starts here;
 * how it ends on an answer without ads is driven on the pre-roll itself.
 * The class has its own sandbox (its host shadow), so its server and ad SDK start fresh; it keeps
 * the legacy graphics, since native bitmap decoding of a file needs java.io opened to the sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLTextureView.class, instrumentedPackages = "com.tencent.qqlive.mediaplayer.renderview.GLTextureView")
public class PlayerAdRulesTest {

    private static final String SPLASH_PIC = "http://img.vehicle.example/pic/banner_0.png?md5=749d1bcc97d14faccbd2e5a148aa8884";

    @BeforeClass
    public static void startServer() throws Exception {
        File data = AppHost.startServer();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Today's record has another slot after splash; the splash keeps its own rot.
        Files.write(new File(data, "tadindex.json").toPath(), ("[{\"channel\": \"" + today
                + "\", \"splash\": {\"rot\": \"7001\"}, \"focus\": {\"rot\": \"1\"}}]")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "tadorders.json").toPath(), ("[{\"oid\": \"7001\", \"title\": \"年终购车节\", \"abstract\": \"到店有礼\","
                + " \"url\": \"http://web.vehicle.example/event/1.html\", \"timelife\": 3, \"pvLimit\": 5,"
                + " \"resource_url0\": \"" + SPLASH_PIC + "\"}]").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void splashAdFetchedAtOneStartShowsAtTheNextAndThenGoesOn() throws Exception {
        // The first start asks the ad server; with nothing cached yet the app's own start runs.
        SplashActivity first = ScreenSteps.startSplash();
        ViewGroup firstRoot = first.findViewById(R.id.splash_ad_root_view);
        assertEquals(0, firstRoot.getChildCount());
        assertNotNull(AppHost.nextStarted(first, 5000));

        // The SDK fetches the ad's picture (5 s after the answer) and checks it against its md5.
        File pic = new File(TadImageManager.get().getFileName(SPLASH_PIC));
        long size = new File("stubs/server-data/www/pic/banner_0.png").length();
        assertTrue(AppHost.waitFor(20000, () -> pic.length() == size));

        // The next start shows the ad in the splash's ad root; the app goes on when it ends.
        SplashActivity second = ScreenSteps.startSplash();
        ViewGroup root = second.findViewById(R.id.splash_ad_root_view);
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof SplashAdView);
        assertEquals(null, shadowOf(second).getNextStartedActivity());
        assertNotNull(AppHost.nextStarted(second, 8000));
    }

    @Test
    public void adPictureWhoseCachedFileCannotBeDecodedIsFetchedAgain() throws Exception {
        // The ad SDK caches a picture (the pause ad's, an app logo) as a file named by the md5 of
        // its address; a file there that holds no picture, with no md5 to check it by, is fetched
        // again. Its HTTP client takes no proxy, so the address is the stand-in's own; the legacy
        // graphics are told to decode no bitmap from bytes that are no picture, as a device does.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        com.tencent.ads.utility.Utils.initParams(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/pic/banner_1.png";
        File cached = new File(com.tencent.ads.utility.ImageCache.getImageFileName(url));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        assertNotNull(com.tencent.ads.utility.ImageCache.loadImage(url));
    }

    /** What a video info request got back. */
    private static final class VideoInfoReply implements ResultListener {
        MediaInfo info;
        int failure;

        @Override
        public void onSuccess(int tag, MediaInfo mediaInfo) {
            info = mediaInfo;
        }

        @Override
        public void onFailure(int tag, int code, MediaInfo mediaInfo) {
            info = mediaInfo;
            failure = code;
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        VideoInfoReply ask(String vid) {
            VodInfoProcess.request(1, vid, "", false, "", "", null, this);
            AppHost.waitFor(10000, () -> info != null);
            return this;
        }
    }

    @Test
    public void videoInfoReplyGivesTheServedDefinitionAndClipsOrTheServersError() {
        // A video in clips: the definition marked as served, the CDN address and the clips'
        // file names (name.n.mp4), the first clip's address to play.
        VideoInfoReply clips = new VideoInfoReply().ask("v2005");
        assertEquals(0, clips.failure);
        assertEquals("shd", clips.info.getFormatName());
        assertEquals(95, clips.info.getDuration());
        assertEquals(2, clips.info.getClipList().size());
        assertEquals("v2005.p701.2.mp4", clips.info.getClipList().get(1).getFileName());
        assertTrue(clips.info.getPlayURL(), clips.info.getPlayURL().startsWith(
                "http://video.vehicle.example/vod/v2005.p701.1.mp4?vkey=A1B2C3D4&"));

        // A video taken down: the server's code and message come back as a server error.
        VideoInfoReply gone = new VideoInfoReply().ask("v2099");
        assertEquals(10006, gone.failure);
        assertEquals(62, gone.info.getErrCode());
        assertEquals("视频已下线", gone.info.getErrMsg());
    }

    @Test
    public void episodeListWithItsVideoDataEndsAtTheLastRecommendedVideo() {
        // The full-screen list's reply: the video's own data first, then three recommended
        // videos; the one playing is the last of them, so there is no next episode.
        StringBuilder recom = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            recom.append(i > 1 ? "," : "").append("{\"vid\":\"v300").append(i).append("\",\"title\":\"第")
                    .append(i).append("集\",\"skipStart\":0,\"skipEnd\":0,\"isHaveDM\":\"0\",\"DMContentKey\":\"\","
                    + "\"circleShareKey\":\"\",\"payStatus\":0,\"shareImgUrl\":\"\"}");
        }
        EpisodeInfo episodes = new EpisodeInfo();
        episodes.setCurrentVid("v3003");
        episodes.parseJson("{\"errCode\":0,\"result\":{\"videoItemType\":\"1\",\"videoData\":[{\"isHaveDM\":0}],"
                + "\"recomVideodata\":[" + recom + "]}}");
        assertEquals(0, episodes.getErrCode());
        assertEquals("v3003", episodes.getVideoItems().get(episodes.getCurrentIndex()).getVid());
        assertTrue(episodes.isLastItem());
    }

    @Test
    public void videoNewsPlayTapOnTheUnauthorizedPlayerFallsBackToTheCover() throws Exception {
        // The home list opens a video news as it opens any article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class)
                .putExtra("tencent.intent.extra.news_id", "2005")
                .putExtra("tencent.intent.extra.from", "new_from_home");
        NewsDetailsActivity activity = AppHost.launch(intent);
        NewsWebView web = activity.findViewById(R.id.news_details_webview);
        assertTrue(AppHost.waitFor(10000, web::disableSearchBoxBridge));
        assertEquals("v2005", web.getVideoModel().getVid());

        // The page's script reports where its video picture lies (dp); the cover goes there.
        web.onLoadVideoListener.onLoadVideo2("[{\"vid\":\"v2005\",\"x\":10,\"y\":120,\"w\":300,\"h\":170}]");
        View play = activity.findViewById(R.id.video_cover_play_iv);
        View loading = activity.findViewById(R.id.video_cover_loading_bar);
        View cover = activity.findViewById(R.id.video_cover_play_layout);
        assertTrue(AppHost.waitFor(5000, () -> cover.getLayoutParams().height > 0));
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (300 * density), cover.getLayoutParams().width);
        assertEquals(View.VISIBLE, play.getVisibility());

        // Play: on a mobile network the user first confirms to go on.
        play.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        // The open is refused (no authorization): the player's error goes back to the cover, the
        // play button shows again, the loading bar goes and the player's view is hidden.
        ViewGroup container = (ViewGroup) cover.getParent();
        View[] player = {null};
        assertTrue(AppHost.waitFor(10000, () -> {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof TVK_PlayerVideoView_Scroll) {
                    player[0] = container.getChildAt(i);
                }
            }
            return player[0] != null && player[0].getVisibility() == View.GONE;
        }));
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void fullAppDownloadThatTheServerRefusesEndsAsAFailure() {
        // With the system download service off, the player's banners download the full app on a
        // plain thread; the server has no file at the address (404), so the download fails (-1).
        assertEquals(-1, new HttpApkDownloader().download(RuntimeEnvironment.getApplication(),
                "http://dl.video.example/apk/TencentVideo.apk", new Handler(Looper.getMainLooper())));
    }

    @Test
    public void recommendedVideosCacheIsKeptInTheAppsOwnFiles() throws Exception {
        // A device whose shared storage is mounted and writable (other apps may write there too).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppHost.waitFor(5000, () -> com.tencent.qqlive.mediaplayer.config.AppConfig.getContext() == app));
        // The cache keeps the folder it was made with: make it afresh for this test's application.
        java.lang.reflect.Field made = FsCache.class.getDeclaredField("instance");
        made.setAccessible(true);
        made.set(null, null);
        // The player keeps a full list of recommended videos as the one to show when a later
        // request fails.
        FsCache.getInstance().putObject("default_recommend_cache", new RecommendInfo());
        assertTrue(new File(app.getFilesDir(), ".info/" + Integer.toHexString("default_recommend_cache".hashCode())
                + ".cache").isFile());
        assertNotNull(FsCache.getInstance().getObject("default_recommend_cache"));
    }

    @Test
    public void videoEndBannerOffersToInstallOnlyTheAppsOwnDownload() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppHost.waitFor(5000, () -> com.tencent.qqlive.mediaplayer.config.AppConfig.getContext() == app));
        // A package that another app left in the shared Download folder is not offered.
        File shared = new File(Environment.getExternalStorageDirectory(), "Download/TencentVideo.apk");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), new byte[]{1});
        assertNotNull(textView(new VideoCompleteView(app, new RecommendInfo(), null), "下载腾讯视频"));

        // The app's own download, as the player's downloader saves it, is offered, and a tap on
        // the banner hands that file to the installer.
        assertEquals(0, new HttpApkDownloader().download(app, "http://dl.video.example/so/p2p_V1.0.0.1.zip",
                new Handler(Looper.getMainLooper())));
        File own = StorageFileHelper.getFile(app, "download", "TencentVideo.apk");
        View install = textView(new VideoCompleteView(app, new RecommendInfo(), null), "安装腾讯视频");
        ((View) install.getParent()).performClick();
        assertEquals(android.net.Uri.fromFile(own), shadowOf(app).getNextStartedActivity().getData());
    }

    /** The text view under view whose text ends with text, or null. */
    private static View textView(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString().endsWith(text) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void preAndPostRollAnsweredWithoutAdItemsEndAtOnceSoTheVideoGoesOn() {
        // The ad service may answer an ad request with no ad items (a null array). The pre-roll and
        // the post-roll then end with nothing played, and the player is told so it can go on.
        int[] completedAfter = {-1, -1};
        VideoPreAdImpl preRoll = new VideoPreAdImpl(RuntimeEnvironment.getApplication(), null, null);
        preRoll.setAdListener(adListener(VideoPreAd.VideoPreAdListener.class, completedAfter, 0));
        preRoll.loadPreAd(new TVK_PlayerVideoInfo(2, "v2005", ""), "shd", new TVK_UserInfo());
        preRoll.onReceiveAd(null, 1);
        VideoPostrollAdImpl postRoll = new VideoPostrollAdImpl(RuntimeEnvironment.getApplication(), null, null);
        postRoll.setListener(adListener(VideoPostrollAd.VideoPostrollAdListener.class, completedAfter, 1));
        postRoll.loadAd(new TVK_PlayerVideoInfo(2, "v2005", ""), "shd", new TVK_UserInfo());
        postRoll.onReceiveAd(null, 3);
        assertEquals("[0, 0]", java.util.Arrays.toString(completedAfter));
    }

    private static <T> T adListener(Class<T> type, int[] completedAfter, int slot) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getName().equals("onAdCompletion")) {
                        completedAfter[slot] = (Integer) args[0];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                }));
    }
}
