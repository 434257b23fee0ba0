/*
 * Hosts the app's five bottom-navigation pages in a pager and routes back-key presses, saved
 * state, launch intents and deep links to them. The inner MainPagerAdapter creates each page's
 * fragment and listens to both the navigation bar and the pager. It keeps the outer
 * currentPosition field in step with whichever of the two moved, so taps and page changes update
 * each other. selectPage is the entry point that restored state and intent extras use. onCreate
 * registers this activity with UrlRouter, handles a push payload, builds the views and may show an
 * upgrade dialog; onDestroy clears the router's reference.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.KeyEventListener;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.system.UrlRouter;
import com.tencent.qqcar.ui.fragment.BrandFragment;
import com.tencent.qqcar.ui.fragment.MainBBSFragment;
import com.tencent.qqcar.ui.fragment.MainNewsFragment;
import com.tencent.qqcar.ui.fragment.MainSettingFragment;
import com.tencent.qqcar.ui.view.BBSNavigationBar;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.NavigationBar;
import com.tencent.qqcar.ui.view.NoScrollViewPager;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.helper.NavigationHelper;

public class MainActivity extends BaseActivity {

    private NoScrollViewPager viewPager;

    private NavigationBar navigationBar;

    private BBSNavigationBar bbsNavigationBar;

    /**
     * 上次按返回键的时间
     */
    private long lastBackPressTime = Integer.MIN_VALUE;

    /**
     * 退出提示
     */
    private Toast backToast;

    /**
     * Index of the page last shown, 0 to 4. It is written by selectPage, onTabSelected and
     * onPageScrollStateChanged, and the last two compare against it to skip work when nothing
     * changed.
     */
    private int currentPosition;

    /**
     * Optional hook that gets the back key first, but only while the navigation bar reports index
     * 1 as selected; set through setKeyEventHandler.
     */
    private KeyEventListener keyEventHandler;

    public void setNavigationEnabled(boolean enabled) {
        if (navigationBar != null) {
            navigationBar.setNavigationEnabled(enabled);
        }
    }

    /**
     * Finishes the activity and then clears the application's foreground flag, which onCreate set
     * to true.
     */
    public void exitApp() {
        finish();
        CarApplication.getInstance().inForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Selects the saved page before the framework restores view state; the value is the
        // pager's current item as written in onSaveInstanceState.
        selectPage((Integer) savedInstanceState.get("current_position"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The position is stored before super.onSaveInstanceState is called; an exception from
        // either call is logged and not rethrown.
        try {
            if (viewPager != null) {
                outState.putInt("current_position", viewPager.getCurrentItem());
            }
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the activity reference that onCreate handed to UrlRouter through setMainActivity.
        UrlRouter.getInstance().clearActivity();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // 按返回键
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // When page 1 is selected and a handler is set, that handler may consume the back
                // key; if it returns false, the exit logic below still runs.
                if (navigationBar != null && navigationBar.getSelected() == 1
                        && keyEventHandler != null) {
                    if (keyEventHandler.onKeyEvent(event))
                        return true;
                }
                // 只处理键准备按下的情况
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    // Two-press exit: the first press only shows the toast, and a later press
                    // within 2000 ms of the previous one exits. For example, presses at 10000 and
                    // 11500 ms differ by 1500, so the app exits; a press at 13000 after one at
                    // 10000 shows the toast again.
                    if (backToast == null) {
                        backToast = Toast.makeText(getApplicationContext(),
                                getString(R.string.keycode_back_alert_message),
                                Toast.LENGTH_SHORT);
                        backToast.show();
                    } else {
                        long now = System.currentTimeMillis();
                        // 如果是2秒内,退出系统,否则显示提示
                        if (2000 >= now - lastBackPressTime) {
                            backToast.cancel();
                            backToast = null;
                            exitApp();
                        } else
                            backToast.show();
                    }
                    // Recorded after every initial press, including one that only shows the toast
                    // again, so the 2-second window always runs from the most recent press.
                    lastBackPressTime = System.currentTimeMillis();
                }
                // Every back-key event, including ACTION_UP and repeats, is consumed here; only an
                // exception lets it fall through to super below.
                return true;
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {

        setFullScreen(true);
        setSlideBackEnabled(true);

        super.onCreate(savedInstance);

        AppConfig.getInstance().initScreenMetrics(this);
        CarApplication.getInstance().inForeground = true;
        // Paired with clearActivity in onDestroy.
        UrlRouter.getInstance().setMainActivity(this);

        // A push payload in the launch intent is handed to NavigationHelper before the layout is
        // set.
        if (getIntent() != null && getIntent().hasExtra("push_data")) {
            NavigationHelper.handlePushMessage(this, getIntent().getStringExtra("push_data"), true);
        }

        setContentView(R.layout.activity_mian);

        initViews(savedInstance);

        checkForUpdate();
    }

    private void initViews(Bundle savedInstance) {
        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);

        navigationBar = (NavigationBar) findViewById(R.id.main_navigation);

        bbsNavigationBar = (BBSNavigationBar) findViewById(R.id.main_bbs_navigation);

        // The adapter's constructor makes it the listener of both the pager and the navigation
        // bar, so building it is all the listener setup needed here.
        FragmentStatePagerAdapter adapter = new MainPagerAdapter(
                getSupportFragmentManager(), viewPager, navigationBar);
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 4 on each side keeps every page alive once created,
        // whichever page is current.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setNoScroll(true);

        Intent intent = getIntent();
        // Picks the start page from a current_position extra, defaulting to 0, then passes any
        // data Uri to the router.
        handleIntentPosition(intent, true);
        handleDeepLink(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // For a reused activity, false keeps the current page when the new intent carries no
            // current_position extra.
            handleIntentPosition(intent, false);
            handleDeepLink(intent);
        }
    }

    /**
     * The BBS bar is visible only on page 2, the MainBBSFragment page, and set to GONE elsewhere.
     */
    private void updateBbsNavigationVisibility(int position) {
        this.bbsNavigationBar
                .setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 把ViewPager切换到对应位置
     *
     * @param position
     */
    public void selectPage(int position) {
        // Positions outside 0 to 4, the adapter's five pages, are ignored. Unlike onTabSelected,
        // this also sets the navigation bar's selected state, because the call does not come from
        // a tab tap.
        if (position >= 0 && position <= 4) {
            currentPosition = position;
            navigationBar.setSelectedStatus(position);
            viewPager.setCurrentItem(position, false);
            updateBbsNavigationVisibility(position);
        }
    }

    /**
     * Serves the five page fragments and bridges navigation-bar taps and pager page changes,
     * sharing the outer currentPosition field.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter implements
        ViewPager.OnPageChangeListener, NavigationBar.OnNavigationListener {

        /**
         * Fragments by position, filled by getItem and instantiateItem and cleared in destroyItem,
         * so onPageSelected can reach a live fragment; positions with no fragment read as null.
         */
        SparseArray<Fragment> fragments = new SparseArray<Fragment>();
        private NoScrollViewPager viewPager;
        private NavigationBar navigationBar;

        public MainPagerAdapter(FragmentManager fm, NoScrollViewPager viewPager, NavigationBar navigationBar) {
            super(fm);

            this.viewPager = viewPager;
            this.navigationBar = navigationBar;
            this.navigationBar.setOnNavigationListener(this);
            this.viewPager.setOnPageChangeListener(this);
        }

        @Override
        public void onTabSelected(int index) {
            // Tapping the tab already shown does nothing. Otherwise the pager jumps without
            // animation and the BBS bar is updated; the navigation bar itself is left as is, since
            // the tap came from it.
            if (currentPosition == index) {
                return;
            }

            currentPosition = index;
            viewPager.setCurrentItem(index, false);
            updateBbsNavigationVisibility(index);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Caches whatever the base class returns, which can be a fragment the fragment manager
            // restored rather than one made by getItem.
            Object object = super.instantiateItem(container, position);
            fragments.put(position, (Fragment) object);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Matches the range 0 to 4 that selectPage accepts and the cases in getItem.
            return 5;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;
            switch (index) {
                case 0:
                    fragment = Fragment.instantiate(MainActivity.this, MainNewsFragment.class.getName(), null);
                    break;
                case 1:
                    fragment = Fragment.instantiate(MainActivity.this, BrandFragment.class.getName(), null);
                    break;
                case 2:
                    fragment = Fragment.instantiate(MainActivity.this, MainBBSFragment.class.getName(), null);
                    break;
                case 3:
                    fragment = Fragment.instantiate(MainActivity.this, MainLiveFragment.class.getName(), null);
                    break;
                case 4:
                    fragment = Fragment.instantiate(MainActivity.this, MainSettingFragment.class.getName(), null);
                    break;
                default:
                    break;
            }

            fragments.put(index, fragment);
            return fragment;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles on a page other than currentPosition, the navigation bar is
            // moved to that page and the field is updated; settling on the same page does nothing.
            if (state == ViewPager.SCROLL_STATE_IDLE &&
                currentPosition != viewPager.getCurrentItem() ) {

                int index = viewPager.getCurrentItem();
                MainActivity.this.navigationBar.setSelectedStatus(index);
                currentPosition = index;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Feeds the scroll offset to the navigation bar as a move from position to position +
            // 1; position 4, the last page, has no next page and is skipped.
            if (position >= 0 && position < 4
                && MainActivity.this.navigationBar != null) {
                MainActivity.this.navigationBar.onPageScrolled(
                    positionOffset, position, position + 1);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Tells the newly selected page's fragment that loading has ended, if it is cached,
            // and then reports a per-tab statistics event.
            BaseFragment<MainActivity> fragment = (BaseFragment<MainActivity>) fragments.get(position);
            if(fragment != null){
                fragment.onLoadEnd();
            }


            switch (position) {
                case 0:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_tab_car_home");
                    break;
                case 1:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_tab_find_car");
                    break;
                case 2:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_tab_car_community");
                    break;
                case 3:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_tab_car_news");
                    break;
                case 4:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_tab_car_personal");
                    break;
                default:
            }

        }

    }

    /**
     * Selects the page given by a current_position extra; with no such extra, page 0 is selected
     * only when initPage is true. Exceptions are logged and leave the page unchanged.
     */
    private void handleIntentPosition(Intent intent, boolean initPage) {
        try {
            if (intent != null && intent.getExtras() != null
                    && intent.getExtras().containsKey("current_position")) {
                selectPage(intent.getExtras().getInt("current_position"));
            } else if (initPage) {
                selectPage(0);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
    }

    private void handleDeepLink(Intent intent){
        if(intent != null){
            Uri data = intent.getData();
            // The Uri, which is null when the intent carries no data, is passed to the router as
            // is.
            UrlRouter.getInstance().handleUri(data);
        }
    }

    /**
     * Replaces any earlier handler; passing null turns off the page-1 back-key hook.
     */
    public void setKeyEventHandler(KeyEventListener keyEventHandler) {
        this.keyEventHandler = keyEventHandler;
    }

    /**
     * 提示升级
     */
    private void checkForUpdate() {
        // This AppConfig is the one in the config package, not the imported system AppConfig that
        // supplies the version info below.
        long lastTime = com.tencent.qqcar.config.AppConfig.getUpdateInterval();//上次的提示更新时间
        // Due when no prompt time is stored (0) or more than 7 days have passed: 24 * 3600 * 1000
        // * 7 = 604,800,000 ms. The dialog appears only if an update exists and is either due or
        // forced, so a forced update ignores the 7-day wait.
        boolean isUpdateNow = lastTime == 0 || (System.currentTimeMillis() - lastTime > 24 * 3600 * 1000 * 7);
        AppVersion appVersion = AppConfig.getInstance().getAppVersion();//版本更新信息
        if (appVersion != null && appVersion.isUpdate() && (isUpdateNow || appVersion.isForce())) {
            DeviceUtils.showUpgradeDialog(this, appVersion);
        }

        this.setNavigationEnabled(false);
    }
}
