/*
 * Series detail tab that lists the models stored in CompareDao and opens CompareActivity from a
 * button. The list is read on a background task each time the fragment resumes or its tab settles.
 * The names come back to the main thread through a handler, which refills the adapter, shows or
 * hides the empty text and enables the compare button. Results that arrive after the fragment is
 * detached, or while the activity is finishing, are dropped.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.db.CompareDao;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.ui.view.SerialTabPage;

import java.util.ArrayList;

/**
 * 车系详情：对比页（已加入对比的车型，可进入对比）
 */
public class CSDCompareFragment extends SerialTabPage implements View.OnClickListener {

    private CSDFragmentActivity activity;
    private ListView listView;
    private TextView emptyText;
    private TextView compareButton;
    private ArrayAdapter<String> adapter;

    /**
     * Runs on the thread that built the fragment, so the adapter and views are only touched there
     * and never from the background task.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A result that arrives after the fragment left its activity is discarded, so no views
            // are touched.
            if (activity == null || activity.isFinishing() || !isAdded()) {
                return true;
            }
            // The cast relies on loadCompareModels being the only sender; it always sends a
            // non-null list.
            ArrayList<String> names = (ArrayList<String>) msg.obj;
            adapter.clear();
            adapter.addAll(names);
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            // 至少两款车型才能对比
            compareButton.setEnabled(names.size() > 1);
            return true;
        }
    });

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this page is hosted by any activity other than
        // CSDFragmentActivity.
        this.activity = (CSDFragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_csd_compare, container, false);
        listView = (ListView) root.findViewById(R.id.csd_compare_list);
        emptyText = (TextView) root.findViewById(R.id.csd_compare_empty);
        compareButton = (TextView) root.findViewById(R.id.csd_compare_btn);
        // The backing list starts empty; only the handler fills it.
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        compareButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The models are read again on every resume, so the list matches the stored models
        // whenever the page comes back to the front.
        loadCompareModels();
    }

    private void loadCompareModels() {
        // The CompareDao read runs on a TaskHelper thread instead of the main thread.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<Model> models = CompareDao.getModels();
                // A null result from CompareDao is treated like an empty list.
                if (models != null) {
                    for (Model model : models) {
                        if (model != null) {
                            // Each row is the series name and the model name joined by one space;
                            // for example, series "A4L" and model "2.0T" give "A4L 2.0T".
                            names.add(model.getSerialName() + " " + model.getModelName());
                        }
                    }
                }
                // Sent even when empty, so the handler shows the empty text; a list of size 0 or 1
                // also disables the compare button.
                handler.obtainMessage(0, names).sendToTarget();
            }

            @Override
            public String getThreadName() {
                return CSDCompareFragment.class.getSimpleName() + ".loadCompareModels";
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.csd_compare_btn) {
            startActivity(new Intent(activity, CompareActivity.class));
        }
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onPageSettled() {
        // 综述页可能刚加减了对比车型
        if (adapter != null) {
            // adapter is null until onCreateView has run, so a settle before the view exists loads
            // nothing and onResume loads later.
            loadCompareModels();
        }
    }

    @Override
    public void onDestroy() {
        // Pending results are dropped so the handler never runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
