/*
 * Lists same-level cars with prices for the serial id from the intent and the current city from
 * AppConfig. onCreate binds the views and listeners and then runs initData. initData finishes at
 * once if serial_id is missing; otherwise it posts loading, attaches the adapter over the shared
 * cars list and sends the request. onSuccess2 posts code 0 with the car list as the message
 * object. PriceHandlerCallback copies that list into cars and refreshes the adapter, while the
 * other codes switch the frame layout's state. Tapping a row opens SerialDetailActivity for that
 * car's serial.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.SameLevelPriceAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SerialSameLevelPriceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private PullRefreshListView listView;
    private String serialId = "";
    private String cityId;
    private TitleBar titleBar;
    private PushListViewFrameLayout frameLayout;
    /**
     * This same list instance is handed to the adapter and is cleared and refilled in place, never
     * replaced, so the adapter always sees the current data.
     */
    private ArrayList<Car> cars = new ArrayList<Car>();
    private SameLevelPriceAdapter adapter;
    /**
     * Codes: 3 loading, 2 network error, 6 other error, 0 list with data in obj, 1 empty.
     */
    private Handler handler = new Handler(new PriceHandlerCallback());

    private void getNewsId() {
        titleBar = (TitleBar) findViewById(R.id.common_title_bar);
        frameLayout = (PushListViewFrameLayout) findViewById(R.id.common_frame_layout);
        // The list view is taken from the frame layout, which also owns the loading and error
        // states.
        listView = frameLayout.getPullToRefreshListView();
    }

    private void bindListeners() {
        titleBar.setBackClickListener(this);
        titleBar.setTopClickListener(this);
        frameLayout.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Loading is shown first; when the activity is finishing or serialId is null, a
                // common error replaces it 50 ms later instead of a request being sent.
                handler.sendEmptyMessage(3);
                if (!isFinishing() && serialId != null) {
                    requestSameLevelPrices();
                } else {
                    handler.sendEmptyMessageDelayed(6, 50);
                }

            }
        });
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_car_competition_pv");
        // Read once here, so retries reuse the same city even if the current city changes
        // meanwhile.
        cityId = AppConfig.getInstance().getCurrentCityId();
        serialId = getIntent().getStringExtra("serial_id");
        // With no serial id, the activity closes before the adapter or request is set up.
        if (serialId == null) {
            finish();
            return;
        }
        titleBar.setTitleText(R.string.serial_detail_competition);
        handler.obtainMessage(3).sendToTarget();
        adapter = new SameLevelPriceAdapter(this);
        adapter.setCars(cars);
        listView.setAdapter(adapter);
        requestSameLevelPrices();
    }

    private void requestSameLevelPrices() {
        HttpRequest request = ApiRequests.createSameLevelPriceRequest(cityId, serialId);
        sendRequest(request, this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        if (HttpTagDispatch.HttpTag.SAME_LEVEL_PRICE.equals(request.getTag())) {
            if (errorCode != null
                    && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTagDispatch.HttpTag.SAME_LEVEL_PRICE.equals(request.getTag())) {
            List<Car> data = (List<Car>) object;
            if (data != null && data.size() > 0) {
                // The fetched list travels in the message; cars is only modified inside the
                // handler.
                handler.obtainMessage(0, data).sendToTarget();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.getBackButton()) {
            finish();
        } else if (view == titleBar.getTitleTv()) {
            // Tapping the title jumps back to the first row.
            listView.setSelection(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        getNewsId();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also drops a pending delayed error message from a retry.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class PriceHandlerCallback implements Handler.Callback {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 3:
                        listView.setVisibility(View.GONE);
                        frameLayout.setStateType(LoadingView.ShowType.LOADING);
                        break;
                    case 2:
                        listView.setVisibility(View.GONE);
                        frameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                        break;
                    case 6:
                        listView.setVisibility(View.GONE);
                        frameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                        break;
                    case 0:
                        listView.setVisibility(View.VISIBLE);
                        frameLayout.setStateType(LoadingView.ShowType.LIST);
                        // A null obj leaves the current cars and adapter untouched.
                        if (msg.obj != null) {
                            cars.clear();
                            cars.addAll((ArrayList<Car>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        listView.setVisibility(View.GONE);
                        frameLayout.setStateType(LoadingView.ShowType.EMPTY);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a non-null entry at position leads on to the cars.get calls; serial_from is sent as
        // 8.
        if (ListUtils.getItem(cars, position) != null) {
            Intent intent = new Intent(this, SerialDetailActivity.class);
            intent.putExtra("serial_id", cars.get(position).getSerialId());
            intent.putExtra("serial_name", cars.get(position).getSerialName());
            intent.putExtra("serial_from", 8);
            startActivity(intent);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_car_competition_item_click");
        }
    }
}
