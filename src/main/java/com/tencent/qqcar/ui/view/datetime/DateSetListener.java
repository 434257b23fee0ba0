/*
 * Receives the picked time when the date picker dialog is confirmed.
 */
package com.tencent.qqcar.ui.view.datetime;

/**
 * 选择器点了“确定”：millseconds 为选中的时刻
 */
public interface DateSetListener {
    void onDateSet(DatePickerDialog timePickerView, long millseconds);
}
