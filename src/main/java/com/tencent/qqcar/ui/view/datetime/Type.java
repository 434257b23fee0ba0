package com.tencent.qqcar.ui.view.datetime;

/**
 * 选择器要选的内容
 */
public enum Type {
    /** 年月日 */
    YEAR_MONTH_DAY,
    /** 时分 */
    HOURS_MINS
}
