/*
 * Supplies dealer rows to a list view. The caller hands in a list with setDealers, and getCount
 * and getItem read from it. getView inflates or recycles a row, keeps the row's views in a
 * ViewHolder stored as its tag, and fills the type icon, name, brands and distance from the Dealer
 * at that position.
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
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class DealerListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Dealer> dealers;

    public DealerListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference without copying it, and does not refresh the list view
     * itself.
     */
    public void setDealers(List<Dealer> dealers) {
        this.dealers = dealers;
    }

    @Override
    public int getCount() {
        return ListUtils.size(dealers);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(dealers, position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id names a slot rather than a particular
        // dealer.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets its holder attached as the tag; a recycled row already carries one, so
        // its view lookups are skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_dealer_item, null);
            viewHolder = new DealerListAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DealerListAdapter.ViewHolder) convertView.getTag();
        }

        Dealer dealer = (Dealer)getItem(position);
        if(dealer != null && dealer.getId() != null) {
            // The icon defaults to the general dealer drawable and switches to the 4S drawable
            // only when the type is the string "1"; a null type or any other value, such as "2",
            // keeps the default.
            int type = R.drawable.ic_dealer_type_zong;
            if("1".equals(dealer.getType())) {
                type = R.drawable.ic_dealer_type_4s;
            }
            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(type, 0, 0, 0);
            viewHolder.name.setText(dealer.getShort_name());
            viewHolder.brands.setText(context.getString(R.string.dealer_brands, dealer.getBrand()));
            viewHolder.distance.setText(StringUtils.formatDistance(dealer.getDistance()));
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.dealer_item_name) TextView name;
        @BindView(R.id.dealer_item_brands_tv) TextView brands;
        @BindView(R.id.dealer_item_distance_tv) TextView distance;
        @BindView(R.id.dealer_item_line_v) View line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
