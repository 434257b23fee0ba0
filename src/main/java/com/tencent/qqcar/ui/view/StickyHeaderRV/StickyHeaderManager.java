/*
 * Process-wide singleton that keeps registered horizontal rows scrolled together. dispatchScroll
 * adds each scroll to the shared scrollX and gives every other row the same dx. alignTo resets
 * scrollX to one row's real offset and moves the others by their difference, and alignRow moves a
 * single row to scrollX. The syncing flag is set during each of these, so scrolls they cause are
 * not forwarded again and rows do not echo each other. Entries and scrollX persist until release
 * clears them.
 */
package com.tencent.qqcar.ui.view.StickyHeaderRV;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 让多行横向列表一起滚动：任一行滚动时，其余登记的行滚同样的距离；记下共同的横向偏移，
 * 新出现的行对齐到这个偏移。
 */
public class StickyHeaderManager {

    private static final StickyHeaderManager INSTANCE = new StickyHeaderManager();

    private static class Entry {
        final RecyclerView recyclerView;
        final HeaderScrollListener listener;

        Entry(RecyclerView recyclerView, HeaderScrollListener listener) {
            this.recyclerView = recyclerView;
            this.listener = listener;
        }
    }

    /**
     * Only exact row-and-listener pairs are deduplicated, so a row may appear with several
     * listeners.
     */
    private final ArrayList<Entry> entries = new ArrayList<Entry>();
    /** 共同的横向偏移 */
    private int scrollX = 0;
    /** 正在带动其他行，此时其他行的滚动不再转发 */
    private boolean syncing = false;

    private StickyHeaderManager() {
    }

    public static StickyHeaderManager getInstance() {
        return INSTANCE;
    }

    public void register(RecyclerView recyclerView, HeaderScrollListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        for (Entry entry : entries) {
            if (entry.recyclerView == recyclerView && entry.listener == listener) {
                return;
            }
        }
        entries.add(new Entry(recyclerView, listener));
    }

    public void unregister(HeaderScrollListener listener) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            // Removes every entry with this listener, whatever its row.
            if (it.next().listener == listener) {
                it.remove();
            }
        }
    }

    /**
     * 页面销毁时清空登记和偏移
     */
    public void release() {
        entries.clear();
        scrollX = 0;
        syncing = false;
    }

    int getScrollX() {
        return scrollX;
    }

    boolean isSyncing() {
        return syncing;
    }

    /**
     * source 滚动了 dx，带动其他行
     */
    void dispatchScroll(RecyclerView source, int dx) {
        // A scroll caused by another row's sync arrives while syncing is true and is ignored, so
        // each dx is counted once.
        if (syncing || dx == 0) {
            return;
        }
        syncing = true;
        scrollX += dx;
        try {
            // Iterating a copy lets a listener register or unregister during the loop without a
            // ConcurrentModificationException.
            for (Entry entry : new ArrayList<Entry>(entries)) {
                if (entry.recyclerView != source) {
                    entry.listener.onScrolled(source, dx, 0);
                }
            }
        } finally {
            // Cleared in finally even if a listener throws; otherwise later scrolls would never be
            // forwarded.
            syncing = false;
        }
    }

    /**
     * 以 source 的实际偏移为准，校正其他各行的偏移
     */
    void alignTo(RecyclerView source) {
        if (syncing) {
            return;
        }
        syncing = true;
        // scrollX is replaced, not adjusted: a row at offset 300 sets it to 300, and a row at 280
        // then gets a diff of 20.
        scrollX = source.computeHorizontalScrollOffset();
        try {
            for (Entry entry : new ArrayList<Entry>(entries)) {
                if (entry.recyclerView != source) {
                    int diff = scrollX - entry.recyclerView.computeHorizontalScrollOffset();
                    if (diff != 0) {
                        entry.listener.onScrolled(source, diff, 0);
                    }
                }
            }
        } finally {
            syncing = false;
        }
    }

    /**
     * 把一行对齐到共同偏移，不带动其他行
     */
    void alignRow(RecyclerView recyclerView) {
        int diff = scrollX - recyclerView.computeHorizontalScrollOffset();
        if (diff == 0 || syncing) {
            return;
        }
        syncing = true;
        try {
            // scrollBy reaches scrollHorizontallyBy, which calls dispatchScroll; syncing makes
            // that call return, so the other rows and scrollX stay unchanged.
            recyclerView.scrollBy(diff, 0);
        } finally {
            syncing = false;
        }
    }
}
