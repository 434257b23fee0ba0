/*
 * Bottom-anchored dialog fragment that holds a province and city wheel picker. onCreate reads the
 * starting selection from the "selected_province" and "selected_city" arguments. That must happen
 * before onCreateView, which builds the ShopCityPicker from those values. onResume resizes the
 * window every time the fragment resumes. OK passes the picker's selected city to the listener and
 * dismisses; Cancel only dismisses.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.ShopCityPicker;

public class ProvinceCityDialogFragment extends DialogFragment implements View.OnClickListener{

    private String selectedProvince;
    private String selectedCity;

    private ShopCityPicker.CitySelectListener callback;
    /**
     * The stored callback is installed on the picker only when OK is tapped, so it replaces any
     * listener the picker already had. If the callback is null, the picker's own listener, if it
     * has one, still receives the result.
     */
    public void setCallback(ShopCityPicker.CitySelectListener callback) {
        this.callback = callback;
    }

    private ShopCityPicker manager;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The OK case has no break and falls through to the cancel case, so the dialog is
            // dismissed right after the listener is notified.
            case R.id.wheel_btn_ok:
                if(callback != null){
                    manager.setSelectListener(callback);
                }
                if(manager.getSelectListener() != null){
                    manager.getSelectListener().onCitySelected(manager.getSelectedCity());
                }
            case R.id.wheel_btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if(getArguments() != null){
            selectedProvince = getArguments().getString("selected_province");
            selectedCity = getArguments().getString("selected_city");
        }
        //软键盘始终隐藏
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The dialog is built by hand with the Wheel_Dialog style and no title. DialogFragment
        // puts the view returned by onCreateView into it.
        Dialog dialog = new Dialog(getActivity(), R.style.Wheel_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true) ;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The layout is inflated without a parent. The window's width, height and gravity are set
        // later in onResume.
        View view = inflater.inflate(R.layout.shop_province_city_layout, null);
        ((TextView)view.findViewById(R.id.wheel_btn_cancel)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.wheel_btn_ok)).setOnClickListener(this);
        manager = new ShopCityPicker(getActivity(), view, selectedProvince, selectedCity);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window gets the full display width, a wrapping height and bottom-centre gravity.
        // Because this runs on every resume, the size is set again after the fragment comes back.
        Window window = getDialog().getWindow();
        if (window != null && window.getAttributes() != null && window.getWindowManager() != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Display display = window.getWindowManager().getDefaultDisplay();
            if (display != null) {
                wl.width = display.getWidth();
            }
            wl.gravity = Gravity.BOTTOM | Gravity.CENTER;
            window.setAttributes(wl);
        }
    }
}
