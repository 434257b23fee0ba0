/*
 * Shows a dealer-inquiry history list, one row per AskDealerModel. Rows with the same model ID
 * next to each other are grouped: only the first row of each run shows the car name header. Each
 * row shows either a discount price next to a struck-through dealer price, or a single guide
 * price. Its report button sends a ReportDealerModel built from that row to ReportDealerActivity.
 * The list order therefore decides the grouping, because each row compares its model ID with the
 * row before it.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.model.ReportDealerModel;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.ReportDealerActivity;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * Inflating with a null root means the layout params on the row's XML root are not applied; the
 * lint warning for that is suppressed here.
 */
@SuppressLint({"ResourceAsColor", "InflateParams"})
public class AskDealerAdapter extends BaseAdapter {
    // Backing list, which stays null until setDealers is called; row count and lookups go through
    // ListUtils.
    private List<AskDealerModel> dealers;
    private Activity activity;

    public AskDealerAdapter(Activity activity) {
        this.activity = activity;
    }

    // Used by getItem and by getView, both for the current row and for the row before it.
    public AskDealerModel getAskDealer(int position) {
        return ListUtils.get(dealers, position);
    }

    // Only swaps the list reference and does not call notifyDataSetChanged, so the view refreshes
    // only when that is called.
    public void setDealers(List<AskDealerModel> dealers) {
        this.dealers = dealers;
    }

    @Override
    public int getCount() {
        return ListUtils.size(dealers);
    }

