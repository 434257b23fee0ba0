package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.shadows.ShadowGLTextureView;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.view.NewsWebView;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The player's rules that run without the SDK's authorization (its licence server can't be had,
 * so the SDK stays unauthorized): a video news page places the player's cover where the page says
 * and a tap on play goes through the SDK's refused open back to the cover.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGLTextureView.class, instrumentedPackages = "com.tencent.qqlive.mediaplayer.renderview.GLTextureView")
public class PlayerRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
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
        AppHost.capture(activity, "player-unauthorized");
    }
}
