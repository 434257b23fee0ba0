/*
 * Serializable list of OfflineManager.Index entries, looked up by their lcount field.
 */
package com.tencent.ads.offline;

import com.tencent.ads.utility.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class OfflineAdIndex implements Serializable {
    private static final long serialVersionUID = -5094989147701466677L;
    ArrayList<OfflineManager.Index> indexes = new ArrayList<OfflineManager.Index>();

    /**
     * Scans the list in order and returns the first non-null entry whose lcount equals dura. An
     * empty list or no match gives null.
     */
    OfflineManager.Index getIndex(int dura) {
        if (Utils.isEmpty(indexes)) {
            return null;
        }
        for (OfflineManager.Index index : indexes) {
            if (index == null) {
                continue;
            }
            if (index.lcount == dura) {
                return index;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return indexes.toString();
    }
}
