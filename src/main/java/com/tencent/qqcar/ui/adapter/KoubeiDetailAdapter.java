/*
 * Shows the entries of a detail list as two kinds of rows. getItemViewType sorts each
 * KoubeiMarkInfo by its selected flag, and getView sends it to one of two builders. buildTextView
 * shows a key and a value from the entry's mark; buildPicView loads the image at the entry's text
 * value through Fresco and resizes the view once the image arrives. Each kind keeps its own holder
 * class in the row tag.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.qqcar.R;
import com.tencent.qqcar.model.KoubeiMarkInfo;
import com.tencent.qqcar.model.KoubeiMarkModel;
import com.tencent.qqcar.model.TextValue;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class KoubeiDetailAdapter extends BaseAdapter {
    private Context context;
    private List<KoubeiMarkInfo> items;

    public KoubeiDetailAdapter(Context context, List<KoubeiMarkInfo> items) {
        this.items = items;
        this.context = context;
    }

    private View buildTextView(int position, View convertView, ViewGroup parent) {
        ViewHolderText viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_koubei_detail_txt_item, null);
            viewHolder = new KoubeiDetailAdapter.ViewHolderText(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KoubeiDetailAdapter.ViewHolderText) convertView.getTag();
        }

        KoubeiMarkInfo markInfo = getDetailItem(position);
        if (markInfo != null && markInfo.getMark() != null) {
            KoubeiMarkModel markModel = markInfo.getMark();

            viewHolder.mDetailKeyTv.setText(markModel.getName());
            // The title is shown only if it is non-empty after trimming; a null, empty or
            // whitespace-only title such as "  " shows the koubei_detail_empty string instead.
            if (!StringUtils.isNullOrEmpty(markModel.getTitle()) &&
                    !StringUtils.isNullOrEmpty(markModel.getTitle().trim())) {
                viewHolder.mDetailValueTv.setText(markModel.getTitle());
            } else {
                viewHolder.mDetailValueTv.setText(R.string.koubei_detail_empty);
            }
        }

        return convertView;
    }

    private View buildPicView(int position, View convertView, ViewGroup parent) {
        ViewHolderPic viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_koubei_detail_img_item, null);
            viewHolder = new KoubeiDetailAdapter.ViewHolderPic(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KoubeiDetailAdapter.ViewHolderPic) convertView.getTag();
        }

        KoubeiMarkInfo markInfo = getDetailItem(position);
        // Picture rows read the entry's text part and use its value as the image URI.
        if (markInfo != null && markInfo.getText() != null) {
            TextValue textValue = markInfo.getText();

            // Captured as final so that the listener, which runs once the image is ready, resizes
            // the view this row was bound with.
            final AsyncImageView imageView = viewHolder.itemKoubeiDetailAiv;
            ControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                }

                @Override
                public void onFinalImageSet(String id,  ImageInfo imageInfo, Animatable animatable) {
                    // With no image info, the height is left as it is.
                    if (imageInfo == null) {
                        return;
                    }
                    // 按图片宽高比和屏幕宽度调整高度
                    float scale = (float)imageInfo.getHeight() / (float)imageInfo.getWidth();
                    int screenWidth = AppConfig.getInstance().getScreenWidth();
                    int height = (int) (scale * screenWidth);
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = height;
                    imageView.setLayoutParams(params);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }
            };
            // A new controller, carrying this row's listener and URI, replaces whatever controller
            // the recycled view had.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(textValue.getValue())
                    .build();
            viewHolder.itemKoubeiDetailAiv.setController(controller);
        }

        return convertView;
    }

    /**
     * Shared by getItem, getItemViewType and both builders, so the row type chosen and the data
     * shown come from the same entry.
     */
    public KoubeiMarkInfo getDetailItem(int position) {
        return ListUtils.get(items, position);
    }

    @Override
    public int getCount() {
        return ListUtils.size(items);
    }

    @Override
    public Object getItem(int position) {
        return getDetailItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds make the list view keep separate recycle pools, so a convertView handed to
        // either builder carries the holder class that builder casts its tag to.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A selected entry is type 0, a text row, and an unselected one is type 1, a picture row;
        // a position with no entry falls back to 0.
        KoubeiMarkInfo markInfo = getDetailItem(position);
        if (markInfo != null) {
            return markInfo.isSelected() ? 0 : 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return buildTextView(position, convertView, parent);
        } else {
            return buildPicView(position, convertView, parent);
        }
    }

    static class ViewHolderText {
        @BindView(R.id.item_koubei_detail_key_tv) TextView mDetailKeyTv;
        @BindView(R.id.item_koubei_detail_value_tv) TextView mDetailValueTv;

        ViewHolderText(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ViewHolderPic {
        @BindView(R.id.item_koubei_detail_aiv) AsyncImageView itemKoubeiDetailAiv;

        ViewHolderPic(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
