/*
 * Supplies pages for a looping pager of limited car models. The constructor copies the given
 * models into the adapter's own list. createView builds or reuses a page, then shows the model's
 * picture, title and a price line. The price line shows the home_favor_new text, the
 * app_price_none text, or the price filled into a template, depending on what the price string
 * holds.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.LimitedModels;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ResourceAsColor", "InflateParams"})
public class FavorAdapter extends LoopPagerAdapter {
    private Context context;
    // An own list, so later changes to the caller's list do not alter the pages; a null or empty
    // argument leaves it empty.
    private List<LimitedModels> models = new ArrayList<>();

    public FavorAdapter(Context context, List<LimitedModels> models) {
        this.context = context;
        if (models != null && models.size() > 0) {
            this.models.clear();
            this.models.addAll(models);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup container) {
        View view;
        FavorViewHolder holder;

        if (convertView == null) {
            holder = new FavorViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_favor_layout, null);
            holder.picView = (AsyncImageView) view.findViewById(R.id.favor_pic_iv);
            holder.titleView = (TextView) view.findViewById(R.id.favor_title_tv);
            holder.priceView = (TextView) view.findViewById(R.id.favor_price_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FavorViewHolder) view.getTag();
        }

        LimitedModels model = ListUtils.get(models, position);

        if (model != null) {
            holder.picView.setImageUrl(model.getPic(), R.drawable.small_default_car);
            holder.titleView.setText(model.getTitle());

            String modelPrice = model.getPrice();
            // An empty price, or one already containing the home_favor_new text, shows that text
            // alone. This check comes first, so a price holding both texts shows home_favor_new.
            if (TextUtils.isEmpty(modelPrice) || modelPrice.contains(context.getString(R.string.home_favor_new))) {
                holder.priceView.setText(R.string.home_favor_new);
            } else if (modelPrice.contains(context.getString(R.string.app_price_none))) {
                holder.priceView.setText(R.string.app_price_none);
            } else {
                // Any other price is filled into the uchome_prcie template; e.g. a price of "12.5"
                // is shown as that template with "12.5" in it.
                holder.priceView.setText(context.getString(R.string.uchome_prcie, model.getPrice()));
            }
        }

        return view;
    }

    /**
     * 视图容器
     */
    private static class FavorViewHolder {
        AsyncImageView picView;
        TextView titleView;
        TextView priceView;
    }
}
