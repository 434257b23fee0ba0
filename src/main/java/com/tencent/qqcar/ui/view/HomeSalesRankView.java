/*
 * Shows a titled sales-rank list on the home screen and reacts to taps on its rows. setData keeps
 * up to ten cars in cars and gives the adapter the first three. The adapter sends clicks back to
 * onItemClick, where a view tagged with a Car opens SerialDetailActivity and records a stat event.
 * Views tagged unfold or fold swap the adapter between all kept cars and the top three. Fold and
 * unfold read cars, so they rely on an earlier setData that accepted a list.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemClickListener;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.SalesRank;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.adapter.SalesRankAdapter;

import java.util.List;
import java.util.Properties;

public class HomeSalesRankView extends RelativeLayout implements ItemClickListener {

    private Context context;

    private TextView titleView;

    private RecyclerView recyclerView;

    private SalesRankAdapter adapter;

    /**
     * A subList view of the last accepted rank list, holding its first ten cars or fewer.
     */
    private List<Car> cars;

    public HomeSalesRankView(Context context) {
        super(context);
        init(context);
    }

    public HomeSalesRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeSalesRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates straight into this layout, then sets up a vertical list with nested scrolling off,
     * so it does not scroll separately inside an enclosing scroller.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_home_sales_rank, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.home_sales_rank_listview);
        titleView = (TextView) findViewById(R.id.home_sales_rank_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SalesRankAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Every constructor comes here, so context is stored before initView inflates with it.
     */
    private void init(Context context) {
        this.context = context;
        initView();
    }

    @Override
    public void onItemClick(View v) {
        // The tag the adapter put on the clicked view chooses the action: a Car, or the string
        // unfold or fold.
        if (v != null) {
            if ((v.getTag() != null) && (v.getTag() instanceof Car)) {
                Car car = (Car) v.getTag();
                Intent intent = new Intent(context, SerialDetailActivity.class);
                intent.putExtra("serial_id", car.getSerialId());
                intent.putExtra("serial_name", car.getSerialName());
                context.startActivity(intent);

                Properties properties = new Properties();
                properties.put("serialId", car.getSerialId());
                properties.put("serialName", car.getSerialName());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_sales_rank_item_click", properties);
            } else if (v.getTag() instanceof String && v.getTag().equals("unfold")) {
                adapter.setData(cars);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_salesrank_unfold");
            } else if (v.getTag() instanceof String && v.getTag().equals("fold")) {
                // cars holds at least three entries here, because setData only stores a list of
                // three or more.
                adapter.setData(cars.subList(0, 3));
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_salesrank_fold");
            }
        }
    }

    public void setData(SalesRank salesRank) {
        if (null != salesRank) {
            // A blank title keeps whatever text the title view already shows.
            if (!TextUtils.isEmpty(salesRank.getTitle())) {
                titleView.setText(salesRank.getTitle());
            }

            List<Car> list = salesRank.getList();
            try {
                // Fewer than three cars hides the block: 2 cars go to GONE, 7 cars keep all 7 for
                // unfold, and 15 keep only the first 10.
                if (list != null && list.size() >= 3 && adapter != null) {
                    setVisibility(VISIBLE);
                    // keep at most the top ten, show the first three folded
                    cars = list.subList(0, Math.min(list.size(), 10));
                    adapter.setData(cars.subList(0, 3));
                } else {
                    setVisibility(GONE);
                }
            } catch (Exception e) {
                // A failure while slicing or passing data to the adapter is logged and the block
                // is hidden.
                LogUtil.handleException(e);
                setVisibility(GONE);
            }

        } else {
            setVisibility(GONE);
        }

    }

}
