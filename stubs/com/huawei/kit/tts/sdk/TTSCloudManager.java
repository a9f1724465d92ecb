// Stand-in for the maker's TTS kit TTSCloudManager (cloud voices: init, voice list, speak). The cloud TTS
// service is not reachable here: init answers SERVICE_UNAVAILABLE (success would be 100), and a voice
// list query or a speak answers the same code.
package com.huawei.kit.tts.sdk;

import android.content.Context;
import android.content.Intent;

import com.huawei.kit.tts.interfaces.IHwTTsCallback;

public class TTSCloudManager {
    public static final int SERVICE_UNAVAILABLE = -1;

    public TTSCloudManager(Context context, IHwTTsCallback callback) {
    }

    public int doInit(Intent intent) {
        return SERVICE_UNAVAILABLE;
    }

    public int queryVoiceList(Intent intent) {
        return SERVICE_UNAVAILABLE;
    }

    public int doSpeak(String text, String utteranceId, Intent intent) {
        return SERVICE_UNAVAILABLE;
    }
}
