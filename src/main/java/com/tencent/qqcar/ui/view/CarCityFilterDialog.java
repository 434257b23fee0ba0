/*
 * A dialog that slides in from the right, three quarters of the screen wide and full height. It
 * lists cities under one "all cities" header row, and a letter bar beside the list jumps to a
 * letter's group. Any message to handler runs bindData, which pushes letters, cityList, sections
 * and sectionCounts into the letter bar and the adapter. Tapping a row closes the dialog and
 * reports that city to the listener, or null for the header row. showDialog and closeDialog post
 * to the activity's UI thread and do nothing once the activity is finishing.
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
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.ui.adapter.CarCityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 右侧弹出的城市筛选框：首行“不限”，其下按首字母分组列出城市，右侧字母栏快速定位。
 * 城市数据由 CarCityDataLoader 在工作线程读取，读完后以消息 0 回到本对话框的线程。
 */
public class CarCityFilterDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnCitySelectedListener {
        /** city 为 null 表示选择了“不限” */
        void onCitySelected(CarCity city);
    }

    private Activity activity;
    private ListView listView;
    private BladeView letterView;
    private TextView signView;
    private CarCityAdapter adapter;
    private OnCitySelectedListener listener;

    TreeMap<String, List<CarCity>> cityMap;
    /**
     * Rows in the same order as the adapter shows them. onItemClick turns a list position into an
     * index here by subtracting the header count.
     */
    List<CarCity> cityList = new ArrayList<CarCity>();
    /**
     * Maps a bar letter to a ListView position that is passed straight to setSelection, so stored
     * positions must already count the header row. A letter with no entry is ignored.
     */
    HashMap<String, Integer> letterIndexMap = new HashMap<String, Integer>();
    List<String> letters = new ArrayList<String>();
    String[] sections;
    int[] sectionCounts;

    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that created the
     * dialog. It ignores msg.what, so any message triggers a rebind.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bindData();
        }
    };

    public CarCityFilterDialog(Activity activity) {
        super(activity, R.style.Popwindow_Dialog);
        this.activity = activity;
        setContentView(R.layout.view_car_filter_dialog);
        setCanceledOnTouchOutside(true);
        AppParam appParam = AppParam.getInstance();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Multiplying before dividing keeps precision in integer math: a 1080-pixel-wide screen
        // gives 1080 * 3 / 4 = 810.
        params.width = appParam.screenWidth * 3 / 4;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        getWindow().setAttributes(params);

        listView = (ListView) findViewById(R.id.car_filter_listview);
        letterView = (BladeView) findViewById(R.id.car_filter_letter_view);
        signView = (TextView) findViewById(R.id.car_filter_sign);
        // Inflated with the list as parent but not attached, so it gets list layout params. It is
        // added before setAdapter, an order that older Android versions require.
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.view_car_filter_header, listView, false);
        header.setText(R.string.car_filter_all_city);
        listView.addHeaderView(header);
        adapter = new CarCityAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The letter bar shows the currently picked letter in signView.
        letterView.setDialog(signView);
        letterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                Integer position = letterIndexMap.get(letter);
                if (position != null) {
                    listView.setSelection(position);
                }
            }
        });
        // Loading starts last, after every view and the adapter that bindData touches has been
        // assigned.
        TaskManager.startRunnableRequest(new CarCityDataLoader(this));
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Each call wraps sections and sectionCounts in a new SectionIndexHelper. invalidate makes the
     * bar redraw with the new letters.
     */
    private void bindData() {
        letterView.setLetters(letters);
        letterView.invalidate();
        adapter.setData(cityList, new SectionIndexHelper(sections, sectionCounts), null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Going through runOnUiThread lets any thread call this. The isFinishing check avoids opening
     * a window over an activity that is going away.
     */
    public void showDialog() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new CarCityShowRunnable(this));
        }
    }

    public void closeDialog() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new CarCityDismissRunnable(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes even when no listener is set, and the close is posted before the
        // listener is told.
        closeDialog();
        if (listener == null) {
            return;
        }
        // 位置 0 是“不限”，城市从位置 1 开始
        int index = position - listView.getHeaderViewsCount();
        if (index < 0) {
            listener.onCitySelected(null);
        } else if (index < cityList.size()) {
            listener.onCitySelected(cityList.get(index));
        }
    }
}
