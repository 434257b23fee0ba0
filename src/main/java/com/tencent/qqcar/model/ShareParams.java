package com.tencent.qqcar.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.ui.view.ShareDialog;
import com.tencent.qqcar.utils.StringUtils;

/**
 * 封装分享的一些信息
 */
public class ShareParams {

    /**
     * channel, title and dialogStyle are stored as given and may be null. type starts at 0.
     */
    private ShareManager.ShareCallback channel;

    private String title;

    private ShareDialog.DIALOG_STYLE dialogStyle;

    private String shareUrl = "";

    private int type = 0;

    private String picUrl = "";

    private String description = "";

    public int getType() {
        return type;
    }

    public ShareManager.ShareCallback getChannel() {
        return channel;
    }

    public ShareDialog.DIALOG_STYLE getDialogStyle() {
        return dialogStyle;
    }

    public String getShareUrl() {
        return StringUtils.safeString(shareUrl);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChannel(ShareManager.ShareCallback channel) {
        this.channel = channel;
    }

    public void setDialogStyle(ShareDialog.DIALOG_STYLE dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    /**
     * An empty or null url is ignored and the previous value, initially empty, is kept. Either way
     * the call clears the pending flag.
     */
    public void setShareUrl(String shareUrl) {
        if (!TextUtils.isEmpty(shareUrl)) {
            this.shareUrl = shareUrl;
        }
        pending = false;
    }

    public ShareParams(String title) {
        this.title = title;
    }

    private boolean pending;

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    /**
     * The share's title, which ShareManager reads from the description (the constructor's value is the link).
     */
    public void setTitle(String title) {
        setDescription(title);
    }

    /**
     * Second line of the share card (e.g. brand and serial name).
     */
    private String subTitle = "";

    public String getSubTitle() {
        return StringUtils.safeString(subTitle);
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * As with setDescription, an empty argument keeps the previous value, so once set these fields
     * cannot be reset to empty.
     */
    public void setPicUrl(String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            this.picUrl = picUrl;
        }
    }

    public String getPicUrl() {
        return StringUtils.safeString(picUrl);
    }

    public void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            this.description = description;
        }
    }

    public String getDescription() {
        return StringUtils.safeString(description);
    }

    /**
     * Picture shown with the share (e.g. the WeChat thumbnail), when the page has one at hand.
     */
    private Bitmap image;

    /**
     * Icon resource of the share card, used when there is no picture.
     */
    private int iconRes;

    /**
     * The shared page is in the user's favourites, so the panel offers to remove it.
     */
    private boolean favorite;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
