// Stand-in for the maker's HiAI TTS SDK TtsSharedProperty: keeps the application context the SDK is
// initialised with (read by AppUtil).
package com.huawei.hiai.tts.utils;

import android.content.Context;

public class TtsSharedProperty {
    private static final TtsSharedProperty INSTANCE = new TtsSharedProperty();

    private Context context;

    public static TtsSharedProperty getInstance() {
        return INSTANCE;
    }

    public void doInit(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
