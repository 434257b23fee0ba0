/*
 * Frames come in from a producer thread through setFrame and stop, which are synchronized on the
 * renderer, while GLSurfaceView calls the three Renderer callbacks on its GL thread.
 * onSurfaceCreated must run first to build the program and the three plane textures, and
 * onSurfaceChanged supplies the size that fitting and offsets use. setFrame keeps references to
 * the caller's arrays, so their contents are read only when the frame is drawn.
 */
package com.tencent.qqlive.mediaplayer.opengl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.tencent.qqlive.mediaplayer.common.PlayerWorker;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 frames (separate Y, U and V planes) with OpenGL ES 2.0: each plane is a luminance
 * texture and a fragment shader converts to RGB. The picture keeps its aspect ratio inside the
 * surface (black bars), may be mirrored, moved, zoomed and rotated. After each drawn frame the
 * render lock is signalled so the producer may hand over the next one.
 */
public class YuvRenderer implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    /**
     * Y is shifted down by 0.0625 and scaled by 1.1643, so a Y sample of 0.0625 gives 0; U and V
     * are centred on 0.5, so a chroma sample of 0.5 adds nothing and leaves a gray pixel at its
     * luma.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D yTex;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform sampler2D vTex;\n"
            + "void main() {\n"
            + "  float y = 1.1643 * (texture2D(yTex, vTexCoord).r - 0.0625);\n"
            + "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.5958 * v, y - 0.39173 * u - 0.8129 * v,"
            + " y + 2.017 * u, 1.0);\n"
            + "}\n";

    private final boolean clearBackground;

    /**
     * Signalled after every onDrawFrame, including ones that draw nothing or throw; while null,
     * nothing is signalled.
     */
    private PlayerWorker renderLock;
    /**
     * 0 until onSurfaceCreated succeeds, after a compile or link failure, and after release;
     * onDrawFrame draws nothing while it is 0.
     */
    private int program;
    private final int[] textures = new int[3];
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean stopped;

    // 当前帧
    private byte[] yData;
    private byte[] uData;
    private byte[] vData;
    private int frameWidth;
    private int frameHeight;
    private int yStride;
    private int uvStride;
    private float ratio;
    private boolean mirror;
    private int offsetX;
    private int offsetY;
    private float zoomX = 1.0f;
    private float zoomY = 1.0f;
    /**
     * Degrees; 90 and 270 swap width and height when fitting, and any value rotates the quad by
     * that angle around the centre.
     */
    private int rotation;

    /**
     * @param clearBackground clear the surface to black before each frame
     */
    public YuvRenderer(boolean clearBackground) {
        this.clearBackground = clearBackground;
    }

    public void setRenderLock(PlayerWorker lock) {
        renderLock = lock;
    }

    /**
     * Only records the frame and requests no redraw, so callers follow it with requestRender.
     */
    public synchronized void setFrame(byte[] y, byte[] u, byte[] v, int width, int height,
            int yStride, int uvStride, float ratio, boolean mirror, int offsetX, int offsetY,
            float zoomX, float zoomY, int rotation) {
        this.yData = y;
        this.uData = u;
        this.vData = v;
        this.frameWidth = width;
        this.frameHeight = height;
        this.yStride = yStride;
        this.uvStride = uvStride;
        this.ratio = ratio;
        this.mirror = mirror;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.zoomX = zoomX;
        this.zoomY = zoomY;
        this.rotation = rotation;
        stopped = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = createProgram();
        // Textures 0, 1 and 2 hold Y, U and V and are bound to units of the same index, matching
        // the sampler uniforms set in drawCurrentFrame.
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Used for fitting and for turning pixel offsets into GL units; while both are 0,
        // drawCurrentFrame uses an aspect of 1 and no offset.
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            if (clearBackground) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // Held across upload and draw so that setFrame or stop on the producer thread cannot
            // swap or null the arrays midway.
            synchronized (this) {
                if (!stopped && program != 0 && yData != null && uData != null && vData != null
                        && frameWidth > 0 && frameHeight > 0) {
                    drawCurrentFrame();
                }
            }
        } finally {
            if (renderLock != null) {
                renderLock.signal();
            }
        }
    }

    private void drawCurrentFrame() {
        GLES20.glUseProgram(program);
        // A stride of 0 or less means rows packed at the frame width; chroma is half size each
        // way, so 1280x720 gives 640x360 U and V planes.
        upload(0, yData, yStride > 0 ? yStride : frameWidth, frameHeight);
        upload(1, uData, uvStride > 0 ? uvStride : frameWidth / 2, frameHeight / 2);
        upload(2, vData, uvStride > 0 ? uvStride : frameWidth / 2, frameHeight / 2);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "yTex"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "vTex"), 2);

        // Keeps the picture's aspect ratio inside the surface.
        float pictureAspect = (ratio > 0 ? ratio : 1f) * frameWidth / frameHeight;
        float surfaceAspect = surfaceHeight > 0 ? (float) surfaceWidth / surfaceHeight : 1f;
        if (rotation == 90 || rotation == 270) {
            pictureAspect = 1f / pictureAspect;
        }
        float sx = 1f;
        float sy = 1f;
        if (pictureAspect > surfaceAspect) {
            sy = surfaceAspect / pictureAspect;
        } else {
            sx = pictureAspect / surfaceAspect;
        }
        sx *= zoomX;
        sy *= zoomY;
        // The surface is 2 GL units wide, so offsetX 540 on a 1080-wide surface moves the picture
        // by 1.0; y is negated because GL's y axis points up.
        float dx = surfaceWidth > 0 ? 2f * offsetX / surfaceWidth : 0f;
        float dy = surfaceHeight > 0 ? -2f * offsetY / surfaceHeight : 0f;
        // The fitted box is in surface axes; swapping the half-sizes before a 90 or 270 turn makes
        // the rotated quad land in that box.
        if (rotation == 90 || rotation == 270) {
            float t = sx;
            sx = sy;
            sy = t;
        }
        float[] corners = {-sx, -sy, sx, -sy, -sx, sy, sx, sy};
        float[] position = new float[8];
        double angle = Math.toRadians(rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        for (int i = 0; i < 4; i++) {
            float x = corners[i * 2];
            float y = corners[i * 2 + 1];
            position[i * 2] = x * cos - y * sin + dx;
            position[i * 2 + 1] = x * sin + y * cos + dy;
        }
        // Only the frame's own width of each (possibly wider) stride is shown.
        float maxU = yStride > frameWidth ? (float) frameWidth / yStride : 1f;
        float left = mirror ? maxU : 0f;
        float right = mirror ? 0f : maxU;
        // The first uploaded row sits at t = 0, so the top vertices get t = 0 to keep the picture
        // upright; mirroring swaps left and right.
        float[] texCoord = {left, 1f, right, 1f, left, 0f, right, 0f};

        int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        int texHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
                toBuffer(position));
        GLES20.glEnableVertexAttribArray(texHandle);
        GLES20.glVertexAttribPointer(texHandle, 2, GLES20.GL_FLOAT, false, 0, toBuffer(texCoord));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texHandle);
    }

    private void upload(int index, byte[] data, int width, int height) {
        // A plane shorter than width*height is not uploaded, so its texture keeps the previous
        // frame's content.
        if (data.length < width * height) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        // Alignment 1 lets rows of any byte length, such as 639, upload without GL expecting
        // 4-byte padding.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, 0,
                        width * height));
    }

    private static FloatBuffer toBuffer(float[] values) {
        // glVertexAttribPointer needs a direct buffer in native byte order; 4 bytes per float,
        // rewound so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.log("YuvRenderer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                    "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.log("YuvRenderer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                    "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Stops drawing frames until the next setFrame; the surface is then only cleared.
     */
    public synchronized void stop() {
        // Nulling the planes drops the last frame's arrays and makes onDrawFrame skip drawing
        // until setFrame supplies new ones.
        stopped = true;
        yData = null;
        uData = null;
        vData = null;
    }

    /**
     * Frees the GL objects; must run on the GL thread.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteTextures(3, textures, 0);
    }
}
