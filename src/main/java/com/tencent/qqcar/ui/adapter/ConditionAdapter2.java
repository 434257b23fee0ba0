/*
 * Shows filter conditions as a text list. The item whose id equals selectedId gets selectedColor,
 * and the first row is bold with its divider line shown. setItems copies the given items into the
 * adapter's own list and refreshes, so later changes to the caller's list do not show up here.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤条件适配器
 */
@SuppressLint("ResourceAsColor")
public class ConditionAdapter2 extends BaseAdapter {

    private Context context;
    private List<ConditionItem> items;
    private String selectedId;
    private int normalColor;
    private int selectedColor;

    /**
     * Construct of ConditionAdapter2.
     * 
     * @param context
     *            {@link Context}
     * @param selectedColor
     *            选中项颜色
     */
    public ConditionAdapter2(Context context, int selectedColor) {
        super();
        this.context = context;
        // The selectedColor argument is a color resource id, resolved once here.
        this.selectedColor = this.context.getResources().getColor(selectedColor);
        normalColor = this.context.getResources().getColor(R.color.common_text_color);
        items = new ArrayList<ConditionItem>();
    }


    /**
     * setSelectedId
     * 
     * @param selectedId
     *            选择项ID
     */
    public void setSelectedId(String selectedId) {
        // Null or empty input becomes "0".
        this.selectedId = TextUtils.isEmpty(selectedId) ? "0" : selectedId;
    }

    /**
     * setItems
     * 
     * @param items
     *            数据集合
     */
    public void setItems(List<ConditionItem> items) {
        // Clearing first means null or empty input leaves an empty list rather than the old items.
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(items);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(items, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConditionViewHolder holder;

        if (convertView == null) {
            holder = new ConditionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_filter_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.filter_item_name);
            holder.line = convertView.findViewById(R.id.filter_item_line);

            convertView.setTag(holder);

        } else {
            holder = (ConditionViewHolder) convertView.getTag();
        }

        ConditionItem item = (ConditionItem) getItem(position);
        if (item != null) {
            holder.nameView.setText(item.getName());
            // Both branches set the color so recycled rows lose an old highlight.
            if (selectedId != null && selectedId.equals(item.getId())) {
                holder.nameView.setTextColor(selectedColor);
            } else {
                holder.nameView.setTextColor(normalColor);
            }

            // Position 0 is bold with its line visible. Other rows reset both, because their views
            // may be recycled from row 0.
            if (position == 0) {
                holder.nameView.getPaint().setFakeBoldText(true);
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.line.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * ViewHolder
     */
    static class ConditionViewHolder {
        TextView nameView;
        View line;
    }
}
