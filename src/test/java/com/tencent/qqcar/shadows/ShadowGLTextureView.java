package com.tencent.qqcar.shadows;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.renderview.GLTextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * The test host has no EGL library (javax.microedition.khronos.egl loads a native one that the JVM
 * lacks), so the player's GL texture view, whose fields hold EGL constants, is built as the plain
 * TextureView it extends. Its GL work starts only when a surface becomes available, which never
 * happens on the host.
 */
@Implements(GLTextureView.class)
public class ShadowGLTextureView extends ShadowView {

    @Implementation
    protected void __constructor__(Context context) {
    }
}
