/*
 * Lays out selectable text buttons in a RecyclerView, each a single-line centered TextView sized
 * to a third of the usable screen width. Selection lives in each CheckBoxItem's selected flag.
 * When recyclerView.isRadio() is true, clicks also move selectedPosition so that clicking another
 * item clears the previous one; otherwise each click just toggles its own item. After every click
 * the view's selected listener, if any, receives the CheckBoxRecyclerView, and getSelectedNames
 * reads the current picks.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewClickListener;
import com.tencent.qqcar.model.CheckBoxItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.CheckBoxRecyclerView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

/**
 * 多条件选择Adapter
 */
public class CheckBoxAdapter extends RecyclerView.Adapter<CheckBoxAdapter.CheckBoxViewHolder> {

    /**
     * Adapter position of the last item clicked in radio mode; -1 until the first such click.
     */
    private int selectedPosition = -1;

    private CheckBoxRecyclerView recyclerView;

    /**
     * Null until setItems receives a non-empty list.
     */
    ArrayList<CheckBoxItem> items;

    /**
     * Custom ViewHolder extends the ViewHolder
     */
    public static class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public CheckBoxViewHolder(TextView textView) {
            super(textView);
            nameView = textView;
        }

    }

    public CheckBoxAdapter(CheckBoxRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Looked up on every call, so a listener set on the view later is still used.
     */
    private ViewClickListener getSelectedListener() {
        if (recyclerView != null) {
            return recyclerView.getSelectedListener();
        }
        return null;
    }

    /**
     * Returns the view's isRadio() value. True selects the single-selection branches in the click
     * handler and in getSelectedNames; with no view the result is false.
     */
    private boolean isMultiSelect() {
        if (recyclerView != null) {
            // 是单选，且只能选一个
            return recyclerView.isRadio();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    @Override
    public CheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Three columns fit between two side paddings and two gaps. Example: a 1080 px screen with
        // padding 30 and gap 20 gives (1080 - 60 - 40) / 3 = 326 px, using integer division.
        int itemW = (AppConfig.getInstance().getScreenWidth()
                - context.getResources().getDimensionPixelOffset(R.dimen.common_padding) * 2 - context
                    .getResources().getDimensionPixelOffset(R.dimen.px_20) * 2) / 3;
        int itemH = context.getResources().getDimensionPixelOffset(R.dimen.px_68);
        TextView textView = new TextView(context);
        textView.setWidth(itemW);
        textView.setHeight(itemH);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.find_btn_selector);
        textView
                .setTextColor(context.getResources().getColorStateList(R.color.find_btn_blue_color_selector));
        CheckBoxViewHolder vh = new CheckBoxViewHolder(textView);
        return vh;
    }

    public ArrayList<String> getSelectedNames() {
        ArrayList<String> names = new ArrayList<String>();
        // In radio mode only the entry at selectedPosition is read, and only if it is still
        // selected. Otherwise every selected item's name is collected in list order.
        if (isMultiSelect()) {
            if (selectedPosition != -1) {
                CheckBoxItem item = ListUtils.get(items, selectedPosition);
                if (item != null && item.isSelected()) {
                    names.add(item.getName());
                }
            }
        } else {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                CheckBoxItem cbItem = ListUtils.get(items, i);
                if (cbItem != null && cbItem.isSelected()) {
                    names.add(cbItem.getName());
                }
            }
        }
        return names;
    }

    @Override
    public void onBindViewHolder(final CheckBoxViewHolder holder, int position) {
        final CheckBoxItem item = ListUtils.get(items, position);
        if (item != null) {
            holder.nameView.setText(item.getName());
            holder.nameView.setSelected(item.isSelected());
        }
        // The listener is set even when item is null; a click then only notifies the selected
        // listener.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    if (isMultiSelect()){
                        // 单选有其他处于选中的项，把该项由选中变为非选
                        if (selectedPosition != holder.getPosition()) {
                            // Clicking another item selects it, clears the previous pick if there
                            // is one, and redraws both. It then records the new position from
                            // holder.getPosition(), which is read at click time.
                            item.setSelected(true);
                            CheckBoxItem tempItem = ListUtils.get(items, selectedPosition);
                            if (tempItem != null) {
                                tempItem.setSelected(false);
                            }
                            notifyItemChanged(holder.getPosition());
                            notifyItemChanged(selectedPosition);
                            selectedPosition = holder.getPosition();
                        } else {
                        // 单选当前项
                            if (!item.isSelected()) {
                                // Clicking the current pick toggles it, so a radio item can end up
                                // unselected while selectedPosition still points to it.
                                item.setSelected(true);
                            } else {
                                item.setSelected(false);
                            }
                            notifyItemChanged(holder.getPosition());
                        }

                    } else {
                        if (!item.isSelected()) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                        notifyItemChanged(holder.getPosition());
                    }
                }
                if (getSelectedListener() != null) {
                    getSelectedListener().onClick(recyclerView);
                }
            }
        });

    }

    public void setItems(ArrayList<CheckBoxItem> list) {
        // Null or empty lists are ignored, and the previous items stay shown.
        if (list != null && list.size() > 0) {
            this.items = list;
            notifyDataSetChanged();
        }
    }
}
