/*
 * Callback contract through which SpeechRecognizerHelper passes speech events, recognized text and
 * errors to a view, and announces itself once attached.
 */
package com.tencent.qqcar.manager;

public interface ReplyView {
    public void onBeginOfSpeech();

    public void onEndOfSpeech();

    public void onVolumeChanged(int i);

    public void onResult(String result, boolean isLast);

    public void onError(String error);

    public void onRecognizerAttached(SpeechRecognizerHelper recognizerHelper);
}
