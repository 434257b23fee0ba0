/*
 * Shows a three-page intro pager and moves on to the main screen when skip or the final button is
 * tapped, or on a leftward fling from the last page. skipToMain copies push_data and any data URI
 * with a scheme from the launching intent, saves the current version code through AppConfig,
 * starts MainActivity and finishes with a slide animation. Touches on the pager are fed to a
 * GestureDetector, of whose callbacks only onFling acts.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.ui.adapter.ViewPagerAdapter;
import com.tencent.qqcar.ui.view.ViewPagerEx;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

    @BindView(R.id.guide_viewpager)
    ViewPagerEx mViewPager;

    /**
     * Page order in the pager follows this list, so index 2 is the last page that onFling checks
     * for.
     */
    private List<View> pageViews = new ArrayList<View>();
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        getNewsId();
    }

    /**
     * 获取控件
     */
    private void getNewsId() {
        // All three pages inflate the same layout; they differ only in image and in whether the
        // skip text or the button is shown.
        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_guide_1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.layout_guide_1, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.layout_guide_1, null);

        ImageView ivGuide1 = (ImageView) view1.findViewById(R.id.guide_image_iv);
        ivGuide1.setImageResource(R.drawable.guide_bg1);
        View jumpView1 = view1.findViewById(R.id.guide_skip_tv);
        jumpView1.setOnClickListener(this);
        View btnView1 = view1.findViewById(R.id.guide_btn_iv);
        btnView1.setVisibility(View.GONE);

        ImageView ivGuide2 = (ImageView) view2.findViewById(R.id.guide_image_iv);
        ivGuide2.setImageResource(R.drawable.guide_bg2);
        View jumpView2 = view2.findViewById(R.id.guide_skip_tv);
        jumpView2.setOnClickListener(this);
        View btnView2 = view2.findViewById(R.id.guide_btn_iv);
        btnView2.setVisibility(View.GONE);

        // On the third page jumpView3 holds the button view and btnView3 the skip text, the
        // reverse of the first two pages, so the button is shown and wired here instead of skip.
        View jumpView3 = view3.findViewById(R.id.guide_btn_iv);
        jumpView3.setVisibility(View.VISIBLE);
        View btnView3 = view3.findViewById(R.id.guide_skip_tv);
        btnView3.setVisibility(View.GONE);
        ImageView ivGuide3 = (ImageView) view3.findViewById(R.id.guide_image_iv);
        ivGuide3.setImageResource(R.drawable.guide_bg3);
        jumpView3.setOnClickListener(this);

        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        mViewPager.setViewPagerDuration(500);

        ViewPagerAdapter myPagerAdapter = new ViewPagerAdapter(pageViews);
        mViewPager.setAdapter(myPagerAdapter);

        gestureDetector = new GestureDetector(this, this);
        // Every pager touch goes to the detector first; since the listener returns the detector's
        // result, the pager still handles the swipe whenever that result is false.
        mViewPager.setOnTouchListener(this);
    }

    /**
     * 进入首页
     */
    private void skipToMain() {
        Intent intent = new Intent();

        try {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    String pushData;
                    // Only a non-empty push_data string is forwarded to MainActivity.
                    pushData = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "push_data");
                    if (!TextUtils.isEmpty(pushData)) {
                        intent.putExtra("push_data", pushData);
                    }
                }
                Uri uri = getIntent().getData();
                // Only a URI that has a scheme is passed on as the new intent's data.
                if (uri != null && uri.getScheme() != null) {
                    intent.setData(uri);
                }
            }
        } catch (Exception e) {
            // If reading the launching intent fails, the error is logged and MainActivity still
            // starts, just without the forwarded data.
            LogUtil.handleException(e);
        }

        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        AppConfig.saveStartCode(DeviceUtils.getVersionCode());
        startActivity(intent);
        closeActivity();
    }

    @Override
    protected void closeActivity() {
        finish();
        // The slide transition is applied right after finish so it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onClick(View v) {
        // Both the skip text on pages one and two and the button on page three lead here.
        if(v != null){
           skipToMain();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mViewPager != null && mViewPager.getCurrentItem() == 2) {
            // Only a leftward fling, ending at a smaller x than it began, leaves from the last
            // page; flings on other pages are left to the pager.
            if (e2.getX() < e1.getX()) {
                skipToMain();
            }
        }
        // Returning false leaves the touch unconsumed so the pager keeps scrolling normally.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
