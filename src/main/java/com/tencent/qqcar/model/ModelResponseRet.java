/*
 * Pairs a return code with the list of ModelGroup entries it goes with; both are exposed only
 * through getters.
 */
package com.tencent.qqcar.model;

import java.util.ArrayList;

/**
 * 车型列表结果: retcode 0 is success.
 */
public class ModelResponseRet {

    private int retcode;
    private ArrayList<ModelGroup> data;

    public ModelResponseRet() {
    }

    public int getRetcode() {
        return retcode;
    }

    public ArrayList<ModelGroup> getData() {
        return data;
    }

}
