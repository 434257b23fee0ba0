/*
 * Wraps one int set at construction and read through getValue; nothing here changes it.
 */
package com.tencent.qqcar.holder;

public class ValueHolder {

    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
