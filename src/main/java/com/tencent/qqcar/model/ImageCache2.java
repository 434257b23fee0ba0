/*
 * Caches image lists in memory in two levels: first by serial id string, then by integer slot id.
 * Each level's map and each empty list is created on first access. getImages always returns a
 * list, never null, and it is the stored list itself, so callers share it with the cache.
 * cacheImages appends a batch to a slot only when currentPos is above the slot's current size
 * divided by 30. For example, with 60 cached images the bar is 2, so currentPos 2 is skipped and 3
 * appends.
 */
package com.tencent.qqcar.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存储图片数据
 * 
 */
public class ImageCache2 {
    private HashMap<String, ImageGroup2> groups = null;

    public synchronized List<Image> getImages(String serialId, int slotId) {
        if (groups == null) {
            groups = new HashMap<String, ImageGroup2>();
        }

        if (groups.get(serialId) == null) {
            groups.put(serialId, new ImageGroup2());
        }

        return groups.get(serialId).getImages(slotId);
    }

    /**
     * 存缓存图片数据
     * 
     * @param serialId 车系/车款Id
     * @param slotId 要加缓存的图片类别
     * @param cacheImgs 要加缓存的图片
     * @param currentPos 当前展示的点
     */
    public synchronized void cacheImages(String serialId, int slotId, List<Image> cacheImgs, int currentPos) {
        if (groups == null) {
            groups = new HashMap<String, ImageGroup2>();
        }

        if (groups.get(serialId) == null) {
            groups.put(serialId, new ImageGroup2());
        }

        if (groups != null && groups.get(serialId) != null) {
            // 当前缓存位置/门槛
            if (currentPos <= groups.get(serialId).getImages(slotId).size() / 30) {
                return;
            }
            groups.get(serialId).addImages(slotId, cacheImgs);
        }
    }

    static class ImageGroup2 {
        // 存放一个车系所有的图片数据 (key:slotId ==> value:imageList);
        private SparseArray<List<Image>> images = null;

        public synchronized List<Image> getImages(int slotId) {
            if (images == null) {
                images = new SparseArray<List<Image>>();
            }

            if (images.get(slotId) == null) {
                images.put(slotId, new ArrayList<Image>());
            }

            return images.get(slotId);
        }

        /**
         * Not synchronized itself; in this class it is only reached from cacheImages, which holds
         * the ImageCache2 lock. A null appendImgs makes addAll throw NullPointerException.
         */
        public void addImages(int slotId, List<Image> appendImgs) {
            if (images == null) {
                images = new SparseArray<List<Image>>();
            }

            if (images.get(slotId) == null) {
                images.put(slotId, new ArrayList<Image>());
            }

            images.get(slotId).addAll(appendImgs);
        }
    }

}
