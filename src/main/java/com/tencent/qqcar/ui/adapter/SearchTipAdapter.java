/*
 * Shows search suggestions as rows of series names, one per SearchTip in the list given to the
 * constructor. getView reuses a row through KeywordViewHolder and sets its text from getTip.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.SearchTip;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

public class SearchTipAdapter extends BaseAdapter {

    private Context context;
    private List<SearchTip> tips;

    /**
     * The list is kept itself, not copied, so changes to it show the next time the list view
     * redraws.
     */
    public SearchTipAdapter(Context context, List<SearchTip> list) {
        this.context = context;
        this.tips = list;
    }

    public SearchTip getTip(int position) {
        return ListUtils.get(tips, position);
    }

    @Override
    public int getCount() {
        return ListUtils.size(tips);
    }

    @Override
    public Object getItem(int position) {
        return getTip(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeywordViewHolder holder = null;
        if (null == convertView) {
            holder = new KeywordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_car_search_keyword_item, null);
            holder.keywordView = (TextView) convertView.findViewById(R.id.txt_keyword_name);
            convertView.setTag(holder);
        } else {
            holder = (KeywordViewHolder) convertView.getTag();
        }

        SearchTip tip = getTip(position);
        // The row text is set only when a tip exists for the position.
        if (tip != null) {
            holder.keywordView.setText(tip.getSerialName());
        }

        // The row's current padding is read and set back on the same sides, so its values stay as
        // laid out.
        int left = convertView.getPaddingLeft();
        int right = convertView.getPaddingRight();
        int top = convertView.getPaddingTop();
        int bottom = convertView.getPaddingBottom();

        convertView.setPadding(left, top, right, bottom);
        return convertView;
    }

    static class KeywordViewHolder {
        TextView keywordView;
    }

}
