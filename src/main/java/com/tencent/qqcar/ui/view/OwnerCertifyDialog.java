/*
 * A bottom-sheet dialog with three text options. The first option calls listener.getNewsId, the
 * second calls onImageClick, the third only closes the dialog, and each of the three then
 * dismisses the dialog. The dialog can be cancelled by the back key or an outside touch. It also
 * overrides key dispatch so that releasing the menu or back key closes it through dismissDialog.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

public class OwnerCertifyDialog extends Dialog implements View.OnClickListener {

    private TextView cameraText;
    private TextView imageText;
    private TextView cancelText;
    private OwnerCertifyListener listener;

    public OwnerCertifyDialog(Activity activity) {
        super(activity, R.style.ShareDialog);
        setContentView(R.layout.owner_certify_pop);
        initViews();
        // This runs after initViews, but it only changes the window, so its order relative to the
        // view lookups does not affect those lookups.
        initWindow();
        bindClicks();
    }

    private void initViews() {
        cameraText = (TextView) findViewById(R.id.owner_certify_pop_camera_tv);
        imageText = (TextView) findViewById(R.id.owner_certify_pop_image_tv);
        cancelText = (TextView) findViewById(R.id.owner_certify_pop_cancel_tv);
    }

    private void initWindow() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null && dialogWindow.getAttributes() != null) {
            // lp is the window's own attributes object, so the edits below change it in place
            // before it is passed on.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = -1000; // 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
            lp.gravity = Gravity.BOTTOM;
            this.onWindowAttributesChanged(lp);
        }
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    private void bindClicks() {
        cameraText.setOnClickListener(this);
        imageText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * hide, cancel and dismiss run in that order. cancel fires any registered cancel listener, and
     * any Throwable from the three calls is logged instead of thrown.
     */
    public void dismissDialog() {
        try {
            hide();
            cancel();
            dismiss();
        } catch (Throwable throwable) {
            LogUtil.handleThrowable(throwable, false, "");
        }
    }

    /**
     * 菜单键或返回键抬起时关闭弹框
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release (ACTION_UP) is consumed; the key-down event still passes to
        // super.dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {
            dismissDialog();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            dismissDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setListener(OwnerCertifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The cancel option only falls through to dismiss. Any other view id returns through
        // default without dismissing.
        switch (v.getId()) {
            case R.id.owner_certify_pop_camera_tv:
                if (listener != null) {
                    listener.getNewsId();
                }
                break;
            case R.id.owner_certify_pop_image_tv:
                if (listener != null) {
                    listener.onImageClick();
                }
                break;
            case R.id.owner_certify_pop_cancel_tv:
                break;

            default:
                return;
        }
        // The dialog closes with a plain dismiss, not through dismissDialog.
        this.dismiss();
    }

    /**
     * Callbacks for the first two options; both are called only when a listener has been set.
     */
    public interface OwnerCertifyListener {
        void getNewsId();

        void onImageClick();
    }

}
