package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * Plain stand-in for iFlytek's RecognizerDialogListener, written for this app: gets the results
 * of a RecognizerDialog one by one (isLast on the last one), or an error.
 */
public interface RecognizerDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
