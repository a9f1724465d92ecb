package com.huawei.vassistant.service.tts;

import android.content.Intent;

/**
 *  Progress Listener
 *
 */
public interface VaUtteranceProgressListener {
    /**
     * on speech
     *
     * @param text text
     * @param intent intent
     */
    void onSpeech(String text, Intent intent);

    /**
     * call when start speak
     */
    void onStart();

    /**
     * call when speak interrupted
     */
    void onInterrupted();

    /**
     * call when update progress
     *
     * @param progress progress
     */
    void onUpdateProgress(int progress);

    /**
     * call when speak error
     */
    void onError();

    /**
     * call when speak over
     */
    void onDone();
}
