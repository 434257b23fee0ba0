/*
 * Fresco drawee view that loads images from URLs or URIs with an optional placeholder. Every load
 * goes through the overridden setImageURI, which builds a progressive-rendering request and passes
 * the current controller as the old one.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.qqcar.utils.StringUtils;

/**
 * 使用Facebook Fresco图片显示组件
 */
public class AsyncImageView extends SimpleDraweeView {
    /**
     * The last URL given to setImageUrl; setImageUriWithPlaceholder does not update it. getUrl
     * returns it through safeString.
     */
    private String url;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUriWithPlaceholder(Uri uri, int placeHolder){
        // A placeholder of 0 keeps the current placeholder image.
        if (placeHolder != 0) {
            getHierarchy().setPlaceholderImage(placeHolder);
        }
        if (null != uri) {
            setImageURI(uri);
        }
    }

    public void setImageUrl(String url, int placeHolder) {
        this.url = url;
        if (placeHolder != 0) {
            getHierarchy().setPlaceholderImage(placeHolder);
        }
        // A null URL only stores the URL and updates the placeholder; the image already shown is
        // left as is.
        if (null != url) {
            setImageURI(Uri.parse(url));
        }
    }

    /**
     * Same as setImageUrl: loads url, showing placeHolder (0 keeps the current one) until it arrives.
     */
    public void loadImage(String url, int placeHolder) {
        setImageUrl(url, placeHolder);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    /**
     * Sets the scale type of the loaded image, not of the placeholder.
     */
    public void setDefaultImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    @Override
    public void setImageURI(Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        // Passing the existing controller lets Fresco reuse it instead of allocating a new one for
        // each load.
        setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .build());
    }
}
