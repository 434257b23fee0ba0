package com.tencent.qqlive.mediaplayer.opengl;

import javax.microedition.khronos.egl.EGL10;

/**
 * The EGL attributes asked for: "FASTEST" is RGB565 without depth, "BEST" (any other name)
 * RGBA8888 without depth, both for OpenGL ES 2.0 windows.
 */
public class GLConfigSpec {

    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int[] attributes;

    public GLConfigSpec(String quality) {
        if ("FASTEST".equals(quality)) {
            attributes = new int[] {
                    EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE };
        } else {
            attributes = new int[] {
                    EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
        }
    }

    public int[] getAttributes() {
        return attributes;
    }
}
