/*
 * Feeds a grid of square image cells for a post being composed. Each PostItem is shown either as
 * an upload placeholder, which has no delete button, or as a local thumbnail with a delete button.
 * The delete button reports its position to the OnDeleteListener the caller sets. All cells share
 * one set of layout params, sized in the constructor so that three equal columns fit the screen.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.PostItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.io.File;
import java.util.List;

public class KoubeiCreateGridviewAdapter extends BaseAdapter {
    private Context context;
    private List<PostItem> items;
    private OnDeleteListener listener;
    private RelativeLayout.LayoutParams itemLayoutParams;

    public KoubeiCreateGridviewAdapter(Context context, List<PostItem> items) {
        this.items = items;
        this.context = context;
        //三列等宽的正方形格子
        float scale = context.getResources().getDisplayMetrics().density;
        // Subtracts 80 dp of horizontal spacing, converted to pixels, and splits the rest in
        // three; for example, density 2.0 gives padding 160, and a 1080 px screen gives (1080 -
        // 160) / 3 = 306 px per side.
        int padding = (int)(50 * scale + 30 * scale);
        int width = (AppConfig.getInstance().getScreenWidth() - padding) / 3;
        itemLayoutParams = new RelativeLayout.LayoutParams(width, width);
    }

    public PostItem getPostItem(int position) {
        return ListUtils.get(items, position);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return ListUtils.size(items);
    }

    @Override
    public Object getItem(int position) {
        return getPostItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_koubei_create_gridview_img_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, so recycled cells also get the square size; every cell points at
        // the same params object.
        viewHolder.itemCreateKoubeiAiv.setLayoutParams(itemLayoutParams);

        PostItem item = getPostItem(position);
        if (item != null) {
            // The placeholder cell hides the delete button so it cannot be removed, and it takes
            // the upload drawable as its image.
            if(item.isPlaceholder()) {
                //显示上传占位图
                viewHolder.itemCreateKoubeiDeleteAiv.setVisibility(View.GONE);
                viewHolder.itemCreateKoubeiAiv.setImageUrl("", R.drawable.koubei_create_gridview_item_upload);
            } else {
                //加载缩略图
                if(!TextUtils.isEmpty(item.getThumbPath())) {
                    Uri uri = Uri.fromFile(new File(item.getThumbPath()));
                    viewHolder.itemCreateKoubeiAiv.setImageUriWithPlaceholder(uri, R.drawable.large_default_car);
                } else {
                    viewHolder.itemCreateKoubeiAiv.setImageUrl("", R.drawable.large_default_car);
                }
                //显示删除按钮
                viewHolder.itemCreateKoubeiDeleteAiv.setVisibility(View.VISIBLE);
                // The listener is set again on each bind with the position captured at that time,
                // so a recycled cell reports its current position; with no listener set, clicks do
                // nothing.
                viewHolder.itemCreateKoubeiDeleteAiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onDelete(position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.item_create_koubei_aiv) AsyncImageView itemCreateKoubeiAiv;
        @BindView(R.id.item_create_koubei_delete_aiv) ImageView itemCreateKoubeiDeleteAiv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the adapter position of the cell whose delete button was pressed; the caller
     * decides what to remove.
     */
    public interface OnDeleteListener {
        public void onDelete(int position);
    }
}
