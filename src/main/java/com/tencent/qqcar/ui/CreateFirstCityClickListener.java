/*
 * Opens the province and city picker dialog for the first entry-card step. The activity's current
 * choice is preselected when both names are set. The picked result is forwarded to the activity.
 * The dialog is shown through the support fragment manager under the tag province_city.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.view.View;

import com.tencent.qqcar.manager.ShopCityPicker;
import com.tencent.qqcar.model.ShopProvinceCity;
import com.tencent.qqcar.ui.view.ProvinceCityDialogFragment;
import com.tencent.qqcar.utils.StringUtils;

/**
 * City row of ShopCreateFistEntercardActivity: picks province and city; the choice comes back
 * through onProvinceSelected.
 */
class CreateFirstCityClickListener implements View.OnClickListener {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstCityClickListener(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ProvinceCityDialogFragment fragment = new ProvinceCityDialogFragment();
        // The current choice is passed in only when both names are known.
        ShopProvinceCity current = activity.provinceCity;
        // With no choice, or only one of the two names, the dialog gets no arguments at all.
        if (current != null && !StringUtils.isNullOrEmpty(current.getProvinceName())
                && !StringUtils.isNullOrEmpty(current.getCityname())) {
            Bundle arguments = new Bundle();
            arguments.putString("selected_province", current.getProvinceName());
            arguments.putString("selected_city", current.getCityname());
            fragment.setArguments(arguments);
        }
        // Each pick is passed unchanged to onProvinceSelected.
        fragment.setCallback(new ShopCityPicker.CitySelectListener() {
            @Override
            public void onCitySelected(ShopProvinceCity provinceCity) {
                activity.onProvinceSelected(provinceCity);
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "province_city");
    }
}
