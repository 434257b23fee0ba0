/*
 * Holds a purchase counsellor's name, head image URL, dealer name and phone. It has getters only,
 * and no code here sets the fields.
 */
package com.tencent.qqcar.model;

/**
 * 购车顾问
 */
public class Counselor {

    private String name;
    private String headUrl;
    private String dealerName;
    private String phone;

    public Counselor() {
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getPhone() {
        return phone;
    }

}
