/*
 * Backs a ListView of brands. setBrands swaps in the list and notifies. getView then inflates or
 * reuses a row, caches its logo and name views in a BrandItemHolder tag, and fills them from the
 * Brand at that position. Every row gets black text and a text size read from resources once, in
 * the constructor.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 品牌列表
 */
public class BrandListAdapter extends BaseAdapter {

    private Context context;
    private List<Brand> brands;

    private int textColor = Color.BLACK;
    /**
     * Held in pixels as returned by getDimension, so getView applies it with COMPLEX_UNIT_PX to
     * avoid scaling it a second time.
     */
    private float textSize;

    public BrandListAdapter(Context context) {
        super();
        this.context = context;
        textSize = context.getResources().getDimension(R.dimen.textsize_30);
    }

    public void setBrands(List<Brand> brands) {
        // Stores the caller's list without copying it; null is allowed and gives zero rows through
        // ListUtils.size.
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(brands);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(brands, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        BrandItemHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // child views are kept in a holder; later reuse then skips findViewById.
        if (convertView == null) {
            holder = new BrandItemHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.list_brand_hot_item, null);
            holder.logoView = (AsyncImageView) itemView.findViewById(R.id.item_brand_hot_logo);
            holder.nameView = (TextView) itemView.findViewById(R.id.item_brand_hot_name);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (BrandItemHolder) itemView.getTag();
        }

        Brand brand = (Brand) getItem(position);
        // If getItem gives null, a recycled row keeps whatever it showed before.
        if (brand != null) {
            holder.logoView.setImageUrl(brand.getPic(), R.drawable.small_default_brand);
            holder.nameView.setText(brand.getName());
            holder.nameView.setTextColor(textColor);
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        return itemView;
    }

    /**
     * 视图容器
     */
    static class BrandItemHolder {
        AsyncImageView logoView;
        TextView nameView;
    }
}
