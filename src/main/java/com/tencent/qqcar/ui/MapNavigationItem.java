/*
 * Immutable pair of a map app's display name and its package name, set once in the constructor and
 * only read after that.
 */
package com.tencent.qqcar.ui;

/**
 * 一个可用来导航的地图应用：显示名称和包名
 */
public class MapNavigationItem {
    private final String name;
    private final String packageName;

    public MapNavigationItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
