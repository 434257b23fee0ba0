/*
 * Shows a side-by-side comparison of car models: a horizontal strip of model cards on top and a
 * vertical list of config groups with sticky headers below, and scrolling the list moves the top
 * strip with it. The starting models come from the launching intent and live in one CompareTable
 * that every method reads and updates. Config data is fetched by a single request for all model
 * ids, and onSuccess2 and onError2 turn the outcome into message codes for CompareMessageHandler.
 * That handler is the only place that switches between loading, error and content states, and code
 * 0 copies the table into both adapters. Adding a model goes through a picker activity, then
 * onActivityResult, then a background task and a new request; removing a model only redraws from
 * the table.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.CompareTable;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.IntValueCallback;
import com.tencent.qqcar.manager.ModelManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.CompareDetailAdapter;
import com.tencent.qqcar.ui.adapter.CompareTopItemAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.StickyHeaderRV.HeaderScrollListener;
import com.tencent.qqcar.ui.view.StickyHeaderRV.HorizontalScrollLayoutManager;
import com.tencent.qqcar.ui.view.StickyHeaderRV.StickyHeaderDecoration;
import com.tencent.qqcar.ui.view.StickyHeaderRV.StickyHeaderManager;
import com.tencent.qqcar.ui.view.StickyHeaderRV.TopScrollSyncListener;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 对比详情页
 */
public class CompareDetailActivity extends BaseActivity implements View.OnClickListener, IntValueCallback, HeaderScrollListener {
    @BindView(R.id.cmp_detail_title_bar) protected TitleBar mTitleBar;         // 标题栏
    @BindView(R.id.cmp_detail_loadingview) protected LoadingView mLoadingView;   // loading控件
    @BindView(R.id.cmp_detail_top_func_btn) protected TextView mFunBtn;           // 横屏时显示的按钮：隐藏相同项/显示全部

    @BindView(R.id.cmp_detail_top_recyclerview) protected RecyclerView mTopRecyclerView;  // 顶部recyclerView
    @BindView(R.id.cmp_detail_recyclerview) protected RecyclerView mStickyRecyclerView;   // 主体recyclerView
    private CompareTopItemAdapter topItemAdapter;           // 顶部recyclerView的adapter
    private CompareDetailAdapter detailAdapter;             // 主体recyclerView的adapter
    private StickyHeaderDecoration stickyDecoration;        // 主体recyclerView的吸顶ItemDecoration

    private Button rightTitleButton;    // 标题栏的右侧按钮
    private String serialId;            // 车系id

    /**
     * Passed straight to CompareTable.getGroups on every refresh; onClick flips it between 0 and
     * 1, so toggling regroups the data without a new request.
     */
    private int hideSameItems = 0;      // 隐藏相同项的flag.0: 可以隐藏; 1：隐藏
    /**
     * Set once in initData to a third of the screen width, e.g. 1080 px gives 360; the top cards
     * use it minus the px_20 padding, and the landscape button is exactly this wide.
     */
    private int itemWidth;              // 对比项的宽度
    private boolean isPortrait;         // 是否竖屏

    private CompareTable compareModels;             // 对比车款列表
    /**
     * Used by both launches in onReset, so onActivityResult accepts the picked model from either
     * activity.
     */
    private final int REQUEST_CODE = 101;   // 请求车款的requestCode
    /**
     * Created with no Looper argument, so it is bound to the thread building the activity, the
     * main thread; other code posts codes here, and only CompareMessageHandler touches the views.
     */
    Handler handler = new Handler(new CompareMessageHandler());

