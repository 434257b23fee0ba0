/*
 * Vertical list of home page ads, one inflated row per Ad showing its picture and title. setData
 * stores a non-empty list and rebuilds every row. Tapping a row whose ad has a URL logs a click
 * event carrying the title and then opens the ad.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 首页广告列表
 */
public class HomeAdView extends LinearLayout {
    /**
     * Kept for inflating rows and for the navigation each row's click handler performs.
     */
    private Context context;
    private List<Ad> ads;

    public HomeAdView(Context context) {
        this(context, null);
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    private void refreshAdViews() {
        // Old rows are cleared first so that repeated data updates do not stack duplicate rows.
        removeAllViews();
        if (ads != null && ads.size() > 0) {
            // This is the only place visibility is set, so nothing here ever hides the view.
            setVisibility(VISIBLE);
            for (int i = 0; i < ads.size(); i++) {
                // Final so the click listener below captures this row's own ad rather than the
                // loop variable.
                final Ad ad = ads.get(i);
                // Inflated without a parent, so the row gets default LinearLayout params when
                // addView attaches it.
                View adItem = LayoutInflater.from(context).inflate(R.layout.list_home_ad_item, null, false);
                AsyncImageView logoIV = (AsyncImageView) adItem.findViewById(R.id.item_home_ad_picture_aiv);
                logoIV.setImageUrl(ad.getAdPic(), R.drawable.small_default_car);

                TextView titleTV = (TextView) adItem.findViewById(R.id.item_home_ad_title_tv);
                titleTV.setText(ad.getAdTitle());

                addView(adItem);
                adItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows whose ad has an empty URL stay clickable but do nothing.
                        if (ad != null && !TextUtils.isEmpty(ad.getAdUrl())) {
                            Properties properties = new Properties();
                            properties.put("title", ad.getAdTitle());
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_ad_item_click", properties);
                            NavigationHelper.openAd(context, ad);
                        }
                    }
                });
            }
        }
    }

    public void setData(ArrayList<Ad> ads) {
        // Null or empty input is ignored, so the previous ads and rows stay on screen.
        if (ads != null && ads.size() > 0) {
            this.ads = ads;
            refreshAdViews();
        }
    }
}
