/*
 * Creates the player UI controller by reflection and returns null when the configured scheme is
 * NONE_STYLE. Otherwise it needs a public UIController constructor that takes a Context, and it
 * casts the new object to PlayerUiController. Any Throwable is logged and also gives null, so
 * callers must treat null as "no controller UI".
 */
package com.tencent.qqlive.mediaplayer.uicontroller.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.lang.reflect.Constructor;

public class UIControllerFactory {
    public static String tag;

    public static PlayerUiController createController(Context context) {

        try {
            if (UIconfig.scheme == UIconfig.SCHEME.NONE_STYLE) {
                return null;
            }
            @SuppressWarnings("rawtypes")
            Class iControlleClass = Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.UIController");
            @SuppressWarnings("unchecked")
            Constructor cs = iControlleClass.getConstructor(new Class[]{Class.forName("android.content.Context")});
            PlayerUiController iUiconcontroller = (PlayerUiController) cs.newInstance(new Object[]{context});
            return iUiconcontroller;
        } catch (Throwable e) {
            Logger.log("MediaPlayerMgr", e);
            return null;
        }
    }

    /**
     * Writes the public static tag, so the value is shared by every caller in the process.
     */
    public static void setTag(String _tag) {
        tag = _tag;
    }
}
