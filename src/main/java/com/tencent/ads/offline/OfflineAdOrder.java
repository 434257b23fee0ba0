/*
 * Holds offline ad items and picks one for a playback slot by weight, or finds one by order id.
 * Both getOrder overloads work on the list passed in as an argument. getOrderByOid, getTodayOrders
 * and removeExpired work on the stored adItems field.
 */
package com.tencent.ads.offline;

import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.utility.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class OfflineAdOrder implements Serializable {
    private static final long serialVersionUID = -3130922367838395273L;
    ArrayList<AdItem> adItems = new ArrayList<AdItem>(4);

    /**
     * Picks by weight over a cycle of durationMod slots. Returns null for a negative index, a null
     * list, or a durationMod smaller than either the item count or the total weight. Otherwise
     * index % durationMod is spent against each item's weight in list order. With weights 2 and 1
     * and durationMod 4: index 5 gives slot 1 and the first item, index 6 gives slot 2 and the
     * second item, and index 7 gives slot 3 and the placeholder.
     */
    public AdItem getOrder(int index, int durationMod, ArrayList<AdItem> adItems) {
        if (index < 0 || adItems == null) {
            return null;
        } else if (durationMod < adItems.size()) {
            // 如果frequency小于广告个数
            return null;
        } else {
            int totalWeight = 0;
            for (AdItem adItem : adItems) {
                if (adItem != null) {
                    totalWeight += adItem.getWeight();
                }
            }
            if (durationMod < totalWeight) {
                // 如果frequency小于总权重
                return null;
            }
        }
        // An empty list yields a placeholder with oid 1 that reports to the R90 URL. This check
        // runs before the modulo. For a non-empty list the checks above force durationMod to at
        // least 1, so the modulo never divides by zero.
        if (adItems.size() == 0) {
            AdItem adItem = new AdItem();
            adItem.setOid(1L);
            ReportItem reportItem = new ReportItem(OfflineManager.getR90Url(), 0);
            adItem.setReportItem(reportItem);
            return adItem;
        }

        int weight = index % durationMod;
        for (AdItem adItem : adItems) {
            weight -= adItem.getWeight();
            if (weight < 0) {
                adItem.resetPingState();
                return adItem;
            }
        }
        // no ad covers this slot: fall back to the placeholder order
        AdItem emptyItem = new AdItem();
        emptyItem.setOid(1L);
        ReportItem emptyReportItem = new ReportItem(OfflineManager.getR90Url(), 0);
        emptyItem.setReportItem(emptyReportItem);
        return emptyItem;
    }

    /**
     * Returns the first item whose oid, written as a decimal string, equals id. An empty id or an
     * empty list gives null.
     */
    public AdItem getOrder(String id, ArrayList<AdItem> adItems) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (Utils.isEmpty(adItems)) {
            return null;
        }
        for (AdItem adItem : adItems) {
            if (id.equals(String.valueOf(adItem.getOid()))) {
                return adItem;
            }
        }
        return null;
    }

    AdItem getOrderByOid(long oid) {
        if (Utils.isEmpty(adItems)) {
            return null;
        }
        for (AdItem adItem : adItems) {
            if (adItem == null) {
                continue;
            }
            if (adItem.getOid() == oid) {
                return adItem;
            }
        }
        return null;
    }

    /**
     * Keeps stored items whose oid appears in list as a string and whose isToday is true. Always
     * returns a list, which is empty when either input is empty.
     */
    public ArrayList<AdItem> getTodayOrders(ArrayList<String> list) {
        ArrayList<AdItem> todayAdItems = new ArrayList<AdItem>();
        if (Utils.isEmpty(adItems) || Utils.isEmpty(list)) {
            return todayAdItems;
        }
        for (AdItem item : adItems) {
            if (list.contains(String.valueOf(item.getOid())) && item.isToday()) {
                todayAdItems.add(item);
            }
        }
        return todayAdItems;
    }

    /**
     * Drops null entries and items whose isExpaired is true, removing through the iterator so the
     * list can shrink during the loop.
     */
    void removeExpired() {
        if (Utils.isEmpty(adItems)) {
            return;
        }
        Iterator<AdItem> it = adItems.iterator();
        while (it.hasNext()) {
            AdItem item = it.next();
            if (item == null || item.isExpaired()) {
                it.remove();
            }
        }
    }

    @Override
    public String toString() {
        if (adItems == null) {
            return "adItems is NULL";
        }
        return adItems.toString();
    }
}
