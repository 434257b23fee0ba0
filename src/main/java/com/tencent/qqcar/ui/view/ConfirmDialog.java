package com.tencent.qqcar.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.qqcar.R;

/**
 * 确认对话框：标题（可无）、内容和确定/取消两个按钮。按钮文字为空时保留默认的“确定”“取消”。
 */
public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_confirm_dialog);
        titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        messageView = (TextView) findViewById(R.id.confirm_dialog_message);
        positiveButton = (TextView) findViewById(R.id.confirm_dialog_positive);
        negativeButton = (TextView) findViewById(R.id.confirm_dialog_negative);
        // 未设置标题时不显示标题栏
        titleView.setVisibility(View.GONE);
        // 未设置监听时按钮只关闭对话框
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        positiveButton.setOnClickListener(dismissListener);
        negativeButton.setOnClickListener(dismissListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
        }
        if (listener != null) {
            positiveButton.setOnClickListener(listener);
        }
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            negativeButton.setText(text);
        }
        if (listener != null) {
            negativeButton.setOnClickListener(listener);
        }
    }
}
