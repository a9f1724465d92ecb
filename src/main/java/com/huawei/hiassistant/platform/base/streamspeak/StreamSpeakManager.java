package com.huawei.hiassistant.platform.base.streamspeak;

/**
 * The utterance id shared by all chunks of the current stream speak.
 */
public class StreamSpeakManager {
    private static volatile String lastStreamUtteranceId;

    private StreamSpeakManager() {
    }

    public static String getLastStreamUtteranceId() {
        return lastStreamUtteranceId;
    }

    public static void setLastStreamUtteranceId(String utteranceId) {
        lastStreamUtteranceId = utteranceId;
    }
}
