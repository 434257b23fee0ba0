/*
 * Shows a horizontal strip of recently viewed car series with an "all" link to the full history
 * list. init inflates the layout, sets up the RecyclerView with its HistoryCarAdapter and
 * registers this view for item clicks. setData feeds at most ten cars to the adapter, or hides the
 * strip. An item click reads the Car from the clicked view's tag and opens that series' detail
 * screen.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemClickListener;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.HistoryActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.adapter.HistoryCarAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 历史浏览记录
 */
public class HomeHistoryView extends RelativeLayout implements ItemClickListener {
    private Context context;
    private TextView allButton;
    private HistoryCarAdapter adapter;

    /**
     * Both constructors route through init; there is no single-argument constructor.
     */
    public HomeHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomeHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void initRecyclerView() {
        LayoutInflater.from(context).inflate(R.layout.view_home_history, this, true);
        allButton = (TextView) findViewById(R.id.home_history_all);
        RecyclerView historyListView = (RecyclerView) findViewById(R.id.home_history_listview);
        historyListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HistoryCarAdapter(context);
        historyListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void init(Context context) {
        // Must be set before initRecyclerView, which inflates the layout and builds the adapter
        // from this field; allButton in turn must exist before setListeners runs.
        this.context = context;
        initRecyclerView();
        setListeners();
    }

    private void setListeners() {
        //跳转到历史list页
        allButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, HistoryActivity.class));
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_history_all_click");
            }
        });
    }

    @Override
    public void onItemClick(View view) {
        // Item views carry their Car as the tag, and a view without a tag makes the click do
        // nothing.
        if (view != null && view.getTag() != null) {
            Car car = (Car) view.getTag();
            Intent intent = new Intent(context, SerialDetailActivity.class);
            intent.putExtra("serial_id", car.getSerialId());
            intent.putExtra("serial_name", car.getSerialName());
            // Passes 0 as the source value for the detail screen.
            intent.putExtra("serial_from", 0);
            context.startActivity(intent);

            //历史浏览记录点击埋点
            Properties eventProperties = new Properties();
            eventProperties.put("serialId", car.getSerialId());
            eventProperties.put("serialName", car.getSerialName());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_history_item_click", eventProperties);
        }
    }

    public void setData(List<Car> cars) {
        try {
            // Fewer than three cars clears the adapter and hides the strip.
            if (cars == null || cars.size() < 3) {
                adapter.setCars((List<Car>) null);
                setVisibility(GONE);
                return;
            }
            List<Car> carlist = new ArrayList<Car>();
            setVisibility(VISIBLE);
            //如果历史浏览大于10个车系，只显示10个
            carlist.addAll(cars.size() > 10 ? cars.subList(0, 10) : cars);
            adapter.setCars(carlist);
        } catch (Exception e) {
            adapter.setCars((List<Car>) null);
            setVisibility(GONE);
        }
    }
}