    /**
     * 添加车款进行对比
     */
    private void addCompareModel(final Model model) {
        if (model == null) {
            return;
        }
        // The add runs in a task posted to TaskHelper rather than inline, and its feedback returns
        // to the screen through handler messages.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // When the manager accepts the model, the local table gets it too, and a fresh
                // request covers every id; no loading message is sent, so the current view stays
                // until the response redraws it.
                if (ModelManager.getInstance().addModel(model)) {
                    compareModels.addModel(model);
                    loadCompareDetail(compareModels.getModelIds(), false);
                } else {
                    // 已经在对比列表中
                    handler.obtainMessage(20).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return CompareDetailActivity.class.getSimpleName() + ".addCompare";
            }
        });
    }

    /**
     * 加载对比车款信息
     * @param modelIds 车款id
     * @param loading  是否显示loading
     */
    private void loadCompareDetail(String modelIds, boolean loading) {
        // One request fetches configs for every id in the string; passing this as callback routes
        // the result to onSuccess2 or onError2, which match it by the CAR_CONFIG_LIST tag.
        HttpRequest request = ApiRequests.createCarConfigListRequest(modelIds);
        sendRequest(request, this);
        request.setEnabled(false);
        // Only the first load and retries pass true; adding a model reloads without the overlay.
        if (loading) {
            handler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * 初始化标题栏右侧按钮并刷新界面
     */
    private void getNewsId() {
        // The right button lives inside TitleBar, so it is looked up there; it must exist before
        // messages 0 or 3 are handled, because both set its visibility.
        rightTitleButton = (Button) mTitleBar.findViewById(R.id.title_right_btn);
        rightTitleButton.setText(R.string.cmp_hide_the_same_item);
        rightTitleButton.setOnClickListener(this);
        // The refresh is only queued here; it runs after onCreate returns, by which time initData
        // has built both adapters.
        refreshViews();
    }

    /**
     * 绑定listeners
     */
    private void bindListeners() {
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the title bar jumps the config list back to its first row.
                mStickyRecyclerView.scrollToPosition(0);
            }
        });
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry refetches every current model and shows the loading overlay.
                loadCompareDetail(compareModels.getModelIds(), true);
            }
        });
    }

    /**
     * 初始化runtime data and ui data.
     */
    private void initData() {
        compareModels = new CompareTable();
        // Without the models extra the table stays empty, and the setup and request below still
        // run.
        if (getIntent() != null && getIntent().hasExtra("tencent.intent.extra.compare_models")) {
            if (getIntent().hasExtra("serial_id")) {
                serialId = getIntent().getStringExtra("serial_id");
            }
            ArrayList<Model> models = getIntent().getParcelableArrayListExtra("tencent.intent.extra.compare_models");
            if (ListUtils.size(models) > 0) {
                compareModels.addModels(models);
            } else {
                // finish only marks the activity as finishing; the rest of this method still runs,
                // and CompareMessageHandler drops every later message once isFinishing is true.
                finish();
            }
        }
        // Read from the current configuration; onConfigurationChanged keeps it up to date
        // afterwards.
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        itemWidth = AppConfig.getInstance().getScreenWidth() /3;
        initTopRecycler();
        initStickyRecycler();
        // getNewsId already queued message 0, so the handler first draws the table as it stands,
        // then message 3 from this call switches to the loading view until the response arrives.
        loadCompareDetail(compareModels.getModelIds(), true);
    }

    /**
     * 初始化顶部recylcerView.
     */
    private void initTopRecycler() {
        int padding = getResources().getDimensionPixelSize(R.dimen.px_20);
        // Cards are itemWidth less the px_20 padding; the activity itself is passed in, so the
        // adapter can call back into it.
        topItemAdapter = new CompareTopItemAdapter(itemWidth - padding, this);
        mTopRecyclerView.setLayoutManager(new HorizontalScrollLayoutManager(mTopRecyclerView, this));
        mTopRecyclerView.setAdapter(topItemAdapter);
        mTopRecyclerView.addOnScrollListener(new TopScrollSyncListener(this));
        int height = getResources().getDimensionPixelSize(R.dimen.px_196);
        // The landscape function button fills one item column, itemWidth wide and px_196 tall.
        mFunBtn.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, height));
        topItemAdapter.refresh();
    }

    /**
     * 初始化主体recylcerView.
     */
    private void initStickyRecycler() {
        detailAdapter = new CompareDetailAdapter(mTopRecyclerView, itemWidth);
        mStickyRecyclerView.setAdapter(detailAdapter);
        mStickyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is built on the same adapter that message 0 fills with groups.
        stickyDecoration = new StickyHeaderDecoration(detailAdapter);
        mStickyRecyclerView.addItemDecoration(stickyDecoration);
        mStickyRecyclerView.setNestedScrollingEnabled(true);
        detailAdapter.refresh();
    }

    /**
     * 刷新view数据.
     */
    private void refreshViews() {
        // Every redraw goes through message 0, so view updates happen on the handler's thread even
        // when the caller runs on another thread.
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * 更新界面上的button
     */
    private void updateButtons() {
        // Flag 0 shows the hide-same-items labels and flag 1 the show-all labels, on both buttons
        // at once.
        if (hideSameItems == 0) {
            rightTitleButton.setText(R.string.cmp_hide_the_same_item);
            mFunBtn.setText(R.string.cmp_hide_the_same_item_format);
        } else {
            rightTitleButton.setText(R.string.cmp_show_all_item);
            mFunBtn.setText(R.string.cmp_show_all_item_format);
        }
        // Both buttons hide when the table is not comparable; otherwise isPortrait picks which one
        // shows: the title button in portrait, or mFunBtn in landscape, where the title bar is
        // gone.
        int visibility = compareModels.isComparable()
                ? View.VISIBLE : View.INVISIBLE;
        if (isPortrait) {
            mFunBtn.setVisibility(View.INVISIBLE);
            rightTitleButton.setVisibility(visibility);
        } else {
            mFunBtn.setVisibility(visibility);
            rightTitleButton.setVisibility(View.INVISIBLE);
        }
    }

    //IntValueCallback
    @Override
    public void onReset() {
        if (!TextUtils.isEmpty(serialId)) {
            Intent intent = new Intent(this, ChooseCarModelActivity.class);
            intent.putExtra("serial_id", serialId);
            intent.putExtra("tencent.intent.extra.get_model", true);
            ArrayList<String> ids = new ArrayList<String>();
            // Ids of every slot, placeholders included, go to the chooser under model_ids.
            for (Model model : compareModels.getModelsWithPlaceholder()) {
                    ids.add(model.getModelId());
            }
            intent.putStringArrayListExtra("model_ids", ids);
            startActivityForResult(intent, REQUEST_CODE);
            // 车系详情->参配对比->添加车款
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_paramconfig_add");
        } else {
            // Without a series id the pick starts from the brand list, with 769 passed as the
            // entry value.
            Intent intent = new Intent(this, CarBrandActivity.class);
            intent.putExtra("tencent.intent.enter.where", 769);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    //IntValueCallback
    @Override
    public void setIndex(int index) {
        // A false result means nothing was removed, and only a warning appears; on success the
        // views redraw from the table with no new request.
        if (compareModels.removeModel(index)) {
            refreshViews();
        } else {
            ToastUtils.getInstance().showWarning(getString(R.string.cmp_remove_models_tips));
        }
    }

    //HeaderScrollListener
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scrolls from any other list are mirrored onto the top strip; the strip's own events are
        // skipped so it is not moved twice.
        if (recyclerView != mTopRecyclerView) {
            mTopRecyclerView.scrollBy(dx, dy);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.CAR_CONFIG_LIST.equals(request.getTag())) {
            // Only no-connection and timeout count as network errors (message 2); any other code,
            // null included, gives the generic error message 6.
            if (code != null && ( code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * 处理请求成功返回的数据
     */
    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        // Data that is not a Map is ignored, and the screen stays as it was.
        if (HttpTagDispatch.HttpTag.CAR_CONFIG_LIST.equals(request.getTag())
                && data instanceof Map) {
            // A false return from loadConfigs is shown the same way as a failed request.
            if (compareModels.loadConfigs((Map) data)) {
                refreshViews();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }
        }
    }

    /**
     * 添加车款后的响应
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass: our request code, an OK result, an intent, and the result
        // extra.
        if (REQUEST_CODE == requestCode
                && resultCode == RESULT_OK
                && data != null
                && data.hasExtra("tencent.intent.extra.get_model_result")) {
            // A null model from the extra is dropped inside addCompareModel.
            addCompareModel((Model) data.getParcelableExtra("tencent.intent.extra.get_model_result"));
        }
    }

    /**
     * ButterKnife wires the function button here, and getNewsId sets this as the title button's
     * listener, so both ids share one toggle.
     */
    @OnClick(R.id.cmp_detail_top_func_btn)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cmp_detail_top_func_btn:
            case R.id.title_right_btn:
                // Any value other than 1 becomes 1; only switching to hidden is tracked.
                if (hideSameItems == 1) {
                    hideSameItems = 0;
                } else {
                    hideSameItems = 1;
                    // 车系详情->参配对比->隐藏相同项
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_comparison_detail_hidden_button_click");
                }
                // Redraw only: the table regroups with the new flag, and no request is sent.
                refreshViews();
                break;
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar, which is why updateButtons moves the toggle to mFunBtn
        // there; any other orientation value leaves isPortrait unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            mTitleBar.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            mTitleBar.setVisibility(View.VISIBLE);
        }
        // Sticky headers and the list layout are recomputed for the new size, then message 0
        // reapplies button visibility for the new orientation.
        if (stickyDecoration != null) {
            stickyDecoration.refresh();
        }
        mStickyRecyclerView.requestLayout();
        refreshViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentStatusBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_detail);
        // Binding must come first: getNewsId reads mTitleBar, and initData uses every bound view.
        ButterKnife.bind(this);
        getNewsId();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping queued messages keeps a late response from reaching the views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        StickyHeaderManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The top strip is registered with the shared StickyHeaderManager only while the activity
        // is in the foreground.
        StickyHeaderManager.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StickyHeaderManager.getInstance().register(mTopRecyclerView, this);
    }

    /**
     * 对比车款详情页的message handler.
     */
    class CompareMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Messages that arrive after finish are consumed and ignored.
                if (CompareDetailActivity.this.isFinishing()) {
                    return true;
                }
                switch (msg.what) {
                    case 3: // loading
                        // Loading hides both toggles, so neither can be pressed while the table is
                        // fetched.
                        rightTitleButton.setVisibility(View.GONE);
                        mFunBtn.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                        break;
                    case 0: // 刷新
                        // The title button is made visible first; updateButtons then sets the
                        // final visibility from the orientation and isComparable.
                        rightTitleButton.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                        topItemAdapter.setModels(compareModels.getModelsWithPlaceholder(), isPortrait);
                        topItemAdapter.refresh();
                        // getGroups receives the current hideSameItems flag, so the list honours
                        // the toggle.
                        detailAdapter.setConfigs(compareModels.getGroups(hideSameItems));
                        detailAdapter.refresh();
                        updateButtons();
                        break;
                    case 6: // 请求出错
                        rightTitleButton.setVisibility(View.GONE);
                        mFunBtn.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        ToastUtils.getInstance().showError(getString(R.string.cmp_get_model_info_fail));
                        break;
                    case 2: // 网络错误
                        rightTitleButton.setVisibility(View.GONE);
                        mFunBtn.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        ToastUtils.getInstance().showError(getString(R.string.cmp_get_model_info_fail));
                        break;
                    // Code 21 closes the screen.
                    case 21:
                        finish();
                        break;
                    case 20: // 车款已在对比列表中
                        ToastUtils.getInstance().showInfo(getString(R.string.cmp_add_compare_car_exist));
                        break;
                    default:
                }
            } catch (Exception ex) {
                LogUtil.handleException(ex);
            }
            return true;
        }
    }
}
