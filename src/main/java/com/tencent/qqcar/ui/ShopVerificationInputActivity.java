/*
 * Manual coupon-code entry step of shop verification. Text typed into the edit field is cached in
 * searchText, and an IME action sends it to ShopVerifyDialogActivity with request code 1. A legal
 * ticket returned from there is passed to ShopVerificationResultActivity with request code 2, and
 * a RESULT_OK from that screen finishes this one as well. The edit field starts hidden behind a
 * tip view and is revealed by tapping the search row.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ShopVerifyTicket;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;

public class ShopVerificationInputActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener{

    @BindView(R.id.shop_veri_input_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.shop_veri_input_search_rl)
    View mSearchLayout;
    @BindView(R.id.shop_veri_input_search_et)
    EditText mSearchEdit;
    @BindView(R.id.shop_veri_input_search_tv)
    TextView mEditTipText;

    /**
     * Latest text of the edit field, refreshed on every change; it is null until the user types.
     */
    private String searchText;
    private void getNewsId() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEdit.addTextChangedListener(this);
        mSearchEdit.setOnEditorActionListener(this);
        mSearchLayout.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 proceeds only with a ticket that passes isLegalTicket; otherwise the user
        // stays on this screen.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ShopVerifyTicket ticket = (ShopVerifyTicket) data.getParcelableExtra("shop_ticket");
            if(ticket != null && ticket.isLegalTicket()){
                Intent verify = new Intent(ShopVerificationInputActivity.this, ShopVerificationResultActivity.class);
                verify.putExtra("shop_ticket", ticket);
                this.startActivityForResult(verify, 2);
            }
        }else if(requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shop_veri_input_search_rl:
                // Swaps the tip text for the edit field and forces focus and the soft keyboard so
                // the user can type at once.
                mEditTipText.setVisibility(View.GONE);
                mSearchEdit.setVisibility(View.VISIBLE);
                mSearchEdit.setFocusable(true);
                mSearchEdit.setFocusableInTouchMode(true);
                mSearchEdit.requestFocus();
                DeviceUtils.showKeyboard(ShopVerificationInputActivity.this, mSearchEdit);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Nearly every IME action counts as submit, so the keyboard's action key works whatever
        // imeOptions the layout sets.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Soft keyboards report the action with a null event, while a hardware Enter arrives
            // as a down and an up; accepting only null or ACTION_DOWN opens the dialog once per
            // press. Empty or null text is ignored.
            if(!TextUtils.isEmpty(searchText) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)){
                Intent dialogIntent=new Intent(ShopVerificationInputActivity.this,ShopVerifyDialogActivity.class);
                dialogIntent.putExtra("shop_ticket_code",searchText);
                startActivityForResult(dialogIntent,1);
            }
        }
        // Returning true consumes every action, including ones not matched above.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_verification_input);
        ButterKnife.bind(this);
        getNewsId();
    }

}
