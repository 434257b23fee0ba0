package com.tencent.qqcar.model;

/**
 * 分享渠道: the name and icon shown in the share panel.
 */
public class ShareInfo {

    private String name;
    private int iconResId;

    public ShareInfo() {
    }

    public ShareInfo(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

}
