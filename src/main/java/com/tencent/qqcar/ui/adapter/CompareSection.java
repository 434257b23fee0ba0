/*
 * Holds one comparison group's title and item count; toString returns the title, so a widget that
 * renders items by toString shows the group's name.
 */
package com.tencent.qqcar.ui.adapter;

/**
 * 配置对比的一个分组：标题和组内的项数
 */
public class CompareSection {
    public String title;
    public int count;

    @Override
    public String toString() {
        return title;
    }
}
