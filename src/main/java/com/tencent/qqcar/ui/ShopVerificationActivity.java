/*
 * Entry screen for checking a shop order, with a scan button and a manual-entry button; the scan
 * path is gated on camera permission. onCreate inflates the layout, binds views with ButterKnife
 * and only then calls getNewsId to wire listeners, so the views must be bound first. A scan tap
 * without permission starts HandlePermissionActivity with request code 0. onActivityResult then
 * reads that screen's grant extras and opens either CameraActivity or the app's settings page. The
 * manual button opens ShopVerificationInputActivity directly.
 */
package com.tencent.qqcar.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.LogUtil;

public class ShopVerificationActivity extends BaseActivity implements View.OnClickListener {

    static {
        System.loadLibrary("stlport_shared");
        System.loadLibrary("QrMod");
    }

    @BindView(R.id.shop_veri_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.shop_veri_scan_btn)
    TextView mScanButton;
    @BindView(R.id.shop_veri_input_btn)
    TextView mInputButton;

    /**
     * The back arrow finishes this screen, and both buttons go to this activity's onClick, which
     * tells them apart by view id.
     */
    private void getNewsId() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mScanButton.setOnClickListener(this);
        mInputButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one checkCameraPermission uses, so only returns from
        // HandlePermissionActivity are handled here; a cancelled result or null data does nothing.
        if(requestCode == 0&&resultCode==RESULT_OK) {
            if (data!=null){
                // Missing extras default to false and 0, which match neither branch, so nothing
                // opens.
                boolean grant_result=data.getBooleanExtra("grant_result",false);
                int operate=data.getIntExtra("grant_operate",0);
                if (grant_result){
                    Intent camera = new Intent(this, CameraActivity.class);
                    startActivity(camera);
                }else if (operate==1){
                    // grant_operate 1 without a grant opens this app's settings page. startActivity
                    // throws if nothing handles that action, so the exception is caught and
                    // logged.
                    try{
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(intent);
                    }catch (Exception e){
                        LogUtil.handleException(e);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_veri_scan_btn:
                // When permission is missing, the request screen has already been started, so
                // returning here leaves the camera launch to onActivityResult.
                if (!checkCameraPermission()){
                    return;
                }
                Intent camera = new Intent(this, CameraActivity.class);
                this.startActivity(camera);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_checkorder_scanyard_click");
                break;
            case R.id.shop_veri_input_btn:
                Intent inputCoupon = new Intent(this, ShopVerificationInputActivity.class);
                this.startActivity(inputCoupon);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_checkorder_vouchercard_click");
                break;
            default:
                break;
        }
    }
    /**
     * 权限申请
     * @return true有权限，false没有权限
     */
    private boolean checkCameraPermission() {
        // The two arrays are index-aligned, so each permission's rationale sits at the same
        // position. If the check itself throws, the exception is logged and the method falls
        // through to true.
        try {
            boolean p_camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!p_camera) {
                String[] permissions = {Manifest.permission.CAMERA};
                String[] permissions_des={getString(R.string.permission_access_camera)};
                Intent intent=new Intent(this, HandlePermissionActivity.class);
                intent.putExtra("permissions",permissions);
                intent.putExtra("rationales",permissions_des);
                startActivityForResult(intent,0);
                return false;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_verification);
        ButterKnife.bind(this);
        getNewsId();
    }
}
