/*
 * Shows each ConditionItem's name in a one-TextView row, reading items from the mDataList held by
 * AbsListAdapter and reusing rows through a ViewHolder kept in the view tag.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConditionItem;

public class ConditionItemAdapter extends AbsListAdapter<ConditionItem> {

    private Context mContext;

    public ConditionItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ConditionItemAdapter.ViewHolder holder = null;
        if (convertView != null) {
            holder = (ConditionItemAdapter.ViewHolder) convertView.getTag();
        } else {
            holder = new ConditionItemAdapter.ViewHolder();
            // Inflated without a parent, so the row gets no layout params from the list at this
            // point.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_condition_item, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.condition_item_name);
            convertView.setTag(holder);
        }

        ConditionItem mConditionItem = mDataList.get(pos);
        // A null entry skips setText; the row's text is then left as it was inflated or last
        // bound.
        if (mConditionItem != null) {
            holder.name.setText(mConditionItem.getName());
        }

        return convertView;
    }

    static class ViewHolder {
        TextView name;

    }
}
