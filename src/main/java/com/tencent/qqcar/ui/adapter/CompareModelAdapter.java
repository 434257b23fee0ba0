/*
 * Lists car models for comparison and tracks the picked ones by model id in a set, up to ten at
 * once. toggleSelection adds or removes the id of the model at a position and then redraws.
 * getSelectedModels rebuilds the picked models by walking the list in order and keeping those
 * whose id is in the set. getView shows each model as its serial name followed by its model name,
 * marks the selector and title as selected when the id is picked, and draws the separator at the
 * bottom for the last row and at the top for every other row.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class CompareModelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Model> models;
    /**
     * Keyed by model id rather than position, so models that share an id are picked together and a
     * pick survives a reordering of the list.
     */
    private HashSet<String> selectedModelIds = new HashSet<String>();
    private Context context;

    public CompareModelAdapter(Context ctx, ArrayList<Model> list) {
        this.inflater = LayoutInflater.from(ctx);
        this.models = list;
        this.context = ctx;
        selectedModelIds.clear();
    }

    @SuppressLint("NewApi")
    private void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public int getSelectedCount() {
        return selectedModelIds.size();
    }

    public ArrayList<Model> getSelectedModels() {
        // The result follows list order, not pick order; an id in the set with no matching model
        // in the list is left out.
        ArrayList<Model> managers = new ArrayList<Model>();
        for (int i = 0, total = ListUtils.size(models); i < total; ++i) {
            Model m = ListUtils.get(models, i);
            if (m != null && selectedModelIds.contains(m.getModelId())) {
                managers.add(m);
            }
        }
        return managers;
    }

    public void clearSelection() {
        // Does not call notifyDataSetChanged, so the caller must refresh the list for the cleared
        // marks to disappear.
        selectedModelIds.clear();
    }

    public void toggleSelection(int pos) {

        Model m = ListUtils.get(models, pos);
        if (m != null) {
            if (selectedModelIds.contains(m.getModelId())) {
                selectedModelIds.remove(m.getModelId());
            } else {
                // The cap is ten. With ten already picked, a new pick only shows a warning whose
                // text is formatted with that limit, and the set stays unchanged. Unpicking is
                // always allowed.
                if (selectedModelIds.size() < 10) {
                    selectedModelIds.add(m.getModelId());
                } else {
                    String warning = context.getResources().getString(R.string.cmp_max_select_warning_tips, 10);
                    ToastUtils.getInstance().show(warning);
                }
            }
            // Redraws only when the position held a model; a position with no model changes
            // nothing.
            notifyDataSetChanged();
        }
    }

    public void removeSelectedModelId(String managerId) {
        if (selectedModelIds.contains(managerId)) {
            selectedModelIds.remove(managerId);
        }
        // Redraws even when the id was not in the set.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(models);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(models, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        CompareModelViewHolder holder = null;
        if (convertView != null) {
            holder = (CompareModelViewHolder) convertView.getTag();
        } else {
            holder = new CompareModelViewHolder();
            rowView = inflater.inflate(R.layout.list_cmp_list_item, null);
            holder.selectView = (ImageView) rowView.findViewById(R.id.cmp_list_select_iv);
            holder.titleView = (TextView) rowView.findViewById(R.id.cmp_list_title_tv);
            holder.topLineView = (ImageView) rowView.findViewById(R.id.cmp_list_line_iv_1);
            holder.bottomLineView = (ImageView) rowView.findViewById(R.id.cmp_list_line_iv_2);

            rowView.setTag(holder);
        }


        Model m = ListUtils.get(models, position);
        // Index of the last row: with 4 models it is 3, and only row 3 shows the bottom line.
        int indexLimit = ListUtils.size(models) - 1;
        if (m != null) {
            String modelName = StringUtils.cleanText(m.getModelName());
            String serialName = StringUtils.cleanText(m.getSerialName());
            // cleanText is applied to both parts before they are joined with a space.
            holder.titleView.setText(serialName + " " + modelName);
            setViewAlpha(holder.titleView,1.0f);

            boolean isModelSelected = selectedModelIds.contains(m.getModelId());
            holder.selectView.setSelected(isModelSelected);
            holder.titleView.setSelected(isModelSelected);

            if (position == indexLimit) {
                holder.topLineView.setVisibility(View.GONE);
                holder.bottomLineView.setVisibility(View.VISIBLE);
            } else {
                holder.topLineView.setVisibility(View.VISIBLE);
                holder.bottomLineView.setVisibility(View.GONE);
            }
        }

        return rowView;
    }

    private static class CompareModelViewHolder {
        ImageView selectView;
        TextView titleView;
        ImageView topLineView;
        ImageView bottomLineView;
    }

}
