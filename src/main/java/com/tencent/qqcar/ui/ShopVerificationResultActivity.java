/*
 * Shows the details of one shop coupon ticket passed in the intent and lets the shop confirm it
 * with the server. onCreate binds views, wires listeners and then fills the screen from the
 * ticket, closing at once if the ticket is missing or not legal. The OK button sends a verify
 * request. The network callbacks turn the outcome into a message code, which ResultHandlerCallback
 * shows as a loading dialog, a toast, a failure dialog or a success dialog. Confirming the success
 * dialog returns RESULT_OK to the caller, and queued messages are dropped in onDestroy.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.ShopVerifyTicket;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ToastUtils;

public class ShopVerificationResultActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.shop_veri_result_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.shop_veri_result_status_tv)
    TextView mStatusDescTv;
    @BindView(R.id.shop_veri_result_status_bg_rl)
    RelativeLayout mStatusBgLayout;
    @BindView(R.id.shop_veri_result_status_bg_iv)
    ImageView mStatusIconIv;
    @BindView(R.id.shop_veri_result_orderNum_tv)
    TextView mOrderNumTv;
    @BindView(R.id.shop_veri_result_ticket_status_tv)
    TextView mTicketStatusTv;
    @BindView(R.id.shop_veri_result_ticket_title_tv)
    TextView mTicketTitleTv;
    @BindView(R.id.shop_veri_result_order_time_tv)
    TextView mOrderTimeTv;
    @BindView(R.id.shop_veri_result_enter_time_tv)
    TextView mEnterTimeTv;
    @BindView(R.id.shop_veri_result_user_tv)
    TextView mUserNameTv;
    @BindView(R.id.shop_veri_result_phone_tv)
    TextView mUserPhoneTv;
    @BindView(R.id.shop_veri_result_valid_date_tv)
    TextView mValidDateTv;
    @BindView(R.id.shop_veri_result_cancel_btn)
    Button mCancelBtn;
    @BindView(R.id.shop_veri_result_ok_btn)
    Button mOkBtn;

    /**
     * Created in bindTicketInfo only after the ticket passes its check; ResultHandlerCallback
     * shows and dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Ticket from the intent; it fills the screen and supplies the coupon number for verification.
     */
    private ShopVerifyTicket ticket;
    /**
     * Ticket returned by the verify request; its update time feeds the success dialog.
     */
    private ShopVerifyTicket verifiedTicket;
    /**
     * Built together with the activity on that thread's looper, so every UI update for the request
     * runs in ResultHandlerCallback.
     */
    private Handler handler = new Handler(new ResultHandlerCallback());

    private void getNewsId() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * Shows msg centred in a dialog with a single cancel-labelled button that has no click
     * listener of its own.
     */
    private void showFailDialog(String msg) {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.setMessage(msg);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setConfirmButton(getString(R.string.app_cancel), null);
        dialog.showSafely();
    }

    /**
     * The dialog is made non-cancelable, and its confirm button sets RESULT_OK and finishes, which
     * lets ShopVerificationInputActivity close too. An empty title is passed through unchanged.
     */
    private void onSuccess3(String title) {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.setCancelOnTouchOutside(false);
        // A fixed label is followed by the server's update time; without a time, the dialog has a
        // title only.
        if(verifiedTicket!=null && !TextUtils.isEmpty(verifiedTicket.getUpdateTime())){
            String msg = "核销时间：" + verifiedTicket.getUpdateTime();
            dialog.setMessage(msg);
        }
        dialog.setTitleColor(getResources().getColor(R.color.common_app_main_color));
        dialog.setConfirmButton(getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.showSafely();
    }

    /**
     * Maps the codes posted by verifyCoupon, onSuccess2 and onError2 to UI changes; the values are
     * internal keys shared only by those senders. Every message is consumed, including unknown
     * codes.
     */
    class ResultHandlerCallback implements Handler.Callback {
        private static final int VERIFY_SUCCESS = 0;
        private static final int VERIFY_START = 3;
        private static final int VERIFY_ERROR_NO_NET = 2;
        private static final int VERIFY_ERROR_COMMON = 6;
        private static final int VERIFY_ERROR_SYS = -1000;

        @Override
        public boolean handleMessage(Message msg) {
            // A message arriving after finish() is dropped, so no dialog opens on a closing
            // activity.
            if(isFinishing()){
                return true;
            }
            int what = msg.what;
            switch (what) {
                case VERIFY_START:
                    loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    break;
                case VERIFY_SUCCESS:
                    loadingDialog.dismiss();
                    String title = "";
                    // Only coupon statuses 0 and 2, the ones bindTicketInfo treats as verifiable,
                    // get the success title; any other status leaves the dialog with an empty
                    // title.
                    if(ticket.getCouponStatus() == 0
                            || ticket.getCouponStatus() == 2){
                        title = getString(R.string.shop_verify_success);
                    }
                    onSuccess3(title);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_checkorder_checksucess_notify");
                    break;
                case VERIFY_ERROR_NO_NET:
                    loadingDialog.dismiss();
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    break;
                case VERIFY_ERROR_COMMON:
                    loadingDialog.dismiss();
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    break;
                case VERIFY_ERROR_SYS:
                    loadingDialog.dismiss();
                    // msg.obj carries the server's retmsg from onError2; a null message falls back
                    // to the generic failure text.
                    String errorMsg = (String) msg.obj;
                    if(errorMsg == null) {
                        errorMsg = getString(R.string.shop_verify_fail);
                    }
                    showFailDialog(errorMsg);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Reads the ticket from the intent and fills every row; an absent or illegal ticket finishes
     * the activity before the loading dialog or any text is set.
     */
    private void bindTicketInfo() {
        ticket = (ShopVerifyTicket) this.getIntent().getParcelableExtra("shop_ticket");

        if (ticket == null || !ticket.isLegalTicket()) {
            finish();
            return;
        }

        loadingDialog= new LoadingDialog(this);

        mOrderNumTv.setText(getString(R.string.shop_verify_order_num, ticket.getOrderId()));
        mTicketTitleTv.setText(getString(R.string.shop_verify_ticket, ticket.getCardName()));
        mOrderTimeTv.setText(getString(R.string.shop_verify_order_time, ticket.getCreateTime()));
        // The entry-time row is hidden when the ticket has no entry time, rather than showing an
        // empty label.
        if (!TextUtils.isEmpty(ticket.getEntryTime())) {
            mEnterTimeTv.setText(getString(R.string.shop_verify_enter_time, ticket.getEntryTime()));
        } else {
            mEnterTimeTv.setVisibility(View.GONE);
        }
        mUserNameTv.setText(getString(R.string.shop_verify_user_name, ticket.getUserName()));
        mUserPhoneTv.setText(getString(R.string.shop_verify_user_phone, ticket.getUserPhone()));
        mValidDateTv.setText(getString(R.string.shop_verify_valid_date, ticket.getEndTime()));

        int couponStatus = ticket.getCouponStatus();
        int validStatus = ticket.getStatus();

        // Indexed by coupon status, so 0, 1 and 2 pick these labels in order; a status outside
        // 0..2 leaves the status text as laid out.
        int[] statusStrIds = {
                R.string.shop_verify_status_unentered,
                R.string.shop_verify_status_buged,
                R.string.shop_verify_status_entered};

        if (couponStatus >= 0 && couponStatus <= 2) {
            mTicketStatusTv.setText(statusStrIds[couponStatus]);
        }

        // Branch order decides combinations. Statuses 0 and 2 show the OK button only with
        // validity 0, and status 1 wins over validity: couponStatus 1 with validStatus 1 shows the
        // used message, not the overdue one. A pair such as couponStatus 0 with validStatus 2
        // matches no branch and leaves the header and OK button as in the layout.
        if(couponStatus == 0 && validStatus == 0){
                mStatusDescTv.setText(R.string.shop_verify_success_enter_tip);
                mStatusDescTv.setBackgroundResource(R.color.shop_home_green_bg_color);
                mStatusBgLayout.setSelected(true);
                mStatusIconIv.setImageResource(R.drawable.shop_smile_green);
                mOkBtn.setVisibility(View.VISIBLE);
        } else if(couponStatus == 2 && validStatus == 0) {
            mStatusDescTv.setText(R.string.shop_verify_success_bug_tip);
            mStatusDescTv.setBackgroundResource(R.color.shop_home_green_bg_color);
            mStatusBgLayout.setSelected(true);
            mStatusIconIv.setImageResource(R.drawable.shop_smile_green);
            mOkBtn.setVisibility(View.VISIBLE);

        }
        else if (couponStatus == 1) {
            mStatusDescTv.setText(R.string.shop_verify_error_used);
            mStatusDescTv.setBackgroundResource(R.color.shop_home_blue_bg_color);
            mStatusBgLayout.setSelected(false);
            mStatusIconIv.setImageResource(R.drawable.shop_cry_red);
            mOkBtn.setVisibility(View.GONE);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_checkorder_checkfail_orderhasused_notify");

        } else if (validStatus == 1) {
            mStatusDescTv.setText(R.string.shop_verify_error_overdue);
            mStatusDescTv.setBackgroundResource(R.color.shop_home_blue_bg_color);
            mStatusBgLayout.setSelected(false);
            mStatusIconIv.setImageResource(R.drawable.shop_cry_red);
            mOkBtn.setVisibility(View.GONE);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_checkorder_checkfail_orderoverdue_notify");

        }
    }

    /**
     * onSuccess2 and onError2 act only on requests tagged SHOP_VERIFY_TICKET, and the outcome
     * reaches the UI only through handler messages.
     */
    private void verifyCoupon(String couponCode) {
        // The loading dialog is shown before the request goes out.
        handler.sendEmptyMessage(ResultHandlerCallback.VERIFY_START);
        sendRequest(ApiRequests.createShopVerifyTicketRequest(couponCode), this);
    }

    @Override
    public void onSuccess2(HttpRequest httpRequest, Object data) {
        // A reply counts as success only when it carries a ticket with a non-empty update time;
        // otherwise it becomes the common failure toast. The ticket is kept for the success
        // dialog's message.
        if (HttpTagDispatch.HttpTag.SHOP_VERIFY_TICKET.equals(httpRequest.getTag())) {
            verifiedTicket = (ShopVerifyTicket) data;
            int what = ResultHandlerCallback.VERIFY_SUCCESS;
            if (verifiedTicket == null || TextUtils.isEmpty(verifiedTicket.getUpdateTime())) {
                what = ResultHandlerCallback.VERIFY_ERROR_COMMON;
            }
            handler.obtainMessage(what).sendToTarget();
        }
    }

    @Override
    public void onError2(HttpRequest httpRequest, HttpCode httpCode, State state) {
        if (HttpTagDispatch.HttpTag.SHOP_VERIFY_TICKET.equals(httpRequest.getTag())) {
            Message msg;
            // Return codes outside 0..7 open the failure dialog with the server's retmsg. For
            // example, retcode 8 shows retmsg in a dialog, while retcode 3 with ERROR_NO_CONNECT
            // or ERROR_NET_TIMEOUT shows the no-network toast, and any other case shows the common
            // failure toast.
            if(state.getRetcode()>7||state.getRetcode()<0){
                msg = handler.obtainMessage(ResultHandlerCallback.VERIFY_ERROR_SYS,state.getRetmsg());
            } else {
                if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    msg = handler.obtainMessage(ResultHandlerCallback.VERIFY_ERROR_NO_NET);
                } else {
                    msg = handler.obtainMessage(ResultHandlerCallback.VERIFY_ERROR_COMMON);
                }
            }
            msg.sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_veri_result_cancel_btn:
                finish();
                break;
            case R.id.shop_veri_result_ok_btn:
                // No request is sent when the ticket has no coupon number, so the tap does
                // nothing.
                if (!TextUtils.isEmpty(ticket.getCouponNumber())) {
                    verifyCoupon(ticket.getCouponNumber());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_verify_result);
        ButterKnife.bind(this);
        getNewsId();
        // Views must be bound before bindTicketInfo writes to them; a finish() inside it still
        // lets onCreate return normally.
        bindTicketInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any queued messages so none are handled after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
