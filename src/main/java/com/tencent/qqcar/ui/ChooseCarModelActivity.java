/*
 * Lets the user pick one car model within a series and returns it to the calling screen as the
 * activity result. readIntent takes the series id from the intent and starts the request.
 * onSuccess2 and onError2 turn the response into message codes, and ModelListHandler applies them
 * by switching the LoadingView or building the list. setupAdapter flattens the loaded groups into
 * one model list, plus per-section titles and counts for the pinned-header list, and the item
 * click reads back from that flat list. finish adds a slide-out animation only after a pick, and
 * only when the entry source equals 772.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.ModelGroup;
import com.tencent.qqcar.model.ModelResponseRet;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.ModelListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车款
 */
public class ChooseCarModelActivity extends BaseActivity {

    // 头部返回或者确定
    private TitleBar titleBar;
    // 车款列表
    private PinnedHeaderListView listView;
    // 加载
    private LoadingView loadingView;
    //数据更新后统一刷新界面的Handler
    private Handler handler = new Handler(new ModelListHandler());
    // 车系id
    private String serialId;
    //车款列表
    private List<ModelGroup> modelGroups;
    // 车型列表
    private List<Model> models;
    // 传入的车款ID列表
    private  List<String> modelIds;

    /**
     * Entry source read from the intent, -1 when the extra is absent; finish compares it with 772
     * to choose the exit animation.
     */
    private int enterWhere = 0;
    /**
     * Set only by an item click, so leaving through the back button keeps the default exit
     * animation.
     */
    private boolean modelPicked = false;

    /**
     * 获取车款列表
     */
    private void requestModelList(String id) {
        // The loading state is posted before the request, so a retry after an error first replaces
        // the error view with the spinner.
        handler.obtainMessage(ModelListHandler.EVENT_MODEL_LIST_LOADING).sendToTarget();
        sendRequest(ApiRequests.createModelListBySerialRequest(id), ChooseCarModelActivity.this);
    }

    /**
     * Bound to the looper of the thread that built the activity, so every view change caused by a
     * network callback goes through here; the codes only need to be distinct from each other.
     */
    private class ModelListHandler implements Handler.Callback {

        /**
         * 加载出错
         */
        private static final int EVENT_MODEL_LOAD_FAILED = 6;
        /**
         * 加载中
         */
        private static final int EVENT_MODEL_LIST_LOADING = 3;
        /**
         * 加载车款为空
         */
        private static final int EVENT_MODEL_LIST_EMPTY = 1;
        /**
         * 加载车款成功
         */
        private static final int EVENT_MODEL_LIST_LOADED = 0;
        /**
         * 网络未连接
         */
        private static final int EVENT_NETWORK_ERROR = 2;

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while the activity is closing are consumed without touching any
            // view.
            if (isFinishing()) {
                return true;
            }

            switch (msg.what) {
                case EVENT_MODEL_LIST_LOADED:
                    loadingView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    // msg.obj is the non-empty group list from onSuccess2; the groups are appended
                    // to modelGroups and the whole adapter is rebuilt from the result.
                    if (msg.obj != null) {
                        List<ModelGroup> groups = (List<ModelGroup>) msg.obj;
                        modelGroups.addAll(groups);
                        setupAdapter();
                    }
                    break;
                case EVENT_MODEL_LIST_EMPTY:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case EVENT_MODEL_LIST_LOADING:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case EVENT_NETWORK_ERROR:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case EVENT_MODEL_LOAD_FAILED:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
            }
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model);
        // Views and listeners must exist before readIntent, because it sets the title and may post
        // the loading message that uses loadingView.
        initViews();
        initListeners();
        readIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending state messages so none is handled after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 从上一界面获取参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The generic title is set first and is replaced by the series name only when one is
            // given and non-empty.
            titleBar.setTitleText(R.string.choose_model);
            if (intent.hasExtra("serial_name") && !TextUtils.isEmpty(intent.getStringExtra("serial_name"))) {
                String serialName = intent.getStringExtra("serial_name");
                titleBar.setTitleText(serialName);
            }

            serialId = intent.getStringExtra("serial_id");

            // The group list is created before the request, so the loaded case of the handler has
            // a list to append to.
            modelGroups = new ArrayList<ModelGroup>();
            // May be null when the caller passes no ids; it is handed to the adapter as it is.
            modelIds = getIntent().getStringArrayListExtra("model_ids");
            // Without a series id nothing is requested, and the loading view keeps its layout
            // state.
            if (!TextUtils.isEmpty(serialId)) {
                requestModelList(serialId);
            }

