/*
 * Shows a full-width alert with a title or success image, an optional message title, a message and
 * cancel/confirm buttons from one layout. The constructor sets the content view first, then sizes
 * the window, finds the views and wires both buttons to a shared listener that closes the dialog.
 * Callers then fill it in through the setters. A listener passed to a button setter replaces that
 * button's closing behaviour.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;

/**
 * 用作提示的Dialog
 * 
 */
public class AlertDialog extends Dialog {

	/**
	 * Used to run dismissal on the activity's UI thread and to skip it once the activity is
	 * finishing.
	 */
	private Activity mActivity;
	private ImageView mSuccImg;
	private TextView mTitleTxt, mMsgTxt, mMsgTxtTitle;
	private Button mCancelBtn, mOkBtn;

	public AlertDialog(Activity ctx) {
		super(ctx, R.style.Common_Dialog);
		this.setContentView(R.layout.dlg_alert_layout);
		mActivity = ctx;
		setProperty();

		this.setCanceledOnTouchOutside(true);
		initView();
		initListener();
	}

	/**
	 * @category 初始化view
	 */
	private void initView() {
		mCancelBtn = (Button) this.findViewById(R.id.btn_cancel);
		mOkBtn = (Button) this.findViewById(R.id.btn_confirm);
		mTitleTxt = (TextView) this.findViewById(R.id.txt_title);
		mMsgTxtTitle = (TextView) this.findViewById(R.id.txt_msg_title);
		mMsgTxt = (TextView) this.findViewById(R.id.txt_msg);
		mSuccImg = (ImageView) this.findViewById(R.id.img_succ);
	}

	/**
	 * @category 初始化view监听事件
	 */
	private void initListener() {
		mCancelBtn.setOnClickListener(onClick);
		mOkBtn.setOnClickListener(onClick);
	}

	/**
	 * @category 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		// A null or empty title falls back to the default title string; either way the title is
		// made visible.
		if (!TextUtils.isEmpty(title))
			mTitleTxt.setText(title);
		else
			mTitleTxt.setText(R.string.dialog_title_msg);

		mTitleTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * @param visible
	 *            true 图片可见，文字不可见; false 图片不可见，文字可见
	 */
	public void setImageVisible(boolean visible) {
		mSuccImg.setVisibility(visible ? View.VISIBLE : View.GONE);
		mTitleTxt.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	/**
	 * @category 设置Message Title，如：密码修改成功，后面紧跟着“确认修改”
	 * @param title
	 */
	public void setMessageTitle(String title) {
		mMsgTxtTitle.setVisibility(View.VISIBLE);
		mMsgTxtTitle.setText(title);
	}

	/**
	 * @category 设置Message内容，
	 * @param msg
	 */
	public void setMessage(String msg) {
		mMsgTxt.setText(msg);
	}

	/**
	 * @category 设置message显示位置
	 * @param gravity
	 */
	public void setMessageGravity(int gravity) {
		mMsgTxt.setGravity(gravity);
	}

	/**
	 * @category 设置取消按钮
	 * @param btnText
	 * @param listener
	 */
	public void setCancelBtn(String btnText, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(btnText))
			mCancelBtn.setText(btnText);
		else
			mCancelBtn.setText(R.string.btn_cancel);

		// A non-null listener replaces the default close listener, so tapping this button no
		// longer closes the dialog by itself; null keeps the default.
		if (listener != null)
			mCancelBtn.setOnClickListener(listener);

		// Unlike setOkBtn, this also makes the button visible.
		mCancelBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * @category 设置确定按钮
	 * @param btnText
	 * @param listener
	 */
	public void setOkBtn(String btnText, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(btnText))
			mOkBtn.setText(btnText);
		else
			mOkBtn.setText(R.string.btn_ok);

		if (listener != null)
			mOkBtn.setOnClickListener(listener);
	}

	/**
	 * @category 点击事件， 用作关闭对话框
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			closeDlg();
		}
	};

	/**
	 * @category 关闭对话框
	 */
	public void closeDlg() {
		// Dismissal is posted to the UI thread so closeDlg can be called from any thread. The
		// isShowing check avoids dismissing a dialog that is already gone.
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (isShowing()) {
						dismiss();
					}
				}
			});
		}
	}

	/**
	 * @category 设置对话框属性
	 */
	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is the full default display width; height wraps the content.
		wl.width = d.getWidth();
		window.setAttributes(wl);
	}
}
