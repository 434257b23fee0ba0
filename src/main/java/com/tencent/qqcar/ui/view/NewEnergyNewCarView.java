/*
 * Shows a list of new-energy car series and a button that opens the car finder. ButterKnife binds
 * the container and the button after inflation. setData hides the view for an empty list, or
 * rebuilds one row per non-null Car. Tapping a row reports a stat event and opens the series
 * detail page. The button reports its own event and opens NewEnergyFindCarActivity.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.NewEnergyFindCarActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

public class NewEnergyNewCarView extends LinearLayout{

    @BindView(R.id.new_energy_new_car_content_view)
    LinearLayout mLinearLayout;

    public NewEnergyNewCarView(Context context) {
        // Both shorter constructors lead to the three-argument one with defStyleAttr 0, so
        // initView runs once per instance.
        this(context, null);
    }

    public NewEnergyNewCarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewEnergyNewCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_new_energy_new_car, this, true);
        // Must follow inflation so the bound ids exist in view; it fills mLinearLayout and wires
        // the button click.
        ButterKnife.bind(this, view);
    }

    private void addCarItems(ArrayList<Car> newCarList) {
        for (int i = 0, size = ListUtils.size(newCarList); i < size; i++){
            final Car car = ListUtils.get(newCarList, i);
            if (car != null) {
                // The row is inflated without a parent, so its root layout_ attributes are dropped
                // and addView gives it default LinearLayout params.
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.list_car_item, null, false);
                AsyncImageView carImage = (AsyncImageView) contentView.findViewById(R.id.img_car_pic);
                carImage.setImageUrl(car.getSerialPic(), R.drawable.middle_default_car);
                TextView titleTextView = (TextView) contentView.findViewById(R.id.txt_car_name);
                titleTextView.setText(car.getSerialName());
                TextView priceTextView = (TextView) contentView.findViewById(R.id.txt_car_price);
                priceTextView.setText(car.getPrice());
                TextView manuTextView = (TextView) contentView.findViewById(R.id.txt_car_manu_name);
                manuTextView.setText(car.getSubsidy());

                mLinearLayout.addView(contentView);

                // Each listener captures its own final car, so a tap opens the series of the row
                // it was built from.
                contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newenergy_new_car_item_click");
                        SerialDetailActivity.start(getContext(), car.getSerialId(), car.getSerialName(), 12);
                    }
                });
            }
        }
    }

    @OnClick({R.id.new_energy_new_car_btn})
    protected void onNewCarBtnClick(){
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newenergy_find_car_click");

        //goto Find car page
        NewEnergyFindCarActivity.start(getContext());
    }

    public void setData(ArrayList<Car> newCarList){
        // A list whose ListUtils.size is 0 only hides the view; rows already in the container are
        // left as they are.
        if (ListUtils.size(newCarList) == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Rows are cleared first, so repeated setData calls replace the list rather than
            // append to it.
            mLinearLayout.removeAllViews();
            addCarItems(newCarList);
        }
    }
}
