/*
 * Orders TadOrder items by ascending getSeq value, smaller sequence numbers first.
 */
package com.tencent.tads.manager;

import com.tencent.tads.data.TadOrder;

import java.util.Comparator;

class ItemComparator implements Comparator<TadOrder> {
    @Override
    public int compare(TadOrder item1, TadOrder item2) {
        return item1.getSeq() - item2.getSeq();
    }
}
