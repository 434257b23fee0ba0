/*
 * Dialog themes, each carrying the style resource that DatePickerDialog passes to setStyle in
 * onCreate.
 */
package com.tencent.qqcar.ui.view.datetime;

import com.tencent.qqcar.R;

/**
 * 选择器对话框的主题
 */
public enum DateTheme {
    THEME_DEFAULT(R.style.DatePickerDialogTheme);

    private final int styleRes;

    DateTheme(int styleRes) {
        this.styleRes = styleRes;
    }

    public int getStyleRes() {
        return styleRes;
    }
}
