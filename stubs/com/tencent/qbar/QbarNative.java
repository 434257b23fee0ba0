// Stand-in for the QBar code scanner SDK, whose decoder is native code. zxing does the decoding
// here: it reads the grey (Y) plane of a camera frame for the code types set with setReaders.
package com.tencent.qbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QbarNative {
    /** The reader type of QR codes, the one the scanner screen asks for. */
    private static final int READER_QRCODE = 2;

    private boolean initialized;
    private String inputCharset;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
    private final List<String> results = new ArrayList<>();

    public int init(int searchMode, int scanMode, int flags, String inputCharset, String outputCharset) {
        // "ANY" lets the decoder guess the charset of the code's bytes; the text comes back as a
        // Java string, so the output charset needs nothing.
        this.inputCharset = "ANY".equalsIgnoreCase(inputCharset) ? null : inputCharset;
        initialized = true;
        return 0;
    }

    public int setReaders(int[] readerTypes, int count) {
        if (readerTypes == null || count < 0 || count > readerTypes.length) {
            return -1;
        }
        formats.clear();
        for (int i = 0; i < count; i++) {
            if (readerTypes[i] == READER_QRCODE) {
                formats.add(BarcodeFormat.QR_CODE);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (inputCharset != null) {
            hints.put(DecodeHintType.CHARACTER_SET, inputCharset);
        }
        reader.setHints(hints);
        return 0;
    }

    /**
     * Scans one grey image (the Y plane of an NV21 frame). Returns the number of codes found, or
     * -1 when the scanner is not set up or the image is too short.
     */
    public int scanImage(byte[] grey, int width, int height) {
        results.clear();
        if (!initialized || formats.isEmpty() || grey == null || width <= 0 || height <= 0
                || grey.length < width * height) {
            return -1;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(grey, width, height, 0, 0,
                width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(result.getText());
        } catch (ReaderException e) {
            // no code could be read from this frame
        } finally {
            reader.reset();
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
