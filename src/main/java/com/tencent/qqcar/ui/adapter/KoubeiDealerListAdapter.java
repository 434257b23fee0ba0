/*
 * Lists dealers by short name. getView hands off to buildView, which inflates or recycles a row
 * and keeps the row's single name view in a ViewHolder stored as its tag. It then sets the name
 * from the KouBeiDealerModel that getDealerModel returns for the position.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.KouBeiDealerModel;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

public class KoubeiDealerListAdapter extends BaseAdapter {
    private Context context;
    private List<KouBeiDealerModel> items;

    /**
     * Keeps the given list by reference without copying it.
     */
    public KoubeiDealerListAdapter(Context context, List<KouBeiDealerModel> items) {
        this.items = items;
        this.context = context;
    }

    private View buildView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row pays for inflation and view lookup; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_koubei_dealer_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        KouBeiDealerModel dealerModel = getDealerModel(position);
        if (dealerModel != null) {
            viewHolder.mDealerNameTv.setText(dealerModel.getShort_name());
        }

        return convertView;
    }

    /**
     * Shared by getItem and buildView, so both read the same entry for a position.
     */
    public KouBeiDealerModel getDealerModel(int position) {
        return ListUtils.get(items, position);
    }

    @Override
    public int getCount() {
        return ListUtils.size(items);
    }

    @Override
    public Object getItem(int position) {
        return getDealerModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    static class ViewHolder {
        @BindView(R.id.item_koubei_dealer_name_tv) TextView mDealerNameTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
