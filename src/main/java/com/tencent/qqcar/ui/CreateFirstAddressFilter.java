/*
 * Input filter on the address field of the first entry-card step. It shows a warning toast when
 * the inserted text fails StringValidator.isValidText.
 */
package com.tencent.qqcar.ui;

import android.text.InputFilter;
import android.text.Spanned;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.StringValidator;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * Only warns about characters StringValidator rejects in the address; returning source keeps the
 * typed text unchanged.
 */
class CreateFirstAddressFilter implements InputFilter {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstAddressFilter(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted source is checked, not the whole field, so each insertion containing a
        // rejected character warns once.
        if (!StringValidator.isValidText(source.toString())) {
            ToastUtils.getInstance().showWarning(activity.getString(R.string.shop_create_entercard_address_invalid_char_error_tip));
        }
        return source;
    }
}
