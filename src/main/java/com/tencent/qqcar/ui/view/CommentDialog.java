/*
 * A comment box anchored to the bottom of the screen at full display width. A comment is submitted
 * when the keyboard's editor action fires with non-empty trimmed text and a confirm listener is
 * set. The dialog then closes, the field is cleared, and the text is stored as a tag under
 * R.string.tag_content on the edit view. The confirm listener is then called with that view, so it
 * must read the text from the tag, not from the field. A back key seen by the edit's pre-IME
 * callback closes the dialog. Every cancel or dismiss hides the keyboard through DeviceUtils.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

/**
 * The dialog implements these callbacks so that the constructor can register the dialog itself as
 * its own cancel, dismiss and key listener.
 */
public class CommentDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        EditTextEx.OnKeyEventPreImeListener {

    private EditTextEx commentEdit;
    private Activity activity;
    private View.OnClickListener confirmListener;

    public CommentDialog(Activity activity) {
        super(activity, R.style.Comment_Dialog);
        setContentView(R.layout.dlg_comment_layout);
        this.activity = activity;
        adjustWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Registering the dialog itself here means onCancel and onDismiss below run on every way
        // of closing, so the keyboard is hidden each time.
        setOnCancelListener(this);
        setOnDismissListener(this);
        commentEdit = (EditTextEx) findViewById(R.id.dlg_cmt_et);
        // This routes the edit's key events to onKeyEventPreIme, which closes the dialog on the
        // back key.
        commentEdit.setOnKeyEventPreImeListener(this);
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is in the list, so an Enter key that reports no specific
                // action also submits. Any other id, such as IME_ACTION_PREVIOUS, only closes the
                // dialog.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String toSendContent = commentEdit.getText().toString().trim();
                    // If the text is empty or no confirm listener is set, nothing happens and the
                    // dialog stays open with its text.
                    if (confirmListener != null && !TextUtils.isEmpty(toSendContent)) {
                        CommentDialog.this.dismissSafely();
                        // The text was already copied to toSendContent, so it can be cleared
                        // before the listener runs. For example, typing "  nice car " delivers
                        // "nice car" through the tag while the field shows "".
                        commentEdit.setText("");
                        commentEdit.clearFocus();
                        commentEdit.setTag(R.string.tag_content, toSendContent);
                        confirmListener.onClick(commentEdit);
                    }
                } else {
                    CommentDialog.this.dismissSafely();
                }
                // The method returns true for every action id, so the IME never applies its own
                // default handling.
                return true;
            }
        });
    }

    /**
     * The window gets WRAP_CONTENT height, the display's pixel width and bottom gravity, so the
     * box sits at the screen's bottom edge. The method does nothing when the window, its
     * attributes or its window manager is missing.
     */
    public void adjustWindow() {
        Window menuWindow = getWindow();
        if (menuWindow == null || menuWindow.getAttributes() == null
                || menuWindow.getWindowManager() == null)
            return;
        WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Display display = menuWindow.getWindowManager().getDefaultDisplay();
        if (display != null) {
            layoutParams.width = display.getWidth();
        }
        layoutParams.gravity = Gravity.BOTTOM;
        menuWindow.setAttributes(layoutParams);
    }

    @Override
    public void onKeyEventPreIme(KeyEvent keyEvent) {
        // The key action is not checked, but the isShowing test means only the first back event
        // closes the dialog. The dismiss then triggers onDismiss, which hides the keyboard.
        if (isShowing() && keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
    }

    /**
     * Setting null disables submission: editor actions with text then do nothing.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * The method does nothing while the activity is null or finishing. Editor actions arrive on
     * the UI thread, where runOnUiThread runs the dismiss at once.
     */
    public void dismissSafely() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        });
    }

    public void showSafely() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isShowing()) {
                        show();
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        });
    }

    /**
     * The cancel path from the back key or an outside touch hides the keyboard here, and onDismiss
     * does the same for every close.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        DeviceUtils.hideKeyboardIfShowing(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DeviceUtils.hideKeyboardIfShowing(activity);
    }

}
