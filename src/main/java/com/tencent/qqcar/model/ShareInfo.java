package com.tencent.qqcar.model;

/**
 * 分享渠道: the channel type, and the name and icon shown in the share panel.
 */
public class ShareInfo {

    private int type;
    private String name;
    private int iconResId;

    public ShareInfo() {
    }

    public ShareInfo(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public ShareInfo(int type, int iconResId, String name) {
        this.type = type;
        this.iconResId = iconResId;
        this.name = name;
    }

    /**
     * 分享渠道类型，ShareManager 按它分发
     */
    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

}
