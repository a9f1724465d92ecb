// Stand-in for the maker's TTS kit callback IHwTTsCallback: what TTSCloudManager reports to the app (the cloud voice list
// as JSON text, the start and end of each spoken utterance, the audio of a synthesis-only one and its end, errors),
// named as the kit's IHwTtsCallbackInner names them.
// The default methods do nothing.
package com.huawei.kit.tts.interfaces;

public interface IHwTTsCallback {
    default void onVoiceQuery(String result) {
    }

    default void onSpeechStart(String utteranceId) {
    }

    default void onSpeechFinish(String utteranceId) {
    }

    default void onError(String sessionId, String message) {
    }

    default void onProgress(String utteranceId, byte[] audioData, int progress) {
    }

    default void onFinish(String utteranceId) {
    }
}
