/*
 * Shows the app's about screen: onCreate inflates the layout, binds the views, makes the title
 * bar's back button close the screen and then fills the version label. The label first shows the
 * installed version name, and is replaced with an update prompt plus the newer version's name, in
 * the app's main color, when the configured app version reports an update.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;

/**
 * 关于页
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.about_title_bar)
    protected TitleBar mTitleBar;

    @BindView(R.id.about_app_version)
    protected TextView mVersionTv;

    /**
     * 初始化版本号
     */
    private void getNewsId() {
        AppVersion mAppVersion = AppConfig.getInstance().getAppVersion();
        mVersionTv.setText(getString(R.string.msg_latest_version, DeviceUtils.getVersionName()));
        // With no stored version info, or no update, the installed-version text set above stays as
        // it is.
        if (null != mAppVersion && mAppVersion.isUpdate()) {
            mVersionTv.setText(getString(R.string.msg_version_update) + mAppVersion.getName());
            mVersionTv.setTextColor(getResources().getColor(R.color.common_app_main_color));
        }
    }

    private void initTitleBar() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come before initTitleBar and getNewsId, because both read the bound view
        // fields.
        ButterKnife.bind(this);
        initTitleBar();
        getNewsId();
    }
}
