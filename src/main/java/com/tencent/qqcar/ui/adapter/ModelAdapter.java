/*
 * Lists the models of one car series in one of two modes chosen by setModels. On-sale rows show
 * the lowest price, a struck-through price, an optional battery range, and compare, ask-price and
 * calculator buttons. Off-sale rows show the guide price and a line of engine details instead. The
 * adapter is the single click listener for all three buttons: getView tags each button with its
 * row's Model, and onClick reads that tag to start AskPriceActivity, open the calculator, or
 * toggle comparison and report it to the ModelCheckListener. Compare boxes are drawn checked when
 * the model id is in the list given to setSelectedModelIds.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ModelCheckListener;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 车系车型列表BaseAdapter
 */
public class ModelAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter's own list; setModels clears and refills it instead of replacing the reference,
     * so later changes to the caller's list do not reach the rows.
     */
    private List<Model> models = new ArrayList<Model>();
    /**
     * Held by reference and only read here; getView checks membership on each bind to draw the
     * compare box.
     */
    private ArrayList<String> selectedModelIds;
    /**
     * One mode for every row at once; true until setModels passes another value.
     */
    private boolean onSale = true;
    /**
     * Overwritten in the constructor with the app's red-dot colour, which is used to colour the
     * lowest price.
     */
    private int unsellPriceColor = 0xFFFF0000;

    /**
     * Receives compare toggles only. When it is null, a toggle changes just the checkbox.
     */
    private ModelCheckListener listener;

    public ModelAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        unsellPriceColor = context.getResources().getColor(R.color.app_red_dot_bg_color);
    }

    public Model getModel(int position) {
        return ListUtils.get(models, position);
    }

    public void setListener(ModelCheckListener listener) {
        this.listener = listener;
    }

    public void setSelectedModelIds(ArrayList<String> selectedModelIds) {
        this.selectedModelIds = selectedModelIds;
    }

    /**
     * Replaces all rows and the mode together. Null or empty input leaves the list empty, and
     * notifyDataSetChanged runs in every case so the list redraws.
     */
    public void setModels(List<Model> models, boolean onSale) {
        this.models.clear();
        this.onSale = onSale;
        if (null != models && models.size() > 0) {
            this.models.addAll(models);
        }
        notifyDataSetChanged();
    }

    public boolean isOnSale() {
        return this.onSale;
    }

    @Override
    public int getCount() {
        return ListUtils.size(models);
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row once and makes this adapter the click listener for its three buttons; later
     * binds only change the buttons' Model tags.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ModelHolder holder;
        if (view == null) {
            holder = new ModelHolder();
            // 检索单品车型布局
            view = inflater.inflate(R.layout.list_serial_model_item,
                    null);
            holder.keyText = (TextView) view.findViewById(R.id.csd_model_key);
            holder.nameText = (TextView) view.findViewById(R.id.csd_model_name);
            holder.newIcon = view.findViewById(R.id.csd_model_new);
            holder.electricIcon = view.findViewById(R.id.csd_model_electric);
            holder.hybridIcon = view.findViewById(R.id.csd_model_hybrid);
            holder.priceLayout = view.findViewById(R.id.csd_onsell_price_layout);
            holder.lowestPriceText = (TextView) view.findViewById(R.id.csd_onsell_price_lowest);
            holder.highPriceText = (TextView) view.findViewById(R.id.csd_onsell_price_high);
            holder.batteryLayout = view.findViewById(R.id.csd_onsell_batterylife_layout);
            holder.batteryLifeText = (TextView) view.findViewById(R.id.csd_onsell_batterylife_tv);
            holder.optLayout = view.findViewById(R.id.csd_onsell_opt_layout);
            holder.compareCheckBox = (CheckedTextView) view.findViewById(R.id.csd_model_btn_compare_ct);
            holder.askPriceButton = view.findViewById(R.id.csd_model_btn_askprice);
            holder.calculatorButton = view.findViewById(R.id.csd_model_btn_calculator);

            holder.compareCheckBox.setOnClickListener(this);
            holder.askPriceButton.setOnClickListener(this);
            holder.calculatorButton.setOnClickListener(this);

            holder.guidePriceText = (TextView) view.findViewById(R.id.csd_unsell_price_guide);
            holder.infoText = (TextView) view.findViewById(R.id.csd_unsell_model_info);

            view.setTag(holder);
        } else {
            holder = (ModelHolder) view.getTag();
        }

        Model model = getModel(position);
        if (model != null) {
            // The title line is shown only when the model has a title and is hidden otherwise, so
            // a recycled row does not keep an old title.
            if (!TextUtils.isEmpty(model.getTitle())) {
                holder.keyText.setVisibility(View.VISIBLE);
                holder.keyText.setText(model.getTitle());
            } else {
                holder.keyText.setVisibility(View.GONE);
            }
            holder.nameText.setText(model.getModelName());

            holder.electricIcon.setVisibility(model.isElectric() ? View.VISIBLE : View.GONE);
            holder.hybridIcon.setVisibility(model.isHybrid() ? View.VISIBLE : View.GONE);
            // On-sale mode shows the price and button layouts and hides the off-sale guide-price
            // and info views.
            if (onSale) {
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.optLayout.setVisibility(View.VISIBLE);
                holder.guidePriceText.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.GONE);

                if (StringUtils.isEmpty(model.getBatteryLife())) {
                    holder.batteryLayout.setVisibility(View.GONE);
                } else {
                    holder.batteryLayout.setVisibility(View.VISIBLE);
                    holder.batteryLifeText.setText(context.getString(R.string.serial_detail_batterylife, model.getBatteryLife()));
                }

                holder.newIcon.setVisibility(model.isNew() ? View.VISIBLE : View.GONE);

                // 最低价
                String lowestPrice = context.getString(R.string.serial_detail_lowest_price, model.getLowestPrice());
                // Only the characters from offset 6 to the end of the formatted string get
                // unsellPriceColor; the first six keep the view's own colour.
                holder.lowestPriceText.setText(StringUtils.colorText(lowestPrice, unsellPriceColor, 6, lowestPrice.length()));
                // 高价
                holder.highPriceText.setText(DeviceUtils.strikethroughText(model.getPrice()));

                // Checked when the selected list exists and contains this model's id. The check is
                // redone on every bind because the boxes are recycled.
                boolean isChecked = null != selectedModelIds && selectedModelIds.contains(model.getModelId()) ? true : false;
                AppHelper.updateCompareCheckView(holder.compareCheckBox, isChecked);

                // 对比，问底价，计算器
                holder.compareCheckBox.setTag(model);
                // onClick depends on these tags to know which model a button belongs to, so they
                // are set again on each on-sale bind of a reused row.
                holder.askPriceButton.setTag(model);
                holder.calculatorButton.setTag(model);
            } else {
                // Off-sale mode hides the battery layout, the new badge and any compound drawables
                // on the name, then shows the guide price and the info text.
                holder.batteryLayout.setVisibility(View.GONE);
                holder.newIcon.setVisibility(View.GONE);
                holder.nameText.setCompoundDrawables(null, null, null, null);
                // 停售车型
                holder.priceLayout.setVisibility(View.GONE);
                holder.optLayout.setVisibility(View.GONE);

                holder.guidePriceText.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.guidePriceText.setText(context.getString(R.string.serial_detail_guide_price, model.getPrice()));

                // Capacity, inlet way and horsepower are appended one after another with no
                // separator.
                StringBuilder infoStr = new StringBuilder();
                infoStr.append(model.getCapacity())
                .append(model.getSpaceInletWay())
                .append(model.getSpaceHorsePower());
                holder.infoText.setText(infoStr.toString());
            }
        }

        return view;
    }

    /**
     * Ignores any view whose tag is missing or is not a Model, so only the tagged buttons act. A
     * fresh Intent and Properties are built for each click, and each branch fills the properties
     * with its own key before tracking.
     */
    @Override
    public void onClick(View v) {

        if (null == v.getTag()) {
            return;
        }
        if (!(v.getTag() instanceof Model)) {
            return;
        }

        Model model = (Model) v.getTag();
        Intent intent = new Intent();
        Properties properties = new Properties();

        switch (v.getId()) {
        // Starts AskPriceActivity with the model's series and model fields and askprice_from set
        // to 0, then logs the model name.
        case R.id.csd_model_btn_askprice:

            intent.setClass(context, AskPriceActivity.class);
            intent.putExtra("askprice_from", 0);
            intent.putExtra("serial_id",
                    model.getSerialId());
            intent.putExtra("serial_name",
                    model.getSerialName());
            intent.putExtra("model_price",
                    model.getPrice());
            intent.putExtra("model_id",
                    model.getModelId());
            intent.putExtra("model_name",
                    model.getModelName());
            intent.putExtra("model_pic",
                    model.getModelPic());
            context.startActivity(intent);

            properties.clear();
            properties.put("modelName", model.getModelName());
            StatReporter.trackEvent(CarApplication.getInstance(),
                    "qqcar_detailinfo_modellist_askprice_button", properties);
            break;
        // Passes the series name, model name, price and capacity to the calculator, then logs the
        // series and model names joined by a space.
        case R.id.csd_model_btn_calculator:
            NavigationHelper.openCalculator(context,
                    model.getSerialName(), model.getModelName(),
                    model.getPrice(), model.getCapacity());

            properties.clear();
            properties.put("serialName", model.getSerialName() + " "
                    + model.getModelName());
            StatReporter.trackEvent(CarApplication.getInstance(),
                    "qqcar_calculator_carSerialDetail", properties);
            break;
        case R.id.csd_model_btn_compare_ct: // 车型对比
            // findViewById first checks the view itself, so ctv is the clicked box. The box is
            // updated first, and the listener gets whatever isChecked() reports after that update.
            CheckedTextView ctv = (CheckedTextView) v.findViewById(R.id.csd_model_btn_compare_ct);
            if (null != ctv) {
                AppHelper.updateCompareCheckView(ctv, !ctv.isChecked());
                if (null != listener) {
                    listener.onModelChecked(v, ctv, ctv.isChecked(), model);
                }
            }
            break;
        }
    }

    /**
     * Caches every child view of a row, covering both on-sale and off-sale layouts, so rebinding
     * never searches the view tree.
     */
    private static class ModelHolder {
        TextView keyText;
        TextView nameText;
        View newIcon;
        View priceLayout;
        TextView lowestPriceText;
        TextView highPriceText;
        View batteryLayout;
        TextView batteryLifeText;
        View optLayout;
        CheckedTextView compareCheckBox;
        View askPriceButton;
        View calculatorButton;

        View electricIcon;
        View hybridIcon;

        TextView guidePriceText;
        TextView infoText;
    }
}
