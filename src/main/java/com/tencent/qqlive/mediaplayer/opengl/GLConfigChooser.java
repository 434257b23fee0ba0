package com.tencent.qqlive.mediaplayer.opengl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first EGL config that matches a GLConfigSpec; usable directly (findConfig, getConfig)
 * or as a GLSurfaceView chooser.
 */
public class GLConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private final GLConfigSpec spec;
    private EGLConfig config;

    public GLConfigChooser(GLConfigSpec spec) {
        this.spec = spec;
    }

    /**
     * True when display has a config matching the spec; getConfig then returns it.
     */
    public boolean findConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, spec.getAttributes(), configs, 1, count)
                || count[0] <= 0) {
            config = null;
            return false;
        }
        config = configs[0];
        return true;
    }

    public EGLConfig getConfig() {
        return config;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        if (!findConfig(egl, display)) {
            throw new IllegalArgumentException("no EGL config matches");
        }
        return config;
    }
}
