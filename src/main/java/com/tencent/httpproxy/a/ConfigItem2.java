/*
 * Holds one typed key and value pair passed to the download proxy, with getIntValue parsing the
 * text for integer items.
 */
package com.tencent.httpproxy.a;

/**
 * 传给下载代理的一项配置：类型（0为字符串，1为整数的文本）、名称和值。
 */
public class ConfigItem2 {
    public static final int TYPE_STRING = 0;
    public static final int TYPE_INT = 1;

    private int type;
    private String key;
    private String value;

    public ConfigItem2(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * 整数项的值，不是数字时为0。
     */
    public int getIntValue() {
        // The type is not checked; null, "12a" or a value beyond int range such as "3000000000"
        // all throw NumberFormatException here and give 0.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
