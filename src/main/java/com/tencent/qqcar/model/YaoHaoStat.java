/*
 * Immutable summary of one city's count of successful entries against total entries, set once in
 * the constructor; getCityName passes the name through StringUtils.safeString.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.utils.StringUtils;

public class YaoHaoStat {

    public YaoHaoStat(int successNum, int totalNum, String cityName) {
        this.successNum = successNum;
        this.totalNum = totalNum;
        this.cityName = cityName;
    }

    /** 中签人数 */
    private int successNum;

    /** 总人数 */
    private int totalNum;

    /** 城市名 */
    private String cityName;

    public int getSuccessNum() {
        return successNum;
    }

    public String getCityName() {
        return StringUtils.safeString(cityName);
    }

    public int getTotalNum() {
        return totalNum;
    }
}
