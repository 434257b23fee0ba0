/*
 * Shows a carousel of limited-time car offers plus a "more" button that opens the mall page.
 * setData stores the list and gives the pager a new FavorAdapter, or resets the pager and hides
 * the view when the list is empty. The pager reports taps through onItemSelected, which opens the
 * tapped offer's URL and logs the click. Both tap handlers do nothing when the context is null or
 * the host activity is finishing.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.listener.ViewIndexListener;
import com.tencent.qqcar.model.LimitedModels;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.FavorAdapter;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 首页特惠车自定义控件
 */
public class HomeFavorView extends LinearLayout implements ViewIndexListener {

    private Context context;
    private ArrayList<LimitedModels> limitedModels;

    @BindView(R.id.home_favor_cycle_pager)
    protected CycleViewPagerEx mViewPager;

    public HomeFavorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_favor, this, true);
        // The generated binding sets mViewPager and wires the "more" button to
        // onRightMoreButtonClick, so it must run before the pager setup below.
        ButterKnife.bind(this, view);

        setOrientation(LinearLayout.VERTICAL);
        mViewPager.setAutoPlay(false);    //设置是否自动轮播
        mViewPager.setShowIndicator(true);  //设置是否显示面板指示器
        // This view receives the pager's item taps as its ViewIndexListener.
        mViewPager.setOnPageItemClickListener(this);
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Casts context to Activity, so this view must be created with an Activity context.
        if (context == null || ((Activity) context).isFinishing()) return;

        LimitedModels limited = ListUtils.getItem(limitedModels, position);
        // Offers without a URL are neither opened nor logged.
        if (limited != null && !TextUtils.isEmpty(limited.getUrl())) {
            NavigationHelper.openMall(context, limited.getUrl(), "");

            // 限时购车点击量
            Properties eventProperties = new Properties();
            eventProperties.put("title", limited.getTitle());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_favor_item_click", eventProperties);
        }
    }

    /**
     * 右边“更多”
     */
    @OnClick
    protected void onRightMoreButtonClick() {
        if (context == null || ((Activity) context).isFinishing()) return;

        NavigationHelper.openMall(context, ApiRequests.getAutomallUrl(), "");

        // 汽车优惠 - 更多优惠 点击量
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_favor_all_btn_click");
    }

    /**
     * 供外部调用更新数据
     */
    public void setData(ArrayList<LimitedModels> limitedModels) {
        // Any exception while updating is logged and the view hidden, so it does not reach the
        // caller.
        try {
            // Stored before the empty check, so an empty list also replaces what onItemSelected
            // reads.
            this.limitedModels = limitedModels;

            if (this.limitedModels == null || this.limitedModels.size() <= 0) {
                mViewPager.resetViews();
                setVisibility(GONE);
                return;
            }

            setVisibility(VISIBLE);
            // A new adapter is built on every call and replaces the pager's previous one.
            FavorAdapter adapter = new FavorAdapter(this.context, this.limitedModels);
            mViewPager.setAdapter(adapter);
        } catch (Exception e) {
            LogUtil.handleException(e);
            setVisibility(GONE);
        }
    }
}
