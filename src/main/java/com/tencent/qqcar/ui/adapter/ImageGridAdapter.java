/*
 * Backs a three-column grid of images. setImages replaces the adapter's own list and chooses
 * between thumbnail and full-size URLs. getView creates or reuses a bare AsyncImageView sized to
 * one cell, then loads the resized URL into it, falling back to a default picture. Cell size is
 * fixed once, from the screen width, in the constructor.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image网格视图适配器
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;

    private List<Image> images;

    private int itemWidth;
    private int itemHeight;

    // ture：使用缩图，false：直接使用原图
    private boolean thumbnail = false;

    public ImageGridAdapter(Context context) {
        this.context = context;
        // Splits the screen width, less 80 px, across three columns; e.g. 1080 px gives (1080 -
        // 80) / 3 = 333 px wide, then 2 * 333 / 3 = 222 px high.
        itemWidth = (AppConfig.getInstance().getScreenWidth() - 80) / 3;
        // 保持缩略图的宽高比
        itemHeight = 2 * itemWidth / 3;
        images = new ArrayList<Image>();
    }

    public void setImages(List<Image> images, boolean thumbnail) {
        this.thumbnail = thumbnail;
        // Clearing first means null or empty input empties the grid instead of keeping the old
        // images.
        this.images.clear();
        if (images != null && images.size() > 0) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(images);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(images, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            // The image view is the whole cell; no layout is inflated.
            itemView = new AsyncImageView(context);
            holder.imageView = (AsyncImageView) itemView;
            // Uses AbsListView.LayoutParams because the cell sits in a grid. FIT_XY with
            // adjustViewBounds off keeps every cell at exactly itemWidth by itemHeight.
            holder.imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setAdjustViewBounds(false);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ImageViewHolder) itemView.getTag();
        }

        Image image = (Image) getItem(position);
        // Items with no URL load no image and show the default picture.
        if (image != null && !TextUtils.isEmpty(image.getUrl())) {
            // The thumbnail flag from the last setImages call decides the URL form that
            // DeviceUtils.resizeImageUrl returns.
            String url = DeviceUtils.resizeImageUrl(image.getUrl(), 0, thumbnail);
            holder.imageView.setImageUrl(url, R.drawable.night_small_default_car);
        } else {
            // Set directly so that a recycled cell drops its previous image.
            holder.imageView.setImageResource(R.drawable.night_small_default_car);
        }

        return itemView;
    }

    /**
     * 视图容器
     */
    static class ImageViewHolder {
        AsyncImageView imageView;
    }
}
