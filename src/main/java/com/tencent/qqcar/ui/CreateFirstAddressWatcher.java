/*
 * Watches the address field of the first entry-card step. It shows a length warning toast on every
 * change while the text is 40 characters or longer.
 */
package com.tencent.qqcar.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * Warns from 40 characters of address on; nothing stops further input here.
 */
class CreateFirstAddressWatcher implements TextWatcher {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstAddressWatcher(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check runs on each change at or over the limit, so typing a 41st character and
        // deleting from 45 down to 44 both warn again.
        if (!TextUtils.isEmpty(s) && s.length() >= 40) {
            ToastUtils.getInstance().showWarning(activity.getString(R.string.shop_create_address_length_warning));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
