package com.tencent.qqcar.model;

import java.util.ArrayList;

/**
 * 车系列表结果: one page of cars and the total count.
 */
public class CarList {

    private int total;
    private ArrayList<Car> data;

    public CarList() {
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<Car> getData() {
        return data;
    }

}
