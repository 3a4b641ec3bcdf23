package com.iflytek.cloud;

import android.content.Context;

/**
 * Plain stand-in for iFlytek's SpeechUtility, written for this app: there is no speech service
 * here, so createUtility ignores its parameters (e.g. "appid=..."), connects to nothing and makes
 * no key.
 */
public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
