package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import com.tencent.qqcar.ui.SplashActivity;
import com.tencent.tads.cache.TadStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static SplashActivity startSplash() {
        for (String name : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(name);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashWithoutAnAdGoesOnWithTheAppsOwnStart() {
        SplashActivity first = startSplash();
        assertNotNull(AppHost.nextStarted(first, 5000));
        // The ad SDK's answer (an empty one) arrives; the next start has it and still no ad.
        AppHost.waitFor(10000, () -> TadStore.getInstance().getSplashLastUpdateTime() > 0);

        SplashActivity second = startSplash();
        ViewGroup root = second.findViewById(R.id.splash_ad_root_view);
        assertEquals(0, root.getChildCount());
        assertNotNull(AppHost.nextStarted(second, 5000));
    }
}
