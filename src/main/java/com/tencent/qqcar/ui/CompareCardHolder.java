/*
 * Builds one card for the compare page's top strip from list_cmp_card_item and keeps its title,
 * subtitle and delete views for the caller to fill. Each card remembers its slot index. Its delete
 * button removes the car at that slot from the activity's models list and then calls refreshViews.
 */
package com.tencent.qqcar.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqcar.R;

/**
 * 配置对比页顶部的一张车卡：车型名、车系名和删除键；空位作为添加卡
 */
class CompareCardHolder {
    private final View rootView;
    final TextView titleView;
    final TextView subtitleView;
    final View extraView;

    CompareCardHolder(final SerialCompareActivity activity, View.OnClickListener listener, final int index) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.list_cmp_card_item, null);
        titleView = (TextView) rootView.findViewById(R.id.cmp_card_title);
        subtitleView = (TextView) rootView.findViewById(R.id.cmp_card_subtitle);
        extraView = rootView.findViewById(R.id.cmp_card_delete);
        // 删除这张卡上的车，再按剩下的车重画
        extraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots past the current cars do nothing. For example, index 2 with two models
                // fails the check.
                if (index < activity.models.size()) {
                    activity.models.remove(index);
                    activity.refreshViews();
                }
            }
        });
    }

    View getRootView() {
        return rootView;
    }
}