    @Override
    public Object getItem(int position) {
        return getAskDealer(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the row position, so it changes whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its views in a ViewHolder tag; a recycled
        // row reuses that tag. Every field below must therefore be set on each bind, or values
        // from an earlier row stay visible.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_ask_dealer_history_item, null);
            holder.maskView = convertView.findViewById(R.id.ask_dealer_mask_view);
            holder.carNameTv = (TextView) convertView.findViewById(R.id.ask_dealer_car_name);
            holder.carLineView = convertView.findViewById(R.id.ask_dealer_car_line);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.ask_dealer_type);
            holder.dealerNameTv = (TextView) convertView.findViewById(R.id.ask_dealer_name);
            holder.lowpriceTipTv = (TextView) convertView.findViewById(R.id.ask_dealer_lowprice_tip);
            holder.lowpriceTv = (TextView) convertView.findViewById(R.id.ask_dealer_lowprice);
            holder.priceTv = (TextView) convertView.findViewById(R.id.ask_dealer_price);
            holder.timeTv = (TextView) convertView.findViewById(R.id.ask_dealer_time);
            holder.separatorView = convertView.findViewById(R.id.ask_dealer_separator_line);
            holder.reportTv = (TextView) convertView.findViewById(R.id.report_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final AskDealerModel askDealer = getAskDealer(position);
        if (askDealer != null) {
            // Group header: the first row, or a row whose model ID differs from the previous
            // row's, shows the mask, car name and car line. Example: model IDs A, A, B show the
            // header on rows 0 and 2 only.
            if (position == 0 || !getAskDealer(position - 1).getModelId().equals(askDealer.getModelId())) {
                holder.maskView.setVisibility(View.VISIBLE);
                holder.carNameTv.setVisibility(View.VISIBLE);
                holder.carLineView.setVisibility(View.VISIBLE);
                // The separator set in this branch is set again by the last-row check below, so
                // that later check wins.
                holder.separatorView.setVisibility(View.VISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
                holder.carNameTv.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
                holder.carLineView.setVisibility(View.GONE);
            }

            holder.carNameTv.setText(askDealer.getSerialName() + " " + askDealer.getModelName());
            // A dealer_type of exactly "1" picks the 4S icon; any other value, null included,
            // picks the other icon.
            holder.typeIcon.setImageResource("1".equals(askDealer.getDealer_type()) ?
                    R.drawable.ic_dealer_type_4s :
                    R.drawable.ic_dealer_type_zong);
            holder.dealerNameTv.setText(askDealer.getDealer_name());
            // Discount layout needs isDiscount == 1 and both prices non-empty. Otherwise the row
            // falls through to the guide-price or no-price case below.
            if (askDealer.getIsDiscount() == 1
                    && !StringUtils.isEmpty(askDealer.getShop_price())
                    && !StringUtils.isEmpty(askDealer.getPrice())) {
                String discountPrice = askDealer.getShop_price();
                // The price unit is appended only when it is missing, so a value like "12.5" gets
                // the unit and a value that already has it is not doubled.
                if (!discountPrice.contains(activity.getString(R.string.ask_dealer_price_unit))) {
                    discountPrice += activity.getString(R.string.ask_dealer_price_unit);
                }
                holder.lowpriceTv.setText(discountPrice);
                holder.lowpriceTipTv.setText("优惠价:");
                String dealerPrice = askDealer.getPrice();
                if (!dealerPrice.contains(activity.getString(R.string.ask_dealer_price_unit))) {
                    dealerPrice += activity.getString(R.string.ask_dealer_price_unit);
                }
                SpannableString spanstr = new SpannableString(dealerPrice);
                // Strikes through the whole dealer price, from 0 to its length, so it reads as the
                // crossed-out original next to the discount price.
                spanstr.setSpan(new StrikethroughSpan(), 0, spanstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceTv.setText(spanstr);

                holder.lowpriceTv.setVisibility(View.VISIBLE);
                holder.lowpriceTipTv.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
            } else {
                // With no dealer price, all three price views are hidden, and a discount without
                // both prices ends up here too.
                if (StringUtils.isEmpty(askDealer.getPrice())) {
                    holder.lowpriceTipTv.setVisibility(View.GONE);
                    holder.priceTv.setVisibility(View.GONE);
                    holder.lowpriceTv.setVisibility(View.GONE);
                } else {
                    String dealerPrice = askDealer.getPrice();
                    if (!dealerPrice.contains(activity.getString(R.string.ask_dealer_price_unit))) {
                        dealerPrice += activity.getString(R.string.ask_dealer_price_unit);
                    }
                    holder.lowpriceTv.setText(dealerPrice);
                    holder.lowpriceTipTv.setText("指导价:");
                    // In the guide-price layout the price goes into lowpriceTv with the "指导价:"
                    // label, and priceTv is hidden.
                    holder.priceTv.setVisibility(View.GONE);
                    holder.lowpriceTipTv.setVisibility(View.VISIBLE);
                    holder.lowpriceTv.setVisibility(View.VISIBLE);
                }
            }
            holder.timeTv.setText(StringUtils.formatTime(askDealer.getAskTime()) + "咨询");
            // Because this runs after the group-header branch, it finally decides the separator:
            // it is hidden on the last row and shown on every other row.
            if (position == getCount() - 1) {
                holder.separatorView.setVisibility(View.GONE);
            } else {
                holder.separatorView.setVisibility(View.VISIBLE);
            }

            // Rows are recycled, so the listener is replaced on each bind; it captures the final
            // askDealer, so a click reports the model bound most recently.
            holder.reportTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportDealerModel reportDealer = new ReportDealerModel();
                    reportDealer.setDealerId(askDealer.getDealerId());
                    reportDealer.setSerialId(askDealer.getSerialId());
                    reportDealer.setModelId(askDealer.getModelId());
                    reportDealer.setModelName(askDealer.getModelName());
                    reportDealer.setModelPic(askDealer.getModelPic());
                    reportDealer.setSerialPic(askDealer.getSerialPic());
                    reportDealer.setSerialName(askDealer.getSerialName());
                    reportDealer.setDealerName(askDealer.getDealer_name());
                    reportDealer.setDealerType(askDealer.getDealer_type());
                    reportDealer.setReportType(askDealer.getAskType());
                    reportDealer.setTime(askDealer.getAskTime());
                    // The discount price is copied only under the same isDiscount == 1 and
                    // non-empty check used for display. The shop price is taken from getPrice
                    // whenever that price is non-empty.
                    if (askDealer.getIsDiscount() == 1
                            && !StringUtils.isEmpty(askDealer.getShop_price())) {
                        reportDealer.setDiscountPrice(askDealer.getShop_price());
                    }
                    if (!StringUtils.isEmpty(askDealer.getPrice())) {
                        reportDealer.setShopPrice(askDealer.getPrice());
                    }

                    //type=1 电话咨询； type=2 意向单； type=3 试驾
                    if (askDealer.getAskType() == 1) {
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_consult_history_tel_report_btn_click");
                        // Only type 1 carries the discount detail ID into the report.
                        reportDealer.setDiscountId(askDealer.getDiscountDetailId());
                    }
                    if (askDealer.getAskType() == 2) {
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_consult_history_enquiry_report_btn_click");
                    }
                    if (askDealer.getAskType() == 3) {
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_consult_history_drive_report_btn_click");
                    }

                    // The report model goes to ReportDealerActivity under the key "report_dealer".
                    Intent intent = new Intent(activity, ReportDealerActivity.class);
                    intent.putExtra("report_dealer", reportDealer);
                    activity.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    // Caches the row's child views so recycled rows skip findViewById.
    private static final class ViewHolder {
        View maskView;
        TextView carNameTv;
        View carLineView;
        ImageView typeIcon;
        TextView dealerNameTv;
        TextView lowpriceTipTv;
        TextView lowpriceTv;
        TextView priceTv;
        TextView timeTv;
        View separatorView;
        TextView reportTv;
    }
}
