package com.tencent.qqcar.ui.view;

import android.content.Context;

import com.tencent.qqcar.R;

/**
 * 警告对话框：带“提示”标题的确认对话框，用于删除、关闭等不可撤销的操作。
 */
public class WarnDialog extends ConfirmDialog {

    public WarnDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.warn_dialog_title));
    }
}
