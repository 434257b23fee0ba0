/*
 * Shows a list of shop enter-cards, with name, address, start date, price and a status badge for
 * each card. Rows are recycled through a ButterKnife-bound ViewHolder. The status string picks the
 * matching color, label and image resources. The start date comes from a string of epoch seconds,
 * formatted into a Chinese year-month-day text.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShopHomeProductAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference as passed in; count and item lookups go through ListUtils.
     */
    private ArrayList<ShopEnterCardModel> cards;

    public ShopHomeProductAdapter(Context context, ArrayList<ShopEnterCardModel> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return ListUtils.size(cards);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(cards, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its tagged holder; a new row inflates against the parent without
        // attaching, so the layout params from the XML apply.
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_shop_home_product_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Only the first row shows the top margin view; each bind resets it because rows are
        // recycled.
        if(position == 0 ) {
            holder.marginView.setVisibility(View.VISIBLE);
        } else {
            holder.marginView.setVisibility(View.GONE);
        }
        ShopEnterCardModel model = (ShopEnterCardModel) getItem(position);
        if ((model) != null) {
            holder.nameTv.setText(model.getCardName());
            holder.addressTv.setText(model.getAddress());
            holder.dateTv.setText(formatDate(model.getActstartTimeSecond()));
            // Price is put into a formatted string resource rather than shown raw.
            holder.priceTv.setText(context.getResources().getString(R.string.shop_home_price_format, model.getPrice()));
            int colorId = 0, stringId = 0;
            // Switching on a String needs a non-null status. Each known case sets the image, the
            // background and the label, and colors the label with the same color as the
            // background, so a recycled row loses its earlier status badge.
            switch (model.getStatus()) {
                case "2":
                    colorId = R.color.common_app_main_color;
                    stringId = R.string.shop_home_entercard_status_stop_selling;
                    holder.statusImg.setImageResource(R.drawable.shop_home_entercard_status_stop_selling);
                    holder.contentLayout.setBackgroundResource(colorId);
                    holder.status.setText(stringId);
                    holder.status.setTextColor(context.getResources().getColor(colorId));
                    break;
                case "4":
                    colorId = R.color.shop_home_gray_bg_color;
                    stringId = R.string.shop_home_entercard_status_closed;
                    holder.contentLayout.setBackgroundResource(colorId);
                    holder.statusImg.setImageResource(R.drawable.shop_home_entercard_status_closed);
                    holder.status.setText(stringId);
                    holder.status.setTextColor(context.getResources().getColor(colorId));
                    break;
                case "5":
                    colorId = R.color.shop_home_yellow_bg_color;
                    stringId = R.string.shop_home_entercard_status_expired;
                    holder.statusImg.setImageResource(R.drawable.shop_home_entercard_status_expired);
                    holder.contentLayout.setBackgroundResource(colorId);
                    holder.status.setText(stringId);
                    holder.status.setTextColor(context.getResources().getColor(colorId));
                    break;
                case "1":
                    colorId = R.color.shop_home_green_bg_color;
                    stringId = R.string.shop_home_entercard_status_in_stock;
                    holder.statusImg.setImageResource(R.drawable.shop_home_entercard_status_in_stock);
                    holder.contentLayout.setBackgroundResource(colorId);
                    holder.status.setText(stringId);
                    holder.status.setTextColor(context.getResources().getColor(colorId));
                    break;
                // An unknown status clears the image, removes the background (resource 0) and
                // blanks the label.
                default:
                    holder.statusImg.setImageDrawable(null);
                    holder.contentLayout.setBackgroundResource(0);
                    holder.status.setText("");
                    break;
            }
        }
        return convertView;
    }
    /**
     * Turns a string of epoch seconds into a date label. Example: "1500" becomes 1,500,000 ms,
     * which is then formatted in the default time zone.
     */
    private String formatDate(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // A null or non-numeric string throws here; the catch logs it and the method returns
            // an empty string.
            long lcc = Long.valueOf(dateStr) * 1000L;
            Date date = new Date(lcc);
            return sdf.format(date);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return "";
    }

    static class ViewHolder {
        @BindView(R.id.shop_home_product_margin)
        View marginView;
        @BindView(R.id.shop_home_product_name)
        TextView nameTv;
        @BindView(R.id.shop_home_product_address)
        TextView addressTv;
        @BindView(R.id.shop_home_product_date)
        TextView dateTv;
        @BindView(R.id.shop_home_product_price)
        TextView priceTv;
        @BindView(R.id.shop_home_product_content_layout)
        RelativeLayout contentLayout;
        @BindView(R.id.shop_home_product_state_img)
        ImageView statusImg;
        @BindView(R.id.shop_home_product_state)
        TextView status;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
