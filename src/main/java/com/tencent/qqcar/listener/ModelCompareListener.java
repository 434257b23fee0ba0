/*
 * Callback when a model enters or leaves comparison, with both views, new state and model.
 */
package com.tencent.qqcar.listener;

import android.view.View;
import android.widget.CheckedTextView;

import com.tencent.qqcar.model.Model;

/**
 * 车型加入/移出对比
 */
public interface ModelCompareListener {

    void onCompareChanged(View view, CheckedTextView checkView, boolean isChecked, Model model);
}
