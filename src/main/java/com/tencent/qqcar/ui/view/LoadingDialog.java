/*
 * Modal loading indicator sized to the whole default display, centred, and not closed by touches
 * outside it. showWithMessage can replace the text before showing, and dismissSafely hides the
 * dialog. Both run on the calling thread and log any exception from show or dismiss instead of
 * passing it on.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 加载提示框
 */
public class LoadingDialog extends Dialog {

    private Activity mActivity;
    private TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.Loading_Dialog);
        mActivity = activity;
        setContentView(R.layout.dialog_loading_layout);
        setWindowFullscreen();
        setCanceledOnTouchOutside(false);

        messageView = (TextView) findViewById(R.id.txt_loading_msg);
    }

    private void setWindowFullscreen() {
        Window window = getWindow();
        if (window != null && window.getAttributes() != null && window.getWindowManager() != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            // Display.getWidth and getHeight give the default display size in pixels. If the
            // display is null, the window keeps its style size but still gets centred gravity.
            Display display = window.getWindowManager().getDefaultDisplay();
            if (display != null) {
                wl.height = display.getHeight();
                wl.width = display.getWidth();
            }
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }
    }

    public void dismissSafely() {
        if (mActivity != null && isShowing()) {
            try {
                // On API 16 and above dismiss is tried even while the activity is finishing. Below
                // that level it is tried only while the activity is not finishing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !mActivity.isFinishing()) {
                    dismiss();
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
    }

    public void showWithMessage(String message) {
        // Nothing happens while the host is finishing or the dialog is already showing, so
        // repeated calls do not stack. A null or empty message keeps the previous text, which is
        // the layout's text on the first call.
        if (mActivity != null && !mActivity.isFinishing() && !isShowing()) {
            try {
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                }
                show();
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
    }
}
