/*
 * Lists the dealers for one car series, showing each dealer's type icon, name, address and 400
 * number, and lets the user start a call from the row. Data comes in through setDealers. When a
 * dealer has a number, getView installs a click listener on the call area that leads to
 * callDealer. callDealer builds an AskDealerModel from the adapter's car and the dealer, opens a
 * dial dialog through DeviceUtils and records a statistics event. It keeps the dialog so that
 * cancelPendingAsk can dismiss it.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 经销商列表BaseAdapter
 */
public class DealerAdapter extends BaseAdapter {

    private List<Dealer> dealers;
    private Car car;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds only the most recently opened dial dialog; each new call replaces the reference.
     */
    private CommonAlertDialog askDealerTask;

    public DealerAdapter(Activity activity, Car car) {

        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.car = car;
    }

    /**
     * Does nothing unless telUrl starts with "tel:" and the activity is present and not finishing,
     * so no dialog is attached to a finishing activity. Any exception while copying car or dealer
     * fields, such as one caused by a null car, sets the model to null, and the dialog still opens
     * with that null model. The dialog is given "tel:" plus telNum rebuilt here, not telUrl
     * itself.
     */
    private void callDealer(final String telNum, final String telUrl,
            final Dealer dealer) {

        if (!TextUtils.isEmpty(telUrl) && telUrl.startsWith("tel:")
                && activity != null && !activity.isFinishing()) {

            AskDealerModel model = new AskDealerModel();
            try {
                model.setSerialId(this.car.getSerialId());
                model.setSerialName(this.car.getSerialName());
                model.setSerialPic(this.car.getSerialPic());
                model.setPrice(this.car.getManuPrice());
                model.setDealerId(dealer.getId());
                model.setDealer_name(dealer.getShort_name());
                model.setDealer_type(dealer.getType());
                model.setAskType(1);
            } catch (Exception e) {
                model = null;
            }

            askDealerTask = DeviceUtils.showDialDialog(model, activity, telNum, "tel:" + telNum, null);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_dealer_phone_click");
        }
    }

    /**
     * Dismisses the last dial dialog if one was opened, and does nothing otherwise.
     */
    public void cancelPendingAsk() {
        if (null != askDealerTask) {
            askDealerTask.dismissSafely();
        }
    }

    /**
     * 设置经销商列表数据
     */
    public void setDealers(List<Dealer> dealers) {
        // The list is stored as given and no change notification is sent here, so the caller has
        // to trigger the refresh.
        this.dealers = dealers;
    }

    @Override
    public int getCount() {
        return ListUtils.size(this.dealers);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(this.dealers, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        DealerHolder holder;
        if (view == null) {
            holder = new DealerHolder();
            view = inflater.inflate(R.layout.list_carserial_dealer_item, null);

            holder.typeIcon = (ImageView) view
                    .findViewById(R.id.item_dealer_type_pic);
            holder.nameText = (TextView) view
                    .findViewById(R.id.item_dealer_name_text);
            holder.addressText = (TextView) view
                    .findViewById(R.id.item_dealer_adress_text);
            holder.telText = (TextView) view
                    .findViewById(R.id.item_dealer_telnum_text);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.item_dealer_call_layout);
            view.setTag(holder);
        } else {
            holder = (DealerHolder) view.getTag();
        }

        final Dealer dealer = (Dealer) getItem(position);
        if (dealer != null) {
            // Dealer type "1" gets the 4S icon; every other type value gets the other icon.
            holder.typeIcon.setImageResource(dealer.getType()
                    .equals("1") ? R.drawable.ic_dealer_type_4s
                            : R.drawable.ic_dealer_type_zong);

            holder.nameText.setText(dealer.getShort_name());
            holder.addressText.setText(dealer.getAddress());

            // Commas in the number are shown as hyphens, so 400,1234 displays as 400-1234. The
            // click handler still reads the raw value, commas included, for dialling.
            if (!TextUtils.isEmpty(dealer.getNum_400_dial())) {
                String num = null;
                if (dealer.getNum_400_dial().contains(",")) {
                    num = dealer.getNum_400_dial().replace(",", "-");
                } else {
                    num = dealer.getNum_400_dial();
                }
                holder.telText.setText(num);
                holder.callLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Read again at click time, so the dial uses the dealer's value at the
                        // moment of the click.
                        String telNum = dealer.getNum_400_dial();
                        if (TextUtils.isEmpty(telNum)) {
                            return;
                        }
                        callDealer(telNum, "tel:" + telNum, dealer);
                    }
                });
            } else {
                holder.telText.setText("暂无电话");
                // The listener is cleared because a recycled row may still hold the previous
                // dealer's call handler.
                holder.callLayout.setOnClickListener(null);
            }
        }

        return view;
    }

    static class DealerHolder {
        ImageView typeIcon;
        TextView nameText;
        TextView addressText;
        TextView telText;
        LinearLayout callLayout;
    }
}
