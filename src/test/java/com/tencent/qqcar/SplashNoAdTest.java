package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.tencent.qqcar.ui.SplashActivity;
import com.tencent.tads.cache.TadStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash when the ad server has no splash ad (the shipped sample answers an empty list): the
 * splash's ad root stays empty and the app's own start goes on to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashNoAdTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void splashWithoutAnAdGoesOnWithTheAppsOwnStart() {
        SplashActivity first = ScreenSteps.startSplash();
        assertNotNull(AppHost.nextStarted(first, 5000));
        // The ad SDK's answer (an empty one) arrives; the next start has it and still no ad.
        AppHost.waitFor(10000, () -> TadStore.getInstance().getSplashLastUpdateTime() > 0);

        SplashActivity second = ScreenSteps.startSplash();
        ViewGroup root = second.findViewById(R.id.splash_ad_root_view);
        assertEquals(0, root.getChildCount());
        assertNotNull(AppHost.nextStarted(second, 5000));
    }
}
