package com.tencent.qqcar.ui.view.datetime;

/**
 * 日期或时间选择的回调，选择器确认时调用onDateSet
 */
public interface DateTimeSelectListener extends DateSetListener {
}
