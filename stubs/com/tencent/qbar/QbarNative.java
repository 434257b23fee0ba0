// Stand-in for the QBar code scanner SDK, whose decoder is native code. No decoder comes with the
// stand-in: it keeps its settings, and a scan finds no code.
package com.tencent.qbar;

import java.util.ArrayList;
import java.util.List;

public class QbarNative {
    private boolean initialized;
    private int mode;
    private String charset;
    private int[] readers = new int[0];
    private final List<String> results = new ArrayList<>();

    public int init(int searchMode, int scanMode, int flags, String inputCharset, String outputCharset) {
        this.mode = searchMode;
        this.charset = outputCharset;
        initialized = true;
        return 0;
    }

    public int setReaders(int[] readerTypes, int count) {
        if (readerTypes == null || count < 0 || count > readerTypes.length) {
            return -1;
        }
        readers = new int[count];
        System.arraycopy(readerTypes, 0, readers, 0, count);
        return 0;
    }

    /**
     * Scans one grey image (the Y plane of an NV21 frame). Returns the number of codes found.
     */
    public int scanImage(byte[] grey, int width, int height) {
        results.clear();
        if (!initialized || readers.length == 0 || grey == null || grey.length < width * height) {
            return -1;
        }
        return results.size();
    }

    /** The text of the codes found by the last scan. */
    public List<String> getResults() {
        return new ArrayList<>(results);
    }

    public int release() {
        initialized = false;
        results.clear();
        return 0;
    }
}
