/*
 * Shows a horizontal strip of text tabs, one per ConditionItem. When a tab is tapped, its position
 * in the given list goes to an OnConditionClickListener through onItemClick2.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppConfig;

import java.util.List;

/**
 * 筛选条件滑动控件
 */
public class ConditionScrollBar extends LinearLayout implements View.OnClickListener {
    private Context context;
    private OnConditionClickListener listener;

    public ConditionScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConditionScrollBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
    }

    /**
     * Returns a styled tab that is not yet attached; setDatas adds it to the strip.
     */
    public TextView createTab() {
        TextView tab = new TextView(context);
        tab.setVisibility(VISIBLE);
        tab.setTextAppearance(context, R.style.ScrollItemStyle);
        tab.setBackgroundResource(R.drawable.bg_ucar_condition);
        return tab;
    }

    @Override
    public void onClick(View v) {
        // The Integer tag is set by setDatas, and views without a tag are ignored.
        if (v != null && v.getTag() != null) {
            int pos = (Integer) v.getTag();
            if (listener != null) {
                listener.onItemClick2(pos);
            }
        }
    }

    /**
     * Old tabs are always removed first, so a null or empty list leaves the strip empty. A null
     * entry still gets a blank tab, which keeps tag i equal to the list index. All tabs share one
     * params object with 5dp side margins.
     */
    public void setDatas(List<ConditionItem> datas) {
        this.removeAllViews();
        if (datas == null || datas.size() <= 0) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        int margin = (int) (5 * AppConfig.getInstance().getDensity());
        params.setMargins(margin, 0, margin, 0);
        for (int i = 0; i < datas.size(); i++) {
            TextView tab = createTab();
            if (datas.get(i) != null) {
                tab.setText(datas.get(i).getName());
            }
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(this);
            this.addView(tab, params);
        }
    }

    public void setOnConditionClickListener(OnConditionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the list index of the tapped tab.
     */
    public interface OnConditionClickListener {
        void onItemClick2(int position);
    }
}
