package com.iflytek.cloud;

/**
 * Plain stand-in for iFlytek's RecognizerResult, written for this app: one piece of recognised
 * text in the JSON form {"ws":[{"cw":[{"w":"..."}]}]}.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
