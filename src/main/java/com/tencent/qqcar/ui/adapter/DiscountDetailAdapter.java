/*
 * Binds a list of dealer discount offers to list rows, one offer per row. getView reuses each
 * row's cached views and resets every field, so a recycled row never keeps the previous offer's
 * state. It fills in the dealer type icon, the current and struck-through guide prices, the
 * discount amount and the sale-area and stock label. It also attaches click handlers that open
 * model details, the purchase calculator, the ask-price or report screens, or a dial dialog
 * through callDealer. The optional car set by setCar supplies the serial picture and enables model
 * navigation; cityId is used only for that navigation.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.DiscountDetail;
import com.tencent.qqcar.model.ReportDealerModel;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.ui.ModelDetailActivity;
import com.tencent.qqcar.ui.ReportDealerActivity;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;
import java.util.Properties;

/**
 * 
 * 优惠详情列表适配器
 *
 */
public class DiscountDetailAdapter extends BaseAdapter {

    /**
     * Sale-area labels, looked up in getView by the offer's order area minus one, so order area 1
     * maps to the first label and 4 to the last.
     */
    private String[] saleAreaNames = new String[]{"售全国", "售本省", "售本市", "售多地"};
    /**
     * Stock labels, looked up directly by the offer's stock type, so valid stock types are 0 to 2.
     */
    private String[] stockTypeNames = new String[]{"现车充足", "少量现车", "需提前预定"};

    private Activity activity;
    private List<DiscountDetail> discounts;
    private String cityId;
    /**
     * Stays null until setCar is called. While it is null, model-title clicks do nothing and no
     * serial picture is passed to the dial, ask-price or report models. Listeners read it when
     * clicked, so a later setCar affects clicks on rows that are already bound.
     */
    private Car car;

    public DiscountDetailAdapter(Activity activity, List<DiscountDetail> discounts, String cityId) {
        this.activity = activity;
        this.discounts = discounts;
        this.cityId = cityId;
    }

    /**
     * 拨打经销商电话
     */
    private void callDealer(final String dialNumber, final String number, final DiscountDetail detail) {
        // The number must be a non-empty "tel:" URI, otherwise nothing happens and no dialog
        // appears.
        if (TextUtils.isEmpty(number) || !number.startsWith("tel:")) {
            return;
        }

        // Skips the dialog when there is no activity or it is finishing, since a dialog needs a
        // live activity window.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AskDealerModel askDealerModel;
        // Any exception while copying fields, for example detail.getModel() returning null,
        // discards the partial model. The dialog is then still shown, but with a null model.
        try {
            askDealerModel = new AskDealerModel();
            askDealerModel.setModelId(detail.getModel().getModelId());
            askDealerModel.setModelName(detail.getModel().getModelName());
            askDealerModel.setModelPic(detail.getModel().getModelPic());
            askDealerModel.setSerialId(detail.getSserial_id());
            askDealerModel.setSerialName(detail.getSserial_name());
            if (car != null) {
                askDealerModel.setSerialPic(car.getSerialPic());
            }
            askDealerModel.setPrice(detail.getSguide_price());
            askDealerModel.setDealerId(detail.getSdealer_id());
            askDealerModel.setDealer_name(detail.getSdealer_name());
            askDealerModel.setDealer_type(detail.getType() + "");
            askDealerModel.setShop_price(detail.getSdiscount_price());
            askDealerModel.setDiscountDetailId(detail.getSid());
            // The discount flag is 0 when the discounted price is empty and 1 otherwise.
            if (StringUtils.isEmpty(detail.getSdiscount_price())) {
                askDealerModel.setIsDiscount(0);
            } else {
                askDealerModel.setIsDiscount(1);
            }
            askDealerModel.setAskType(1);
        } catch (Exception e) {
             askDealerModel = null;
        }

        // dialNumber is the readable text for the dialog and number is the "tel:" URI; the
        // telButton listener builds both from the same raw value.
        DeviceUtils.showDialDialog(askDealerModel, activity, dialNumber, number, "qqcar_detailinfo_dealer_phonecall");
    }

    public DiscountDetail getDiscount(int position) {
        // getItem and getView both read offers through this method.
        return ListUtils.get(discounts, position);
    }

    public void setCar(Car car) {
        this.car = car;
    }

    @Override
    public int getCount() {
        return ListUtils.size(discounts);
    }

