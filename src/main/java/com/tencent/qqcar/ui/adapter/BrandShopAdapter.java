/*
 * Feeds a horizontal RecyclerView of brand-store logos. The constructor fixes each item as a
 * px_120 square and works out the spacing between items and the padding at both ends.
 * onBindViewHolder loads the logo, stores the BrandShop as the item view's tag and sets margins by
 * position. A click on an item goes to the ItemClickListener set through setOnItemClickListener,
 * which gets the clicked view and can read the BrandShop from its tag.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemClickListener;
import com.tencent.qqcar.model.BrandShop;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

public class BrandShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BrandShop> brandShops;
    private LayoutInflater inflater;
    private RelativeLayout.LayoutParams itemParams = null;
    private int edgePadding;
    private int itemSpacing;

    private ItemClickListener onItemClickListener = null;

    public BrandShopAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int brandSize = context.getResources().getDimensionPixelOffset(R.dimen.px_120);
        itemParams.height = brandSize;
        itemParams.width = brandSize;
        // Converts 15 density-independent units to pixels, truncated; e.g. density 3.0 gives 45
        // px.
        itemSpacing  = (int)(15 * AppConfig.getInstance().getDensity());
        edgePadding = context.getResources().getDimensionPixelOffset(R.dimen.common_padding);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(brandShops);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.list_home_brand_store_item, viewGroup, false);
        // The listener field is read at click time, so setOnItemClickListener may be called after
        // items already exist.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view);
                }
            }
        });
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BrandShop brandShop = ListUtils.get(brandShops, i);
        if (brandShop != null && viewHolder instanceof BrandViewHolder) {
            BrandViewHolder brandViewHolder = (BrandViewHolder)viewHolder;
            brandViewHolder.logoView.setImageUrl(brandShop.getBrandPic(), R.drawable.small_default_brand);
            // This tag is the only link from a clicked view back to its data.
            brandViewHolder.itemView.setTag(brandShop);
            // Puts edgePadding before the first item and after the last, with itemSpacing between.
            // With three items, position 0 gets left edgePadding and right itemSpacing, 1 gets
            // right itemSpacing, and 2 gets right edgePadding. A single item takes the first
            // branch, so it ends with itemSpacing rather than edgePadding.
            if (i == 0) {
                itemParams.setMargins(edgePadding, 0, itemSpacing, 0);
            } else if (i == (getItemCount() - 1)) {
                itemParams.setMargins(0, 0, edgePadding, 0);
            } else {
                itemParams.setMargins(0, 0, itemSpacing, 0);
            }
            brandViewHolder.itemView.setLayoutParams(itemParams);
        }
    }

    public static class BrandViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView logoView;

        public BrandViewHolder(View itemView) {
            super(itemView);
            logoView = (AsyncImageView) itemView.findViewById(R.id.item_brand_hot_logo);
        }
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setBrandShops(List<BrandShop> brandShops) {
        // Only stores the list; the RecyclerView shows it once the caller calls a notify method.
        this.brandShops = brandShops;
    }
}
