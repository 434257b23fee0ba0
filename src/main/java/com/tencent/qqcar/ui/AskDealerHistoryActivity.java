/*
 * Shows consult history in two tabs, phone and price. Both tabs host AskDealerHistoryFragment,
 * told apart by an ask_type argument of 1 or 2. onCreate builds the tabs in getNewsId before
 * initListeners, which uses titleBar and tabHost. Tapping the title bar's top area restarts
 * loading in the current tab's fragment. Tab changes are reported as stat events, and the tab
 * widget is disabled while the activity is paused.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.fragment.AskDealerHistoryFragment;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * 咨询记录
 */
public class AskDealerHistoryActivity extends BaseActivity implements TabHost.OnTabChangeListener {


    private FragmentTabHost tabHost;

    private TitleBar titleBar;


    /**
     * 创建每个tab按钮样式的view
     */
    private View createTabIndicator(int labelID) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_history_custom_tab, null, false);
        TextView tabTxt = (TextView) view.findViewById(R.id.tab_title_text);
        tabTxt.setText(labelID);
        return view;
    }

    private void getNewsId() {
        titleBar = (TitleBar) findViewById(R.id.history_title_bar);
        titleBar.setTitleText(R.string.ask_dealer);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab; fragments are placed in the realtabcontent container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        /** 电话咨询 */
        Bundle phoneB = new Bundle();
        // The two tabs share one fragment class, so this argument is the only thing that tells
        // them apart.
        phoneB.putInt("ask_type", 1);
        tabHost.addTab(tabHost.newTabSpec("phone").setIndicator(createTabIndicator(R.string.ask_dealer_phone)), AskDealerHistoryFragment.class, phoneB);

        /** 在线询价 */
        Bundle priceB = new Bundle();
        priceB.putInt("ask_type", 2);
        tabHost.addTab(tabHost.newTabSpec("price").setIndicator(createTabIndicator(R.string.ask_dealer_price)), AskDealerHistoryFragment.class, priceB);
    }

    private void initListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FragmentTabHost adds each tab's fragment under the tab's tag, so this finds the
                // visible tab's fragment; it is null if that fragment is not attached yet.
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                if (fragment != null) {
                    fragment.onLoadStart();
                }
            }
        });

        tabHost.setOnTabChangedListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        getNewsId();
        initListeners();

        // Counts one page view each time the activity is created.
        StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_consult_history_pv");

    }

    /**
     * The empty body skips the superclass call, so no instance state, including fragment state, is
     * saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tabHost != null) {
            // Tabs can't be switched while paused; onResume turns them back on.
            tabHost.getTabWidget().setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabHost != null) {
            tabHost.getTabWidget().setEnabled(true);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Each known tag maps to its own stat event; a tag with no branch is not reported.
        String currentTag = tabHost.getCurrentTabTag();
        if ("phone".equals(currentTag)) {
            StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_consult_history_tel_tab_click");
        } else if ("price".equals(currentTag)) {
            StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_consult_history_enquiry_tab_click");
        } else if ("drive".equals(currentTag)) {
            StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_consult_history_drive_tab_click");
        }
    }
}
