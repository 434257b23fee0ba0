package com.tencent.qqcar;

import static com.tencent.qqcar.ScreenSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.LiveMyReservationLiveActivity;
import com.tencent.qqcar.ui.LiveOrderListActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.SerialVideoActivity;
import com.tencent.qqcar.ui.VideoAlbumListActivity;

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

/**
 * Job 11 (live shows) and the screen side of job 12 (a serial's videos, a video album): the live
 * tab on the stand-in server's shows, a show's comments and likes, reserving one, and the lists of
 * videos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveVideoJobTest {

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
    public void liveTabOpensAShowWhereACommentAndALikeAreSent() throws Exception {
        ScreenSteps.signIn();
        ScreenSteps.connectivityChanged();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectPage(3);
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(main);
            return ScreenSteps.findText(main.getWindow().getDecorView(), "新款速腾上市发布会") != null;
        }));
        AppHost.capture(main, "job11-live-tab");

        ScreenSteps.clickText(main, "新款速腾上市发布会");
        Intent open = AppHost.nextStarted(main, 3000);
        assertNotNull(open);
        assertEquals(LiveDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9001", open.getStringExtra("video_live_id"));
        LiveDetailsActivity live = AppHost.launch(open);
        TextView title = live.findViewById(R.id.live_detail_title_tv);
        AdapterView<?> comments = live.findViewById(R.id.comment_listview);
        assertTrue(AppHost.waitFor(5000, () -> "新款速腾上市发布会".equals(title.getText().toString())));
        assertTrue(AppHost.waitFor(5000, () -> rows(comments).toString().contains("主播讲得很清楚")));

        // A comment: the input dialog's send action.
        live.findViewById(R.id.live_detail_cmt_tv).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertNotNull(input);
        EditText edit = input.findViewById(R.id.dlg_cmt_et);
        edit.setText("这台车的油耗怎么样？");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppHost.waitFor(5000, () -> rows(comments).toString().contains("这台车的油耗怎么样？")));
        assertTrue(AppHost.waitFor(5000, () -> {
            try {
                return read("livecomments").contains("这台车的油耗怎么样？");
            } catch (Exception e) {
                return false;
            }
        }));

        // A like: the count goes up on the screen and on the server.
        TextView likes = live.findViewById(R.id.live_detail_praise_num_tv);
        assertTrue(AppHost.waitFor(3000, () -> "300".equals(likes.getText().toString())));
        live.findViewById(R.id.live_detail_praise_iv).performClick();
        AppHost.waitFor(1000, () -> false);
        assertEquals("301", likes.getText().toString());
        assertTrue(read("lives").replaceAll("\\s", "").contains("\"likeNumber\":301"));
        AppHost.capture(live, "job11-live-detail");
    }

    @Test
    public void liveTabOfflineShowsRetryAndAReservedShowIsListedAsMine() {
        ScreenSteps.signIn();
        ScreenSteps.offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectPage(3);
        AppHost.waitFor(1500, () -> false);
        View error = main.findViewById(R.id.live_selected_loading_view).findViewById(R.id.loading_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        ScreenSteps.online();
        main.findViewById(R.id.live_selected_loading_view).findViewById(R.id.loading_error_layout).performClick();
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(main);
            return ScreenSteps.findText(main.getWindow().getDecorView(), "新款速腾上市发布会") != null;
        }));

        // Reserving a show from the reservation list puts it among my reservations.
        LiveOrderListActivity orders = Robolectric.buildActivity(LiveOrderListActivity.class).setup().get();
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(orders);
            return ScreenSteps.findText(orders.getWindow().getDecorView(), "宝马3系到店体验") != null;
        }));
        ScreenSteps.layout(orders);
        View order = firstWithId(orders.getWindow().getDecorView(), R.id.live_order_item_order_btn);
        assertNotNull(order);
        order.performClick();
        assertTrue(AppHost.waitFor(5000, () -> readQuietly("lives").replaceAll("\\s", "").contains("\"order\":1")));
        LiveMyReservationLiveActivity mine = Robolectric.buildActivity(LiveMyReservationLiveActivity.class).setup().get();
        assertTrue(AppHost.waitFor(5000, () -> {
            ScreenSteps.layout(mine);
            return ScreenSteps.findText(mine.getWindow().getDecorView(), "宝马3系到店体验") != null;
        }));
    }

    private static View firstWithId(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = firstWithId(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void serialVideosAndAVideoAlbumListTheServersVideos() throws Exception {
        // The serial page's video entry (SerialDetailActivity) and a news row of type 101
        // (NavigationHelper) open these two lists.
        SerialVideoActivity videos = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SerialVideoActivity.class)
                .putExtra("serial_id", "101").putExtra("serial_name", "速腾"));
        AdapterView<?> grid = videos.findViewById(R.id.serial_video_gv);
        assertTrue(AppHost.waitFor(5000, () -> rows(grid).toString().contains("速腾视频评测")));
        assertEquals(1, rows(grid).size());
        AppHost.capture(videos, "job12-serial-videos");

        VideoAlbumListActivity album = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), VideoAlbumListActivity.class)
                .putExtra("tencent.intent.extra.news_id", "2005"));
        AdapterView<?> list = album.findViewById(R.id.activity_video_listview);
        assertTrue(AppHost.waitFor(5000, () -> rows(list).toString().contains("汉兰达七座SUV空间实测")));
        AppHost.capture(album, "job12-video-album");
    }
}
