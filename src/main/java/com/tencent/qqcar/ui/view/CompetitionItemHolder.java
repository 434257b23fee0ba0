/*
 * Holds the views of one page of CompetitionViewPager: three cards, numbered 1 to 3, each with a
 * root layout, picture, discount mark, advice mark, name and price.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 竞品页中一页三个车系卡片的控件。
 */
class CompetitionItemHolder {
    /**
     * The pager that owns this page, fixed at construction.
     */
    final CompetitionViewPager viewPager;

    View rootLayout1;
    AsyncImageViewEx pic1;
    ImageView discount1;
    ImageView advice1;
    TextView name1;
    TextView price1;

    View rootLayout2;
    AsyncImageViewEx pic2;
    ImageView discount2;
    ImageView advice2;
    TextView name2;
    TextView price2;

    View rootLayout3;
    AsyncImageViewEx pic3;
    ImageView discount3;
    ImageView advice3;
    TextView name3;
    TextView price3;

    CompetitionItemHolder(CompetitionViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
