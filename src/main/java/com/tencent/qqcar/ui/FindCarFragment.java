/*
 * Loads the search conditions on a background task, then lists six condition groups. Each row
 * opens a dialog for picking one value, or several values for config. Background results reach the
 * views only through handler messages 257, 258 and 259, and loadState records the load progress.
 * The picks live in price, conditions, selectedConfigs and selectedNames, and every row label is
 * rebuilt from them after each change. The confirm button turns the picks into a
 * FindCarRequestParam, posts a background task and opens FindResultActivity with it.
 */
package com.tencent.qqcar.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.FindCarRequestParam;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 条件选车：价格、级别、国别、燃料、驱动各选一项，配置可多选，确定后进入结果页
 */
public class FindCarFragment extends BaseFragment<android.app.Activity> implements AdapterView.OnItemClickListener, View.OnClickListener {

    /** 条件加载状态：100 加载中，101 失败，102 已加载 */
    private static final int STATE_LOADING = 100;
    private static final int STATE_FAILED = 101;

    /**
     * Order of the group rows. List position n maps to GROUP_KEYS[n] and to entry n of
     * find_car_group_array, so the two must stay aligned.
     */
    private static final String[] GROUP_KEYS = {"price", "level", "country", "fuel", "driver", "config"};
    /**
     * Consecutive pairs form the offered price ranges: entry i pairs PRICE_BOUNDS[i-1] with
     * PRICE_BOUNDS[i], giving ten ranges from 0-5 to 70-100.
     */
    private static final int[] PRICE_BOUNDS = {0, 5, 8, 10, 15, 20, 25, 35, 50, 70, 100};

    /**
     * Set from the inflater in onCreateView. It is used for the adapter, the dialogs and the
     * result Intent.
     */
    Context context;
    /**
     * Null until a valid config arrives in onSuccess2. Until then itemsOf returns an empty list,
     * so the dialogs offer only the no-limit entry or nothing.
     */
    SearchConfig searchConfig;
    /** 已选价格区间，如 "10-15"，"0-0" 表示不限 */
    String price = "0-0";
    /**
     * Holds the picked ConditionItem for each of level, country, fuel and driver. A missing key
     * means no restriction for that group.
     */
    final HashMap<String, Object> conditions = new HashMap<String, Object>();
    /** 已选配置名，形如 ",天窗,导航,"，上报时去掉首尾两个逗号 */
    final StringBuilder selectedNames = new StringBuilder(",");
    /**
     * Holds the same items as selectedNames, in config-list order. Their ids are joined for the
     * request.
     */
    private final ArrayList<ConditionItem> selectedConfigs = new ArrayList<ConditionItem>();
    private int loadState = STATE_LOADING;

    private LoadingView loadingView;
    private ListView listView;
    private ArrayAdapter<String> groupAdapter;

    /**
     * Messages run on the looper of the thread that created the fragment, so background work
     * changes views only through here. Messages are dropped when isActivityAlive() is false.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                case 257:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 258:
                    loadingView.setVisibility(View.GONE);
                    refreshGroups();
                    break;
                case 259:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
            }
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        View root = inflater.inflate(R.layout.fragment_find_car, container, false);
        loadingView = (LoadingView) root.findViewById(R.id.find_car_loading);
        listView = (ListView) root.findViewById(R.id.find_car_condition_list);
        // The adapter starts empty; rows appear only when message 258 calls refreshGroups.
        groupAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(this);
        root.findViewById(R.id.find_car_confirm_btn).setOnClickListener(this);
        // Retry on the error view reruns the whole load, including the FindCarFragment$1 step.
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConfig();
            }
        });
        loadConfig();
        return root;
    }

    /**
     * 先读本地缓存的条件，没有再从网络取
     */
    private void loadConfig() {
        // The state is reset before the task starts, so the check below sees loading unless
        // FindCarFragment$1 changes it.
        updateState(0, STATE_LOADING);
        handler.sendEmptyMessage(257);
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                new FindCarFragment$1(FindCarFragment.this).run();
                // The network request is made only if loadState is still STATE_LOADING after
                // FindCarFragment$1 has run on this task thread. The answer comes back through
                // onSuccess2 or onError2.
                if (loadState == STATE_LOADING) {
                    executeRequest(ApiRequests.createSearchCarConditionRequest(), FindCarFragment.this);
                }
            }

