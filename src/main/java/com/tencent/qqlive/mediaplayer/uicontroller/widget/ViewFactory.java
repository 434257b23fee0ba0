/*
 * Builds player UI views by class name through reflection, so this class needs no compile-time
 * reference to the view classes. Each method looks up a public constructor with exactly the listed
 * parameter types, invokes it, and returns the instance as Object for the caller to cast. Any
 * Throwable along the way, from a missing class to an exception inside the constructor, is logged
 * at warning level as e.toString() and turned into a null return.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.widget;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

import java.lang.reflect.Constructor;

public class ViewFactory {
    /**
     * Needs a public constructor that takes exactly a Context, which Loading declares; the result
     * can be cast to ControllerView.
     */
    public static Object createLoadingView(Context context) {
        try {
            Class viewClass = Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.playerController.Loading");
            Constructor constructor = viewClass.getConstructor(new Class[] { Class.forName("android.content.Context") });
            Object view = constructor.newInstance(new Object[] { context });
            return view;
        } catch (Throwable e) {
        	Logger.log("", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", e.toString());
            return null; 
        }
    }

    /**
     * Needs a public VideoCompleteView constructor taking Context, RecommendInfo and
     * UIControllerListener in that order. Null arguments go straight to that constructor without a
     * check here.
     */
    public static Object createVideoCompleteView(Context context, RecommendInfo recommendInfo, UIControllerListener listener) {
        try {
            Class viewClass = Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.recommendController.VideoCompleteView");
            Constructor constructor = viewClass.getConstructor(new Class[] { Class.forName("android.content.Context"), Class.forName("com.tencent.qqlive.mediaplayer.recommend.RecommendInfo"), Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener") });
            Object controllerOverlay = constructor.newInstance(new Object[] { context, recommendInfo, listener });
            return controllerOverlay;
        } catch (Throwable e) {
           Logger.log("", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", e.toString());
           return null;
        }
    }

    /**
     * The third parameter is looked up as java.lang.Boolean, so the target constructor must
     * declare the boxed type. A signature with a primitive boolean would not match getConstructor
     * and would give null.
     */
    public static Object createMediaControllerView(Context context, UIControllerListener listener, Boolean flag) {
       try {
            Class viewClass = Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.playerController.MediaControllerView");
            Constructor constructor = viewClass.getConstructor(new Class[] { Class.forName("android.content.Context"), Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener"), Class.forName("java.lang.Boolean") });
            Object controllerOverlay = constructor.newInstance(new Object[] { context, listener, flag });
            return controllerOverlay;
        } catch (Throwable e) {
			Logger.log("", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", e.toString());
			return null;
		}
    }

    /**
     * Uses the same lookup and argument order as createVideoCompleteView but targets
     * VideoCompleteViewNew. Either class can be absent on its own, and each method then returns
     * null independently.
     */
    public static Object createVideoCompleteViewNew(Context context, RecommendInfo recommendInfo, UIControllerListener listener) {
        try {
            Class viewClass = Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.recommendController.VideoCompleteViewNew");
            Constructor constructor = viewClass.getConstructor(new Class[]{Class.forName("android.content.Context"), Class.forName("com.tencent.qqlive.mediaplayer.recommend.RecommendInfo"), Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener")});
            Object controllerView = constructor.newInstance(new Object[]{context, recommendInfo, listener});
            return controllerView;
        } catch (Throwable e) {
           Logger.log("", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", e.toString());
            return null;
        }
    }

    /**
     * Uses the same Context, UIControllerListener and Boolean signature as
     * createMediaControllerView, aimed at LimitPlayView, so the boxed Boolean rule applies here
     * too.
     */
    public static Object createLimitPlayView(Context context, UIControllerListener listener, Boolean flag) {
        try {
            Class viewClass = Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.recommendController.LimitPlayView");
            Constructor constructor = viewClass.getConstructor(new Class[]{Class.forName("android.content.Context"), Class.forName("com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener"), Class.forName("java.lang.Boolean")});
            Object controllerView = constructor.newInstance(new Object[]{context, listener, flag});
            return controllerView;
        } catch (Throwable e) {
			Logger.log("", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", e.toString());
			return null;
		}
    }
}
