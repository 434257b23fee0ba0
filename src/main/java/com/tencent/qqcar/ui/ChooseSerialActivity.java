/*
 * Shows the car series of one brand, grouped by manufacturer, and hands the tapped one back to the
 * caller. initData reads the brand and selected-series ids from the Intent. A background task then
 * tries the local cache and falls back to a network request. Cache hits, network replies and
 * errors all come back as numbered messages to SerialMessageHandler, which switches the loading
 * view and refills the list. refreshSerialList flattens the manufacturers into cars, the list the
 * adapter holds, and builds matching section names and sizes for the section index.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.SerialListModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.ChooseSerialAdapter;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轿车品牌选择车系界面
 *
 */
public class ChooseSerialActivity extends BaseActivity {
    /**
     * The three view fields are filled by ButterKnife.bind in onCreate and are null until then, so
     * every method that touches them runs after that call.
     */
    @BindView(R.id.serial_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.serial_list_plv)
    ListViewEx mSerialListView;
    @BindView(R.id.serial_loading)
    LoadingView mSerialLoadingView;
    /**
     * Required: initData finishes the activity when it is empty, and the retry button only resends
     * while it is non-empty.
     */
    private String brandId;
    /**
     * Only handed to the adapter to mark the currently selected series.
     */
    private String serialId;
    /**
     * Written only by message 0 in handleMessage and read by refreshSerialList; cleared and
     * refilled in place.
     */
    private List<Manufacture> manufactures;
    /**
     * The same list instance the adapter was built with, so it is cleared and refilled rather than
     * replaced, and an item click position indexes it directly.
     */
    private List<Car> cars;
    private ChooseSerialAdapter serialAdapter;
    /**
     * Built while the activity is constructed, so messages are handled on that thread's looper,
     * where the views can be touched.
     */
    private Handler handler = new Handler(new SerialMessageHandler());

