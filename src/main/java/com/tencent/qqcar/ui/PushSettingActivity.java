/*
 * Shows three push switches, for promotion, activity and news. Their starting state is read from
 * ConfigUtils in onCreate. The order in onCreate matters: the layout is inflated, the views are
 * found and the listeners are attached before loadSettings. All three switches share one
 * onCheckedChanged handler, which tells them apart by view id and updates the matching field and
 * stored flag.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.config.ConfigUtils;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.SwitchButton;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * Each switch mirrors one push flag in ConfigUtils. A change is written at once, so there is
 * nothing to save on exit.
 */
public class PushSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TitleBar titleBar;
    private SwitchButton promoteSwitch;
    private SwitchButton activitySwitch;
    private SwitchButton newsSwitch;
    /**
     * Local copies of the three flags. Each is set when the settings load and again whenever its
     * switch changes.
     */
    private boolean promoteEnabled;
    private boolean activityEnabled;
    private boolean newsEnabled;

    private void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.push_title_bar);
        this.promoteSwitch = (SwitchButton) findViewById(R.id.push_promote_sb);
        this.activitySwitch = (SwitchButton) findViewById(R.id.push_activity_sb);
        this.newsSwitch = (SwitchButton) findViewById(R.id.push_news_sb);
    }

    private void bindListeners() {
        this.titleBar.setBackClickListener(new PushSettingBackListener(this));
        this.promoteSwitch.setOnCheckedChangeListener(this);
        this.activitySwitch.setOnCheckedChangeListener(this);
        this.newsSwitch.setOnCheckedChangeListener(this);
    }

    private void loadSettings() {
        this.promoteEnabled = ConfigUtils.isPushPromote();
        this.activityEnabled = ConfigUtils.isPushActivity();
        this.newsEnabled = ConfigUtils.isPushNews();
        // The listeners are already attached at this point. A setChecked call that changes the
        // state can therefore reach onCheckedChanged, which just writes the loaded value back.
        this.promoteSwitch.setChecked(this.promoteEnabled);
        this.activitySwitch.setChecked(this.activityEnabled);
        this.newsSwitch.setChecked(this.newsEnabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatch is by view id. Any other id falls to the default branch and changes nothing.
        switch (buttonView.getId()) {
            case R.id.push_promote_sb:
                this.promoteEnabled = isChecked;
                ConfigUtils.setPushPromoteStatus(this.promoteEnabled);
                break;
            case R.id.push_activity_sb:
                this.activityEnabled = isChecked;
                ConfigUtils.setPushActivityStatus(this.activityEnabled);
                break;
            case R.id.push_news_sb:
                this.newsEnabled = isChecked;
                ConfigUtils.setPushNewsStatus(this.newsEnabled);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initViews();
        bindListeners();
        // Must run after initViews, because it calls setChecked on the switches that initViews
        // finds.
        loadSettings();
    }
}
