/*
 * Plain holder for the views of one row of the model list. Only modelView is set at construction;
 * the view fields start null.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 车型列表中一行的控件。
 */
class ModelItemHolder {
    final SerialModelView modelView;
    TextView modelKeyText;
    TextView topLine;
    RelativeLayout carConfigLayout;
    TextView modelNameText;
    TextView priceText;
    View compareLayout;
    CheckedTextView compareCheckBox;
    View askPriceButton;
    View calculatorButton;

    ModelItemHolder(SerialModelView modelView) {
        this.modelView = modelView;
    }
}
