/*
 * Wires OwnerCertificationActivity to its layout. The constructor finds each required view and
 * stores it in the activity's field. It gives the model, type, license and submit views click
 * listeners that forward to the activity's onClick. Those four views are also kept here, so unbind
 * can detach their listeners. unbind works once; a second call throws, because target is already
 * null.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.TitleBar;

public class OwnerCertificationActivity_ViewBinding implements Unbinder {
    private OwnerCertificationActivity target;
    /**
     * These four references are kept only so unbind can remove their click listeners.
     */
    private View viewModelLayout;
    private View viewTypeLayout;
    private View viewLicenseLayout;
    private View viewSubmit;

    public OwnerCertificationActivity_ViewBinding(final OwnerCertificationActivity target, View source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.owner_certify_title_bar, "field \'mTitleBar\'", TitleBar.class);
        // The description names both the field and the onClick method, and goes into the error if
        // the view is missing.
        View modelView = Utils.findRequiredView(source, R.id.owner_certify_model_rl, "field \'mModelBtnLayout\' and method \'onClick\'");
        target.mModelBtnLayout = modelView;
        this.viewModelLayout = modelView;
        // DebouncingOnClickListener ignores further clicks until the main thread runs the
        // re-enable it posts after each click, so a fast double tap reaches onClick once.
        modelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All four listeners call the same onClick, which tells the views apart by id.
                target.onClick(view);
            }
        });
        target.mModelText = Utils.findRequiredViewAsType(source, R.id.owner_certify_model_tv, "field \'mModelText\'", TextView.class);
        View typeView = Utils.findRequiredView(source, R.id.owner_certify_type_rl, "field \'mTypeBtnLayout\' and method \'onClick\'");
        target.mTypeBtnLayout = typeView;
        this.viewTypeLayout = typeView;
        typeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mTypeText = Utils.findRequiredViewAsType(source, R.id.owner_certify_type_tv, "field \'mTypeText\'", TextView.class);
        View licenseView = Utils.findRequiredView(source, R.id.owner_certify_license_rl, "field \'mLicenseBtnLayout\' and method \'onClick\'");
        target.mLicenseBtnLayout = licenseView;
        this.viewLicenseLayout = licenseView;
        licenseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mLicenseImage = Utils.findRequiredViewAsType(source, R.id.owner_certify_license_iv, "field \'mLicenseImage\'", AsyncImageView.class);
        View submitView = Utils.findRequiredView(source, R.id.owner_certify_submit_tv, "field \'mSubmitBtn\' and method \'onClick\'");
        // The view was already found for the listener, so castView only checks that it is a
        // TextView before storing it.
        target.mSubmitBtn = Utils.castView(submitView, R.id.owner_certify_submit_tv, "field \'mSubmitBtn\'", TextView.class);
        this.viewSubmit = submitView;
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        OwnerCertificationActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared first, so a second unbind fails the check above.
        this.target = null;
        target.mTitleBar = null;
        target.mModelBtnLayout = null;
        target.mModelText = null;
        target.mTypeBtnLayout = null;
        target.mTypeText = null;
        target.mLicenseBtnLayout = null;
        target.mLicenseImage = null;
        target.mSubmitBtn = null;
        // Removing each listener drops the anonymous listeners that hold the activity, before the
        // view references are cleared.
        this.viewModelLayout.setOnClickListener(null);
        this.viewModelLayout = null;
        this.viewTypeLayout.setOnClickListener(null);
        this.viewTypeLayout = null;
        this.viewLicenseLayout.setOnClickListener(null);
        this.viewLicenseLayout = null;
        this.viewSubmit.setOnClickListener(null);
        this.viewSubmit = null;
    }
}
