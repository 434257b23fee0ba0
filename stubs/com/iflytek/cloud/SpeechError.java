// Stand-in for the iFlytek speech SDK: an error of a recognition, with its code.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** No recognition engine on this device. */
    public static final int ERROR_ENGINE_NOT_SUPPORTED = 21001;
    public static final int ERROR_NO_MATCH = 10118;
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_NETWORK = 20001;

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + errorCode + ")" : description;
    }
}
