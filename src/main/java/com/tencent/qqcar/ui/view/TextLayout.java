package com.tencent.qqcar.ui.view;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Breaks the text of AbstractTextView into at most maxLines lines of the given width. The last
 * line keeps room for the date (reserve) and ends in an ellipsis when the text does not fit.
 */
class TextLayout {
    private static final String ELLIPSIS = "…";

    private final ArrayList<TextLine> lines = new ArrayList<TextLine>();
    private Paint paint;

    void setPaint(Paint paint) {
        this.paint = paint;
    }

    ArrayList<TextLine> getLines() {
        return lines;
    }

    int getLineCount() {
        return lines.size();
    }

    /**
     * Lays the text out and returns the width of the widest line. The icon, when given, takes
     * room at the end of the last line like the reserve.
     */
    int layout(int width, int maxLines, String text, Paint textPaint, Bitmap icon, int reserve) {
        lines.clear();
        Paint p = textPaint != null ? textPaint : paint;
        if (text == null || text.length() == 0 || p == null || width <= 0 || maxLines <= 0) {
            return 0;
        }
        int lastReserve = reserve + (icon != null ? icon.getWidth() : 0);
        float maxWidth = 0F;
        int start = 0;
        int length = text.length();
        while (start < length && lines.size() < maxLines) {
            boolean last = lines.size() == maxLines - 1;
            int lineWidth = last ? Math.max(0, width - lastReserve) : width;
            int count = p.breakText(text, start, length, true, lineWidth, null);
            if (count <= 0) {
                count = 1;
            }
            // a line break in the text ends the line early
            int newline = text.indexOf('\n', start);
            if (newline >= 0 && newline < start + count) {
                count = newline - start;
            }
            String lineText = text.substring(start, start + count);
            int next = start + count;
            if (newline == next) {
                next++;
            }
            if (last && next < length) {
                // the text goes on past the last line
                float ellipsisWidth = p.measureText(ELLIPSIS);
                int fit = p.breakText(lineText, true, Math.max(0F, lineWidth - ellipsisWidth), null);
                lineText = lineText.substring(0, fit) + ELLIPSIS;
            }
            float w = p.measureText(lineText);
            lines.add(new TextLine(lineText, w));
            maxWidth = Math.max(maxWidth, w);
            start = next;
        }
        return (int) Math.ceil(maxWidth);
    }
}
