/*
 * A plain holder that pairs one advisor row's views with the SerialAdvisorView it belongs to; only
 * advisorView is set on construction, and the views are assigned later.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


/**
 * 车系页顾问列表中一行的控件。
 */
class AdvisorViewHolder {
    final SerialAdvisorView advisorView;
    View layout;
    AsyncImageView headImg;
    TextView nameText;
    TextView dealerNameText;
    ImageView telIcon;
    RatingBarLayout ratingBar;
    ImageView lineView;

    AdvisorViewHolder(SerialAdvisorView advisorView) {
        this.advisorView = advisorView;
    }
}
