/*
 * Sets up the dialog's list and confirm button in the constructor, then loads the cached brand
 * model on a task started through TaskManager. That task flattens every brand group into one list,
 * copies it into brands and sends a message. The handler, tied to the thread that built the
 * dialog, then hands the list to the adapter and refreshes it. Item taps go to the adapter's
 * toggleBrand, and the adapter is given MAX_SELECT when it is created.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.TaskManager;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.ui.adapter.BrandSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌多选对话框：按首字母顺序列出全部品牌，点击切换选中，最多选 MAX_SELECT 个，点“确定”关闭。
 */
public class BrandSelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    /** 最多可选的品牌数 */
    private static final int MAX_SELECT = 3;

    private final Activity activity;
    private final BrandSelectAdapter adapter;
    private final List<Brand> brands = new ArrayList<Brand>();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.setBrands(brands);
            adapter.notifyDataSetChanged();
        }
    };

    public BrandSelectDialog(Activity activity) {
        super(activity, R.style.Common_Dialog);
        this.activity = activity;
        setContentView(R.layout.view_brand_select_dialog);
        ListView listView = (ListView) findViewById(R.id.brand_select_listview);
        TextView confirmView = (TextView) findViewById(R.id.brand_select_confirm);
        adapter = new BrandSelectAdapter(activity, MAX_SELECT);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TaskManager.startRunnableRequest(new Runnable() {
            @Override
            public void run() {
                BrandModel model = CarDataCache.loadBrandModel();
                // A missing cache, or a model without data, leaves the list empty and sends no
                // message.
                if (model != null && model.getData() != null) {
                    List<Brand> list = new ArrayList<Brand>();
                    for (ArrayList<Brand> group : model.getData().values()) {
                        // Null groups are skipped, and the groups are joined in the order the
                        // map's values() returns them.
                        if (group != null) {
                            list.addAll(group);
                        }
                    }
                    brands.clear();
                    brands.addAll(list);
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When toggleBrand returns true, the toast naming MAX_SELECT is shown, unless the activity
        // is finishing.
        if (adapter.toggleBrand(position) && !activity.isFinishing()) {
            android.widget.Toast.makeText(activity, activity.getString(R.string.brand_select_max, MAX_SELECT),
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
