/*
 * Callback for a picked brand, with its position in the list.
 */
package com.tencent.qqcar.listener;

import com.tencent.qqcar.model.Brand;

/**
 * 品牌选中
 */
public interface OnBrandSelectedListener {

    void onBrandSelected(int pos, Brand brand);
}
