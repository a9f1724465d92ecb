/*
 * Gives the platform a RecognitionService it can bind to whose callbacks never call the Callback
 * listener, so clients get no results, errors or ready events.
 */
package com.huawei.ziri.service;

import android.content.Intent;
import android.speech.RecognitionService;

import com.huawei.vassistant.util.VALog;

/**
 * Recognition service that does no recognition and only logs its lifecycle calls.
 */
public class FakeRecognitionService extends RecognitionService {
    private static final String TAG = "FakeRecognitionService";

    @Override
    public void onCreate() {
        // The base onCreate runs first so that RecognitionService is set up before anything else
        // happens.
        super.onCreate();
        VALog.i(TAG, "onCreate");
    }

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        VALog.d(TAG, "onStartListening");
    }

    @Override
    protected void onCancel(Callback listener) {
        VALog.d(TAG, "onCancel");
    }

    @Override
    protected void onStopListening(Callback listener) {
        VALog.d(TAG, "onStopListening");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VALog.d(TAG, "onDestroy");
    }

}
