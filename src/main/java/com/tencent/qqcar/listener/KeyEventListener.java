/*
 * Passes a KeyEvent to an implementer, which answers with a boolean.
 */
package com.tencent.qqcar.listener;

import android.view.KeyEvent;

public interface KeyEventListener {

    boolean onKeyEvent(KeyEvent event);
}
