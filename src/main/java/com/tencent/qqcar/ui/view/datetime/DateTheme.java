package com.tencent.qqcar.ui.view.datetime;

/**
 * 选择器的主题
 */
public enum DateTheme {
    /**
     * The device's default alert dialog theme.
     */
    THEME_DEFAULT
}
