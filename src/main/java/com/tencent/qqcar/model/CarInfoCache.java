/*
 * Pairs a CarInfo with a saved time so that both can be stored through Java serialization. Writing
 * fails if the held CarInfo object is not itself serializable.
 */
package com.tencent.qqcar.model;

import java.io.Serializable;

/**
 * 车系信息缓存: the cached CarInfo with the time it was saved.
 */
public class CarInfoCache implements Serializable {

    private static final long serialVersionUID = 1L;

    private long time;
    private CarInfo carInfo;

    public CarInfoCache() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

}
