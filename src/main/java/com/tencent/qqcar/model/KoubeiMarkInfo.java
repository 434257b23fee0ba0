/*
 * Plain holder pairing a mark model with its text value and a selection flag, which starts false
 * and changes only through setSelected.
 */
package com.tencent.qqcar.model;

public class KoubeiMarkInfo {
    private KoubeiMarkModel mark;
    private TextValue text;
    private boolean selected;

    public KoubeiMarkModel getMark() {
        return mark;
    }

    public TextValue getText() {
        return text;
    }

    public void setMark(KoubeiMarkModel mark) {
        this.mark = mark;
    }

    public void setText(TextValue text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
