package com.tencent.qqcar;

import com.tencent.qqcar.system.CarApplication;

/**
 * The app's own application as the host runs it. A device gives every app a native library
 * folder (ApplicationInfo.nativeLibraryDir), which Fresco's SoLoader reads at start; Robolectric
 * leaves it unset, so the host sets it before the app's onCreate runs.
 */
public class HostCarApplication extends CarApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        super.onCreate();
    }
}
