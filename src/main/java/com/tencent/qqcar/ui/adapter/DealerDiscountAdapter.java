/*
 * Lists a dealer's discounted car models and turns each row into a set of actions. The actions
 * open the loan calculator, dial the dealer's hotline after a confirmation dialog, open the
 * ask-price screen, or open the dealer report screen. setData supplies the rows together with the
 * shared dealer and city id that every row's handlers read. A confirmed call also stores an
 * ask-dealer record on a pool thread. The adapter holds at most one dial dialog at a time.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.manager.AskDealerManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.FavorableModel;
import com.tencent.qqcar.model.ReportDealerModel;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.ui.ReportDealerActivity;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.List;
import java.util.Properties;

/**
 * 经销商优惠列表adapter
 */
@SuppressLint({"ResourceAsColor", "InflateParams"})
public class DealerDiscountAdapter extends BaseAdapter {

    private CommonAlertDialog dialog;
    private Activity activity;
    private LayoutInflater inflater;
    private List<FavorableModel> favorables;
    private String cityId;
    private Dealer dealer;

    // Labels for the dealer's sale area, indexed by getOrderArea() - 1. The stock labels that
    // follow are indexed by the favorable's getStockType() directly.
    private String[] sellScopes = new String[]{"售全国",
            "售本省", "售本市", "售多地"};
    private String[] stockTypes = new String[]{"现车充足",
            "少量现车", "需提前预定"};
    private static final class DiscountViewHolder {
        TextView name;
        TextView price;
        TextView amount;
        TextView lowPrice;
        TextView sellInfo;
        View separatorLine;
        View calculatorButton;
        View telButton;
        View askPriceButton;
        TextView reportButton;
    }

