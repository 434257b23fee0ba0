/*
 * Holds a version number, a list of discounts and a list of banners. It has getters only, so both
 * lists stay null unless they are populated from outside this class.
 */
package com.tencent.qqcar.model;

import java.util.ArrayList;

/**
 * 优惠列表结果
 */
public class DiscountResp {

    private int version;
    private ArrayList<Discount> list;
    private ArrayList<BBSBanner> banner;

    public DiscountResp() {
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<Discount> getList() {
        return list;
    }

    public ArrayList<BBSBanner> getBanner() {
        return banner;
    }

}
