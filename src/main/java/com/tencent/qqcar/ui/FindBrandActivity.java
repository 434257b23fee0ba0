/*
 * Lets the user pick up to a limited number of car brands from a list grouped by letter, then
 * returns the picks to the caller. onCreate binds the views and wires the listeners. loadBrands
 * then reads the limit and any preselected brands from the intent, and posts a task that loads the
 * cached brand groups and reports back through messages to handler. BrandMessageHandler switches
 * the loading view. When data arrives, it flattens the groups into one list, records each letter's
 * first row for the BladeView index, and builds the adapter. Item clicks toggle selections, reset
 * clears them, and confirm returns them as the "brand" extra with RESULT_OK.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.BrandSelectAdapter;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Acts as its own click listener for the title bar and both buttons, and as the list's item click
 * listener.
 */
public class FindBrandActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.find_brand_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.find_brand_loading)
    LoadingView mBrandLoadingView;
    @BindView(R.id.find_brand_list_plv)
    ListViewEx mBrandListView;
    @BindView(R.id.find_brand_letter_bv)
    BladeView mLetterListView;
    @BindView(R.id.find_brand_result_tv)
    TextView mResultText;
    @BindView(R.id.find_brand_sign_dialog)
    TextView mSignDialog;
    @BindView(R.id.find_brand_reset_tv)
    TextView mResetBtn;
    @BindView(R.id.find_brand_confirm_tv)
    TextView mConfirmBtn;

    /**
     * Built without a Looper argument, so it is tied to the thread that constructs the activity;
     * the loader task posts its results here so that view updates happen on that thread.
     */
    private Handler handler = new Handler(new BrandMessageHandler());

    /**
     * Each value is the row of that letter's first brand in the flattened list, rebuilt on every
     * data message; it stays null until data arrives, which the letter listener checks.
     */
    private HashMap<String, Integer> letterPositions; // 首字母分类索引
    private BrandSelectAdapter adapter;
    private int maxSelectedCount = 5; // 默认最大可选品牌数量为5，如若修改此时需要传入 brand_max_selected_count 参数
    private TreeMap<String, List<Brand>> brandsByLetter; // 字母索引下品牌分组
    /**
     * Stays null unless the intent carries a brand extra.
     */
    private ArrayList<Brand> selectedBrands; // 已选的品牌

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_brand);
        // Must run before getNewsId and loadBrands, because both touch the bound views.
        ButterKnife.bind(this);
        getNewsId();
        // Listeners are attached before any data loads; the handlers guard on adapter or
        // letterPositions being null until then.
        loadBrands();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any queued loader messages so none of them reaches the views after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class BrandMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // The what codes come only from the task in loadBrands: 4096 shows the loading state,
            // 4097 carries the letter map, and 4100 shows the empty state.
            switch (msg.what) {
                case 4096:
                    mBrandLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 4097:
                    mBrandLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    if (msg.obj != null) {
                        // Copies the groups into the activity's own sorted map, replacing any
                        // earlier load, and then rebuilds the index and adapter from it.
                        brandsByLetter.clear();
                        brandsByLetter.putAll((TreeMap<String, List<Brand>>) msg.obj);
                        buildLetterIndex();
                    }
                    break;
                case 4100:
                    mBrandLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                default:
            }
            // Returning true marks every message as handled here.
            return true;
        }

        /**
         * 建立首字母的索引
         */
        private void buildLetterIndex() {
            letterPositions = new HashMap<String, Integer>();
            List<String> letters = new ArrayList<String>();
            List<Brand> list = new ArrayList<Brand>();
            if (brandsByLetter != null && brandsByLetter.size() > 0) {
                list.clear();
                int position = 0;
                for (Map.Entry<String, List<Brand>> entry : brandsByLetter.entrySet()) {
                    String key = entry.getKey();
                    List<Brand> data = entry.getValue();
                    if (data != null && data.size() > 0) {
                        letterPositions.put(key, position);
                        letters.add(key);
                        position += data.size();
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setFirstLetter(key);
                        }
                        list.addAll(data);
                    }
                }
                // Only non-empty letters reach the blade, so every letter it shows has an entry in
                // letterPositions.
                mLetterListView.setLetters(letters);
                mLetterListView.setDialog(mSignDialog);
                mLetterListView.invalidate();

                adapter = new BrandSelectAdapter(FindBrandActivity.this, maxSelectedCount);
                adapter.setBrands(list);
                // Preselected brands from the intent are applied here, so the summary and the
                // count below already reflect them.
                adapter.setSelectedBrands(selectedBrands);
                mBrandListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mResultText.setText(adapter.getSelectedNames());
                updateConfirmButton(adapter.getSelectedCount());
            }
        }
    }

    /**
     * 读取品牌数据
     */
    private void loadBrands() {
        brandsByLetter = new TreeMap<>();
        try {
            Intent intent = getIntent();
            if (null != intent && intent.hasExtra("brand_max_selected_count")) {
                maxSelectedCount = intent.getIntExtra("brand_max_selected_count", 5);
            }
            if (null != intent && intent.hasExtra("brand")) {
                selectedBrands = intent.getParcelableArrayListExtra("brand");
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        // The task first posts the loading message, then a 4097 message with the cached data when
        // that data is non-empty, and otherwise 4100; a null model and empty data both end in the
        // empty state.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return FindBrandActivity.class.getSimpleName();
            }

            @Override
            public void execute() {
                handler.obtainMessage(4096).sendToTarget();
                BrandModel model = CarDataCache.loadBrandModel();
                if (model != null && model.getData() != null && model.getData().size() > 0) {
                    handler.obtainMessage(4097, model.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(4100).sendToTarget();
                }
            }
        });
    }

    /**
     * Wires all click listeners to the activity, and gives the letter blade a listener that jumps
     * the list to the pressed letter's first row.
     */
    private void getNewsId() {
        mResetBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mTitleBar.setTopClickListener(this);
        mTitleBar.setBackClickListener(this);

        mBrandListView.setOnItemClickListener(this);
        mLetterListView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {

            @Override
            public void onLetterSelected(String letter) {
                // 滚动listview到相应位置
                if (letterPositions != null && letterPositions.containsKey(letter)) {
                    mBrandListView.setSelection(letterPositions.get(letter));
                    // Shows the pressed letter in the overlay view that buildLetterIndex handed to
                    // the blade.
                    mSignDialog.setVisibility(View.VISIBLE);
                    mSignDialog.setText(letter);
                }
            }
        });
    }

    /**
     * 刷新确定按钮文字
     */
    private void updateConfirmButton(int selectedCount) {
        if (selectedCount != 0) {
            mConfirmBtn.setText(getString(R.string.find_brand_ok) + selectedCount);
        } else {
            mConfirmBtn.setText(R.string.find_brand_ok);
        }
    }

    /**
     * 上报确认选择品牌的点击事件
     *
     * @param selectedBrands 选择的品牌列表
     */
    private void reportSelectedBrands(ArrayList<Brand> selectedBrands) {
        try {
            if (null == selectedBrands || selectedBrands.size() <= 0) {
                Properties props = new Properties();
                props.put("brandName", "");
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_brand_ok_click", props);
            } else {
                for (Brand brand : selectedBrands) {
                    if (null != brand && !TextUtils.isEmpty(brand.getName())) {
                        Properties props = new Properties();
                        props.put("brandName", brand.getName());
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_brand_ok_click", props);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the title bar's parts and the two buttons.
        if (v == mTitleBar.getBackButton()) {
            finish();
        } else if (v == mTitleBar.getTitleTv()) {
            if (mBrandListView != null) {
                mBrandListView.smoothScrollToPosition(0);
            }
        } else if (v == mResetBtn) {
            // Reset and confirm do nothing until the adapter exists, which is not until the first
            // data message.
            if (adapter != null) {
                mResultText.setText("");
                adapter.clearSelection();
                updateConfirmButton(0);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_brand_reset_click");
            }
        } else if (v == mConfirmBtn) {
            if (adapter != null) {
                ArrayList<Brand> selectedBrands = adapter.getSelectedBrands();
                // With no selection the result is RESULT_OK with no extras, so callers must treat
                // a missing brand extra as nothing chosen.
                if (null != selectedBrands && selectedBrands.size() > 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("brand", selectedBrands);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                // Reported before finish; reporting cannot block finishing because it catches its
                // own errors.
                reportSelectedBrands(selectedBrands);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // List positions include any header views, so the click position is shifted to an
            // index into the adapter's brand list; for example, one header and position 4 give
            // index 3.
            int containsHeaderCount = mBrandListView.getHeaderViewsCount();
            int index = position - containsHeaderCount;
            // True means the toggle would exceed the limit; a toast is then shown, and the summary
            // and button keep their current text.
            boolean isOverflowSelected = adapter.toggleBrand(index);
            if (isOverflowSelected) {
                // A limit of one brand uses its own message.
                if (maxSelectedCount == 1) {
                    ToastUtils.getInstance().showToast(getString(R.string.new_energy_find_brand_overflow));
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.find_brand_overflow));
                }
            } else {
                mResultText.setText(adapter.getSelectedNames());
                updateConfirmButton(adapter.getSelectedCount());
            }
            // Runs on both paths so that the rows' checked state is redrawn.
            adapter.notifyDataSetChanged();
        }
    }
}
