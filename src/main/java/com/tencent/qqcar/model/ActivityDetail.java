/*
 * Holds an activity's title, picture and description. It has getters only, so no code in this
 * class sets them.
 */
package com.tencent.qqcar.model;

/**
 * 活动详情
 */
public class ActivityDetail {

    private String actTitle;
    private String actPic;
    private String actDesc;

    public ActivityDetail() {
    }

    public String getActTitle() {
        return actTitle;
    }

    public String getActPic() {
        return actPic;
    }

    public String getActDesc() {
        return actDesc;
    }

}
