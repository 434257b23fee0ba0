package com.tencent.qqcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.tencent.qqcar.ui.ChooseCityActivity;
import com.tencent.qqcar.ui.GuideActivity;
import com.tencent.qqcar.ui.HandlePermissionActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/**
 * The start: the launcher activity, the permission screen, the guide of a first run and the main
 * screen with its five tabs, each screen drawn to target/screens. README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void startReachesMainActivityWithFiveTabs() throws Exception {
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashController.get();
        AppHost.capture(splash, "1-splash");

        // A new install has no permissions: the splash asks through HandlePermissionActivity, and
        // the user grants each one it requests.
        Intent ask = AppHost.nextStarted(splash, 3000);
        assertNotNull(ask);
        assertEquals(HandlePermissionActivity.class.getName(), ask.getComponent().getClassName());
        HandlePermissionActivity permissions = AppHost.launch(ask);
        AppHost.capture(permissions, "2-permissions");
        // The system asks the user for each permission the screen requests; the user grants it.
        Intent request;
        while (!permissions.isFinishing() && (request = AppHost.nextStarted(permissions, 1000)) != null) {
            String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            for (String name : names) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(name);
            }
            shadowOf(permissions).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
        assertTrue(permissions.isFinishing());
        shadowOf(splash).receiveResult(ask, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());

        // A first run shows the guide; its skip leads to the main screen.
        Intent next = AppHost.nextStarted(splash, 5000);
        assertNotNull(next);
        Activity shown = AppHost.launch(next);
        if (shown instanceof GuideActivity) {
            AppHost.capture(shown, "3-guide");
            shown.findViewById(R.id.guide_skip_tv).performClick();
            next = AppHost.nextStarted(shown, 3000);
            shown = AppHost.launch(next);
        }
        assertTrue(shown instanceof MainActivity);
        MainActivity main = (MainActivity) shown;
        ViewPager pager = main.findViewById(R.id.main_viewpager);

        // With no city yet the news tab opens the city picker; the user picks the first city.
        Intent city = AppHost.nextStarted(main, 3000);
        assertNotNull(city);
        assertEquals(ChooseCityActivity.class.getName(), city.getComponent().getClassName());
        ChooseCityActivity chooser = AppHost.launch(city);
        ListView cities = chooser.findViewById(R.id.car_citylist_listview);
        assertTrue(AppHost.waitFor(5000, () -> cities.getCount() > 1));
        AppHost.capture(chooser, "4-city");
        cities.performItemClick(null, 1, 0);
        assertTrue(chooser.isFinishing());
        shadowOf(main).receiveResult(city, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppHost.waitFor(3000, () -> false);
        AppHost.capture(main, "5-main");

        // The brand tab, the second of the tab bar.
        main.findViewById(R.id.navigation_btn_find).performClick();
        AppHost.waitFor(3000, () -> false);
        assertEquals(1, pager.getCurrentItem());
        AppHost.capture(main, "6-brand");

        assertEquals(5, pager.getAdapter().getCount());
        Set<String> tabs = new HashSet<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tabs.add(f.getClass().getSimpleName());
        }
        assertTrue(tabs.toString(), tabs.containsAll(java.util.Arrays.asList("MainNewsFragment", "BrandFragment",
                "MainBBSFragment", "MainLiveFragment", "MainSettingFragment")));
    }
}
