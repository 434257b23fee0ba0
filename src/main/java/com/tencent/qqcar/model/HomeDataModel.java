package com.tencent.qqcar.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页缓存数据: the ad and the attention list, with the time they were cached.
 */
public class HomeDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Ad ad;
    private ArrayList<Car> allAttention;
    private long createTime;

    public HomeDataModel() {
    }

    public Ad getAd() {
        return ad;
    }

    public ArrayList<Car> getAllAttention() {
        return allAttention;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
