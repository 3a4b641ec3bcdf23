package com.iflytek.cloud;

/**
 * Plain stand-in for iFlytek's InitListener, written for this app: the type of RecognizerDialog's
 * second constructor argument (the app passes null). The stand-in never calls it.
 */
public interface InitListener {

    void onInit(int code);
}
