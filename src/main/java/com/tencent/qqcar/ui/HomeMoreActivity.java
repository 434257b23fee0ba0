/*
 * Shows a full-screen "more" menu over the home page, with a scale-in animation on the content
 * panel and two entries: ask friend and yaohao. Tapping either entry records a stat event, opens
 * the matching activity and finishes this one. A tap on the root view, or release of the back key,
 * goes through closeActivity, which finishes with no exit transition. onCreate turns off the entry
 * transition as well, and sets the status bar and full-screen flags before super.onCreate.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;

/**
 *  首页更多菜单
 */
public class HomeMoreActivity extends BaseActivity implements View.OnClickListener{

    // 根布局
    private View rootView;

    // 内容布局
    private View contentView;

    // 问朋友
    private LinearLayout askFriendLayout;

    // 摇号
    private LinearLayout yaohaoLayout;

    private void initViews() {
        rootView = findViewById(R.id.home_more_root_view);
        contentView = findViewById(R.id.home_more_content_view);
        // The animation starts as soon as the content view is found, so it plays as the menu first
        // appears.
        Animation aim = AnimationUtils.loadAnimation(this, R.anim.home_scale_in);
        contentView.startAnimation(aim);
        askFriendLayout = (LinearLayout) findViewById(R.id.home_ask_friend_ll);
        yaohaoLayout = (LinearLayout) findViewById(R.id.home_yaohao_ll);
    }


    private void bindListeners() {
        askFriendLayout.setOnClickListener(this);
        yaohaoLayout.setOnClickListener(this);
        // A root click reaches the default case in onClick and closes the menu.
        rootView.setOnClickListener(this);
    }

    @Override
    protected void closeActivity() {
        finish();
        // Called after finish() to remove the exit animation; onCreate does the same for the entry
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key release and returns true, so the back key is consumed here and the base
        // class never sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, and only the entry cases give it a target class.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.home_ask_friend_ll:
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_ask_friend_click");
            intent.setClass(HomeMoreActivity.this,AskFriendActivity.class);
            startActivity(intent);
            finish();
            break;
        case R.id.home_yaohao_ll:
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_yaohao_click");
            intent.setClass(HomeMoreActivity.this,YaoHaoActivity.class);
            startActivity(intent);
            finish();
            break;
        default:
            closeActivity();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarWhite(true);
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_home_more);
        initViews();
        bindListeners();
    }
}
