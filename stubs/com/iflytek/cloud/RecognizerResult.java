// Stand-in for the iFlytek speech SDK: one piece of recognized text in the SDK's JSON form
// ({"ws":[{"cw":[{"w":"..."}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
