// Stand-in for the Tencent map SDK (older API): the SDK's pictures, read from the app's assets,
// in the size class of the screen (densityLevel 1 low, 2 high, 3 extra high).
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ResourceHelper {
    public static int densityLevel = 1;
    private static boolean libraryReady;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        densityLevel = density >= 2.0f ? 3 : density >= 1.5f ? 2 : 1;
    }

    /** The stand-in has no native library; the map code here is all Java. */
    public static boolean initLibrary(Context context) {
        libraryReady = context != null;
        return libraryReady;
    }

    public static Bitmap loadBitmap(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing more to do with a stream that will not close
                }
            }
        }
    }
}
