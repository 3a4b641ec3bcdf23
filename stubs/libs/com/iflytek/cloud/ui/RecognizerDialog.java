package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for iFlytek's RecognizerDialog, written for this app: there is no speech service
 * here, so nothing is recorded. show() hands the listener, on the main thread after show returns,
 * the words given beforehand with setWords (by the app's start or a test): one result per word,
 * each in the JSON form {"ws":[{"cw":[{"w":"word"}]}]}, the last one marked last. With no words
 * given it hands the listener a SpeechError instead.
 */
public class RecognizerDialog {

    /** Error code given when no words were set. */
    public static final int ERROR_NO_WORDS = 10118;

    private static List<String> words = null;

    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    /**
     * Sets the words every later show() hands out, in order; none (or null) makes show() report
     * an error.
     */
    public static synchronized void setWords(String... newWords) {
        words = newWords == null || newWords.length == 0 ? null : Arrays.asList(newWords.clone());
    }

    /** Keeps a recognition parameter (e.g. SpeechConstant.LANGUAGE); the stand-in uses none. */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final List<String> given;
        synchronized (RecognizerDialog.class) {
            given = words;
        }
        final RecognizerDialogListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (given == null) {
                    target.onError(new SpeechError(ERROR_NO_WORDS, "No speech service: no words were given"));
                    return;
                }
                for (int i = 0; i < given.size(); i++) {
                    target.onResult(new RecognizerResult(toResultJson(given.get(i))), i == given.size() - 1);
                }
            }
        });
    }

    /** {"ws":[{"cw":[{"w":word}]}]} */
    private static String toResultJson(String word) {
        try {
            JSONObject cw = new JSONObject().put("w", word);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(cw));
            return new JSONObject().put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
