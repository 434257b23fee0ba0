/*
 * Collects entries of record id, storage id and a move flag in three parallel lists that share one
 * index.
 */
package com.tencent.p2pproxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 交给下载库的记录换位置列表。
 */
public class RecordSwitchHelper {
    private final List<String> recordIds = new ArrayList<String>();
    private final List<String> storageIds = new ArrayList<String>();
    private final List<Boolean> moveData = new ArrayList<Boolean>();

    public static RecordSwitchHelper create() {
        return new RecordSwitchHelper();
    }

    /**
     * Adds to all three lists together so an index points at the same entry in each; getters throw
     * for an index outside 0 to size()-1.
     */
    public void add(String recordId, String storageId, boolean move) {
        recordIds.add(recordId);
        storageIds.add(storageId);
        moveData.add(move);
    }

    public int size() {
        return recordIds.size();
    }

    public String getRecordId(int index) {
        return recordIds.get(index);
    }

    public String getStorageId(int index) {
        return storageIds.get(index);
    }

    public boolean isMoveData(int index) {
        return moveData.get(index);
    }
}
