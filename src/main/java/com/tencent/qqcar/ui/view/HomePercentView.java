/*
 * Shows four navigation tiles, one large on the left, one at right top and two at right bottom,
 * and routes a tapped tile to its URL while reporting a tracking event. setData accepts exactly
 * four entries and hides the whole view otherwise. It fills each tile's image, title and
 * introduction and keeps the list that onLayoutItemClick reads on a tap. In both methods, index 0
 * maps to the left tile, 1 to the first right-bottom tile, 2 to right top and 3 to the second
 * right-bottom tile.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Navigation;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.system.UrlRouter;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.Properties;

public class HomePercentView extends PercentRelativeLayout {

    @BindView(R.id.home_percent_left_img)
    AsyncImageView mLeftIv;
    @BindView(R.id.home_percent_left_title)
    TextView mLeftTitleTv;
    @BindView(R.id.home_precent_left_content)
    TextView mLeftContentTv;
    @BindView(R.id.home_percent_right_top_img)
    AsyncImageView mRightTopIv;
    @BindView(R.id.home_percent_right_top_title)
    TextView mRightTopTitleTv;
    @BindView(R.id.home_percent_right_top_content)
    TextView mRightTopContentTv;
    @BindView(R.id.home_percent_right_bottom_first_img)
    AsyncImageView mRightBottomFirstIv;
    @BindView(R.id.home_percent_right_bottom_first_title)
    TextView mRightBottomFirstTitleTv;
    @BindView(R.id.home_percent_right_bottom_first_content)
    TextView mRightBottomFirstContentTv;
    @BindView(R.id.home_percent_right_bottom_second_img)
    AsyncImageView mRightBottomSecondIv;
    @BindView(R.id.home_percent_right_bottom_second_title)
    TextView mRightBottomSecondTitleTv;
    @BindView(R.id.home_percent_right_bottom_second_content)
    TextView mRightBottomSecondContentTv;
    /**
     * Set by setData before its size is checked, so a rejected list is still the one
     * onLayoutItemClick reads.
     */
    private ArrayList<Navigation> navigations;


    /**
     * No constructor takes a Context alone, so an AttributeSet must always be supplied, as layout
     * inflation does.
     */
    public HomePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View topView = LayoutInflater.from(context).inflate(R.layout.view_home_percent_view, this, true);
        ButterKnife.bind(this, topView);
    }

    /**
     * A null entry or an empty URL does nothing, so neither routing nor the event happens;
     * otherwise the URL is routed first and then reported under the key url.
     */
    private void trackNavigationClick(Navigation navigation, String event) {
        if (navigation == null || TextUtils.isEmpty(navigation.getUrl())) {
            return;
        }
        UrlRouter.getInstance().handleUrl(navigation.getUrl());

        Properties prop = new Properties();
        prop.put("url", navigation.getUrl());
        StatReporter.trackEvent(CarApplication.getInstance(), event, prop);
    }

    @OnClick({R.id.home_percent_left_layout, R.id.home_percent_right_top_ayout,
            R.id.home_percent_right_bottom_first_ll, R.id.home_percent_right_bottom_second_ll})
    public void onLayoutItemClick(View v) {
        Navigation navigation = null;
        String event = null;
        // Each tile id selects a fixed list index and event name; an id not listed returns before
        // any routing.
        switch (v.getId()) {
            case R.id.home_percent_left_layout:
                navigation = ListUtils.getItem(navigations, 0);
                event = "qqcar_homepage_middle_car_reviews_click";
                break;

            case R.id.home_percent_right_top_ayout:
                navigation = ListUtils.getItem(navigations, 2);
                event = "qqcar_homepage_middle_bulletin_click";
                break;

            case R.id.home_percent_right_bottom_first_ll:
                navigation = ListUtils.getItem(navigations, 1);
                event = "qqcar_homepage_middle_ask_the_expert_click";
                break;

            case R.id.home_percent_right_bottom_second_ll:
                navigation = ListUtils.getItem(navigations, 3);
                event = "qqcar_homepage_middle_baike_click";
                break;

            default:
                return;
        }

        trackNavigationClick(navigation, event);
    }

    public void setData(ArrayList<Navigation> navigations) {
        try {
            this.navigations = navigations;
            // Only a list of exactly four is shown; null, three or five entries hide the view and
            // leave the tiles' earlier contents in place.
            if (this.navigations == null || this.navigations.size() != 4) {
                setVisibility(View.GONE);
                return;
            } else {
                setVisibility(View.VISIBLE);
            }

            // This index order must match onLayoutItemClick, or a tile would show one entry and
            // open another.
            Navigation leftNavi = ListUtils.getItem(this.navigations, 0);
            Navigation rightTopNavi = ListUtils.getItem(this.navigations, 2);
            Navigation rightBottomFirst = ListUtils.getItem(this.navigations, 1);
            Navigation rightBottomSecond = ListUtils.getItem(this.navigations, 3);

            // left区域数据赋值
            if (leftNavi != null) {
                mLeftIv.setImageUrl(leftNavi.getPic(), R.drawable.middle_default_car);
                mLeftIv.setDefaultImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
                mLeftTitleTv.setText(leftNavi.getName());
                mLeftContentTv.setText(leftNavi.getIntroduction());
            }

            // right top区域数据赋值
            if (rightTopNavi != null) {
                mRightTopIv.setImageUrl(rightTopNavi.getPic(), R.drawable.middle_default_car);
                mRightTopIv.setDefaultImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
                mRightTopTitleTv.setText(rightTopNavi.getName());
                mRightTopContentTv.setText(rightTopNavi.getIntroduction());
            }

            // right bottom first区域数据赋值
            if (rightBottomFirst != null) {
                mRightBottomFirstTitleTv.setText(rightBottomFirst.getName());
                mRightBottomFirstContentTv.setText(rightBottomFirst.getIntroduction());
                mRightBottomFirstIv.setImageUrl(rightBottomFirst.getPic(), R.drawable.middle_default_car);
                mRightBottomFirstIv.setDefaultImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
            }

            // right bottom second区域数据赋值
            if (rightBottomSecond != null) {
                mRightBottomSecondTitleTv.setText(rightBottomSecond.getName());
                mRightBottomSecondContentTv.setText(rightBottomSecond.getIntroduction());
                mRightBottomSecondIv.setImageUrl(rightBottomSecond.getPic(), R.drawable.middle_default_car);
                mRightBottomSecondIv.setDefaultImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
            }
        } catch (Exception e) {
            // Any failure while filling the tiles is logged, and the whole view is hidden rather
            // than left with some tiles filled.
            LogUtil.handleException(e);
            setVisibility(View.GONE);
        }

    }
}
