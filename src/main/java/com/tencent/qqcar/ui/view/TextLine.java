package com.tencent.qqcar.ui.view;

/**
 * One laid-out line of AbstractTextView: its text and its width in pixels.
 */
class TextLine {
    String text;
    float width;

    TextLine(String text, float width) {
        this.text = text;
        this.width = width;
    }
}
