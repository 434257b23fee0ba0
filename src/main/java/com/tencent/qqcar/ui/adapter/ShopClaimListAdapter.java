/*
 * Lists shop cards that can be claimed, showing name, address, start date, price and a claim
 * button in each row. The adapter is also the click listener for every row's claim button. getView
 * attaches it once per inflated row and puts the row's card in the button's tag, and onClick reads
 * that tag to open a web page for the card.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.ShopWebCustomActivity;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class ShopClaimListAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;

    private List<ShopEnterCardModel> cards;

    public ShopClaimListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the list; the rows change at the next notifyDataSetChanged.
     */
    public void setCards(List<ShopEnterCardModel> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return ListUtils.size(cards);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.getItem(cards, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_shop_claim_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
            // Attached only when the row is inflated; recycled rows keep it, and the tag set below
            // tells the shared handler which card was clicked.
            vh.claimBtn.setOnClickListener(this);
        }
        ShopEnterCardModel card = (ShopEnterCardModel) getItem(position);
        if (card != null) {
            vh.name.setText(card.getCardName());
            vh.address.setText(card.getAddress());
            // The start time in seconds is formatted once, and the same text goes into both date
            // views.
            String date = StringUtils.formatDate(card.getActstartTimeSecond());
            vh.date.setText(date);
            vh.vsDate.setText(date);
            vh.price.setText(activity.getString(R.string.shop_home_price_format, card.getPrice()));
            // A distributeType of 1 disables the button and shows the claimed title; any other
            // value, including 0, enables it and shows the unclaimed title.
            if (card.getDistributeType() == 1) {
                //已领取
                vh.claimBtn.setEnabled(false);
                vh.claimBtn.setText(R.string.shop_claim_title);
            } else {
                //未领取
                vh.claimBtn.setEnabled(true);
                vh.claimBtn.setText(R.string.shop_unclaim_title);
            }
            // Set again on every bind so that a recycled button points at this row's card and not
            // at an earlier one.
            vh.claimBtn.setTag(card);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks with no card in the tag, or that arrive after the activity has started finishing,
        // are ignored.
        if (v != null && v.getTag() != null && v.getTag() instanceof ShopEnterCardModel && activity != null && !activity.isFinishing()) {
            ShopEnterCardModel card = (ShopEnterCardModel) v.getTag();
            Intent intent = new Intent(activity, ShopWebCustomActivity.class);
            // The page gets web type 4, the card's url and id, and the manage-card title; it is
            // started with request code 0, and the click is reported afterwards.
            intent.putExtra("web_type", 4);
            intent.putExtra("param_url", card.getUrl());
            intent.putExtra("eid", card.getId());
            intent.putExtra("param_title",
                    activity.getResources().getString(R.string.shop_manage_card_title));
            activity.startActivityForResult(intent, 0);
            StatReporter.trackEvent(activity, "qqcar_myshop_createproduct_claim_list_claim_click");
        }
    }

    static class ViewHolder {
        @BindView(R.id.shop_claim_item_name_tv)
        TextView name;
        @BindView(R.id.shop_claim_item_address_tv)
        TextView address;
        @BindView(R.id.shop_claim_item_date_tv)
        TextView date;
        @BindView(R.id.shop_claim_item_date_rtv)
        TextView vsDate;
        @BindView(R.id.shop_claim_item_price_tv)
        TextView price;
        @BindView(R.id.shop_claim_item_btn)
        TextView claimBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