            @Override
            public String getThreadName() {
                return FindCarFragment.class.getSimpleName() + ".loadConfig";
            }
        });
    }

    void updateState(int what, int state) {
        loadState = state;
    }

    /**
     * Any key other than level, country, fuel or driver, including config, gets the config list.
     */
    private List<ConditionItem> itemsOf(String key) {
        if (searchConfig == null) {
            return new ArrayList<ConditionItem>();
        }
        if ("level".equals(key)) return searchConfig.getLevel();
        if ("country".equals(key)) return searchConfig.getCountry();
        if ("fuel".equals(key)) return searchConfig.getFuel();
        if ("driver".equals(key)) return searchConfig.getDriver();
        return searchConfig.getConfig();
    }

    /**
     * Builds a row label as the group title, a full-width colon and the current pick. For example,
     * price "10-15" gives the title followed by 10-15 and the price unit string.
     */
    private String groupTitle(int index) {
        String[] titles = getResources().getStringArray(R.array.find_car_group_array);
        String key = GROUP_KEYS[index];
        String value;
        if ("price".equals(key)) {
            value = "0-0".equals(price) ? getString(R.string.find_price_all) : price + getString(R.string.find_price_unit);
        } else if ("config".equals(key)) {
            // A selection such as ",A,B," (length 5) shows substring(1, 4), which is "A,B". The
            // bare "," means nothing is picked.
            value = selectedNames.length() > 1 ? selectedNames.substring(1, selectedNames.length() - 1) : getString(R.string.car_discount_all);
        } else {
            ConditionItem item = (ConditionItem) conditions.get(key);
            value = item != null ? item.getName() : getString(R.string.car_discount_all);
        }
        return titles[index] + "：" + value;
    }

    /**
     * Rebuilds all six labels from the current picks. It is called after loading and after every
     * dialog choice.
     */
    private void refreshGroups() {
        groupAdapter.clear();
        for (int i = 0; i < GROUP_KEYS.length; i++) {
            groupAdapter.add(groupTitle(i));
        }
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String key = GROUP_KEYS[position];
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if ("price".equals(key)) {
            // Eleven labels: entry 0 is no limit, and entry i is the range that ends at
            // PRICE_BOUNDS[i].
            final String[] labels = new String[PRICE_BOUNDS.length];
            labels[0] = getString(R.string.find_price_all);
            for (int i = 1; i < PRICE_BOUNDS.length; i++) {
                labels[i] = PRICE_BOUNDS[i - 1] + "-" + PRICE_BOUNDS[i] + getString(R.string.find_price_unit);
            }
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For example, which 3 gives PRICE_BOUNDS[2] and PRICE_BOUNDS[3], so price
                    // becomes "8-10"; which 0 restores "0-0".
                    price = which == 0 ? "0-0" : PRICE_BOUNDS[which - 1] + "-" + PRICE_BOUNDS[which];
                    refreshGroups();
                }
            });
        } else if ("config".equals(key)) {
            final List<ConditionItem> items = itemsOf(key);
            String[] names = new String[items.size()];
            final boolean[] checked = new boolean[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = items.get(i).getName();
                // Preselection uses contains, so it depends on how ConditionItem defines equality.
                checked[i] = selectedConfigs.contains(items.get(i));
            }
            builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Ticks change only this local array. The fragment's selection changes only
                    // when OK is pressed, so dismissing the dialog keeps the old picks.
                    checked[which] = isChecked;
                }
            });
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both selections are rebuilt from scratch. The leading ',' is kept and a ','
                    // is added after each name, so the stripping in groupTitle works.
                    selectedConfigs.clear();
                    selectedNames.setLength(0);
                    selectedNames.append(',');
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            selectedConfigs.add(items.get(i));
                            selectedNames.append(items.get(i).getName()).append(',');
                        }
                    }
                    refreshGroups();
                }
            });
        } else {
            final List<ConditionItem> items = itemsOf(key);
            // Entry 0 is the no-limit choice, so list item i sits at dialog index i + 1.
            String[] names = new String[items.size() + 1];
            names[0] = getString(R.string.car_discount_all);
            for (int i = 0; i < items.size(); i++) {
                names[i + 1] = items.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // Removing the key makes idOf return an empty string for this group.
                        conditions.remove(key);
                    } else {
                        conditions.put(key, items.get(which - 1));
                    }
                    refreshGroups();
                }
            });
        }
        builder.show();
    }

    private String idOf(String key) {
        ConditionItem item = (ConditionItem) conditions.get(key);
        return item != null ? item.getId() : "";
    }

    @Override
    public void onClick(View v) {
        // The fragment listens to clicks only for the confirm button; any other view is ignored.
        if (v.getId() != R.id.find_car_confirm_btn) {
            return;
        }
        FindCarRequestParam param = new FindCarRequestParam();
        param.setPriceID(price);
        param.setLevelIds(idOf("level"));
        param.setCountryIds(idOf("country"));
        param.setFuelIds(idOf("fuel"));
        param.setDriverIds(idOf("driver"));
        // Ids are joined by commas with none at the end. For example, ids 3 and 7 give "3,7", and
        // no config pick gives an empty string.
        StringBuilder configIds = new StringBuilder();
        for (ConditionItem item : selectedConfigs) {
            if (configIds.length() > 0) {
                configIds.append(',');
            }
            configIds.append(item.getId());
        }
        param.setConfigIds(configIds.toString());
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // Runs on a background task, so the result screen opens without waiting for it.
                new FindCarFragment$2(FindCarFragment.this).run();
            }

            @Override
            public String getThreadName() {
                return FindCarFragment.class.getSimpleName() + ".report";
            }
        });
        Intent intent = new Intent(context, FindResultActivity.class);
        intent.putExtra("find_condition", param);
        startActivity(intent);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        // Only a valid SearchConfig from the condition request counts as success. Any other tag,
        // or a null or invalid config, is treated as failure.
        if (HttpTagDispatch.HttpTag.SEARCH_CAR_CONDITION.equals(request.getTag())) {
            SearchConfig config = (SearchConfig) result;
            if (config != null && config.isValid()) {
                searchConfig = config;
                updateState(0, 102);
                handler.sendEmptyMessage(258);
                return;
            }
        }
        updateState(0, STATE_FAILED);
        handler.sendEmptyMessage(259);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        // Every error, whatever its code, ends in the same failed state and error view.
        updateState(0, STATE_FAILED);
        handler.sendEmptyMessage(259);
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped before the fragment goes away, so none of them reaches the
        // views afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
