/*
 * Callback that hands over the selected city as a CarCity.
 */
package com.tencent.qqcar.listener;

import com.tencent.qqcar.model.CarCity;

/**
 * 城市选中
 */
public interface OnCitySelectedListener {

    void onCitySelected(CarCity city);
}
