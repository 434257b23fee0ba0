/*
 * Base fragment that keeps a typed reference to its host activity, reports pause and resume to
 * StatReporter, and sends HTTP requests through TaskHelper, with itself usable as the
 * HttpResponseListener2. The success and error callbacks are empty, for subclasses to override.
 * onCommonError acts only when loginMode holds something other than -1: it switches the login type
 * and shows a non-cancellable dialog whose confirm button opens LoginActivity with that mode.
 * isActivityAlive guards the dialog, so it is not built once the host is finishing or the fragment
 * is detached.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.utils.DeviceUtils;

/**
 * Fragment的基类<BR>
 * 功能描述：拥有弹出登录提示框功能，网络请求回调
 */
public class BaseFragment<T extends Activity> extends Fragment implements HttpResponseListener2{

	/**
	 * Set in onAttach and null before the first attach, which isActivityAlive checks before any
	 * dialog is created.
	 */
	protected T activity;
	
	/**
	 * 登录方式
	 */
	private int loginMode = -1;
	
	/**
	 * 显示登录对话框
	 * 
	 * @param tips 提示
	 */
	private void showLoginDialog(String tips) {
		if (!isActivityAlive()) {
			return;
		}
		
		final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCancelOnTouchOutside(false);
		dialog.setMessage(tips);
		dialog.setTitleColor(getResources().getColor(R.color.common_app_main_color));
		dialog.setCancelButton(getString(R.string.close), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismissSafely();
			}
		});
		dialog.setConfirmButton(getString(R.string.app_login), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Passes the same loginMode that onCommonError gave to
				// DeviceUtils.switchLoginType, so the login screen opens in the mode just switched
				// to.
				intent.putExtra("login_mode", loginMode);
				startActivity(intent);
				dialog.dismissSafely();
			}
		});
		dialog.showSafely();
	}

	@Override
	public void onSuccess2(HttpRequest httpRequest, Object response) {
		
	}


	@Override
	public void onError2(HttpRequest httpRequest, HttpCode httpCode, State errorState) {
		
	}

	/**
	 * 通用协议返回错误处理<BR>
	 * 登录方式有效时切换登录类型并弹出登录对话框
	 */
	@Override
	public void onCommonError(State errorState) {
		if (loginMode != -1) {
			DeviceUtils.switchLoginType(loginMode);
			showLoginDialog(getString(R.string.error_login_invalid));
		}
	}

	/**
	 * 发送请求
	 * 
	 * @param request 请求体
	 * @param listener 请求回调
	 */
	protected void executeRequest(HttpRequest request, HttpResponseListener2 listener) {
		TaskHelper.sendRequest(request, listener);
	}
	
	/**
	 * 判断当前Activity是否存活<BR>
	 * 当Activity为null、正在finishing或Fragment未添加时返回false
	 */
	protected boolean isActivityAlive() {
		return (activity != null && !activity.isFinishing() && isAdded());
	}

	/**
	 * 加载前的操作
	 */
	public void onLoadStart(){
		
	}

	/**
	 * 加载完成后的操作
	 */
	public void onLoadEnd(){
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Because of erasure the cast to T is unchecked, so a host of another Activity type is not
		// rejected at this point.
		this.activity = (T) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

    @Override
    public void onPause() {
        super.onPause();
        StatReporter.reportPause(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatReporter.reportResume(getContext());
    }
}
