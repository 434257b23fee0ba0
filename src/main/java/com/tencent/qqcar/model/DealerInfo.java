package com.tencent.qqcar.model;

import java.util.ArrayList;

/**
 * 经销商列表结果: one page of dealers and the total count.
 */
public class DealerInfo {

    private int total;
    private ArrayList<Dealer> list;

    public DealerInfo() {
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<Dealer> getList() {
        return list;
    }

}
