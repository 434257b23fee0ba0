/*
 * Stores an enquirer's name, phone and sex. The object has no setters, so it cannot change after
 * construction, and it is Java-serializable so it can be written as a whole. sex is a String whose
 * values are not checked here.
 */
package com.tencent.qqcar.model;

import java.io.Serializable;

/**
 * 询价人: the name, phone and sex last used for an enquiry.
 */
public class EnquiryUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    private String sex;

    public EnquiryUser() {
    }

    public EnquiryUser(String name, String phone, String sex) {
        this.name = name;
        this.phone = phone;
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

}
