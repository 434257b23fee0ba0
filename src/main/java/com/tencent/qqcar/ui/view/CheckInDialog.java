/*
 * A dialog sized to the full display width and full height that shows an icon, an optional title
 * and message, a text input and an OK button. The constructor inflates the layout, sizes the
 * window and looks up each view. Callers then fill the dialog through the setters, call
 * showSafely, read the trimmed input with getQqText, and close it with dismissSafely. Both
 * showSafely and dismissSafely run their work on the activity's UI thread and do nothing while the
 * activity is null or finishing.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 签到弹框
 */
public class CheckInDialog extends Dialog {

    private EditText qqEdit;
    private ImageView topIcon;
    private ImageView closeButton;
    private TextView okButton;
    private TextView titleText;
    private TextView messageText;
    private Activity activity;

    public CheckInDialog(Activity activity) {
        super(activity, R.style.Common_Dialog);
        // The layout must be inflated before initViews runs, because findViewById finds nothing
        // until then and every setter would then fail on a null view.
        setContentView(R.layout.dlg_check_in_layout);
        this.activity = activity;
        initWindow();
        // Only outside touches are blocked; setCancelable is left at its default, so the back key
        // is not disabled here.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        topIcon = (ImageView) findViewById(R.id.check_top_icon);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        titleText = (TextView) findViewById(R.id.msg_title_tv);
        messageText = (TextView) findViewById(R.id.msg_tv);
        qqEdit = (EditText) findViewById(R.id.check_qq_edit);
        okButton = (TextView) findViewById(R.id.ok_btn);
    }

    /**
     * If the window, its attributes or its window manager is missing, the method returns and the
     * style's default size stays. Otherwise the height fills the parent and the width becomes the
     * display's pixel width; with no display, the width keeps its earlier value.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window == null || window.getAttributes() == null
                || window.getWindowManager() == null)
            return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        Display display = window.getWindowManager().getDefaultDisplay();
        if (display != null) {
            layoutParams.width = display.getWidth();
        }
        window.setAttributes(layoutParams);
    }

    public View getQqEdit() {
        return qqEdit;
    }

    /**
     * The input is trimmed, so "  123 " gives "123" and input made only of spaces gives an empty
     * string.
     */
    public String getQqText() {
        return qqEdit.getText().toString().trim();
    }

    /**
     * The dismiss runs on the UI thread, so this may be called from any thread. The isShowing
     * check skips a dialog that is already closed, and any exception from dismiss is logged
     * instead of propagated.
     */
    public void dismissSafely() {
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isShowing())
                        dismiss();
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        });
    }

    public void setTopIcon(int resID) {
        topIcon.setImageResource(resID);
    }

    /**
     * A null listener is ignored, and any listener already on the close button stays.
     */
    public void setCloseListener(View.OnClickListener listener) {
        if (listener == null)
            return;
        closeButton.setOnClickListener(listener);
    }

    /**
     * The title view becomes visible only here, so without this call it keeps the visibility the
     * layout gives it.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * The text is always replaced, but the click listener is replaced only when the one given is
     * non-null.
     */
    public void setOkButton(String text, View.OnClickListener listener) {
        okButton.setText(text);
        if (null != listener) {
            okButton.setOnClickListener(listener);
        }
    }

    public void showSafely() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    show();
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        });
    }

    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }
}