    private class SerialMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish has been called are consumed without touching any
            // view.
            if (isFinishing()) {
                return true;
            }
            // Codes: 0 data, 1 empty reply, 2 no connection or timeout, 3 loading, 6 any other
            // error; every other code falls to default and is ignored.
            switch (msg.what) {
                case 0:
                    mSerialLoadingView.switchShowType(LoadingView
                            .ShowType.LIST);
                    // A null obj still switches to LIST but keeps the current data.
                    if (msg.obj != null) {
                        // Clearing and adding in place keeps the list object that
                        // refreshSerialList reads.
                        manufactures.clear();
                        manufactures.addAll((List<Manufacture>) msg.obj);
                        refreshSerialList();
                    }
                    break;
                case 1:
                    mSerialLoadingView.setVisibility(View.VISIBLE);
                    mSerialLoadingView.switchShowType(LoadingView
                            .ShowType.EMPTY);
                    break;
                case 2:
                    mSerialLoadingView.setVisibility(View.VISIBLE);
                    mSerialLoadingView.switchShowType(LoadingView
                            .ShowType.NETWORK_ERROR);
                    break;
                case 3:
                    mSerialLoadingView.setVisibility(View.VISIBLE);
                    mSerialLoadingView.switchShowType(LoadingView
                            .ShowType.LOADING);
                    break;
                case 6:
                    mSerialLoadingView.setVisibility(View.VISIBLE);
                    mSerialLoadingView.switchShowType(LoadingView
                            .ShowType.COMMON_ERROR);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Builds the series-list request for the brand and sends it with this activity as callback;
     * the reply reaches onSuccess2 or onError2, which recognise it by its SERIAL_LIST tag. Called
     * from the background task on a cache miss and from the retry button.
     */
    private void onSuccess3(final String brandId) {
        HttpRequest request = ApiRequests.createSerialListRequest(brandId);
        sendRequest(request, this);
    }

    /**
     * Only turns on the title bar's bottom line; the name says nothing about what it does.
     */
    private void getNewsId() {
        mTitleBar.setBottomLineVisible(true);
    }

    private void bindListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the title bar scrolls the list back to the first row.
        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSerialListView != null) {
                    mSerialListView.smoothScrollToPosition(0);
                }
            }
        });
        // Retry goes straight to the network and skips the cache.
        mSerialLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(brandId)) {
                    onSuccess3(brandId);
                }
            }
        });
        // The list position indexes cars. If no car is found, RESULT_OK is still returned, only
        // without the "car" extra.
        mSerialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                Car car = ListUtils.getItem(cars, position);
                if (car != null) {
                    i.putExtra("car", car);
                }
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    private void initData() {
        mTitleBar.setTitleText(R.string.choose_serial);
        Intent intent = getIntent();
        if (intent != null) {
            brandId = intent.getStringExtra("brandid");
            serialId = intent.getStringExtra("serial_id");
        }
        // Finishes and returns before the lists, adapter and load task are created, so nothing is
        // loaded for a missing brand.
        if (StringUtils.isEmpty(brandId)) {
            finish();
            return;
        }

        manufactures = new ArrayList<>();
        cars = new ArrayList<>();
        // The adapter keeps this cars list, which refreshSerialList later fills.
        serialAdapter = new ChooseSerialAdapter(this, cars);
        serialAdapter.setSelectedSerialId(serialId);
        mSerialListView.setAdapter(serialAdapter);

        // Posts the loading state, then reads the cached series list. A non-empty manufacturer
        // list goes straight to message 0; a null model, null list or empty list triggers a
        // network request instead.
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                handler.obtainMessage(3).sendToTarget();
                SerialListModel serialListModel = CarDataCache.loadSerialList(brandId);
                if (serialListModel != null && serialListModel.getManufactures() != null && serialListModel.getManufactures().size() > 0) {
                    handler.obtainMessage(0, serialListModel.getManufactures()).sendToTarget();
                } else {
                    onSuccess3(brandId);
                }
            }

            @Override
            public String getThreadName() {
                return ChooseSerialActivity.class.getSimpleName() + ".fillSerialData";
            }
        });
    }

    /**
     * Flattens manufacturers into cars in order and records one section per manufacturer. For
     * example, A with 3 series and B with a null list give names [A, B], sizes [3, 0] and 3 cars,
     * so section sizes line up with rows in cars.
     */
    private void refreshSerialList() {
        String[] sectionNames = null;
        int[] sectionSizes = null;
        // With no manufacturers, cars is left as it was and the section helper gets null arrays.
        if (manufactures != null && manufactures.size() > 0) {
            cars.clear();
            int count = manufactures.size();
            sectionNames = new String[count];
            sectionSizes = new int[count];
            for (int j=0; j<count; j++) {
                Manufacture manufacture = manufactures.get(j);
                sectionNames[j] = manufacture.getMenuName();
                sectionSizes[j] = manufacture.getSerialList() != null ? manufacture.getSerialList().size() : 0;
                if (manufacture.getSerialList() != null
                        && manufacture.getSerialList().size() > 0) {
                    cars.addAll(manufacture.getSerialList());
                }
            }
        }
        SectionIndexHelper sectionIndexHelper = new SectionIndexHelper(sectionNames, sectionSizes);
        serialAdapter.setSectionIndexer(sectionIndexHelper);
        serialAdapter.notifyDataSetChanged();
        // Jumps back to the first row after every refill.
        mSerialListView.setSelection(0);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
            // Only no-connection and timeout show the network-error view (2); any other code, null
            // included, shows the common error view (6).
            if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }

        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object modelObj) {
        if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
            // This local shadows the field of the same name; the field itself is only changed
            // later in handleMessage.
            List<Manufacture> manufactures = (List<Manufacture>) modelObj;
            if (manufactures != null && manufactures.size() > 0) {
                // The reply goes through the handler so the list changes in handleMessage. An
                // empty reply sends the empty code.
                handler.obtainMessage(0, manufactures).sendToTarget();
            } else {
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, and binding must happen before the three
        // init calls, because all of them use the bound views.
        setContentView(R.layout.activity_choose_car_serial);
        ButterKnife.bind(this);

        getNewsId();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages queued so far, so they are never delivered to handleMessage.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
