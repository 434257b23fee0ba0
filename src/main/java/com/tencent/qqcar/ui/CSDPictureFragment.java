/*
 * Shows the serial's preview images in a grid. It takes them from the carInfo that the host
 * activity holds and sends no request of its own. fillImages runs in onResume and again in
 * onPageSettled, so the grid fills once the overview page has stored carInfo; until then the
 * loading state stays up. Tapping any cell opens the serial picture gallery for this serial.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarInfo;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.SerialTabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系详情：图片页（车系预览图，点开进入车系图库）
 */
public class CSDPictureFragment extends SerialTabPage implements AdapterView.OnItemClickListener {

    private CSDFragmentActivity activity;
    private LoadingView loadingView;
    private GridView gridView;
    /**
     * Backing list for the grid adapter; fillImages refills it in place.
     */
    private final ArrayList<String> images = new ArrayList<String>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is inflated only when there is no recycled convertView to reuse.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_csd_picture, parent, false);
            }
            AsyncImageView imageView = (AsyncImageView) convertView.findViewById(R.id.csd_picture_image);
            // large_default_car is passed as the default drawable for the image view.
            imageView.setImageUrl(images.get(position), R.drawable.large_default_car);
            return convertView;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CSDFragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_csd_picture, container, false);
        loadingView = (LoadingView) root.findViewById(R.id.csd_picture_loading);
        gridView = (GridView) root.findViewById(R.id.csd_picture_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        fillImages();
    }

    /**
     * 预览图随综述页加载的车系信息一起下发，信息未到时显示加载中
     */
    private void fillImages() {
        CarInfo carInfo = activity.carInfo;
        // Without car info, the loading state is shown and the grid is left as it is. Nothing here
        // retries, so the page waits for the next onResume or onPageSettled.
        if (carInfo == null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.switchShowType(LoadingView.ShowType.LOADING);
            return;
        }
        List<String> previews = carInfo.getPreviewImages();
        images.clear();
        // A null preview list is treated as empty, which ends in the EMPTY state.
        if (previews != null) {
            images.addAll(previews);
        }
        adapter.notifyDataSetChanged();
        if (images.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.switchShowType(LoadingView.ShowType.EMPTY);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is not used. Every cell opens the gallery with the serial id and
        // enter_picture_from set to 1.
        Intent intent = new Intent(activity, SerialPictureActivity.class);
        intent.putExtra("serial_id", activity.getSerialId2());
        intent.putExtra("enter_picture_from", 1);
        startActivity(intent);
    }

    @Override
    public void scrollToTop() {
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }

    @Override
    public void onPageSettled() {
        // loadingView is non-null only after onCreateView, so fillImages never runs before the
        // views exist.
        if (loadingView != null) {
            fillImages();
        }
    }
}
