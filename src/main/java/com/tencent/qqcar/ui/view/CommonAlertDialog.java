/*
 * Full-width dialog built from dlg_alert_layout, with a title, a message and cancel and confirm
 * buttons. The constructor sets the layout, stretches the window, looks up the views and gives
 * both buttons a listener that only dismisses. The setters then replace text, colour, visibility
 * or listener. showSafely and dismissSafely run their work on the owner activity's UI thread and
 * skip it when that activity is null or finishing; they log any exception instead of throwing it.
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
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 自定义弹出框
 */
public class CommonAlertDialog extends Dialog {
	private Activity ownerActivity = null;
	private Button cancelButton;
	private Button confirmButton;
	private TextView titleView;
	private TextView messageView;

	/**
	 * 按钮点击事件，关闭对话框
	 */
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissSafely();
		}
	};

	
	public CommonAlertDialog(Activity activity) {
		super(activity, R.style.Common_Dialog);
		
		// The content view must be set before bindViews, because findViewById looks up the views
		// in this layout.
		setContentView(R.layout.dlg_alert_layout);
		this.ownerActivity = activity;
		adjustWindowSize();
		// 点击空白处可取消
		setCanceledOnTouchOutside(true);

		bindViews();
		bindClickListeners();
	}

	private void bindViews() {
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		titleView = (TextView) findViewById(R.id.txt_msg_title);
		messageView = (TextView) findViewById(R.id.txt_msg);
	}

	private void bindClickListeners() {
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}

	/**
	 * 调整对话框大小<BR>
	 */
	private void adjustWindowSize() {
		final Window window = getWindow();
		// If any piece is missing, the window keeps the size given by its style.
		if(window == null || window.getAttributes() == null || window.getWindowManager() == null) {
			return;
		}

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		Display displayer = window.getWindowManager().getDefaultDisplay();
		if (displayer != null) {
			// 宽度为屏幕宽度
			wl.width = displayer.getWidth();
		}

		// The changed attributes take effect only once they are written back to the window.
		window.setAttributes(wl);
	}

	/**
	 * 显示单个按钮模式,隐藏确认按钮，取消按钮背景为蓝色背景且文字为白色
	 */
	public void showSingleButton() {
		// Leaves only the cancel button, styled as the primary blue button; its click listener is
		// not changed.
		confirmButton.setVisibility(View.GONE);
		cancelButton.setBackgroundResource(R.drawable.common_blue_btn_selector);
		cancelButton.setTextColor(ownerActivity.getResources().getColor(R.color.white));
	}
	
	/**
	 * 设置消息title颜色
	 * @param color
	 */
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            字符串
	 */
	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置取消按钮文字
	 * 
	 * @param cancelButtonText
	 *            按钮文字，为空时使用默认文字
	 * @param clickListener
	 *            按钮点击事件
	 */
	public void setCancelButton(String cancelButtonText, android.view.View.OnClickListener clickListener) {
		if (!TextUtils.isEmpty(cancelButtonText)) {
			cancelButton.setText(cancelButtonText);
		} else {
			cancelButton.setText(R.string.btn_cancel);
		}

		if (clickListener != null) {
			cancelButton.setOnClickListener(clickListener);
		}

		// This setter also makes the cancel button visible, whereas setConfirmButton leaves the
		// confirm button's visibility as it is.
		cancelButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置点击外部区域是否可以退出
	 */
	public void setCancelOnTouchOutside(boolean flag) {
		setCanceledOnTouchOutside(flag);
	}

	/**
	 * 隐藏取消按钮，显示确认按钮
	 */
	public void showTwoButtons() {
		cancelButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置消息框内容对其方式
	 */
	public void setMessageGravity(int gravity){
		messageView.setGravity(gravity);
	}


	/**
	 * 设置消息
	 * 
	 * @param msg
	 *            字符串
	 */
	public void setMessage(String msg) {
		messageView.setText(msg);
		messageView.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置确认按钮文字
	 * 
	 * @param confirmButtonText
	 *            按钮文字，为空时使用默认文字
	 * @param clickListener
	 *            按钮点击事件
	 */
	public void setConfirmButton(String confirmButtonText, android.view.View.OnClickListener clickListener) {
		if (!TextUtils.isEmpty(confirmButtonText)) {
			confirmButton.setText(confirmButtonText);
		} else {
			confirmButton.setText(R.string.btn_ok);
		}

		if (clickListener != null) {
			confirmButton.setOnClickListener(clickListener);
		}

	}

	/**
	 * 安全地关闭对话框
	 */
	public void dismissSafely() {
		// Skips a closing owner entirely. Inside the runnable, the isShowing check makes repeated
		// calls harmless.
		if (ownerActivity == null || ownerActivity.isFinishing()) {
			return;
		}

		// runOnUiThread runs the code at once when called on the UI thread and posts it otherwise,
		// so callers may use this from any thread.
		ownerActivity.runOnUiThread(new Runnable() {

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

	/**
	 * 安全地显示对话框
	 */
	public void showSafely() {
		if (ownerActivity == null || ownerActivity.isFinishing()) {
			return;
		}
		ownerActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Checking isShowing prevents a second show call; failures from show are
					// logged through LogUtil.
					if (!isShowing()) {
						show();
					}
				} catch (Exception e) {
					LogUtil.handleException(e);
				}
			}
		});
	}
}
