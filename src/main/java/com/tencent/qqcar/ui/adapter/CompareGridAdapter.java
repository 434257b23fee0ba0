/*
 * Shows a configuration comparison with one row per entry in keys: the label is keys at that
 * position, and the two values come from the first two groups at the same index, one group per
 * car. The sections list holds the row count of each titled group in order, so section and row
 * positions are converted by summing those counts. setData replaces all three lists and redraws,
 * and rows line up by position across keys and every group.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型配置对比：每行一个配置项，左边是项名，右边依次是各车的值；按分组提供标题
 */
public class CompareGridAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    /**
     * Start empty so the adapter can be shown before setData is called.
     */
    private List<CompareSection> sections = new ArrayList<CompareSection>();
    private List<String> keys = new ArrayList<String>();
    private List<ArrayList<ConfigItem>> groups = new ArrayList<ArrayList<ConfigItem>>();

    public CompareGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param sections 分组标题与项数
     * @param keys     各行的配置项名
     * @param groups   每辆车一组值，按行对应
     */
    public void setData(List<CompareSection> sections, List<String> keys, List<ArrayList<ConfigItem>> groups) {
        this.sections = sections;
        this.keys = keys;
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns an empty string when the group or its row is absent, so a car with fewer items
     * leaves a blank cell instead of throwing.
     */
    private String valueAt(int group, int position) {
        if (groups == null || group >= groups.size()) {
            return "";
        }
        ArrayList<ConfigItem> items = groups.get(group);
        if (items == null || position >= items.size() || items.get(position) == null) {
            return "";
        }
        return items.get(position).getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_cmp_grid_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.cmp_grid_item_key)).setText(getItem(position));
        ((TextView) convertView.findViewById(R.id.cmp_grid_item_value1)).setText(valueAt(0, position));
        TextView value2 = (TextView) convertView.findViewById(R.id.cmp_grid_item_value2);
        value2.setText(valueAt(1, position));
        // Visible only with two or more groups. INVISIBLE rather than GONE keeps the column's
        // space, so the row layout does not shift.
        value2.setVisibility(groups != null && groups.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections == null ? new Object[0] : sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A section starts at the sum of the counts of the sections before it. For example, counts
        // 3, 5, 2 put section 2 at row 8. An index past the end gives the total row count.
        int position = 0;
        for (int i = 0; i < sectionIndex && i < sections.size(); i++) {
            position += sections.get(i).count;
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Walks the cumulative ends. With counts 3, 5, 2, row 4 is below the end 8, so it is in
        // section 1. Rows at or beyond the total fall into the last section, and with no sections
        // the result is -1.
        int end = 0;
        for (int i = 0; i < sections.size(); i++) {
            end += sections.get(i).count;
            if (position < end) {
                return i;
            }
        }
        return sections.size() - 1;
    }
}
