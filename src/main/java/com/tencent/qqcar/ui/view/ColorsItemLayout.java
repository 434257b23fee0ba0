/*
 * LinearLayout that inflates list_color_item into itself on creation; only the two-argument
 * constructor exists, the one used when inflating from XML.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tencent.qqcar.R;

/**
* class comment: 颜色选项
*/
public class ColorsItemLayout extends LinearLayout {

	public ColorsItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context con) {
        LayoutInflater.from(con).inflate(R.layout.list_color_item, this, true);
    }

}
