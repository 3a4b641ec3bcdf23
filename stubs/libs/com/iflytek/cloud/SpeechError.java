package com.iflytek.cloud;

/**
 * Plain stand-in for iFlytek's SpeechError, written for this app: why the stand-in recogniser
 * gave no result (a code and a description).
 */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
