/*
 * Lets the user pick a car model of one serial from a sectioned list with pinned headers, and
 * returns the choice through setResult. onCreate finds the views, attaches the listeners and then
 * calls readIntentAndLoad. That method reads serial_id and calls onSuccess3, which shows the
 * loading view and sends the model list request. onSuccess2 and onError2 turn the reply into a
 * message code. The handler's code 0 appends the received groups and calls showModelList, which
 * flattens them into models and builds the section index. A row click reads models by position,
 * puts its ids into the result intent and finishes.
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

public class KoubeiChooseCarModelActivity extends BaseActivity {

    private TitleBar titleBar;
    private LoadingView loadingView;
    private PinnedHeaderListView listView;

    private String serialId;
    /**
     * Created empty in readIntentAndLoad. Message code 0 appends each received group list to it
     * before showModelList rebuilds the list.
     */
    private List<ModelGroup> groups;

    /**
     * Decodes message codes in MessageHandler, each code choosing one loadingView state.
     */
    private Handler handler = new Handler(new MessageHandler());

    /**
     * 根据车系Id请求数据
     *
     * @param serialId 车系Id
     */
    private void onSuccess3(String serialId) {
        // 显示加载中
        handler.obtainMessage(3).sendToTarget();
        HttpRequest request = ApiRequests.createModelListRequest(serialId);
        sendRequest(request, this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.model_titlebar);
        listView = (PinnedHeaderListView) findViewById(R.id.model_list_plv);
        loadingView = (LoadingView) findViewById(R.id.model_loading);
        // The pinned header is inflated from the same layout that the model rows use.
        listView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_model_item, listView, false));
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    listView.smoothScrollToPosition(0);
                }
            }
        });

        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only sends a request when a serial id was read from the intent.
                if (!TextUtils.isEmpty(serialId)) {
                    onSuccess3(serialId);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                // The click position is used directly as the index into models, which
                // showModelList fills in section order.
                Model model = models.get(position);
                if (model != null) {
                    in.putExtra("model_id", model.getModelId()); // 车型Id
                    in.putExtra("model_name", model.getModelName()); // 车型名称
                    in.putExtra("brandid", model.getBrandId());
                    in.putExtra("serial_id", model.getSerialId());
                    // The whole Model object is attached only when the caller put the get_model
                    // extra into its intent.
                    if (getIntent().hasExtra("tencent.intent.extra.get_model")) {
                        in.putExtra("tencent.intent.extra.get_model_result", model);
                    }
                }
                // RESULT_OK is returned even when no model was found; the result intent then
                // carries no extras.
                KoubeiChooseCarModelActivity.this.setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    /**
     * Taken from the model_ids extra and passed to ModelListAdapter. It may be null when the
     * caller sent none.
     */
    private List<String> modelIds;

    /**
     * 加载列表
     */
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        if (intent != null) {
            // The default title is replaced by serial_name when that extra is present and
            // non-empty.
            titleBar.setTitleText(R.string.choose_model);
            if (intent.hasExtra("serial_name") && !TextUtils.isEmpty(intent
                    .getStringExtra("serial_name"))) {
                titleBar.setTitleText(intent.getStringExtra("serial_name"));
            }
            serialId = intent.getStringExtra("serial_id");
            groups = new ArrayList<ModelGroup>();
            modelIds = getIntent().getStringArrayListExtra("model_ids");
            // With an empty serial_id no request is sent.
            if (!TextUtils.isEmpty(serialId)) {
                onSuccess3(serialId);
            }
        } else {
            finish();
        }
    }

    private List<Model> models;

    private void showModelList() {
        // Prices are shown unless the caller passes price_is_show as false.
        boolean price_is_show = getIntent().getBooleanExtra("price_is_show", true);
        models = new ArrayList<>();
        SectionIndexHelper sectionHelper;
        String[] sections = null;
        int[] countPerSection = null;
        // Example: group "A" with 3 models and group "B" with 2 give models of size 5, sections
        // ["A","B"] and counts [3,2]. A group with a null or empty list keeps its slot, with a
        // null name and a count of 0.
        if (groups != null && groups.size() > 0) {
            models.clear();
            sections = new String[groups.size()];
            countPerSection = new int[sections.length];
            for (int i = 0; i < sections.length; i++) {
                ModelGroup group = groups.get(i);
                String name = group.getTitle();
                List<Model> list = group.getModels();
                if (list != null && list.size() > 0) {
                    models.addAll(list);
                    sections[i] = name;
                    countPerSection[i] = list.size();
                }
            }
        }
        // With no groups, both arrays passed here are null.
        sectionHelper = new SectionIndexHelper(sections, countPerSection);
        ModelListAdapter listAdapter = new ModelListAdapter(this, modelIds);
        listAdapter.setShowPrice(price_is_show);
        listAdapter.setData(models, sectionHelper);

        listView.setAdapter(listAdapter);
        // The adapter also listens to scrolling.
        listView.setOnScrollListener(listAdapter);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        if (HttpTagDispatch.HttpTag.MODEL_LIST.equals(request.getTag())) {
            // No connection or a timeout maps to message 2. Any other error code, or a null one,
            // maps to message 6.
            if (errCode != null && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTagDispatch.HttpTag.MODEL_LIST.equals(request.getTag())) {
            // A null reply shows the common error view.
            if (object == null) {
                handler.obtainMessage(6).sendToTarget();
                return;
            }
            ModelResponseRet wrapper = (ModelResponseRet) object;
            // Code 0 shows data or the empty view, -3 shows the empty view, and any other code
            // shows the common error view.
            if (wrapper.getRetcode() == 0) {
                List<ModelGroup> data = wrapper.getData();
                Message msg = null;
                if (data != null && data.size() > 0) {
                    msg = handler.obtainMessage(0, data);
                } else {
                    msg = handler.obtainMessage(1);
                }
                msg.sendToTarget();
            } else if (wrapper.getRetcode() == -3) {
                Message msg = handler.obtainMessage(1);
                msg.sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model);

        initViews();
        bindListeners();
        readIntentAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                // Code 0 hides the loading view, appends the received groups and rebuilds the
                // adapter from every group collected so far.
                case 0: // 刷新列表
                    loadingView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    if (msg.obj != null) {
                        groups.addAll((List<ModelGroup>) msg.obj);
                        showModelList();
                    }
                    break;
                // Codes 1, 2, 6 and 3 make the loading view visible and switch it to the empty,
                // network error, common error and loading states.
                case 1: // 空数据
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case 2: // 网络错误
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 6: // 通用错误
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 3: // 加载中
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
            }// end for switch
            return true;
        }
    }
}
