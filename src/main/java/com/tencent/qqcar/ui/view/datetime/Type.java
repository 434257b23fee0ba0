package com.tencent.qqcar.ui.view.datetime;

/**
 * 选择器的类型：年月日或时分
 */
public enum Type {
    YEAR_MONTH_DAY,
    HOURS_MINS
}
