// Stand-in for the QBar code scanner SDK: camera helpers for the scanner screen.
package com.tencent.qbar;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

public class QbarCameraHelper {

    /**
     * The id of the first back camera among the first maxCameras cameras, else camera 0.
     */
    public static int getCameraId(int maxCameras) {
        int count = Math.min(maxCameras, Camera.getNumberOfCameras());
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /** The rotation to give Camera.setDisplayOrientation so that the preview stands upright. */
    public static int getDisplayRotation(Activity activity, int cameraId, Camera camera) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return (90 - degrees + 360) % 360;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static boolean isAutoFocusSupported(Camera.Parameters parameters) {
        if (parameters == null) {
            return false;
        }
        List<String> modes = parameters.getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }
}
