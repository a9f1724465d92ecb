// Stand-in for the maker's TTS kit callback IHwTTsCallback: what TTSCloudManager reports to the app (the cloud voice list
// as JSON text, errors). The default methods do nothing. The cloud TTS service is not reachable here, so it is not called.
package com.huawei.kit.tts.interfaces;

public interface IHwTTsCallback {
    default void onVoiceQuery(String result) {
    }

    default void onError(String sessionId, String message) {
    }
}
