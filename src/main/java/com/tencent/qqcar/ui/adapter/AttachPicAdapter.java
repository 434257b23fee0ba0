/*
 * Backs a grid of attachment pictures: each cell shows one UploadPic's bitmap with a delete icon,
 * and one extra cell shows an upload button until six cells are filled. getView chooses the look
 * from whether getItem yields a live bitmap. It tags the delete icon with the picture and its
 * position, so the ItemClickListener set through setItemClickListener can tell which one was
 * tapped. The constructor keeps the given list itself rather than a copy, so changes to it show on
 * the next redraw.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemClickListener;
import com.tencent.qqcar.upload.UploadPic;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachPicAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UploadPic> pics;
    private ItemClickListener itemClickListener = null;

    public AttachPicAdapter(Context context, List<UploadPic> pictures) {
        super();
        inflater = LayoutInflater.from(context);

        // A null list becomes an empty one, so getCount never works on null.
        if (pictures == null) {
            pics = new ArrayList<>();
        }else {
            pics = pictures;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Worked counts: no pictures give 1 cell (only the upload button), 3 pictures give 4
        // cells, and 6 or more give 6, which leaves no upload cell.
        if (pics.size() == 0) {
            return 1;
        }

        // one extra cell for the upload button, at most 6 cells
        if (pics.size() > 0 && pics.size() < 6) {
            return pics.size() + 1;
        }

        return 6;
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(pics, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_attach_bitmap_item, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.item_attach_iv);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.item_delete_icon);
            holder.rimView = convertView.findViewById(R.id.item_pic_gray_rim);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String tags = "";
        UploadPic pic = (UploadPic) getItem(position);
        // A cell without a live bitmap is drawn as the upload button with rim and delete icon
        // hidden. That covers a missing picture, a null bitmap and one already recycled.
        if (pic != null && pic.getBitmap() != null && !pic.getBitmap().isRecycled()) {
            holder.picView.setImageBitmap(pic.getBitmap());
            holder.rimView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);

            holder.deleteView.setTag(R.string.tag_obj, pic);
            holder.deleteView.setTag(R.string.tag_pos, position);
        }else {
            holder.picView.setImageResource(R.drawable.btn_upload_pic_selector);
            holder.rimView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            tags = "camera";
        }

        // The keyed tag marks the cell as "camera" for the upload button or an empty string for a
        // picture. It sits beside the holder stored by setTag(holder) and does not replace it.
        convertView.setTag(R.string.tag_obj, tags);
        // The listener field is read at click time, so a listener set after the row was bound is
        // still called; with none set, a tap on the delete icon does nothing.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView picView;
        ImageView deleteView;
        View rimView;
    }
}
