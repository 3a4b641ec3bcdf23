package com.iflytek.cloud;

/**
 * Plain stand-in for iFlytek's SpeechConstant, written for this app: the parameter names the app
 * sets on RecognizerDialog.
 */
public class SpeechConstant {

    /** Language to recognise, e.g. "zh_cn". */
    public static final String LANGUAGE = "language";
    /** Accent to recognise, e.g. "mandarin". */
    public static final String ACCENT = "accent";

    private SpeechConstant() {
    }
}