    public DealerDiscountAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    // Any dialog that is already showing is closed first, so only one prompt exists at a time. A
    // new prompt is built only when the URL starts with "tel:" and the activity is alive;
    // otherwise the method ends with no dialog. The info text is shown as the message, while
    // telUrl is what gets dialled.
    private void showDialPrompt(String info, String telUrl, final Dealer dealerInfo, final FavorableModel favorable) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if(!TextUtils.isEmpty(telUrl) && telUrl.startsWith("tel:")
                && activity != null && !activity.isFinishing()) {
            dialog = new CommonAlertDialog(this.activity);
            dialog.setTitle(this.activity.getString(R.string.dial_title));
            dialog.setMessage(info);
            dialog.setConfirmButton(this.activity.getString(R.string.dial_confirm), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 拨打电话产生咨询记录，先生成AskDealerModel对象
                    AskDealerModel model = new AskDealerModel();
                    try {
                        model.setModelId(favorable.getModelId());
                        model.setModelName(favorable.getModelName());
                        model.setModelPic(favorable.getModelPic());
                        model.setSerialId(favorable.getSerialId());
                        model.setSerialName(favorable.getSerialName());
                        model.setPrice(favorable.getGuidePrice());
                        model.setDealerId(dealerInfo.getId());
                        model.setDealer_name(dealerInfo.getShort_name());
                        model.setDealer_type(dealerInfo.getType());
                        model.setShop_price(favorable.getDiscountPrice());
                        // A discount price that StringUtils treats as empty marks the record as
                        // not discounted (0); any other value marks it as discounted (1).
                        if (StringUtils.isEmptyValue(model.getShop_price())) {
                            model.setIsDiscount(0);
                        } else {
                            model.setIsDiscount(1);
                        }
                        model.setAskType(1);
                    } catch (Exception e) {
                        // If any getter or setter throws, for example because the favorable or the
                        // dealer is null, the call still goes ahead but no record is saved.
                        model = null;
                    }
                    try {
                        // The call intent is started before the stats event and the save. If
                        // startActivity throws, control jumps to a catch block, so no record is
                        // stored for a call that never started.
                        dialog.dismissSafely();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telUrl));
                        activity.startActivity(intent);
                        // 统计拨打电话点击事件
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_discount_detail_phone");
                        if(model != null) {
                            final AskDealerModel tempAskDealerModel = model;
                            // 保存记录
                            TaskHelper.postToPool(new NamedRunnable() {
                                @Override
                                public void execute() {
                                    AskDealerManager.getInstance().saveDealer(
                                            tempAskDealerModel);
                                }

                                @Override
                                public String getThreadName() {
                                    return DealerDiscountAdapter.class.getSimpleName();
                                }
                            });
                        }
                    } catch (SecurityException e) {
                        // ACTION_CALL throws SecurityException without the call permission; the
                        // user gets a toast and the dialog is closed.
                        ToastUtils.getInstance().show(activity.getString(R.string.dial_premission_denia));
                        dialog.dismissSafely();
                    } catch (Exception e) {
                        LogUtil.handleException(e);
                    }

                }
            });
            dialog.setCancelButton(this.activity.getString(R.string.app_cancel), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismissSafely();
                }
            });

            dialog.showSafely();
        }
    }

    public FavorableModel getFavorable(int position) {
        return ListUtils.getItem(favorables, position);
    }

    // Lets the owner close a showing prompt. Clearing the field means the next showDialPrompt
    // builds a fresh dialog.
    public void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // Only stores the data; the list is not redrawn until notifyDataSetChanged is called. The city
    // id is normalized through StringUtils before it is passed on to the ask-price screen.
    public void setData(List<FavorableModel> favorables, String cityId, Dealer dealer) {
        this.favorables = favorables;
        this.cityId = StringUtils.normalizeText(cityId);
        this.dealer = dealer;
    }

    @Override
    public int getCount() {
        return ListUtils.size(favorables);
    }

    @Override
    public Object getItem(int position) {
        return getFavorable(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cView = convertView;
        DiscountViewHolder holder;
        if (cView == null) {
            holder = new DiscountViewHolder();
            cView = inflater.inflate(R.layout.list_discount_to_detail_item,
                    null);
            holder.name = (TextView) cView.findViewById(R.id.discount_detail_name);
            holder.lowPrice = (TextView) cView.findViewById(R.id.discount_detail_lowprice);
            holder.price = (TextView) cView.findViewById(R.id.discount_detail_price);
            holder.amount = (TextView) cView.findViewById(R.id.discount_detail_amount);
            holder.sellInfo = (TextView) cView.findViewById(R.id.discount_detail_sell_info);
            holder.separatorLine = cView.findViewById(R.id.discount_separator_line);
            holder.calculatorButton = cView.findViewById(R.id.btn_discount_calculator);
            holder.telButton = cView.findViewById(R.id.btn_discount_tel);
            holder.askPriceButton = cView.findViewById(R.id.btn_discount_askprice);
            holder.reportButton = (TextView) cView.findViewById(R.id.report_tv);
            cView.setTag(holder);
        } else {
            holder = (DiscountViewHolder) cView.getTag();
        }

        final FavorableModel favorable = getFavorable(position);
        int saleScopeIndex = 0;
        if (dealer != null) {
            // orderArea is 1-based and becomes a 0-based index into sellScopes. Without a dealer
            // the index stays 0, the first scope.
            saleScopeIndex = dealer.getOrderArea() - 1;
        }

        if (favorable != null) {
            holder.name.setText(favorable.getModelName());
            holder.amount.setText(favorable.getDiscountAmount() + "万");

            // The guide price is shown struck through next to the discounted price. The strike
            // span covers the whole string, including the "万" suffix.
            SpannableString ss = new SpannableString(favorable.getGuidePrice() + "万");
            StrikethroughSpan span = new StrikethroughSpan();
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(ss);

            holder.lowPrice.setText(favorable.getDiscountPrice() + "万");
            holder.calculatorButton.setTag(favorable);
            holder.telButton.setTag(favorable);
            holder.askPriceButton.setTag(favorable);
            // Listeners are set again on every bind because recycled rows must act on the
            // favorable of their current position, which each closure captures.
            holder.calculatorButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 统计事件
                    Properties properties = new Properties();
                    properties.put("serialName", favorable.getSerialName() + " " + favorable.getModelName());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_discount_detail_calculator", properties);

                    NavigationHelper.openCalculator(activity,
                            favorable.getSerialName(), favorable.getModelName(),
                            favorable.getDiscountPrice(), favorable.getCapacity());
                }
            });
            holder.telButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The displayed number has commas replaced by dashes, but the dial URL keeps
                    // the raw text. Example: "A,B" is shown as "A-B" and dialled as "tel:A,B". A
                    // missing dealer or an empty number shows a toast instead.
                    if(dealer != null && !TextUtils.isEmpty(dealer.getNum_400())) {
                        String tempText = dealer.getNum_400();
                        String tempUrl = tempText;
                        if(tempText.contains(",") ) {
                            tempText = tempText.replace(",", "-");
                        }
                        showDialPrompt(tempText, "tel:" + tempUrl, dealer, favorable);

                    } else {
                        ToastUtils.getInstance().show(activity.getResources().getString(R.string.telText_none));
                    }
                }
            });
            holder.askPriceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing happens without a dealer. With one, the model, dealer and city
                    // fields are passed as extras, and askprice_from is set to 1.
                    if(dealer != null) {
                        // 统计事件
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_discount_detail_ask_price");
                        Intent intent = new Intent(activity, AskPriceActivity.class);
                        intent.putExtra("serial_id", favorable.getSerialId());
                        intent.putExtra("serial_name", favorable.getSerialName());
                        intent.putExtra("model_id", favorable.getModelId());
                        intent.putExtra("model_price", favorable.getGuidePrice());
                        intent.putExtra("model_name", favorable.getModelName());
                        intent.putExtra("model_pic", favorable.getModelPic());
                        intent.putExtra("city_id", cityId);
                        // Unlike model_price, this extra carries the unit suffix.
                        intent.putExtra("price", favorable.getDiscountPrice() + "万");
                        intent.putExtra("askprice_from", 1);
                        intent.putExtra("dealer_id", dealer.getId());
                        intent.putExtra("dealer_type", String.valueOf(dealer.getType()));
                        intent.putExtra("dealer_name", dealer.getShort_name());
                        intent.putExtra("dealer_addr", dealer.getAddress());
                        activity.startActivity(intent);
                    }
                }
            });
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is tracked before the dealer check, so it is counted even when no
                    // report screen opens.
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_discount_dealer_report_btn_click");
                    if(dealer == null) {
                        return;
                    }
                    ReportDealerModel temp = new ReportDealerModel();
                    temp.setDealerId(dealer.getId());
                    temp.setSerialId(favorable.getSerialId());
                    temp.setModelId(favorable.getModelId());
                    temp.setModelName(favorable.getModelName());
                    temp.setModelPic(favorable.getModelPic());
                    temp.setSerialName(favorable.getSerialName());
                    temp.setDealerName(dealer.getDealer_name());
                    temp.setDealerType(dealer.getType());
                    temp.setDiscountPrice(favorable.getDiscountPrice());
                    temp.setShopPrice(favorable.getGuidePrice());
                    temp.setReportType(1);
                    temp.setTime(System.currentTimeMillis());
                    Intent intent = new Intent(activity, ReportDealerActivity.class);
                    intent.putExtra("report_dealer", temp);
                    activity.startActivity(intent);
                }
            });

            int stockType = favorable.getStockType();
            // The text is cleared first so a recycled row never keeps stale info. It is filled
            // only when both indexes are in range. Example: orderArea 3 and stockType 1 give "售本市
            // | 少量现车".
            holder.sellInfo.setText("");
            if(saleScopeIndex >=0 && saleScopeIndex < sellScopes.length) {
                if(stockType >= 0 && stockType < stockTypes.length) {
                    holder.sellInfo.setText(sellScopes[saleScopeIndex] + " | " + stockTypes[stockType]);
                }
            }

        }

        // The last row hides its separator line; every other row shows it, which also resets
        // recycled rows.
        if(position == getCount() - 1) {
            holder.separatorLine.setVisibility(View.GONE);
        } else {
            holder.separatorLine.setVisibility(View.VISIBLE);
        }
        
        return cView;
    }

}
