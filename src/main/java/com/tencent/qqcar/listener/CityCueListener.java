/*
 * Receives the CityCue that was selected, for implementers to act on.
 */
package com.tencent.qqcar.listener;

import com.tencent.qqcar.model.CityCue;

public interface CityCueListener {

    void onCityCueSelected(CityCue cue);
}