            // 取得进入来源
            enterWhere = getIntent().getIntExtra("tencent.intent.enter.where", -1);
        } else {
            finish();
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.model_titlebar);
        listView = (PinnedHeaderListView) findViewById(R.id.model_list_plv);
        loadingView = (LoadingView) findViewById(R.id.model_loading);

        // The pinned header reuses the row layout; passing the list with false gives it layout
        // params without attaching it.
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_model_item, listView,
                false);
        listView.setPinnedHeaderView(headerView);
    }

    private void initListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar scrolls smoothly back to the first row.
                if (listView != null)
                    listView.smoothScrollToPosition(0);
            }
        });
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the same request for the same series; it does nothing when there
                // is no series id.
                if (!TextUtils.isEmpty(serialId)) {
                    requestModelList(serialId);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes models, the flat list built by setupAdapter, whose order
                // matches the adapter rows.
                Model model = models.get(position);
                if (model != null) {
                    intent.putExtra("model_id", model.getModelId());
                    intent.putExtra("model_name", model.getModelName());
                    // The full Model object is attached only when the caller asked for it with
                    // this extra; the id and name are always returned when the model is non-null.
                    if (getIntent().hasExtra("tencent.intent.extra.get_model")) {
                        intent.putExtra("tencent.intent.extra.get_model_result", model);
                    }
                }
                // The flag is set before finish, so the overridden finish can choose the exit
                // animation.
                modelPicked = true;
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setupAdapter() {
        // Prices are shown by default when the caller passes no flag.
        boolean priceIsShow = getIntent().getBooleanExtra("price_is_show", true);

        models = new ArrayList<>();
        String[] titles = null;
        int[] counts = null;
        // With no groups the section arrays stay null, and the helper is given null titles and
        // counts.
        if (modelGroups != null && modelGroups.size() > 0) {
            models.clear();
            int total = modelGroups.size();
            titles = new String[total];
            counts = new int[total];
            // Example: groups of 3, 0 and 2 models give a models list of size 5, counts {3, 0, 2}
            // and a null title for the empty group, so section i keeps index i.
            for (int i = 0; i < total; i++) {
                ModelGroup group = modelGroups.get(i);
                String title = group.getTitle();
                List<Model> modelList = group.getModels();

                if (modelList != null && modelList.size() > 0) {
                    models.addAll(modelList);
                    titles[i] = title;
                    counts[i] = modelList.size();
                }
            }
        }
        SectionIndexHelper helper = new SectionIndexHelper(titles, counts);
        ModelListAdapter adapter = new ModelListAdapter(this, modelIds);
        adapter.setShowPrice(priceIsShow);
        adapter.setData(models, helper);
        listView.setAdapter(adapter);
        // The adapter is also registered as the list's scroll listener.
        listView.setOnScrollListener(adapter);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // Only the model-list request is handled here; callbacks with other tags are ignored.
        if (HttpTagDispatch.HttpTag.MODEL_LIST.equals(request.getTag())) {
            int msg = ModelListHandler.EVENT_MODEL_LOAD_FAILED;
            // No connection and timeout show the network error view; every other code, including a
            // null one, shows the common error.
            if (null != errorCode && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                msg = ModelListHandler.EVENT_NETWORK_ERROR;
            }
            handler.obtainMessage(msg).sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object o) {
        if (HttpTagDispatch.HttpTag.MODEL_LIST.equals(request.getTag())) {
            Message msg = null;
            if (o != null) {
                ModelResponseRet response = (ModelResponseRet) o;
                // Retcode 0 with no groups and retcode -3 both show the empty state. Any other
                // retcode, or a null response, shows the general failure.
                if (response.getRetcode() == 0) {
                    List<ModelGroup> groups = response.getData();
                    if (groups != null && groups.size() > 0) {
                        // The group list travels to the handler in msg.obj.
                        msg = handler.obtainMessage(ModelListHandler.EVENT_MODEL_LIST_LOADED, groups);
                    } else {
                        msg = handler.obtainMessage(ModelListHandler.EVENT_MODEL_LIST_EMPTY);
                    }
                } else if (response.getRetcode() == -3) {
                    msg = handler.obtainMessage(ModelListHandler.EVENT_MODEL_LIST_EMPTY);
                }
            }
            if (null == msg) {
                msg = handler.obtainMessage(ModelListHandler.EVENT_MODEL_LOAD_FAILED);
            }
            msg.sendToTarget();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish; the animation override applies only when a model was picked and
        // the entry source equals 772.
        if (modelPicked && enterWhere == 772) {
            overridePendingTransition(0, R.anim.push_out_to_bottom);
        }
    }
}
