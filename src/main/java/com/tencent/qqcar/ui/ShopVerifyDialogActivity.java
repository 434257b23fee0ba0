/*
 * Checks a shop ticket code passed in the launching intent and, when the server accepts it,
 * returns the verified ticket to the caller as the activity result. onCreate reads the code and
 * starts the request through getNewsId. The HTTP callbacks onSuccess2 and onError2 turn each
 * outcome into a Handler message. MessageHandler then dismisses the loading dialog and either
 * returns the ticket, shows a toast and closes, or shows a blocking alert. The ticket field is
 * written in onSuccess2 and read when the pass message is handled.
 */
package com.tencent.qqcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ShopVerifyTicket;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.utils.ToastUtils;

public class ShopVerifyDialogActivity extends BaseActivity implements View.OnClickListener,HttpResponseListener2{
	
	private static final int MSG_WHAT_LOADING = 100;
	private static final int MSG_WHAT_CHECKED_PASSED = 101;
	private static final int MSG_WHAT_CHECKED_INVALID = 102;
	private static final int MSG_WHAT_CHECKED_NONETWORK = 103;
	private static final int MSG_WHAT_LOADING_ERROR = 104;
	private LoadingDialog loadingDialog;
	private String ticketCode;
	private ShopVerifyTicket ticket;
    
    /**
     * The Handler is created while the activity is constructed, so its messages run on the main
     * looper; the HTTP callbacks post here instead of touching views themselves.
     */
    private Handler mHandler = new Handler( new MessageHandler() );
    private class MessageHandler implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			// Once the activity is finishing, late results are dropped, so no dialog is shown and
			// no result is set.
			if (isFinishing()) {
				return true;
			}
			
			switch( msg.what ){ 
			case MSG_WHAT_LOADING:
				// Messages are only sent after onCreate has created loadingDialog, which happens
				// only when a ticket code is present.
				loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
				break;
			case MSG_WHAT_CHECKED_NONETWORK:
				loadingDialog.dismiss();
				ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
				closeActivity();
				break;
			case MSG_WHAT_CHECKED_PASSED:
				loadingDialog.dismiss();
				Intent i = new Intent();
				// onSuccess2 stores ticket before posting this message, so the caller gets the
				// checked ticket under "shop_ticket" with RESULT_OK.
				i.putExtra("shop_ticket", ticket);
				setResult(RESULT_OK, i);
				closeActivity();
				break;
			case MSG_WHAT_CHECKED_INVALID:
				loadingDialog.dismiss();
				String errorMsg = (String) msg.obj;
				// A null or empty server message falls back to the generic invalid-ticket text.
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = getString(R.string.shop_verify_error_invalid);
				}
				// The activity stays open behind the alert and closes only through the alert's
				// button.
				onSuccess3(errorMsg);
				return true;
			case MSG_WHAT_LOADING_ERROR:
				loadingDialog.dismiss();
				ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
				closeActivity();
				break;
			}
			return true;
		}
    }
    
    private void onSuccess3(String errorMsg) {
    	// Back and outside touches cannot dismiss this dialog, so its single button, which
    	// finishes the activity, is the only way out.
    	CommonAlertDialog dialog = new CommonAlertDialog(this);
		dialog.setCancelOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setMessage(errorMsg);
		dialog.showTwoButtons();
		dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		dialog.setConfirmButton(getString(R.string.app_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		dialog.showSafely();
	}

	private void getNewsId() {
    	// No request is sent for an empty code. The loading dialog is queued first, and this
    	// activity receives the response.
    	if (!TextUtils.isEmpty(ticketCode)) {
    		mHandler.sendEmptyMessage(MSG_WHAT_LOADING);
    		TaskHelper.sendRequest(ApiRequests.createShopCheckTicketRequest(ticketCode), this);
    	}
    }

	@Override
	protected void closeActivity() {
		finish();
		overridePendingTransition(R.anim.fading_in,R.anim.fading_out);
	}
	@Override
	public void onClick(View v) {
		// Taps on the root view close the dialog unless it is already finishing, which avoids a
		// second finish and transition.
		if(!isFinishing()) {
			closeActivity();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSlidingEnabled(true);
		setNoAnimation(true);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fading_in,R.anim.fading_out);
		setContentView(R.layout.activity_shop_verify_dialog);
		findViewById(R.id.shop_verify_dialog_root).setOnClickListener(this);
		// A missing or empty code finishes the activity at once, with no request and no loading
		// dialog.
		ticketCode = getIntent().getStringExtra("shop_ticket_code");
		if (!TextUtils.isEmpty(ticketCode)) {
			loadingDialog = new LoadingDialog(this);
			// Cancelling the loading dialog closes the activity; a response that arrives later is
			// dropped by the isFinishing check.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					closeActivity();
				}
			});
			getNewsId();
		} else {
			closeActivity();
		}
	}

	@Override
	public void onSuccess2(HttpRequest request, Object result) {
		// Responses with any other tag are ignored.
		if( HttpTagDispatch.HttpTag.SHOP_CHECK_TICKET.equals(request.getTag()) ){
			ticket = (ShopVerifyTicket) result;
			// A null result, or one that fails isLegalTicket, leads to the generic failure toast,
			// not the invalid-ticket alert.
			if (ticket !=null && ticket.isLegalTicket()) {
				mHandler.obtainMessage(MSG_WHAT_CHECKED_PASSED).sendToTarget();
			}else {
				mHandler.obtainMessage(MSG_WHAT_LOADING_ERROR).sendToTarget();
			}
		}
	}

	@Override
	public void onError2(HttpRequest request, HttpCode httpCode, State errorState) {
		if( HttpTagDispatch.HttpTag.SHOP_CHECK_TICKET.equals(request.getTag()) ) {
			
			// Return codes 0 to 7 inclusive never show the alert. For example, retcode 3 with
			// ERROR_NET_TIMEOUT toasts the no-network text, and retcode 3 with any other code
			// toasts the generic failure; both then close.
			if( errorState.getRetcode() <= 7 && errorState.getRetcode() >= 0) {
				Message msg = null;
				if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
					msg = mHandler.obtainMessage(MSG_WHAT_CHECKED_NONETWORK);
				} else {
					msg = mHandler.obtainMessage(MSG_WHAT_LOADING_ERROR);
				}
				msg.sendToTarget();
			}else{
				//其他错误的话，弹框提示
				mHandler.obtainMessage(MSG_WHAT_CHECKED_INVALID,errorState.getRetmsg()).sendToTarget();
				
				// The alert message is posted first. Codes 15001 to 15003 and code 15005 also
				// record one statistics event each.
				if (errorState.getRetcode() >= 15001 && errorState.getRetcode() <= 15003) {
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_checkorder_checkfail_invalidcardid_notify");
				}else if (errorState.getRetcode() == 15005) {
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_checkorder_checkfail_nomycreate_notify");
				}
			}
		}
	}
}
