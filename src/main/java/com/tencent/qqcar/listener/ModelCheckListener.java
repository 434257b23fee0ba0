/*
 * Reports a Model's checked state together with the view and the CheckedTextView that changed.
 */
package com.tencent.qqcar.listener;

import android.view.View;
import android.widget.CheckedTextView;

import com.tencent.qqcar.model.Model;

public interface ModelCheckListener {
    void onModelChecked(View view, CheckedTextView checkedTextView,
                        boolean isChecked, Model model);
}
