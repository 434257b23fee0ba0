package com.tencent.qqcar.helper;

import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder;
import com.facebook.fbui.textlayoutbuilder.glyphwarmer.GlyphWarmerImpl;

public class ImageRequests {

    /**
     * 创建并配置实例: a text layout builder for text of the given width, text size, line spacing
     * extra and colour, whose layouts are cached and whose glyphs are warmed ahead of drawing.
     */
    public static TextLayoutBuilder createImageRequest(CharSequence text, int width,
            int textSize, float spacingExtra, int textColor) {
        TextLayoutBuilder request = new TextLayoutBuilder();
        request.setShouldCacheLayout(true);
        request.setShouldWarmText(true);
        request.setWidth(width);
        request.setGlyphWarmer(new GlyphWarmerImpl());
        request.setTextSize(textSize);
        request.setTextSpacingExtra(spacingExtra);
        request.setText(text);
        request.setTextColor(textColor);
        return request;
    }

}
