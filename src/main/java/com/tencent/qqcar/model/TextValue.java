/*
 * Immutable wrapper for one string whose getter passes the stored value through
 * StringUtils.safeString.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.utils.StringUtils;

public class TextValue {

    public TextValue(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return StringUtils.safeString(value);
    }
}
