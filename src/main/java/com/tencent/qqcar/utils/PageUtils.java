package com.tencent.qqcar.utils;

/**
 * Paging of lists shown a fixed number of items at a time.
 */
public class PageUtils {

    /**
     * 每页显示的条数
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Pages needed for count items: 0 items give 0 pages, 1 to 10 give 1, 11 give 2.
     */
    public static int calculatePageCount(int count) {
        if (count <= 0) {
            return 0;
        }
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
