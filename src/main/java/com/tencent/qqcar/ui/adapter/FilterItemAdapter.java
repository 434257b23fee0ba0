/*
 * Renders a single-choice list of filter conditions. The item whose id equals selectedId is marked
 * through the TextView's selected state. Text color either keeps the layout's own color list or is
 * forced to one plain color when coloring is turned off. setItems copies the given items into the
 * adapter's own list and redraws. setSelectedId and setColorEnabled only change state, so the next
 * redraw applies them.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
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

@SuppressLint("ResourceAsColor")
public class FilterItemAdapter extends BaseAdapter {

    private Context context;

    private List<ConditionItem> items;
    private String selectedId;
    private boolean colorEnabled = true;

    public FilterItemAdapter(Context context) {
        this.context = context;
        // Starts as an empty list, so getCount is 0 before setItems is called.
        this.items = new ArrayList<ConditionItem>();
    }

    /**
     * Choosing a selection also turns coloring back on. The list is not redrawn here.
     */
    public void setSelectedId(String id) {
        this.selectedId = id;
        colorEnabled = true;

    }

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list do not show up here. A null or empty list leaves the adapter empty.
     */
    public void setItems(List<ConditionItem> items) {
        this.items.clear();
        if(items != null && items.size() >0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setColorEnabled(boolean enabled) {
        this.colorEnabled = enabled;
    }

    @Override
    public int getCount() {
        return ListUtils.size(items);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.getItem(items, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;
        if(convertView == null) {
            holder = new FilterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_common_filter_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.filter_common_item_name);
            // Captured once when the row is inflated, before any setTextColor call, so it always
            // holds the layout's own colors and can be restored later.
            holder.defaultColors = holder.name.getTextColors();
            holder.line = convertView.findViewById(R.id.filter_common_item_line);
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        ConditionItem item = (ConditionItem) getItem(position);
        if(item != null) {
            holder.name.setText(item.getName());
            // The plain text color is set when color is disabled; otherwise the layout's original
            // colors are restored.
            if(!colorEnabled) {
                holder.name.setTextColor(context.getResources().getColor(R.color.common_text_color));
            } else if(holder.defaultColors != null) {
                holder.name.setTextColor(holder.defaultColors);
            }
            // A null selectedId, or one that matches no item, leaves every row unselected. Both
            // branches run on each bind, so recycled rows are reset.
            if(selectedId != null && selectedId.equals(item.getId())) {
                holder.name.setSelected(true);
            } else {
                holder.name.setSelected(false);
            }
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class FilterViewHolder {
        TextView name;
        ColorStateList defaultColors;
        View line;
    }

}
