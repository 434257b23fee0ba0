/*
 * Pairs an app's package name with its display label. Both getters pass the stored value through
 * StringUtils.safeString, and the no-argument constructor plus setters allow filling it one field
 * at a time.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.utils.NoProguard;
import com.tencent.qqcar.utils.StringUtils;

public class MapAppInfo implements NoProguard{
    private String packagename;
    private String labelName;

    public MapAppInfo() {
    }

    public MapAppInfo(String packagename, String labelName) {
        this.packagename = packagename;
        this.labelName = labelName;
    }

    public String getLabelName() {
        return StringUtils.safeString(labelName);
    }

    public String getPackagename() {
        return StringUtils.safeString(packagename);
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
