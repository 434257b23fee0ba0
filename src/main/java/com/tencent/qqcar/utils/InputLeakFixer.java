/*
 * Uses reflection to release references that the system input method manager and the text layout
 * cache keep to views and objects after a screen is gone. fixInputMethodLeak clears the manager's
 * view fields that point into the given context, and clearTextLineCache empties a static array
 * cache. Both log reflection failures through LogUtil instead of throwing them.
 */
package com.tencent.qqcar.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * 修复输入法内存泄露
 */
public class InputLeakFixer {

    public static void fixInputMethodLeak(Context destContext) {
        // Runs only on API levels 16 through 22 and returns at once on any other level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] filelds = {"mCurRootView", "mNextServedView", "mServedView"};

        Field field;
        Object obj_get;
        try {
            for (String filed : filelds) {
                field = imm.getClass().getDeclaredField(filed);
                field.setAccessible(true);
                obj_get = field.get(imm);
                // Fields holding null or a non-View value are skipped, and the loop goes on.
                if (obj_get != null && obj_get instanceof View) {
                    if (((View) obj_get).getContext() == destContext) {
                        field.set(imm, null);//置空
                    } else {
                        // A view from another context means the manager is serving a different
                        // window, so the remaining fields are left untouched.
                        return;
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            LogUtil.handleException(e);
        } catch (IllegalAccessException e) {
            LogUtil.handleException(e);
        }
    }

    public static void clearTextLineCache() {
        try {
            java.lang.reflect.Field f = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            f.setAccessible(true);
            if (f == null) {
                return;
            }

            // The receiver is null because the field is static.
            Object obj = f.get(null);
            if (obj == null) {
                return;
            }
            // Sets every slot of the static array to null and keeps its length.
            final int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                Array.set(obj, i, null);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
}
