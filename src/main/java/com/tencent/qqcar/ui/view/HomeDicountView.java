/*
 * Home-page block that shows exactly three discounted car models with a title and a view-all link.
 * setData stores the list, title and URL and binds them at once, and the block hides itself unless
 * the list has exactly three entries. Each tile shows a picture, name and price, plus a badge that
 * is a formatted discount, a recommend label, or nothing. Clicking the view-all link or a tile
 * reports a statistics event and opens the matching URL as a web page.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.helper.NavigationHelper;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.LimitedModels;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.Properties;

public class HomeDicountView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView viewAllView;
    private TextView titleView;

    private RelativeLayout firstLayout;
    private AsyncImageView firstPicture;
    private TextView firstName;
    private TextView firstPrice;
    private TextView firstRate;

    private RelativeLayout secondLayout;
    private AsyncImageView secondPicture;
    private TextView secondName;
    private TextView secondPrice;
    private TextView secondRate;

    private RelativeLayout thirdLayout;
    private AsyncImageView thirdPicture;
    private TextView thirdName;
    private TextView thirdPrice;
    private TextView thirdRate;

    /**
     * Kept after binding because onClick looks up the clicked tile's model in this list.
     */
    private ArrayList<LimitedModels> models;
    private String title;
    /**
     * Target of the view-all link, reused on every click.
     */
    private String url;


    public HomeDicountView(Context context) {
        this(context, null);
    }

    public HomeDicountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        bindClickListeners();
    }

    /**
     * Only discounts of length 3 or 1 are formatted, and any other length returns an empty string.
     * A null discount throws inside the try, is logged, and also yields an empty string. The spans
     * start at index 0, so the discount is emphasised only when the format string places it first.
     * For length 3 and a formatted length of 5, indices 0 to 2 get size 26 and bold, index 4 gets
     * size 18, and all five are white.
     */
    private SpannableString formatDiscount(String discount) {
        SpannableString spannableString = new SpannableString("");
        try {
            if (3 == discount.length()) {

                spannableString = new SpannableString(String.format(context.getString(R.string.home_discount_discount_format1), discount));
                spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.textsize_26)),
                        0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.textsize_18)),
                        spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (1 == discount.length()) {
                // For one character, index 0 gets size 26 and bold, and everything after it gets
                // size 22.
                spannableString = new SpannableString(String.format(context.getString(R.string.home_discount_discount_format2), discount));
                spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.textsize_26)),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.textsize_22)),
                        1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Throwable throwable) {
            LogUtil.handleThrowable(throwable);
        }
        return spannableString;
    }

    /**
     * One listener, this view, serves all four targets; onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        viewAllView.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_dicount, this, true);
        viewAllView = (TextView) findViewById(R.id.home_discount_view_all);
        titleView = (TextView) findViewById(R.id.home_discount_title);

        // first
        firstLayout = (RelativeLayout) findViewById(R.id.home_discount_layout0);
        firstPicture = (AsyncImageView) findViewById(R.id.home_discount_picture0);
        firstName = (TextView) findViewById(R.id.home_discount_name0);
        firstPrice = (TextView) findViewById(R.id.home_discount_discountPrice0);
        firstRate = (TextView) findViewById(R.id.home_discount_rate0);

        // second
        secondLayout = (RelativeLayout) findViewById(R.id.home_discount_layout1);
        secondPicture = (AsyncImageView) findViewById(R.id.home_discount_picture1);
        secondName = (TextView) findViewById(R.id.home_discount_name1);
        secondPrice = (TextView) findViewById(R.id.home_discount_discountPrice1);
        secondRate = (TextView) findViewById(R.id.home_discount_rate1);

        // third
        thirdLayout = (RelativeLayout) findViewById(R.id.home_discount_layout2);
        thirdPicture = (AsyncImageView) findViewById(R.id.home_discount_picture2);
        thirdName = (TextView) findViewById(R.id.home_discount_name2);
        thirdPrice = (TextView) findViewById(R.id.home_discount_discountPrice2);
        thirdRate = (TextView) findViewById(R.id.home_discount_rate2);
    }

    /**
     * A null model leaves the badge untouched. The discount badge takes precedence over the
     * recommend label, and a model with neither hides the badge with GONE.
     */
    private void bindBadge(TextView target, LimitedModels model) {
        if (null != model) {
            if (model.isShowDiscount()) {
                target.setText(formatDiscount(model.getDiscount()));
                target.setVisibility(VISIBLE);
                target.setBackgroundResource(R.drawable.home_discount_red_circle_bg);
            } else if (model.isShowRecommand()) {
                target.setText(context.getString(R.string.home_discount_recommand));
                // The recommend label fixes its size at 12 dip, while the discount badge sizes its
                // text through spans.
                target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                target.setVisibility(VISIBLE);
                target.setBackgroundResource(R.drawable.home_discount_yellow_circle_bg);
            } else {
                target.setVisibility(GONE);
            }
        }
    }

    /**
     * Any list size other than three hides the whole block, so the index accesses below always
     * find three entries. A model inside the list may still be null, which these calls would
     * reach.
     */
    private void bindModels() {
        if (null == models || models.size() != 3) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            firstPicture.loadImage(models.get(0).getPic(),R.drawable.small_default_car);
            firstName.setText(models.get(0).getSerialName());
            firstPrice.setText(models.get(0).getPrice());
            bindBadge(firstRate, models.get(0));

            secondPicture.loadImage((models.get(1).getPic()),R.drawable.small_default_car);
            secondName.setText(models.get(1).getSerialName());
            secondPrice.setText(models.get(1).getPrice());
            bindBadge(secondRate, models.get(1));

            thirdPicture.loadImage(models.get(2).getPic(),R.drawable.small_default_car);
            thirdPrice.setText(models.get(2).getPrice());
            thirdName.setText(models.get(2).getSerialName());
            bindBadge(thirdRate, models.get(2));

            // An empty title keeps whatever text the title view already has rather than clearing
            // it.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Fields are assigned before bindModels runs because it reads them; a later setData fully
     * replaces the earlier data.
     */
    public void setData(ArrayList<LimitedModels> models, String title, String url) {
        this.models = models;
        this.title = title;
        this.url = url;
        bindModels();
    }

    /**
     * Each tile click reports the same event name with the tile's URL as a "url" property, then
     * opens that URL with an empty title. ListUtils.getItem supplies the model, and the click does
     * nothing when that yields null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view-all click reports its own event and opens the stored url with an empty
            // title.
            case R.id.home_discount_view_all:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homePage_bargainPriceCar_seeAll");
                NavigationHelper.openWebPageWithTitle(context, url, "");
                break;
            case R.id.home_discount_layout0: {
                LimitedModels firstModel = ListUtils.getItem(models, 0);
                if (null != firstModel) {
                    Properties properties = new Properties();
                    properties.put("url",firstModel.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homePage_bargainPriceCar_click",properties);
                    NavigationHelper.openWebPageWithTitle(context, firstModel.getUrl(), "");
                }
                break;
            }
            case R.id.home_discount_layout1: {
                LimitedModels secModel = ListUtils.getItem(models, 1);
                if (null != secModel) {
                    Properties properties = new Properties();
                    properties.put("url",secModel.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homePage_bargainPriceCar_click",properties);
                    NavigationHelper.openWebPageWithTitle(context, secModel.getUrl(), "");
                }
                break;
            }
            case R.id.home_discount_layout2: {
                LimitedModels thirdModel = ListUtils.getItem(models, 2);
                if (null != thirdModel) {
                    Properties properties = new Properties();
                    properties.put("url",thirdModel.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homePage_bargainPriceCar_click",properties);
                    NavigationHelper.openWebPageWithTitle(context, thirdModel.getUrl(), "");
                }
                break;
            }
        }
    }
}
