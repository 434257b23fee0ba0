// Stand-in for the iFlytek speech SDK. It has no engine of its own and hands the recognition to
// the platform's speech recognizer where the device has one; its text comes back in the SDK's
// JSON form. Without one, startListening reports ERROR_ENGINE_NOT_SUPPORTED.
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Context context;
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private android.speech.SpeechRecognizer platform;
    private boolean listening;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (listener != null) {
            listener.onInit(android.speech.SpeechRecognizer.isRecognitionAvailable(context)
                    ? 0 : SpeechError.ERROR_ENGINE_NOT_SUPPORTED);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public boolean isListening() {
        return listening;
    }

    public int startListening(final RecognizerListener listener) {
        if (listener == null) {
            return SpeechError.ERROR_ENGINE_NOT_SUPPORTED;
        }
        if (!android.speech.SpeechRecognizer.isRecognitionAvailable(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_NOT_SUPPORTED,
                            "本机没有语音识别服务"));
                }
            });
            return SpeechError.ERROR_ENGINE_NOT_SUPPORTED;
        }
        if (platform == null) {
            platform = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        }
        platform.setRecognitionListener(new Bridge(listener));
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        String language = parameters.get("language");
        // Only the language key reaches the platform recognizer. Any other parameter is kept for
        // getParameter but has no effect here, unlike in the SDK.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_cn".equals(language) || language == null ? "zh-CN" : language);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        listening = true;
        platform.startListening(intent);
        return 0;
    }

    public void stopListening() {
        if (platform != null) {
            platform.stopListening();
        }
    }

    public void cancel() {
        listening = false;
        if (platform != null) {
            platform.cancel();
        }
    }

    public boolean destroy() {
        cancel();
        if (platform != null) {
            platform.destroy();
            platform = null;
        }
        return true;
    }

    private static String toJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("ws", new JSONArray().put(ws)).toString();
        } catch (Exception e) {
            return "{\"ws\":[]}";
        }
    }

    private class Bridge implements RecognitionListener {
        private final RecognizerListener listener;

        Bridge(RecognizerListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            listener.onBeginOfSpeech();
        }

        /**
         * The audio data argument is always null here, whereas the SDK hands over the recorded
         * bytes.
         */
        @Override
        public void onRmsChanged(float rmsdB) {
            // the platform gives -2..10 dB, the SDK a volume of 0..30
            listener.onVolumeChanged(Math.max(0, Math.min(30, (int) ((rmsdB + 2) * 2.5f))), null);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            listener.onEndOfSpeech();
        }

        @Override
        public void onError(int error) {
            listening = false;
            // Every platform error other than no-match, speech timeout and audio is reported as
            // ERROR_NETWORK, so permission or busy errors look like network failures here.
            int code = error == android.speech.SpeechRecognizer.ERROR_NO_MATCH
                    || error == android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT ? SpeechError.ERROR_NO_MATCH
                    : error == android.speech.SpeechRecognizer.ERROR_AUDIO ? SpeechError.ERROR_AUDIO_RECORD
                    : SpeechError.ERROR_NETWORK;
            listener.onError(new SpeechError(code, code == SpeechError.ERROR_NO_MATCH ? "您好像没有说话哦" : "识别失败"));
        }

        @Override
        public void onResults(Bundle results) {
            listening = false;
            listener.onResult(new RecognizerResult(toJson(firstOf(results))), true);
        }

        /**
         * Partial results are dropped. The whole text comes in one onResult with isLast true,
         * while the SDK sends several pieces before the last one.
         */
        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            listener.onEvent(eventType, 0, 0, params);
        }

        private String firstOf(Bundle results) {
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
            return texts == null || texts.isEmpty() ? "" : texts.get(0);
        }
    }
}
