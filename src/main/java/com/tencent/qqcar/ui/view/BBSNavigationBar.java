/*
 * Shows the forum's ask-question bar: a frame layout with a content block, one fifth of the screen
 * width, pinned to its bottom center. Clicks on the content's views go through a login redirect to
 * the create-question screen and are reported as a statistics event.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.BBSCreateQuestionActivity;
import com.tencent.qqcar.utils.AppHelper;

/**
 * 提问 Navigation Bar
 */
public class BBSNavigationBar extends RelativeLayout {

    public BBSNavigationBar(Context context) {
        this(context, null);
    }

    public BBSNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // parent view
        ViewGroup parentLayout = (ViewGroup) inflater.inflate(R.layout.view_bbs_navigation_bar, this, true);

        // Inflated without a parent, so it carries no layout params of its own, and the params
        // built below decide its size and position. Handlers are bound with this as the target and
        // the content as the source, so the clickable views are looked up inside the content. On a
        // 1080 px wide screen the block is 216 px wide.
        View view = inflater.inflate(R.layout.view_bbs_navigation_bar_content, null);
        ButterKnife.bind(this, view);
        LayoutParams params = new LayoutParams(AppConfig.getInstance().getScreenWidth() / 5, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        parentLayout.addView(view, params);
    }

    @OnClick
    public void onButtonClick(View v) {
        // Hands the create-question intent to the login redirect, then reports the click.
        AppHelper.startLoginRedirect(getContext(), new Intent(getContext(), BBSCreateQuestionActivity.class));

        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_create_question_click");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
