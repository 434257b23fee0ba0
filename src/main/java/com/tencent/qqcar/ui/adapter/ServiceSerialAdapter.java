/*
 * Lists cars under manufacturer headings, holding the caller's list as given, so a null list shows
 * no rows. Each row shows its series name. A manufacturer label appears only where the
 * manufacturer differs from the row above, so the list must be ordered by manufacturer for the
 * labels to form groups. Tapping a row opens SerialDetailActivity with the series id and name.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.SerialDetailActivity;

import java.util.List;

/**
 * 顾问服务的某个品牌下的车系，点一行打开车系页
 */
public class ServiceSerialAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Car> serials;

    public ServiceSerialAdapter(Activity activity, List<Car> serials) {
        this.activity = activity;
        this.serials = serials;
    }

    @Override
    public int getCount() {
        return serials == null ? 0 : serials.size();
    }

    @Override
    public Car getItem(int position) {
        return serials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are reused. The label, its visibility, the name and the click listener are all
            // set on every call, so a recycled row keeps nothing from its last use.
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_choose_serials_item, parent, false);
        }
        final Car car = getItem(position);
        TextView label = (TextView) convertView.findViewById(R.id.item_choose_serial_label_tv);
        TextView name = (TextView) convertView.findViewById(R.id.item_choose_serial_name_tv);
        label.setText(car.getManuName());
        // Both names go through String.valueOf, so a null manufacturer compares as the text "null"
        // instead of throwing. Rows with manufacturers A, A, B show labels on rows 0 and 2.
        label.setVisibility(position == 0 || !String.valueOf(car.getManuName()).equals(
                String.valueOf(getItem(position - 1).getManuName())) ? View.VISIBLE : View.GONE);
        name.setText(car.getSerialName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SerialDetailActivity.class);
                // The detail screen reads the series id and name under these two extra keys.
                intent.putExtra("serial_id", car.getSerialId());
                intent.putExtra("serial_name", car.getSerialName());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
