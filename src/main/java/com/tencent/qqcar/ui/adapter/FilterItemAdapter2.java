/*
 * Lists topic tags as filter options. The selected tag is drawn in the app's main colour and every
 * other tag in the normal text colour. Both colours are read once in the constructor, and
 * setSelectedTagId decides which tag id matches. The first row is always drawn bold with its line
 * view shown.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

public class FilterItemAdapter2 extends BaseAdapter {

    private Context context;
    private List<BBSTopic> topics;
    private int selectedColor;
    private int normalColor;
    /**
     * Compared against each topic's tag id. It stays null until setSelectedTagId is called, and
     * while null no row is highlighted.
     */
    private String selectedTagId;

    public FilterItemAdapter2(Context context, List<BBSTopic> topics) {
        this.context = context;
        selectedColor = this.context.getResources().getColor(R.color.common_app_main_color);
        normalColor = this.context.getResources().getColor(R.color.common_text_color);
        this.topics = topics;
    }

    /**
     * A null or empty id becomes "0", so in that case the topic whose tag id is "0" is the one
     * highlighted.
     */
    public void setSelectedTagId(String selectedTagId) {
        this.selectedTagId = TextUtils.isEmpty(selectedTagId) ? "0" : selectedTagId;
    }

    @Override
    public int getCount() {
        return ListUtils.size(topics);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(topics, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        FilterItemHolder holder;

        if (view == null) {
            holder = new FilterItemHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.list_filter_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.filter_item_name);
            holder.lineView = view.findViewById(R.id.filter_item_line);
            view.setTag(holder);
        } else {
            holder = (FilterItemHolder) view.getTag();
        }

        BBSTopic item = (BBSTopic) getItem(position);

        if (item != null) {
            holder.nameView.setText(item.getTagName());
            holder.nameView.setTextColor((null != selectedTagId && selectedTagId.equals(item.getTagId())) ? selectedColor
                    : normalColor);

            // Row 0 is bold with its line visible. Other rows reset both because rows are recycled
            // and may have been drawn as row 0 before.
            if (position == 0) {
                holder.nameView.getPaint().setFakeBoldText(true);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.lineView.setVisibility(View.GONE);
            }
        }

        return view;
    }

    static class FilterItemHolder {
        TextView nameView;
        View lineView;
    }
}