    @Override
    public Object getItem(int position) {
        return getDiscount(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscountViewHolder discountViewHolder;
        // The row is inflated and its views are looked up only once per new row. The holder is
        // stored as the tag so recycled rows skip findViewById.
        if (convertView == null) {
            discountViewHolder = new DiscountViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.list_discount_detail_item, null);
            discountViewHolder.maskView = convertView.findViewById(R.id.discount_detail_mask_view);
            discountViewHolder.modelTitle = (TextView) convertView.findViewById(R.id.discount_detail_model_title);
            discountViewHolder.dealerTypeIcon = (ImageView) convertView.findViewById(R.id.discount_detail_dealer_type);
            discountViewHolder.lowPrice = (TextView) convertView.findViewById(R.id.discount_detail_lowprice);
            discountViewHolder.price = (TextView) convertView.findViewById(R.id.discount_detail_price);
            discountViewHolder.amount = (TextView) convertView.findViewById(R.id.discount_detail_amount);
            discountViewHolder.dealerName = (TextView) convertView.findViewById(R.id.discount_detail_dealer);
            discountViewHolder.sellInfo = (TextView) convertView.findViewById(R.id.discount_detail_sell_info);

            discountViewHolder.calculatorButton = convertView.findViewById(R.id.btn_discount_calculator);
            discountViewHolder.separatorLine = convertView.findViewById(R.id.discount_separator_line);
            discountViewHolder.dividerLine = convertView.findViewById(R.id.discount_detail_line_divider);
            discountViewHolder.telButton = convertView.findViewById(R.id.btn_discount_tel);
            discountViewHolder.askPriceButton = convertView.findViewById(R.id.btn_discount_askprice);
            discountViewHolder.reportText=(TextView) convertView.findViewById(R.id.report_tv);

            convertView.setTag(discountViewHolder);
        } else {
            discountViewHolder = (DiscountViewHolder) convertView.getTag();
        }
        // Final so that every listener created below captures this row's offer rather than
        // whichever offer the row shows later.
        final DiscountDetail discount = getDiscount(position);
        if (discount != null) {
            // Only offers flagged with a mask head show the mask. Among those, the model title and
            // its divider appear only when the model name is non-empty. Every branch sets the
            // visibility explicitly, because a recycled row may come from an offer with different
            // flags.
            if (discount.isHasMaskHead()) {
                discountViewHolder.maskView.setVisibility(View.VISIBLE);
                if (discount.getModel() != null && !TextUtils.isEmpty(discount.getModel().getModelName())) {
                    discountViewHolder.modelTitle.setText(discount.getModel().getModelName());
                    discountViewHolder.modelTitle.setVisibility(View.VISIBLE);
                    discountViewHolder.dividerLine.setVisibility(View.VISIBLE);
                } else {
                    discountViewHolder.modelTitle.setText("");
                    discountViewHolder.modelTitle.setVisibility(View.GONE);
                    discountViewHolder.dividerLine.setVisibility(View.GONE);
                }
            } else {
                discountViewHolder.maskView.setVisibility(View.GONE);
                discountViewHolder.modelTitle.setText("");
                discountViewHolder.modelTitle.setVisibility(View.GONE);
                discountViewHolder.dividerLine.setVisibility(View.GONE);
            }

            // 设置经销商类型
            discountViewHolder.dealerTypeIcon.setImageResource("1".equals(discount.getType()) ?
                    R.drawable.ic_dealer_type_4s : R.drawable.ic_dealer_type_zong);
            // The icon set above shows the 4S image only when the type is exactly "1"; any other
            // value, including null, gets the other image.
            discountViewHolder.dealerName.setText(discount.getSdealer_name());

            // 降价幅度
            discountViewHolder.amount.setText(discount.getSdiscount_amount());

            // 原价 (加删除线)
            SpannableString spanString = new SpannableString(discount.getSguide_price());
            StrikethroughSpan span = new StrikethroughSpan();
            // The strikethrough spans the whole guide-price text, from 0 to its length, which
            // marks it as the original price next to the discounted one.
            spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountViewHolder.price.setText(spanString);

            // 现价
            discountViewHolder.lowPrice.setText(discount.getSdiscount_price());

            // Example: an order area of 2 with a stock type of 0 gives the second sale-area label,
            // " | ", and then the first stock label. An order area of 0 becomes index -1 and
            // clears the text.
            int orderArea = discount.getSorder_area() - 1;
            int stockType = discount.getSstock_type();
            // If either value is out of range, sellInfo is cleared for this row.
            if (orderArea >= 0 && orderArea < saleAreaNames.length
                    && stockType >= 0 && stockType < stockTypeNames.length) {
                discountViewHolder.sellInfo.setText(saleAreaNames[orderArea] + " | "
                        + stockTypeNames[stockType]);
            } else {
                discountViewHolder.sellInfo.setText("");
            }

            // 最后一项隐藏分割线
            if (position == getCount() - 1) {
                discountViewHolder.separatorLine.setVisibility(View.GONE);
            } else {
                discountViewHolder.separatorLine.setVisibility(View.VISIBLE);
            }

            // modelTitle 跳转车型详情
            discountViewHolder.modelTitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Navigation needs both the offer's model and the adapter's car. The serial
                    // comes from the car, but the city comes from the adapter's cityId.
                    if (discount.getModel() != null
                            && car != null) {
                        Intent intent = new Intent(activity, ModelDetailActivity.class);
                        intent.putExtra("serial", car);
                        intent.putExtra("model", discount.getModel());
                        intent.putExtra("city_id", cityId);
                        activity.startActivity(intent);

                        // The event is recorded only when navigation actually happened.
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedonwdiscnt_detail_model_click");
                    }
                }
            });

            // calculatorButton 购车计算器
            discountViewHolder.calculatorButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 上报统计
                    Properties properties = new Properties();
                    // The statistic joins the serial and model names with a single space.
                    properties.put("serialName", discount.getSserial_name() + " "
                            + discount.getSmodel_name());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_discount_calculator", properties);

                    // The calculator receives the discounted price, not the guide price, along
                    // with the offer's capacity.
                    NavigationHelper.openCalculator(activity,
                            discount.getSserial_name(),
                            discount.getSmodel_name(),
                            discount.getSdiscount_price(),
                            discount.getCapacity());
                }
            });

            // telButton 拨打电话
            discountViewHolder.telButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String displayNumber = discount.getNum_400_dial();
                    // Commas are shown as dashes only in the display text; the dial URI keeps the
                    // raw value. For example, "4008,123" displays as "4008-123" but dials
                    // "tel:4008,123".
                    if (displayNumber.contains(",")) {
                        displayNumber = displayNumber.replace(",", "-");
                    }
                    callDealer(displayNumber, "tel:" + discount.getNum_400_dial(), discount);

                    Properties properties = new Properties();
                    properties.put("serialName", discount.getSserial_name());
                    properties.put("serialId", discount.getSserial_id());
                    properties.put("telNum", discount.getNum_400_dial());
                    // The event is tracked even when callDealer returned early without showing a
                    // dialog.
                    StatReporter.trackEvent(activity, "qqcar_pricedonwdiscnt_detail_phonecall", properties);
                }
            });

            // askPriceButton 询底价
            discountViewHolder.askPriceButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AskPriceActivity.class);
                    intent.putExtra("serial_id", discount.getSserial_id());
                    intent.putExtra("serial_name", discount.getSserial_name());
                    if (car != null) {
                        intent.putExtra("serial_pic", car.getSerialPic());
                    }
                    intent.putExtra("model_id", discount.getSmodel_id());
                    intent.putExtra("model_price", discount.getSguide_price()); // 原价
                    intent.putExtra("model_name", discount.getSmodel_name());
                    intent.putExtra("askprice_from", 1);
                    // The city comes from the offer itself, unlike the model-detail navigation,
                    // which uses the adapter's cityId.
                    intent.putExtra("city_id", discount.getScity_id());
                    intent.putExtra("dealer_id", discount.getSdealer_id());
                    intent.putExtra("discount_id", discount.getSid());
                    intent.putExtra("dealer_type", discount.getType() + "");
                    intent.putExtra("dealer_name", discount.getSdealer_name());
                    intent.putExtra("dealer_addr", discount.getAddress());
                    intent.putExtra("price", discount.getSdiscount_price()); // 现价
                    activity.startActivity(intent);

                    // 上报统计
                    Properties properties = new Properties();
                    properties.put("serialName", discount.getSserial_name());
                    properties.put("serialId", discount.getSserial_id());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedonwdiscnt_detail_askprice", properties);
                }
            });

            //举报
            discountViewHolder.reportText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_discount_detail_report_btn__click");

                    ReportDealerModel reportDealerModel = new ReportDealerModel();
                    reportDealerModel.setDealerId(discount.getSdealer_id());
                    reportDealerModel.setSerialId(discount.getSserial_id());
                    reportDealerModel.setModelId(discount.getSmodel_id());
                    reportDealerModel.setModelName(discount.getSmodel_name());
                    reportDealerModel.setModelPic(discount.getSmodel_pic());
                    reportDealerModel.setDiscountId(discount.getSid());
                    reportDealerModel.setSerialName(discount.getSserial_name());
                    if (car != null) {
                        reportDealerModel.setSerialPic(car.getSerialPic());
                    }
                    reportDealerModel.setDealerName(discount.getSdealer_name());
                    reportDealerModel.setDealerType(discount.getType());
                    reportDealerModel.setDiscountPrice(discount.getSdiscount_price());
                    reportDealerModel.setShopPrice(discount.getSguide_price());
                    reportDealerModel.setReportType(1);//优惠列表举报
                    // The report timestamp is taken on click, in milliseconds since the epoch.
                    reportDealerModel.setTime(System.currentTimeMillis());

                    Intent intent = new Intent(activity, ReportDealerActivity.class);
                    intent.putExtra("report_dealer", reportDealerModel);
                    activity.startActivity(intent);
                }
            });
        }
        // Even when no offer exists at this position, the row view is returned unchanged.
        return convertView;
    }

    /**
     * Holds each row's view references; it is stored as the row's tag so lookups are not repeated
     * when rows are recycled.
     */
    static class DiscountViewHolder {
        View maskView;
        TextView modelTitle;
        ImageView dealerTypeIcon;
        TextView dealerName;
        TextView amount;
        TextView price;
        TextView lowPrice;
        TextView sellInfo;

        View calculatorButton;
        View separatorLine;
        View dividerLine;
        View telButton;
        View askPriceButton;
        TextView reportText;
    }
}
