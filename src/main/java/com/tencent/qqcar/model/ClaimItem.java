/*
 * Holds an int type with url and id strings, set by the constructor into public fields.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.utils.NoProguard;

public class ClaimItem implements NoProguard {
    public int type;
    public String url, id;

    public ClaimItem(int type, String url, String id) {
        this.type = type;
        this.url = url;
        this.id = id;
    }
}
