/*
 * Collects storage-move requests as a list of maps, one map per addRecord call, each keyed by the
 * same fixed strings.
 */
package com.tencent.httpproxy.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 要换存储位置的下载记录：每项有"record_id"、"storage_id"和"move_data"（是否搬移已下载的数据）。
 */
public class RecordSwitchInfo {
    private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

    public void addRecord(String recordId, String storageId, boolean moveData) {
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("record_id", recordId);
        record.put("storage_id", storageId);
        // The boolean is autoboxed, so readers of the map get a Boolean object.
        record.put("move_data", moveData);
        records.add(record);
    }

    public List<Map<String, Object>> getRecords() {
        // Returns the live list, so changes made through it show up in this object.
        return records;
    }
}
