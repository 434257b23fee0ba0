/*
 * Shows a configuration comparison of the first two selected car models of one series. Launch
 * extras give a series id and an optional first model; requestConfigs sends one request for every
 * selected model id, and onSuccess2/onError2 only pass the outcome to CompareHandlerCallback as
 * handler messages. refreshViews redraws the two top cards and rebuilds the grid data from
 * configsByModelId. That produces a full list and a list of differing values, and the compare
 * button swaps the shared adapter between them. The add card opens a model picker, whose result is
 * appended before all configs are requested again.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.CarConfig;
import com.tencent.qqcar.model.ConfigItem;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.CompareGridAdapter;
import com.tencent.qqcar.ui.adapter.CompareSection;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.stickyheadersgridview.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class SerialCompareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the model picker, checked in onActivityResult so other results are ignored.
     */
    private static final int REQ_CODE_GET_MODEL = 0x101;

    FrameLayout contentLayout;
    private TitleBar titleBar;
    private StickyGridHeadersGridView gridView; // 配置列表
    LoadingView loadingView;

    View topRootLayout; // 顶部布局
    private LinearLayout topContainer1; // 选择车信息容器
    private LinearLayout topContainer2; // 选择车信息容器
    private Button showAllButton; // 显示相同配置按钮
    private CompareGridAdapter compareAdapter; // 对比列表适配器

    /**
     * Starts as "" but loadIntentData overwrites it with the extra, which may be null; the
     * TextUtils.isEmpty check in onClick covers both.
     */
    private String serialId = ""; // 车系ID(从上个页面传递过来)

    /**
     * Order matters: index 0 fills topContainer1 and the first grid column, index 1 fills the
     * second.
     */
    ArrayList<Model> models = new ArrayList<Model>(); // 已选车列表
    /**
     * Looked up by each model's getModelId(); a model with no entry leaves its column with no
     * items.
     */
    Map<String, List<CarConfig>> configsByModelId = new HashMap<String, List<CarConfig>>();

    /**
     * One inner list per car column: index 0 is the first car, index 1 the second car when it
     * contributed any items.
     */
    private ArrayList<ArrayList<ConfigItem>> configItemGroups = new ArrayList<ArrayList<ConfigItem>>();
    private ArrayList<CompareSection> sectionHeaders = new ArrayList<CompareSection>();
    /**
     * Two lists whose items line up by position, each pair sharing the key at the same index of
     * diffKeys.
     */
    private ArrayList<ArrayList<ConfigItem>> diffItemGroups = new ArrayList<ArrayList<ConfigItem>>();
    private ArrayList<CompareSection> diffSectionHeaders = new ArrayList<CompareSection>();
    /**
     * Row keys for the full list, taken from the first car, or from the second car when the first
     * gave none.
     */
    private ArrayList<String> itemKeys = new ArrayList<String>();
    private ArrayList<String> diffKeys = new ArrayList<String>();
    private int showAllState = 0; // 0显示全部,1只显示不同的值

    Handler handler = new Handler(new CompareHandlerCallback(this));

    /**
     * Passing false keeps sectionHeaders and itemKeys, so the empty-selection path of
     * buildCompareData keeps the old headers and keys while every item group is emptied.
     */
    private void clearData(boolean isShowAll) {
        configItemGroups.clear();
        diffItemGroups.clear();
        diffSectionHeaders.clear();
        if (isShowAll) {
            sectionHeaders.clear();
            itemKeys.clear();
        }
        diffKeys.clear();
    }

    /**
     * Matches by model id rather than object identity, because the picker returns a new Model
     * instance; a null model returns false.
     */
    private boolean containsModel(Model model) {
        boolean isOK = false;
        if (model != null) {
            int size = models.size();
            for (int i = 0; i < size; i++) {
                if (models.get(i).getModelId().equals(model.getModelId())) {
                    isOK = true;
                    break;
                }
            }
        }
        return isOK;
    }

    private void bindListeners() {
        titleBar.setBackClickListener(this);
        titleBar.setTopClickListener(this);
        loadingView.setRetryButtonClickedListener(new CompareRetryListener(this));
        showAllButton.setOnClickListener(this);
    }

    // 加载本页面Activity启动时传入的参数
    final void loadIntentData() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_paramconfig_pv");
        serialId = getIntent().getStringExtra("serial_id");
        Model model = getIntent().getParcelableExtra("model");
        titleBar.setTitleText(R.string.serial_detail_config);
        // Message 3 is posted before the models are read, so it is queued ahead of any message
        // from the branches below.
        handler.sendEmptyMessage(3);
        // Cleared so the selection starts from the launch model alone.
        models.clear();
        if (model == null) {
            // Without a launch model no request is sent; message 1 is posted instead.
            handler.obtainMessage(1).sendToTarget();
        } else {
            models.add(model);
            requestConfigs();
        }
    }

    // 刷新整个页面的所有控件
    final void refreshViews() {
        renderTopViews();
        buildCompareData();
    }

    private void renderTopViews() {
        // Skipped while finishing, since this can run from a queued message after finish() was
        // called.
        if (models != null && !isFinishing()) {
            topContainer1.removeAllViews(); // 先清空再说
            topContainer2.removeAllViews();
            int size = models.size();
            // Always builds exactly two cards; a slot past the end of models becomes an "add"
            // placeholder, e.g. one selected model gives card 0 with its names and card 1 as the
            // placeholder.
            for (int i = 0; i < 2; i++) {
                CompareCardHolder card = new CompareCardHolder(this, this, i);
                Model model = null;
                if (size > i) {
                    model = models.get(i);
                }
                if (model == null) {
                    card.titleView.setText(getText(R.string.cmp_compare_car));
                    card.titleView.setGravity(Gravity.CENTER);
                    card.titleView.setVisibility(View.INVISIBLE);
                    card.subtitleView.setText(getText(R.string.cmp_click_to_add));
                    card.subtitleView.setGravity(Gravity.CENTER);
                    card.extraView.setVisibility(View.GONE);
                    // Only the placeholder gets the click listener and the add-view id, so the add
                    // case in onClick can only come from an empty slot.
                    card.getRootView().setOnClickListener(this);
                    card.getRootView().setId(R.id.csd_cmp_detail_add_view);
                } else {
                    card.titleView.setText(model.getModelName());
                    card.subtitleView.setText(model.getSerialName());
                }
                if (i == 0) {
                    topContainer1.addView(card.getRootView(), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    topContainer2.addView(card.getRootView(), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // Comparing only makes sense with two cars, so the toggle button is hidden for zero or
            // one model.
            if (2 == models.size()) {
                showAllButton.setVisibility(View.VISIBLE);
            } else {
                showAllButton.setVisibility(View.GONE);
            }
        }
    }

    private void buildCompareData() {
        if (models != null && models.size() > 0) {
            // 取两辆车的配置列表
            List<CarConfig> secondModelList = null;
            List<CarConfig> firstModelList = null;
            // With more than two models only the first two are compared.
            if (models.size() == 1) {
                firstModelList = configsByModelId.get(models.get(0).getModelId());
            } else if (models.size() >= 2) {
                firstModelList = configsByModelId.get(models.get(0).getModelId());
                secondModelList = configsByModelId.get(models.get(1).getModelId());
            }

            ArrayList<ConfigItem> currentItemList = new ArrayList<ConfigItem>();
            ArrayList<ConfigItem> lastItemList = new ArrayList<ConfigItem>();
            // Keyed as sectionTitle + "_" + key so the same key in different sections does not
            // collide when matching the second car.
            Map<String, ConfigItem> configMap = new HashMap<String, ConfigItem>();
            ArrayList<ConfigItem> currentItemListDiff = new ArrayList<ConfigItem>();
            ArrayList<ConfigItem> lastItemListDiff = new ArrayList<ConfigItem>();
            // LinkedHashMap keeps the diff sections in the order their first differing item was
            // found.
            Map<String, Integer> firstSectionTitleMap = new LinkedHashMap<String, Integer>();

            clearData(true);

            // 将第一辆车的配置信息放入列表
            if (firstModelList != null) {
                for (int i = 0; i < firstModelList.size(); i++) { // 产生各个Section标题
                    List<ConfigItem> list = firstModelList.get(i).getInfo();
                    CompareSection compareSection = new CompareSection();
                    compareSection.title = firstModelList.get(i).getTitle();
                    compareSection.count = list.size();
                    // sectionHeaders was just cleared, so inserting at i is the same as appending.
                    sectionHeaders.add(i, compareSection);
                    for (int j = 0, size = list.size(); j < size; j++) {
                        ConfigItem configItem = list.get(j);
                        itemKeys.add(configItem.getKey());
                        currentItemList.add(configItem);
                        configMap.put(compareSection.title + "_" + configItem.getKey(), configItem);
                    }
                }
            }

            // 将第二辆车的配置信息放入列表
            boolean isNeedReserve = false; // 是否需要保存diff
            // If the first car gave no keys or headers, these flags let the second car supply them
            // so the grid still has rows.
            boolean needUpdateObjectListFirst = (itemKeys.size() == 0); // 用于更新Keys
            boolean needUpdateObjectListSecond = (sectionHeaders.size() == 0); // 用于更新Section标题
            if (secondModelList != null) {
                // Diffs are collected only when the first car has items to compare against.
                if (configMap.size() > 0) {
                    isNeedReserve = true;
                }

                for (int i = 0; i < secondModelList.size(); i++) {
                    List<ConfigItem> list = secondModelList.get(i).getInfo();
                    String sectionTitle = secondModelList.get(i).getTitle();
                    for (int j = 0; j < list.size(); j++) {
                        ConfigItem configItem = list.get(j);
                        // j == 0 adds one header per section from its first item, so in this path
                        // a section with no items gets no header.
                        if (needUpdateObjectListSecond && j == 0) { // 第一辆车没有Section标题
                            // 产生各个Section标题
                            CompareSection compareSection = new CompareSection();
                            compareSection.title = secondModelList.get(i).getTitle();
                            compareSection.count = list.size();
                            sectionHeaders.add(compareSection);
                        }
                        if (needUpdateObjectListFirst) {
                            itemKeys.add(configItem.getKey());
                        }
                        lastItemList.add(configItem);

                        if (isNeedReserve && configItem != null) {
                            String key = configItem.getKey();
                            // Null and empty values are both turned into "", so they compare as
                            // equal and are not reported as a difference.
                            String value = TextUtils.isEmpty(configItem.getValue()) ? "" : configItem
                                    .getValue();
                            ConfigItem cfgItem = configMap.get(sectionTitle + "_" + key);
                            if (cfgItem != null) { // 保存选择的项有相同的项
                                String fValue = TextUtils.isEmpty(cfgItem.getValue()) ? ""
                                        : cfgItem.getValue();
                                // E.g. the first car has "2.0T" and the second "1.5T" for the same
                                // section and key: the key goes into diffKeys, both items are
                                // appended at the same index, and that section's count goes up by
                                // one.
                                if (!value.equals(fValue)) { // "显示不同"要显示的项
                                    diffKeys.add(key);
                                    currentItemListDiff.add(cfgItem);
                                    lastItemListDiff.add(configItem);
                                    // 累计各个Section在其中的数目
                                    sectionTitle = secondModelList.get(i).getTitle();
                                    if (firstSectionTitleMap.containsKey(sectionTitle)) {
                                        firstSectionTitleMap.put(sectionTitle,
                                                firstSectionTitleMap.get(sectionTitle) + 1);
                                    } else {
                                        firstSectionTitleMap.put(sectionTitle, 1);
                                    }
                                }
                            }
                        }
                    }
                }

                // Turns the per-section diff counts into headers, so each header's count equals
                // the number of diff rows it spans.
                for (Map.Entry<String, Integer> entry : firstSectionTitleMap
                        .entrySet()) { // 产生各个Section标题
                    CompareSection compareSection = new CompareSection();
                    compareSection.title = entry.getKey();
                    compareSection.count = entry.getValue();
                    diffSectionHeaders.add(compareSection);
                }
            }
            // The first column is always added, even when empty, so the second car's items stay at
            // group index 1.
            configItemGroups.add(currentItemList);
            // Diff groups exist only when the second car contributed items, and they may still be
            // empty if nothing differs.
            if (lastItemList.size() > 0) {
                configItemGroups.add(lastItemList);
                diffItemGroups.add(currentItemListDiff);
                diffItemGroups.add(lastItemListDiff);
            }
            showAllItems();
        } else {
            // 删除了所有选择的车,列表返回初始状态
            if (itemKeys.size() > 0) {
                clearData(false);
                showAllItems();
            }
        }
    }

    // 当前显示不同列表
    private void showDiffItems() {
        // Resets the grid before its data is swapped, the same way showAllItems does.
        AppHelper.resetGrid(gridView);

        compareAdapter.setData(diffSectionHeaders, diffKeys, diffItemGroups);
    }

    // 当前显示所有列表
    private void showAllItems() {
        AppHelper.resetGrid(gridView);

        compareAdapter.setData(sectionHeaders, itemKeys, configItemGroups);
        compareAdapter.notifyDataSetChanged();
    }

    private void requestConfigs() {
        int size = models.size();
        if (size > 0) {
            // Builds a comma-separated id list, e.g. ids "101" and "205" become "101,205", so one
            // request covers every selected model.
            String modelIds = "";
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    modelIds = models.get(0).getModelId();
                } else {
                    modelIds += "," + models.get(i).getModelId();
                }
            }
            // Passes this activity as the callback target, which routes the result to onSuccess2
            // or onError2.
            sendRequest(ApiRequests.createCarConfigListRequest(modelIds), this);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTagDispatch.HttpTag.CAR_CONFIG_LIST.equals(request.getTag())) {
            // 对比车型详情（配置）接口
            if (data instanceof Map) {
                // The handler was created on the thread that constructed the activity, so the work
                // for the response runs there rather than on the callback's thread.
                Message msg = handler.obtainMessage(0);
                msg.obj = data;
                msg.sendToTarget();
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.CAR_CONFIG_LIST.equals(request.getTag())) {
            // 对比车型详情接口
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT
                    || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    public void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.csd_cmp_content_layout);
        titleBar = (TitleBar) findViewById(R.id.csd_cmp_title_bar);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.csd_cmp_gridview);
        loadingView = (LoadingView) findViewById(R.id.csd_cmp_detail_loadingview);
        topRootLayout=findViewById(R.id.csd_cmp_top_root_layout);
        topContainer1 = (LinearLayout) findViewById(R.id.csd_cmp_top_container1);
        topContainer2=(LinearLayout)findViewById(R.id.csd_cmp_top_container2);
        showAllButton = (Button) findViewById(R.id.csd_cmp_show_all_btn);
        // The initial background matches showAllState 0, the full list.
        showAllButton.setBackgroundResource(R.drawable.ic_cmp_detail_hide);
        compareAdapter = new CompareGridAdapter(this);
        gridView.setAdapter(compareAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result that carries the model extra is handled.
        if ((requestCode == REQ_CODE_GET_MODEL) && (data != null)
                && (data.hasExtra("tencent.intent.extra.get_model_result"))) {
            Model model = data.getParcelableExtra("tencent.intent.extra.get_model_result");
            // A model that is already selected is not added again; message 20 is posted instead
            // and no request is sent.
            if (containsModel(model)) {
                // 添加的选择车已经存在
                handler.obtainMessage(20).sendToTarget();
            } else {
                models.add(model);
                // Re-requests configs for all selected models, not just the new one.
                requestConfigs();
            }
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_paramconfig_model_selected");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getBackButton()) {
            finish();
        } else if (v == titleBar.getTitleTv()) {
            // Tapping the title scrolls the grid back to the top.
            gridView.setSelection(0);
        } else {
            switch (v.getId()) {
                case R.id.csd_cmp_detail_add_view:
                    // The picker needs a series id, so without one the tap does nothing.
                    if (!TextUtils.isEmpty(serialId)) {
                        //点击新增后，跳转至选择车型页面
                        Intent intent = new Intent(this, ChooseCarModelActivity.class);
                        intent.putExtra("serial_id", serialId);
                        intent.putExtra("tencent.intent.extra.get_model", true);
                        // Passes the ids already selected to the picker.
                        ArrayList<String> selectModelIds = new ArrayList<String>();
                        for (Model model : models) {
                            selectModelIds.add(model.getModelId());
                        }
                        intent.putStringArrayListExtra("model_ids",selectModelIds);
                        startActivityForResult(intent, REQ_CODE_GET_MODEL);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_paramconfig_add");
                    }
                    break;
                case R.id.csd_cmp_show_all_btn:
                    // Flips showAllState and swaps both the button icon and the adapter data
                    // between the full list and the diff list.
                    if (showAllState == 1) { // 当前显示不同,切换到所有
                        showAllState = 0;
                        showAllButton.setBackgroundResource(R.drawable.ic_cmp_detail_hide);
                        showAllItems();
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_paramconfig_hidesame_cancel");
                    } else { // 当前显示所有,切换到不同
                        showAllState = 1;
                        showAllButton.setBackgroundResource(R.drawable.ic_cmp_detail_show);
                        showDiffItems();
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_paramconfig_hidesame_done");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_detail_compare);
        // Views must be bound before listeners are attached and before loadIntentData sets the
        // title and starts a request.
        initViews();
        bindListeners();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            // Drops queued messages so CompareHandlerCallback does not touch views after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
