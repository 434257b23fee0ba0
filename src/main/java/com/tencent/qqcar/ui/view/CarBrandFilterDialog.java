/*
 * Builds a right-side brand filter in the constructor. It sizes the window, adds the header row,
 * wires the letter bar to jump the list and starts CarBrandDataLoader. The package-private fields
 * hold the data the loader fills, and bindData, run through the handler, pushes the letters to the
 * letter bar and the brands with their section counts to the adapter. Show and close go through
 * runOnUiThread and are skipped once the activity is finishing. A tap on any row closes the dialog
 * and reports either null for the header or the matching brand.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.task.TaskManager;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.ui.adapter.BrandAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 右侧弹出的品牌筛选框：首行“不限”，其下按首字母分组列出品牌，右侧字母栏快速定位。
 * 品牌数据由 CarBrandDataLoader 在工作线程读取，读完后以消息 0 回到本对话框的线程。
 */
public class CarBrandFilterDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnBrandSelectedListener {
        /** brand 为 null 表示选择了“不限” */
        void onBrandSelected(Brand brand);
    }

    private Activity activity;
    private ListView listView;
    private BladeView letterView;
    private TextView signView;
    private BrandAdapter adapter;
    private OnBrandSelectedListener listener;

    TreeMap<String, ArrayList<Brand>> brandMap;
    List<Brand> brandList = new ArrayList<Brand>();
    HashMap<String, Integer> letterIndexMap = new HashMap<String, Integer>();
    List<String> letters = new ArrayList<String>();
    String[] sections;
    int[] sectionCounts;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bindData();
        }
    };

    public CarBrandFilterDialog(Activity activity) {
        super(activity, R.style.Popwindow_Dialog);
        this.activity = activity;
        setContentView(R.layout.view_car_filter_dialog);
        setCanceledOnTouchOutside(true);
        AppParam appParam = AppParam.getInstance();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is three quarters of the screen width: for example, 1080 px gives 810 px, and
        // integer division drops any remainder.
        params.width = appParam.screenWidth * 3 / 4;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        getWindow().setAttributes(params);

        listView = (ListView) findViewById(R.id.car_filter_listview);
        letterView = (BladeView) findViewById(R.id.car_filter_letter_view);
        signView = (TextView) findViewById(R.id.car_filter_sign);
        // listView is passed as parent only for layout params; false keeps the header out of the
        // list until addHeaderView.
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.view_car_filter_header, listView, false);
        header.setText(R.string.car_filter_all_brand);
        // The header takes position 0, which moves every brand row down by one.
        listView.addHeaderView(header);
        adapter = new BrandAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        letterView.setDialog(signView);
        letterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                // A letter with no entry in letterIndexMap leaves the list where it is.
                Integer position = letterIndexMap.get(letter);
                if (position != null) {
                    listView.setSelection(position);
                }
            }
        });
        TaskManager.startRunnableRequest(new CarBrandDataLoader(this));
    }

    public void setOnBrandSelectedListener(OnBrandSelectedListener listener) {
        this.listener = listener;
    }

    private void bindData() {
        letterView.setLetters(letters);
        letterView.invalidate();
        // sections and sectionCounts are wrapped together, so the adapter receives them along with
        // brandList in one call.
        adapter.setData(brandList, new SectionIndexHelper(sections, sectionCounts));
        adapter.notifyDataSetChanged();
    }

    public void showDialog() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new CarBrandShowRunnable(this));
        }
    }

    public void closeDialog() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new CarBrandDismissRunnable(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before the listener runs, even when no listener is set.
        closeDialog();
        if (listener == null) {
            return;
        }
        // 位置 0 是“不限”，品牌从位置 1 开始
        int index = position - listView.getHeaderViewsCount();
        // With one header, position 0 gives index -1 and reports null, while position 3 gives
        // index 2 and reports brandList.get(2).
        if (index < 0) {
            listener.onBrandSelected(null);
        } else if (index < brandList.size()) {
            listener.onBrandSelected(brandList.get(index));
        }
    }
}
