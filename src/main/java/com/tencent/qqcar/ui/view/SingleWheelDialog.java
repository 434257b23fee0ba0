/*
 * Bottom-anchored single-column wheel for picking a city. setData fills the wheel with city names
 * and preselects the entry whose name equals the condition's content. OK writes the city at the
 * wheel's current item into that condition and passes condition.getParam() to the listener. Both
 * buttons first call dismissSafely. setData must run before OK is tapped, because the OK handler
 * reads the cities and the condition.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.SearchCondition;
import com.tencent.qqcar.model.YaoHaoCity;
import com.tencent.qqcar.ui.view.wheelview.ArrayWheelAdapter;
import com.tencent.qqcar.ui.view.wheelview.WheelSelectListener;
import com.tencent.qqcar.ui.view.wheelview.WheelView;

import java.util.List;

public class SingleWheelDialog extends Dialog {

    private WheelView wheelView;// 转轮

    private TextView okView;// 选择完成
    private TextView cancelView;// 取消选择

    private String selectedValue = null; // 选中的值
    private int selectedIndex = -1; // 选中的索引

    private int itemStyle = 0;//条目样式
    //条件数据
    private SearchCondition condition;
    //城市数据
    private List<YaoHaoCity> cities;
    //选择回调监听
    private WheelSelectListener selectListener;

    //宿主Activity
    private Activity activity;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // dismissSafely posts the dismiss to the UI thread, so the wheel's current item can
            // still be read below. The Cancel button only dismisses; a plain dismiss does not fire
            // the cancel listener.
            dismissSafely();

            if (okView == v && selectListener != null) {
                if (selectedValue == null) {
                    selectedValue = "";
                }

                // The city is taken from the wheel's current item, not from selectedValue. The
                // SearchCondition passed to setData is changed in place before its param goes to
                // the listener.
                YaoHaoCity city = cities.get(wheelView.getCurrentItem());
                condition.setId(city.getCityId());
                condition.setContent(city.getCityName());
                selectListener.onSelected(condition.getParam());
            }
        }
    };

    private void findViews() {
        okView = (TextView)findViewById(R.id.wheel_btn_ok);
        cancelView = (TextView)findViewById(R.id.wheel_btn_cancel);
        wheelView = (WheelView)findViewById(R.id.single_wheel);
    }

    private void bindListeners() {
        okView.setOnClickListener(clickListener);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectListener.onCancel();
            }
        });

        cancelView.setOnClickListener(clickListener);

        // Cancelling with the back key or a touch outside tells the listener, if one is set, and
        // then dismisses.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (selectListener != null) {
                    selectListener.onCancel();
                }
                dialog.dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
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

    /**
     * The content view is set before setupWindow and findViews, so findViewById can locate the
     * wheel and the two buttons.
     */
    public SingleWheelDialog(Activity context) {
        super(context, R.style.Wheel_Dialog);
        setContentView(R.layout.view_single_condition_wheel);

        activity = context;

        setupWindow();

        setCanceledOnTouchOutside(true);

        findViews();
        bindListeners();
    }

    public void dismissSafely() {
        // Does nothing while the host is finishing. Otherwise it dismisses on the UI thread, and
        // only if the dialog is showing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    public void setSelectListener(WheelSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * A null city list or null condition leaves the wheel unchanged. curIndex ends on the last
     * city whose name equals the condition content, or stays 0 when none match. For example, with
     * cities [A, B, C] and content "B", the wheel opens on B at index 1.
     */
    public void setData(List<YaoHaoCity> citys,SearchCondition conditions) {
        if(conditions==null || citys==null) return;

        // getDimensionPixelSize turns the dimension resource into a whole number of pixels for the
        // wheel's text size.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.textsize_40);

        condition = conditions;
        cities = citys;

        String[] allValueLabels = new String[cities.size()];
        int curIndex = 0;
        for (int i=0;i<cities.size();++i) {
            allValueLabels[i] = cities.get(i).getCityName();

            if(conditions.getContent().equals(allValueLabels[i]))
            {
                curIndex = i;
            }
        }

        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(activity, allValueLabels);
        wheelAdapter.setTextSize(size);
        wheelAdapter.setSelectedIndex(selectedIndex);
        wheelAdapter.setItemStyle(itemStyle);
        wheelView.setViewAdapter(wheelAdapter);

        // 默认选中当前条件数据
        wheelView.setCurrentItem(curIndex);
        selectedValue = allValueLabels[curIndex];
    }
}
