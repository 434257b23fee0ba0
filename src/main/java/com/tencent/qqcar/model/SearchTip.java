package com.tencent.qqcar.model;

/**
 * 搜索提示: a serial (or a brand when brand is set) matching the typed keyword.
 */
public class SearchTip {

    private String brandId;
    private String serialId;
    private String serialName;
    private boolean brand;

    public SearchTip() {
    }

    public String getBrandId() {
        return brandId;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getSerialName() {
        return serialName;
    }

    public boolean isBrand() {
        return brand;
    }

}
