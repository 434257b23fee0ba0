package com.tencent.qqcar;

import static com.tencent.qqcar.ScreenSteps.dataRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.LiveListActivity;
import com.tencent.qqcar.ui.LiveMyReservationLiveActivity;
import com.tencent.qqcar.ui.fragment.LiveMyAttentionAnchorFragment;
import com.tencent.qqcar.ui.LiveOrderDetailsActivity;
import com.tencent.qqcar.ui.LiveOrderListActivity;
import com.tencent.qqcar.ui.LiveShowListActivity;
import com.tencent.qqcar.shadows.ShadowGLTextureView;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.SerialVideoActivity;
import com.tencent.qqcar.ui.VideoAlbumListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 11 (live shows) and the screen side of job 12 (a serial's videos, a video album): the live
 * tab on the stand-in server's shows, a show's comments and likes, reserving one, the tab's
 * network error, and the lists of videos (playing is the player's side).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGLTextureView.class, instrumentedPackages = "com.tencent.qqlive.mediaplayer.renderview.GLTextureView")
public class LiveJobTest {

    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = AppHost.startServer();
    }

    private static String readQuietly(String kind) {
        try {
            return read(kind);
        } catch (Exception e) {
            return "";
        }
    }

    private static String read(String kind) throws Exception {
        return new String(Files.readAllBytes(new File(data, kind + ".json").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void liveTabListsShowsAndAReservedShowIsCommentedLikedAndListedAsMine() throws Exception {
        ScreenSteps.signIn("wx-user-key-7010", "车友小李");
        ScreenSteps.connectivityChanged();
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(3);
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(main);
            return ScreenSteps.findText(main.getWindow().getDecorView(), "新款速腾上市发布会") != null;
        }));
        AppHost.capture(main, "job11-live-tab");

        // The hot title opens the hot shows only (type=hot), newest first.
        ScreenSteps.forgetStarted(main);
        ScreenSteps.clickText(main, main.getString(R.string.live_selected_title_hot));
        LiveListActivity hot = ScreenSteps.follow(main, LiveListActivity.class);
        AdapterView<?> hotList = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) hot.findViewById(R.id.live_list_listview))
                .getPullToRefreshListView();
        assertTrue(AppHost.waitFor(5000, () -> dataRows(hotList).size() == 2));
        assertTrue(dataRows(hotList).toString(), dataRows(hotList).get(0).contains("广州车展现场直击")
                && dataRows(hotList).get(1).contains("新款速腾上市发布会"));

        // A show on the tab opens the show's page (its player is the player's side).
        ScreenSteps.forgetStarted(main);
        ScreenSteps.clickText(main, "新款速腾上市发布会");
        Intent open = AppHost.nextStarted(main, 3000);
        assertNotNull(open);
        assertEquals(LiveDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9001", open.getStringExtra("video_live_id"));
        // The show's page binds its cover; its detail (a 16:9 stream) turns the page to landscape,
        // and once the player asks for the show's comments the cover shows title, anchor and viewers.
        LiveDetailsActivity live = AppHost.launch(open);
        assertTrue(AppHost.waitFor(5000, () -> live.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        // The player (MediaPlayerController, VideoPlayer) opens the live stream; the SDK's licence
        // check refuses it, and the player view says so and offers its play button again.
        assertTrue(AppHost.waitFor(5000, () -> "视频加载失败".equals(ScreenSteps.lastToast())));
        assertEquals(View.VISIBLE, live.findViewById(R.id.video_play_iv).getVisibility());
        live.getNewsId();
        AppHost.waitFor(300, () -> false);
        assertEquals("新款速腾上市发布会", ((TextView) live.findViewById(R.id.live_detail_title_tv)).getText().toString());
        assertEquals("试驾达人阿杰", ((TextView) live.findViewById(R.id.live_detail_anchor_name_tv)).getText().toString());
        assertTrue(((TextView) live.findViewById(R.id.live_detail_watch_number_tv)).getText().toString().contains("1000"));
        AdapterView<?> liveComments = live.findViewById(R.id.comment_listview);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(liveComments).toString().contains("主播讲得很清楚")));
        // A comment's text shows on its row as drawn (not white on white).
        ViewGroup cmtRow = (ViewGroup) liveComments.getAdapter().getView(0, null, liveComments);
        ScreenSteps.layout(cmtRow);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888);
        cmtRow.draw(new android.graphics.Canvas(drawn));
        TextView cmtText = cmtRow.findViewById(R.id.live_cmt_content_tv);
        android.graphics.Rect at = new android.graphics.Rect();
        cmtText.getDrawingRect(at);
        cmtRow.offsetDescendantRectToMyCoords(cmtText, at);
        assertTrue(Math.abs(android.graphics.Color.luminance(cmtText.getCurrentTextColor()) - android.graphics.Color.luminance(drawn.getPixel(at.left, at.top))) > 0.3f);
        // Its back, share and praise buttons show their pictures.
        for (int id : new int[] {R.id.live_detail_title_back_iv, R.id.live_detail_share_iv, R.id.live_detail_praise_iv}) {
            assertNotNull(((ImageView) live.findViewById(id)).getDrawable());
        }
        AppHost.capture(live, "job11-live-page");

        // The reservation list (the shows to come): a row opens its page with the comments; a
        // comment and a like are sent.
        LiveOrderListActivity orders = Robolectric.buildActivity(LiveOrderListActivity.class).setup().get();
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(orders);
            return ScreenSteps.findText(orders.getWindow().getDecorView(), "汉续航挑战直播") != null;
        }));
        assertTrue(ScreenSteps.shownTexts(orders.findViewById(R.id.live_order_tb)).contains(orders.getString(R.string.live_reservation_live)));
        ScreenSteps.forgetStarted(orders);
        AdapterView<?> orderList = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) orders.findViewById(R.id.live_order_pfl))
                .getPullToRefreshListView();
        ScreenSteps.clickRow(orderList, "汉续航挑战直播");
        Intent detailIntent = AppHost.nextStarted(orders, 3000);
        assertEquals(LiveOrderDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
        LiveOrderDetailsActivity detail = AppHost.launch(detailIntent);
        assertEquals("汉续航挑战直播", ((TextView) detail.findViewById(R.id.lod_title_tv)).getText().toString());
        AdapterView<?> comments = detail.findViewById(R.id.lod_cmt_list);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(comments).toString().contains("几点开播？")));

        detail.findViewById(R.id.lod_cmt_tv).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertNotNull(input);
        EditText edit = input.findViewById(R.id.dlg_cmt_et);
        edit.setText("这台车的油耗怎么样？");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(comments).toString().contains("这台车的油耗怎么样？")));
        assertTrue(AppHost.waitFor(5000, () -> readQuietly("livecomments").contains("这台车的油耗怎么样？")));
        assertTrue(readQuietly("livecomments").replaceAll("\\s", "").contains("\"nick\":\"车友小李\""));

        TextView likes = detail.findViewById(R.id.lod_praise_num_tv);
        assertEquals("900", likes.getText().toString());
        detail.findViewById(R.id.lod_praise_iv).performClick();
        // On a phone's screen the comments keep their room while a heart flies up from the praise.
        ScreenSteps.layout(detail);
        assertTrue("comments height " + comments.getHeight(), ScreenSteps.onWindow(comments));
        AppHost.waitFor(1000, () -> false);
        assertEquals("901", likes.getText().toString());
        assertTrue(AppHost.waitFor(3000, () -> readQuietly("lives").replaceAll("\\s", "").contains("\"likeNumber\":901")));

        // Reserving it puts it among my reservations.
        detail.findViewById(R.id.lod_order_btn).performClick();
        assertTrue(AppHost.waitFor(5000, () -> readQuietly("lives").replaceAll("\\s", "").contains("\"order\":2")));
        AppHost.capture(detail, "job11-live-order-detail");
        LiveMyReservationLiveActivity mine = Robolectric.buildActivity(LiveMyReservationLiveActivity.class).setup().get();
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(mine);
            return ScreenSteps.findText(mine.getWindow().getDecorView(), "汉续航挑战直播") != null;
        }));
        // 还没有关注的主播 shows on the attention tab (no anchor followed), not above the reservations.
        String none = mine.getString(R.string.layouts_live_my_attention_empty);
        assertTrue(AppHost.waitFor(3000, () -> mine.getSupportFragmentManager().getFragments().stream().filter(page -> page.getView() != null
                && ScreenSteps.shownTexts(page.getView()).contains(none) == page instanceof LiveMyAttentionAnchorFragment).count() == 2));
        // Both tab titles lie on the window; 我的预约, tapped by its word, shows the reservations.
        ScreenSteps.layout(mine);
        for (int title : new int[] {R.string.live_attention_anchor, R.string.live_reservation_live}) {
            TextView tab = ScreenSteps.findText(mine.getWindow().getDecorView(), mine.getString(title));
            assertTrue(mine.getString(title), ScreenSteps.onWindow(tab) && ScreenSteps.drawnOn(mine, tab));
        }
        ScreenSteps.clickText(mine, mine.getString(R.string.live_reservation_live));
        ScreenSteps.layout(mine);
        assertTrue(ScreenSteps.onWindow(ScreenSteps.findText(mine.getWindow().getDecorView(), "汉续航挑战直播")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void serialLivePageTakesACommentWhileANetworkIsActive() throws Exception {
        ScreenSteps.signIn("wx-user-key-7010", "车友小李");
        ScreenSteps.connectivityChanged();
        ScreenSteps.mainScreen();
        // A push of type livedetail opens this page for its show (PushJsonRunnable).
        Activity live = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), com.tencent.qqcar.ui.SerialLiveDetailsActivity.class)
                .putExtra("video_live_id", "9001"));
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.title(live, R.id.live_detail_title_bar).equals("新款速腾上市发布会")));
        live.findViewById(R.id.live_detail_cmt_tv).performClick();
        // The comment box opens (no 网络不可用 while a network is active).
        boolean opened = AppHost.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ScreenSteps.lastToast(), opened);
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cmt_et);
        edit.setText("速腾的发布会什么时候开始？");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppHost.waitFor(5000, () -> readQuietly("livecomments").contains("速腾的发布会什么时候开始？")));
        AdapterView<?> comments = live.findViewById(R.id.live_detail_cmt_list);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(comments).toString().contains("速腾的发布会什么时候开始？")));
    }

    @Test
    public void serialLivePagesActivityPanelOpensTheActivitysPage() throws Exception {
        ScreenSteps.mainScreen();
        Activity live = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), com.tencent.qqcar.ui.SerialLiveDetailsActivity.class)
                .putExtra("video_live_id", "9001"));
        assertTrue(AppHost.waitFor(5000, () -> ScreenSteps.title(live, R.id.live_detail_title_bar).equals("新款速腾上市发布会")));
        // The show's first activity: its icon expands the panel, and a tap on the panel opens it.
        live.findViewById(R.id.live_act_recmd_aiv).performClick();
        assertTrue(ScreenSteps.shownTexts(live.findViewById(R.id.live_act_root_ll)).contains("到店试驾有礼"));
        ScreenSteps.forgetStarted(live);
        live.findViewById(R.id.live_act_root_ll).performClick();
        Intent open = AppHost.nextStarted(live, 3000);
        assertNotNull(open);
        assertEquals("http://web.vehicle.example/event/1.html", ((com.tencent.qqcar.model.WebViewEntity) open.getParcelableExtra("web_entity")).getUrl());
    }

    @Test
    public void liveTabOfflineShowsTheNetworkErrorAndRetries() {
        ScreenSteps.offline();
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(3);
        AppHost.waitFor(1500, () -> false);
        View loading = main.findViewById(R.id.live_selected_loading_view);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_error_layout).getVisibility());
        ScreenSteps.online();
        loading.findViewById(R.id.loading_error_layout).performClick();
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(main);
            return ScreenSteps.findText(main.getWindow().getDecorView(), "新款速腾上市发布会") != null;
        }));
    }

    @Test
    public void homesLiveCardShowsOnlyTheShow() {
        MainActivity main = ScreenSteps.mainScreen();
        com.tencent.qqcar.ui.view.HomeLiveView card = main.findViewById(R.id.home_live_view);
        card.setData(new com.google.gson.Gson().fromJson("{\"id\":\"9001\",\"title\":\"新款速腾上市发布会\",\"watchNumber\":1000}",
                com.tencent.qqcar.model.VideoLive.class));
        ScreenSteps.layout(main);
        // The card is its picture, title and viewers, with no room for the live entrance's list or slogan.
        assertTrue(card.getHeight() > 0);
        assertEquals(card.findViewById(R.id.live_root_layout).getHeight(), card.getHeight());
    }

    @Test
    public void albumTabKeepsTheGapAboveALaterTitle() {
        MainActivity main = ScreenSteps.mainScreen();
        main.selectPage(3);
        // The album page (专辑) lists 新车发布 and its two shows, then 车展直播 and its two.
        com.tencent.qqcar.ui.view.recyclerView.PullRefreshRecyclerView albums = main.findViewById(R.id.live_album_recycler_view);
        assertTrue(AppHost.waitFor(5000, () -> albums != null && albums.getWrapperAdapter().getItemCount() >= 6));
        android.support.v7.widget.RecyclerView.Adapter rows = albums.getWrapperAdapter();
        int first = albums.getWrapperAdapter().getHeadersCount();
        // The first title's row, scrolled off, is bound again for the second title, as the list reuses it.
        android.support.v7.widget.RecyclerView.ViewHolder title = rows.createViewHolder(albums, rows.getItemViewType(first));
        rows.bindViewHolder(title, first);
        assertEquals(View.GONE, title.itemView.findViewById(R.id.live_selected_blank_view).getVisibility());
        rows.bindViewHolder(title, first + 3);
        assertEquals("车展直播", ((TextView) title.itemView.findViewById(R.id.live_selected_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, title.itemView.findViewById(R.id.live_selected_blank_view).getVisibility());
    }

    @Test
    public void liveShowListShowsAChannelsShowsWithTheLiveOnesTagged() throws Exception {
        // No screen of the program opens this list (the live list by the data version's live
        // channels), so it is opened by intent. Its first page is channel 1.
        ScreenSteps.mainScreen();
        LiveShowListActivity shows = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LiveShowListActivity.class));
        android.widget.ListView list = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) shows.getSupportFragmentManager()
                .getFragments().get(0).getView().findViewById(R.id.live_channel_list_fl)).getPullToRefreshListView();
        assertTrue(AppHost.waitFor(5000, () -> dataRows(list).toString().contains("新款速腾上市发布会")));
        assertTrue(ScreenSteps.shownTexts(shows.findViewById(R.id.show_list_title_bar)).contains(shows.getString(R.string.navigation_tab_video)));
        String shown = dataRows(list).toString();
        assertTrue(shown, shown.contains("汉续航挑战直播") && !shown.contains("广州车展现场直击"));
        // The show on air carries the live tag; the one to come doesn't.
        for (int i = 0; i < dataRows(list).size(); i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            boolean onAir = dataRows(list).get(i).contains("新款速腾上市发布会");
            assertEquals(onAir ? View.VISIBLE : View.GONE, row.findViewById(R.id.live_list_item_living_tag_iv).getVisibility());
        }
        AppHost.capture(shows, "job11-live-show-list");
    }

    @Test
    public void serialVideosAndAVideoAlbumListTheServersVideos() throws Exception {
        // The serial page's video entry (SerialDetailActivity) and a news row of type 101
        // (NavigationHelper) open these two lists.
        SerialVideoActivity videos = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialVideoActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        AdapterView<?> grid = videos.findViewById(R.id.serial_video_gv);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(grid).toString().contains("速腾视频评测")));
        // Only this serial's video (the grid's last cell is its "all shown" footer).
        assertTrue(dataRows(grid).toString(), dataRows(grid).get(0).contains("速腾视频评测") && !dataRows(grid).toString().contains("途观L"));
        // A tap plays it in the page's player (VideoAlbumListController); on a mobile network the
        // page asks first. The SDK's licence check refuses the open: the page says so and shows the
        // video's cover with its play button again.
        ScreenSteps.connectivityChanged();
        ScreenSteps.clickRow(grid, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.waitFor(5000, () -> "操作失败，请重试".equals(ScreenSteps.lastToast())));
        assertEquals(View.VISIBLE, videos.findViewById(R.id.video_album_cover_play_iv).getVisibility());
        // The player's error view draws its back button from the player's pictures (assets).
        TextView[] feedback = {null};
        assertTrue(AppHost.waitFor(3000, () -> (feedback[0] = ScreenSteps.findText(videos.getWindow().getDecorView(), "反馈问题")) != null));
        assertNotNull(((ImageView) ((ViewGroup) feedback[0].getParent().getParent()).getChildAt(0)).getDrawable().getCurrent());
        AppHost.capture(videos, "job12-serial-videos");

        VideoAlbumListActivity album = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), VideoAlbumListActivity.class)
                .putExtra("tencent.intent.extra.news_id", "2005"));
        AdapterView<?> list = album.findViewById(R.id.activity_video_listview);
        assertTrue(AppHost.waitFor(5000, () -> dataRows(list).toString().contains("汉兰达七座SUV空间实测")));
        AppHost.capture(album, "job12-video-album");
    }

    @Test
    public void rankingListsAnchorsByPopularityAndAnAnchorsPageListsTheirShows() throws Exception {
        // The live tab's recommendation and attention pages open the ranking without extras.
        com.tencent.qqcar.ui.LiveRankingActivity ranking = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), com.tencent.qqcar.ui.LiveRankingActivity.class));
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(ranking);
            return ScreenSteps.findText(ranking.getWindow().getDecorView(), "试驾达人阿杰") != null;
        }));
        String shown = ScreenSteps.texts(ranking.getWindow().getDecorView());
        assertTrue(shown, shown.contains("车评人小林") && shown.indexOf("试驾达人阿杰") < shown.indexOf("车评人小林"));
        assertNotNull(((ImageView) ranking.findViewById(R.id.live_ranking_back_iv)).getDrawable());
        AppHost.capture(ranking, "job11-live-ranking");
        // Its shows tab: the most watched first (orderby=watchNumber), not the newest.
        AdapterView<?> byViews = ((com.tencent.qqcar.ui.view.PushListViewFrameLayout) ranking.findViewById(R.id.live_ranking_video_listview))
                .getPullToRefreshListView();
        assertTrue(AppHost.waitFor(5000, () -> dataRows(byViews).size() == 4));
        assertTrue(dataRows(byViews).toString(), dataRows(byViews).get(0).contains("广州车展现场直击")
                && dataRows(byViews).get(3).contains("新款速腾上市发布会"));

        // An anchor's page (as a followed anchor's row opens it): name, fans and the anchor's shows.
        com.tencent.qqcar.ui.LiveAnchorDetailActivity anchor = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                com.tencent.qqcar.ui.LiveAnchorDetailActivity.class).putExtra("live_anchor_id", "9101"));
        TextView name = anchor.findViewById(R.id.live_anchor_detail_name_tv);
        assertTrue(AppHost.waitFor(5000, () -> "试驾达人阿杰".equals(name.getText().toString())));
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(anchor);
            return ScreenSteps.findText(anchor.getWindow().getDecorView(), "新款速腾上市发布会") != null;
        }));
        String page = ScreenSteps.texts(anchor.getWindow().getDecorView());
        assertTrue(page, page.contains("800") && !page.contains("广州车展现场直击"));
    }
}
